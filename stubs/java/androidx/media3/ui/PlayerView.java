// Plain stand-in for the R8-synthetic members of media3 PlayerView, which no served package holds.
package androidx.media3.ui;

import android.graphics.Bitmap;

public class PlayerView {
    public Bitmap artwork;

    public static void ll(PlayerView v, Bitmap b) {
        v.artwork = b;
    }
}
