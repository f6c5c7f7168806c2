package unnamed;

import android.content.Intent;
import android.view.View;

import com.valterel.code.HomeActivity;
import com.valterel.code.KidsHomeActivity;
import com.valterel.code.RadioActivity;
import com.valterel.iptv.car.R;
import com.valterel.yt.YtActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Classic home actions: nav tabs, service cards, data and matches loads. */
public final class HomeAction implements Runnable {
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
                ProfileManager.setKidsActive(true);
                a.startActivity(new Intent(a, KidsHomeActivity.class));
                return;
            case 5:
                a.startActivity(new Intent(a, YtActivity.class));
                return;
            // the service cards: the V2 hub table's series categories
            case 6:
                a.startPlayerInCategory(2, 78, "NETFLIX");
                return;
            case 7:
                a.startPlayerInCategory(2, 123, a.getString(R.string.hub_shahid));
                return;
            case 8:
                a.startPlayerInCategory(2, 12332, a.getString(R.string.hub_arabic_now));
                return;
            case 9:
                a.startPlayerInCategory(2, 124, "Apple TV+");
                return;
            case 10:
                a.startPlayerInCategory(2, 121, "HBO");
                return;
            case 12:
                a.startPlayerInCategory(2, 9342, "prime video");
                return;
            case 15:
                a.startPlayerInCategory(2, 12001, "TOD");
                return;
            case 16:
                a.startPlayerInCategory(2, 12365, a.getString(R.string.hub_turk_dub));
                return;
            case 17:
                a.startPlayerInCategory(2, 12378, a.getString(R.string.hub_turk_sub));
                return;
            case 13:
                // off the main thread: today's matches
                List<Match> list = new ArrayList<>();
                try {
                    JSONArray arr = (JSONArray) new MultiCallable(3, a, "/api/matches").call();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        Match m = new Match();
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
                a.runOnUiThread(() -> {
                    if (list.isEmpty() || a.isDestroyed()) return;
                    a.matches = list;
                    a.findViewById(R.id.match_block).setVisibility(View.VISIBLE);
                    a.showMatch(0);
                    if (list.size() > 1) {
                        a.carouselHandler.removeCallbacks(a.carouselRunnable);
                        a.carouselHandler.postDelayed(a.carouselRunnable, 7000);
                    }
                });
                return;
            case 14:
                MemoryCache.entries.clear();
                // falls through: load again
            default:
                // 11 (after ensureProfile) and 14
                new Thread(() -> AppContextTask.loadData(a.getApplicationContext())).start();
        }
    }
}
