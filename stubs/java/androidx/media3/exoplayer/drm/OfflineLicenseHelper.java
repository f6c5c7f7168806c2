// Plain stand-in for the R8-synthetic members of media3 OfflineLicenseHelper, which no served package holds.
package androidx.media3.exoplayer.drm;

import com.google.common.util.concurrent.SettableFuture;

public class OfflineLicenseHelper {
    public SettableFuture future;

    public static void lI(OfflineLicenseHelper h, SettableFuture f) {
        h.future = f;
    }
}
