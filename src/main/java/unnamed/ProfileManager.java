package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.valterel.code.KidsHomeActivity;

/** The kids profile: a setting that, while on, keeps the user in KidsHomeActivity. */
public final class ProfileManager {
    public static boolean isKidsActive() {
        return AppPrefs.prefs != null && AppPrefs.prefs.getBoolean("kids", false);
    }

    public static void setKidsActive(boolean on) {
        AppPrefs.prefs.edit().putBoolean("kids", on).apply();
    }

    /** Kids profile active: open KidsHomeActivity; else run the callback. */
    public static void ensureProfile(Activity activity, Runnable callback) {
        if (isKidsActive()) {
            activity.startActivity(new Intent(activity, KidsHomeActivity.class));
            return;
        }
        callback.run();
    }
}
