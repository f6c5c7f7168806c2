// Plain stand-in for the R8-synthetic members of media3 PlayerControlView, which no served package holds.
package androidx.media3.ui;

import android.view.View;

public class PlayerControlView {
    public View view;

    public static void ll(PlayerControlView p, View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        p.view = v;
    }
}
