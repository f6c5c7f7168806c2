package unnamed;

import android.app.Activity;

import org.json.JSONObject;

public final class SessionGuard {
    /** Asks /api/session off the main thread; runs onExpired on the main thread when rejected. */
    public static void checkSession(Activity activity, Runnable onExpired) {
        new Thread(() -> {
            try {
                JSONObject reply = new JSONObject(ContextHelper.fetch(activity, "/api/session"));
                if (reply.optInt("status") != 101) {
                    activity.runOnUiThread(onExpired);
                }
            } catch (Exception ignored) {
                // no reply: the session is not known to be rejected
            }
        }).start();
    }
}
