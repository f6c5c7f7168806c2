import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Test helpers: the backend stand-in in-process on a free loopback port, login, waiting. */
public final class TestApp {
    public static String baseUrl;

    public static synchronized String startBackend() throws Exception {
        if (baseUrl == null) {
            baseUrl = "http://127.0.0.1:" + Backend.start(0).getAddress().getPort();
        }
        return baseUrl;
    }

    /** Points the app at the backend stand-in without logging in. */
    public static void useBackend(Context ctx) throws Exception {
        ctx.getSharedPreferences("settings", 0).edit().putString("base_url", startBackend()).commit();
    }

    /** Saves a valid code and token, as a finished login does; returns the token. */
    public static String login(Context ctx) throws Exception {
        useBackend(ctx);
        String reply = new String(new java.net.URL(baseUrl + "/api/login?code=111111").openStream().readAllBytes(), "UTF-8");
        String token = new JSONObject(reply).getString("token");
        ctx.getSharedPreferences("settings", 0).edit().putString("code", "111111").putString("token", token).commit();
        return token;
    }

    /** Runs the main looper until the condition holds (background threads get time too). */
    public static boolean waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets posted work and short background tasks finish (about half a second). */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
