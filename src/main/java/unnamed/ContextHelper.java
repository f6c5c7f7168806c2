/*
 * Talks to the app's server and to the window. fetch downloads a path as text with the token added
 * by UrlSigner. create parses that text as JSON and keeps usable replies in MemoryCache. sendText
 * replays a string as key presses. fetch calls AppPrefs.init itself, so it works before any
 * activity has loaded the settings.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONTokener;

public final class ContextHelper {
    /** The reply to baseUrl + path, signed with the token; "" when the server can't be reached. */
    public static String fetch(Context ctx, String path) {
        AppPrefs.init(ctx);
        try {
            // 5 s to connect and 10 s per read; an error status also lands in the catch, because
            // getInputStream throws for it.
            HttpURLConnection c = (HttpURLConnection) new URL(UrlSigner.signUrl(AppPrefs.authToken, AppPrefs.baseUrl + path, false)).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // read gives -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** The parsed JSON reply (a JSONObject or JSONArray), kept in MemoryCache once valid. */
    public static Object create(Context ctx, String path) throws JSONException {
        // A cached body skips the network.
        String body = MemoryCache.entries.get(path);
        if (body == null) {
            body = fetch(ctx, path);
        }
        Object value = new JSONTokener(body).nextValue();
        // Text that isn't JSON comes back from nextValue as a String and is rejected here, so it
        // never reaches the cache.
        if (value instanceof String) {
            throw new JSONException("not JSON: " + path);
        }
        MemoryCache.entries.put(path, body);
        return value;
    }

    /** Types the text into the activity's window as key events. */
    public static void sendText(Activity activity, String text) {
        // getEvents gives null when some character has no key mapping, and then nothing is sent.
        KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray());
        if (events != null) {
            for (KeyEvent e : events) {
                activity.dispatchKeyEvent(e);
            }
        }
    }
}
