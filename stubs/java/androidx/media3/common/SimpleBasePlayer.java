// Plain stand-in for the R8-synthetic members of media3 SimpleBasePlayer, which no served package holds.
package androidx.media3.common;

import com.google.common.util.concurrent.ListenableFuture;

public class SimpleBasePlayer {
    public ListenableFuture future;

    public static void jjj(SimpleBasePlayer p, ListenableFuture f) {
        p.future = f;
    }
}
