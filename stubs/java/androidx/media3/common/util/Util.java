// Plain stand-in for the R8-synthetic members of media3 Util, which no served package holds.
package androidx.media3.common.util;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public class Util {
    public static void lI(SettableFuture s, ListenableFuture f) {
        s.setFuture(f);
    }
}
