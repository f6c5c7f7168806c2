/*
 * Robolectric checks of HomeActivityV2, each starting from a logged-in session with the "launched"
 * setting chosen per case. They cover nav and hub intents, the movies row as sections change,
 * first-launch loading, a stale token sending the user to LoginActivity, list and settings
 * dialogs, and the exit prompt. Helpers click a view or a dialog row and read one int extra from
 * the PlayerActivity intent it starts.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valterel.code.*;
import com.valterel.iptv.car.R;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityV2Test {
    Context c = RuntimeEnvironment.getApplication();

    @After public void tearDown() { Glide.tearDown(); }

    /**
     * Logs in and stores the launched flag before the activity is built, so onCreate sees both.
     */
    HomeActivityV2 start(boolean launched) throws Exception {
        TestApp.login(c);
        UiUtils.settings(c).edit().putBoolean("launched", launched).commit();
        return Robolectric.buildActivity(HomeActivityV2.class).setup().get();
    }

    static Intent next(HomeActivityV2 a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Returns -1 when the started intent lacks the key.
     */
    static int click(HomeActivityV2 a, View v, String key) {
        v.performClick();
        return next(a, PlayerActivity.class).getIntExtra(key, -1);
    }

    static List<View> find(String text) {
        ArrayList<View> out = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out;
    }

    /**
     * Opens the dialog behind button, then clicks the first row whose text matches.
     */
    static int choose(HomeActivityV2 a, int button, String text, String key) {
        a.findViewById(button).performClick();
        return click(a, find(text).get(0), key);
    }

    @Test public void j16NavHubsHero() throws Exception {
        HomeActivityV2 a = start(true);
        int[] nav = {R.id.nav_v2_live, R.id.nav_v2_movies, R.id.nav_v2_series};
        for (int m = 0; m < 3; m++) {
            assertEquals(m, click(a, a.findViewById(nav[m]), "INITIAL_MODE"));
        }
        ViewGroup hubs = a.findViewById(R.id.v2_hubs_row);
        // The nine hubs row children send HomeActivityTest.HUB_CATS in order.
        for (int i = 0; i < 9; i++) {
            assertEquals(HomeActivityTest.HUB_CATS[i], click(a, hubs.getChildAt(i), "INITIAL_CAT_ID"));
        }
        assertEquals(a.getString(R.string.vx_brand), ((TextView) a.findViewById(R.id.v2_hero_title)).getText().toString());
        a.findViewById(R.id.v2_theme_toggle).performClick();
        assertFalse(find(a.getString(R.string.theme_back_btn)).isEmpty());
    }

    @Test public void j17MoviesRow() throws Exception {
        HomeActivityV2 a = start(true);
        ViewGroup row = a.findViewById(R.id.v2_movies_row);
        // The row first fills to 8 children from the loaded data.
        assertTrue(TestApp.waitFor(() -> row.getChildCount() == 8));
        // Seven movies, ids 1000 to 1005 with the last repeating 1005; posters point at a local
        // port where loads fail.
        Section s = new Section();
        for (int id = 1000; id <= 1006; id++) {
            Movie m = new Movie();
            m.id = id == 1006 ? 1005 : id;
            m.title = "M" + id;
            m.poster = "http://127.0.0.1:1/" + id;
            s.items.add(m);
        }
        AppPrefs.sections.add(s);
        // Adding a section alone does not redraw the row, even after 2 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(8, row.getChildCount());
        a.renderMoviesRow();
        // An explicit render grows the row from 8 to 12. The first two children open 1005, then
        // 1004.
        assertEquals(12, row.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(1005 - i, click(a, row.getChildAt(i), "INITIAL_VOD_ID"));
        }
        ViewGroup first = (ViewGroup) row.getChildAt(0);
        // The first card's title label becomes visible with "M1005", the first item carrying id
        // 1005, not "M1006".
        assertTrue(TestApp.waitFor(() -> first.getChildAt(0).getVisibility() == View.VISIBLE));
        assertEquals("M1005", ((TextView) first.getChildAt(0)).getText().toString());
        a.findViewById(R.id.nav_v2_settings).performClick();
        find(a.getString(R.string.settings_reload)).get(0).performClick();
        // Reload from settings brings the row back to 8 children.
        assertTrue(TestApp.waitFor(() -> row.getChildCount() == 8));
    }

    @Test public void j18FirstLaunchAndSession() throws Exception {
        // On first launch the data loads. Channels cleared afterward stay empty while due work
        // runs, and reload only after 1.5 s of looper time.
        start(false);
        assertTrue(TestApp.waitFor(() -> !AppPrefs.channels.isEmpty() && !AppPrefs.loading));
        AppPrefs.channels.clear();
        TestApp.idle();
        assertTrue(AppPrefs.channels.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(TestApp.waitFor(() -> !AppPrefs.channels.isEmpty()));
        // A stale token makes a new home finish and start LoginActivity with AUTO_LOGIN set.
        AppPrefs.authToken = "stale";
        HomeActivityV2 b = Robolectric.buildActivity(HomeActivityV2.class).setup().get();
        assertTrue(TestApp.waitFor(b::isFinishing));
        assertTrue(next(b, LoginActivity.class).getBooleanExtra("AUTO_LOGIN", false));
    }

    @Test public void j19OptionsDialogsAndExit() throws Exception {
        HomeActivityV2 a = start(true);
        for (int id : new int[]{3, 105}) {
            HistoryEntry x = new HistoryEntry();
            // x.mode is id/100: 3 gives mode 0 (live) and 105 gives mode 1, so 105 sends a VOD id
            // and 3 a channel id.
            x.mode = id / 100; x.itemId = id; x.title = "T" + id;
            AppPrefs.saveHistory(x);
        }
        UiUtils.saveChannelList(c, "favorites", List.of(new ChannelItem(4, "Sport One", "u", 4)));
        assertEquals(105, choose(a, R.id.nav_v2_mylist, "T105", "INITIAL_VOD_ID"));
        assertEquals(3, choose(a, R.id.nav_v2_mylist, "T3", "INITIAL_HISTORY_CHN_ID"));
        assertEquals(4, choose(a, R.id.nav_v2_favorites, "Sport One", "INITIAL_HISTORY_CHN_ID"));
        a.findViewById(R.id.nav_v2_settings).performClick();
        find(a.getString(R.string.settings_diag)).get(0).performClick();
        // Diagnostics run in the background; the check waits for the /api/series line to show a
        // tick.
        assertTrue(TestApp.waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("/api/series: \u2713")));
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(a::isFinishing));
    }
}
