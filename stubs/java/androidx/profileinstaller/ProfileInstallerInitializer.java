// Plain stand-in for the R8-synthetic members of ProfileInstaller ProfileInstallerInitializer, which no served package holds.
package androidx.profileinstaller;

import android.content.Context;

public class ProfileInstallerInitializer {
    public Context context;

    public static void ll(ProfileInstallerInitializer p, Context c) {
        p.context = c;
    }
}
