// Plain stand-in for the R8-synthetic members of media3 WakeLockManager, which no served package holds.
package androidx.media3.common.util;

import java.util.concurrent.atomic.AtomicBoolean;

public class WakeLockManager {
    public boolean held;

    public static void lI(WakeLockManager m, AtomicBoolean b) {
        m.held = b.get();
    }
}
