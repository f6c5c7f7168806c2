/*
 * Loads the live channel list and the VOD catalogue from the server on a thread started by run,
 * then swaps them into the shared lists in AppPrefs. AppPrefs.loading stays true for the whole
 * load. Movies are grouped into one Section per category, in the order the categories first
 * appear.
 */
package unnamed;

import android.content.Context;

import com.valterel.code.PlayerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** First-launch data load (modes 2 and 4): channels and sections, on a new thread. */
public final class AppContextTask implements Runnable {
    public final Context context;

    public AppContextTask(Context context, int mode) {
        this.context = context;
    }

    @Override
    public final void run() {
        new Thread(() -> loadData(context)).start();
    }

    /** Fills AppPrefs.channels from /api/live and AppPrefs.sections (one per category) from /api/vod. */
    public static void loadData(Context ctx) {
        // Set before the first request and cleared in finally, so it drops back to false even when
        // a fetch or parse fails.
        AppPrefs.loading = true;
        try {
            JSONArray live = (JSONArray) new MultiCallable(3, ctx, "/api/live").call();
            List<ChannelItem> channels = new ArrayList<>();
            for (int i = 0; i < live.length(); i++) {
                channels.add(PlayerActivity.channel(live.getJSONObject(i)));
            }
            // The channels are built in full before the shared list is cleared, so a parse failure
            // keeps the old list; if the VOD step fails later, the new channels stay and the
            // sections stay old.
            AppPrefs.channels.clear();
            AppPrefs.channels.addAll(channels);
            JSONArray vod = (JSONArray) new MultiCallable(3, ctx, "/api/vod").call();
            // Keeps categories in first-seen order: items in categories 5, 2, 5 give a section for
            // 5 holding two movies, then one for 2.
            Map<Integer, Section> byCat = new LinkedHashMap<>();
            for (int i = 0; i < vod.length(); i++) {
                JSONObject o = vod.getJSONObject(i);
                Movie m = new Movie();
                // getInt makes id required; an item without it throws and ends the rest of the
                // load.
                m.id = o.getInt("id");
                m.title = o.optString("title");
                m.poster = o.optString("poster");
                m.categoryId = o.optInt("cat");
                Section s = byCat.get(m.categoryId);
                if (s == null) {
                    s = new Section();
                    byCat.put(m.categoryId, s);
                }
                s.items.add(m);
            }
            AppPrefs.sections.clear();
            AppPrefs.sections.addAll(byCat.values());
        } catch (Exception ignored) {
            // the lists stay as they were
        } finally {
            AppPrefs.loading = false;
        }
    }
}
