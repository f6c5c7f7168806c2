/*
 * Runs one home-screen action chosen by mode. Modes 0 to 5 open the player or other screens. Mode
 * 13 fetches the match list and fills the carousel. Modes 11 and 14 reload data on a new thread.
 * Every other mode opens a hub category through the two card tables. Those tables are indexed by
 * mode minus 6, so the slots for 11, 13 and 14, which the switch handles first, hold 0 and null.
 * Mode 13 does network work inside run, so it must run off the main thread; it hands its result
 * back through runOnUiThread.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valterel.code.HomeActivity;
import com.valterel.code.RadioActivity;
import com.valterel.iptv.car.R;
import com.valterel.yt.YtActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Classic home actions: nav tabs, service cards, data and matches loads. */
public final class HomeAction implements Runnable {
    /** Modes 6 to 17 that are service cards: the V2 hub table's series category and name (or string id). */
    public static final int[] CARD_IDS = {78, 123, 12332, 124, 121, 0, 9342, 0, 0, 12001, 12365, 12378};
    /**
     * Runs parallel to CARD_IDS. An Integer entry is a string resource id resolved at run time,
     * and a String entry is shown as is. For mode 8, index 2 gives category 12332 and
     * R.string.hub_arabic_now.
     */
    public static final Object[] CARD_NAMES = {"NETFLIX", R.string.hub_shahid, R.string.hub_arabic_now, "Apple TV+",
            "HBO", null, "prime video", null, null, "TOD", R.string.hub_turk_dub, R.string.hub_turk_sub};

    public final HomeActivity activity;
    public final int mode;

    public HomeAction(HomeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        HomeActivity a = activity;
        switch (mode) {
            case 0:
            case 1:
            case 2:
                a.startPlayer(mode);
                return;
            case 3:
                a.startActivity(new Intent(a, RadioActivity.class));
                return;
            case 4:
                new ChoiceHandler(14, a, null).runAction(12);
                return;
            case 5:
                a.startActivity(new Intent(a, YtActivity.class));
                return;
            case 13:
                // off the main thread
                List<Match> list = new ArrayList<>();
                try {
                    // MultiCallable mode 3 returns the reply as a JSONArray. Any failure here,
                    // whether network, cast or parse, ends the action with no UI change.
                    JSONArray arr = (JSONArray) new MultiCallable(3, a, "/api/matches").call();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        Match m = new Match();
                        // optString and optBoolean give empty text and false for absent keys
                        // instead of throwing, so a partial record still becomes a Match.
                        m.homeName = o.optString("home");
                        m.awayName = o.optString("away");
                        m.homeBadge = o.optString("home_badge");
                        m.awayBadge = o.optString("away_badge");
                        m.league = o.optString("league");
                        m.time = o.optString("time");
                        m.live = o.optBoolean("live");
                        list.add(m);
                    }
                } catch (Exception ignored) {
                    return;
                }
                // The UI changes go back to the main thread, and list is complete and no longer
                // written by then.
                a.runOnUiThread(() -> {
                    // An empty reply, or an activity closed during the fetch, leaves the match
                    // block as it was.
                    if (list.isEmpty() || a.isDestroyed()) return;
                    a.matches = list;
                    a.findViewById(R.id.match_block).setVisibility(View.VISIBLE);
                    a.showMatch(0);
                    if (list.size() > 1) {
                        // Removing any pending tick first keeps a single carousel loop when mode
                        // 13 runs again. With one match there is nothing to rotate.
                        a.carouselHandler.removeCallbacks(a.carouselRunnable);
                        a.carouselHandler.postDelayed(a.carouselRunnable, 7000);
                    }
                });
                return;
            case 14:
                // There is no break here: after clearing the cached JSON replies, this case falls
                // through to 11 and reloads.
                MemoryCache.entries.clear();
            case 11:
                // loadData gets its own thread and the application context rather than the
                // activity.
                new Thread(() -> AppContextTask.loadData(a.getApplicationContext())).start();
                return;
            default:
                // Only modes 6 to 17 reach this line with a valid index. Mode 15, for example,
                // reads index 9: category 12001 and a plain name string.
                Object name = CARD_NAMES[mode - 6];
                a.startPlayerInCategory(2, CARD_IDS[mode - 6], name instanceof Integer ? a.getString((Integer) name) : (String) name);
        }
    }
}
