// Plain stand-in for the R8-synthetic members of media3 WifiLockManager, which no served package holds.
package androidx.media3.common.util;

import java.util.concurrent.atomic.AtomicBoolean;

public class WifiLockManager {
    public boolean held;

    public static void lI(WifiLockManager m, AtomicBoolean b) {
        m.held = b.get();
    }
}
