// Plain stand-in for the R8-synthetic members of media3 NetworkTypeObserver, which no served package holds.
package androidx.media3.common.util;

import android.content.Context;

public class NetworkTypeObserver {
    public Context context;

    public static void ll(NetworkTypeObserver o, Context c) {
        o.context = c;
    }
}
