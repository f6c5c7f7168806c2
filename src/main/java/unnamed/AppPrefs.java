/*
 * Holds process-wide static state that other code reads directly: the two preference files, the
 * server address and token, loaded channels and sections, a cache map and the watch history. init
 * must run before any of it is used; on a new application context it reloads the settings and
 * empties the loaded data and caches. History is kept twice: as one JSON string per "mode:item"
 * key in the history file, and in the history map, which is guarded by locking on the map itself.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valterel.iptv.car.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's shared state: settings, server address, token, loaded data and watch history. */
public final class AppPrefs {
    public static Context app;
    public static SharedPreferences prefs;
    public static SharedPreferences historyStore;
    public static String baseUrl;
    public static String authToken;
    /**
     * Copy-on-write lists let UI code iterate while a loader thread clears and refills them.
     */
    public static final List<ChannelItem> channels = new CopyOnWriteArrayList<>();
    public static final List<Section> sections = new CopyOnWriteArrayList<>();
    public static final Map channelCache = new ConcurrentHashMap();
    /**
     * A plain HashMap, so each access below synchronizes on the map.
     */
    public static final Map<String, HistoryEntry> history = new HashMap<>();
    public static boolean firstLaunch;
    public static boolean justLaunched = true;
    /**
     * Volatile because the loading thread writes it and other threads read it.
     */
    public static volatile boolean loading;
    public static int screenWidth;

    /** Loads the settings once per process (a new application object starts a new process). */
    public static synchronized void init(Context ctx) {
        Context appCtx = ctx.getApplicationContext();
        // The same application context means this process has loaded already.
        if (app == appCtx) {
            return;
        }
        app = appCtx;
        prefs = appCtx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        historyStore = appCtx.getSharedPreferences("history", Context.MODE_PRIVATE);
        // A saved base_url overrides the server_url resource.
        baseUrl = prefs.getString("base_url", appCtx.getString(R.string.server_url));
        authToken = prefs.getString("token", null);
        // Read before the launched flag is written, so it is true only on the first init after the
        // settings file was empty of that flag.
        firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        justLaunched = true;
        loading = false;
        channels.clear();
        sections.clear();
        channelCache.clear();
        MemoryCache.entries.clear();
        loadHistory();
    }

    public static void loadHistory() {
        synchronized (history) {
            history.clear();
            for (Map.Entry<String, ?> e : historyStore.getAll().entrySet()) {
                try {
                    // String.valueOf turns any stored value into text; text that isn't valid JSON,
                    // or lacks mode or id, throws and that entry is skipped.
                    JSONObject o = new JSONObject(String.valueOf(e.getValue()));
                    HistoryEntry h = new HistoryEntry();
                    h.mode = o.getInt("mode");
                    h.itemId = o.getInt("id");
                    h.categoryId = o.optInt("cat");
                    h.title = o.optString("title");
                    h.position = o.optLong("pos");
                    h.duration = o.optLong("dur");
                    h.lastWatched = o.optLong("time");
                    history.put(e.getKey(), h);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /** Saves what the player played, keyed by mode and item. */
    public static void saveHistory(HistoryEntry h) {
        // Mode 3 and item 42 give the key "3:42"; saving that pair again replaces the earlier
        // entry in both the file and the map.
        String key = h.mode + ":" + h.itemId;
        try {
            JSONObject o = new JSONObject().put("mode", h.mode).put("id", h.itemId).put("cat", h.categoryId)
                    .put("title", h.title).put("pos", h.position).put("dur", h.duration).put("time", h.lastWatched);
            // apply writes in the background; the map below is updated even if building the JSON
            // failed.
            historyStore.edit().putString(key, o.toString()).apply();
        } catch (JSONException ignored) {
        }
        synchronized (history) {
            history.put(key, h);
        }
    }
}
