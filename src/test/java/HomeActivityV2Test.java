import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valterel.code.*;
import com.valterel.iptv.car.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityV2Test {
    Context c = RuntimeEnvironment.getApplication();

    @After public void tearDown() { Glide.tearDown(); }

    HomeActivityV2 start(boolean launched) throws Exception {
        TestApp.login(c);
        c.getSharedPreferences("settings", 0).edit().putBoolean("launched", launched).commit();
        return Robolectric.buildActivity(HomeActivityV2.class).setup().get();
    }

    static final String P = PlayerActivity.class.getName();

    static Intent next(HomeActivityV2 a, String cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls, i.getComponent().getClassName());
        return i;
    }

    static void texts(View v, ArrayList<String> out, String click) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
            if (out.get(out.size() - 1).equals(click)) v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out, click);
    }

    static ArrayList<String> choose(String text) {
        ArrayList<String> out = new ArrayList<>();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out, text);
        return out;
    }

    @Test public void j16NavHubsHero() throws Exception {
        HomeActivityV2 a = start(true);
        int[] nav = {R.id.nav_v2_live, R.id.nav_v2_movies, R.id.nav_v2_series};
        for (int m = 0; m < 3; m++) {
            a.findViewById(nav[m]).performClick();
            assertEquals(m, next(a, P).getIntExtra("INITIAL_MODE", -1));
        }
        a.findViewById(R.id.nav_v2_home).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        int[] cats = {78, 123, 12332, 121, 124, 9342, 12001, 12365, 12378};
        ViewGroup hubs = a.findViewById(R.id.v2_hubs_row);
        assertEquals(9, hubs.getChildCount());
        for (int i = 0; i < 9; i++) {
            hubs.getChildAt(i).performClick();
            Intent in = next(a, P);
            assertEquals(2, in.getIntExtra("INITIAL_MODE", -1));
            assertEquals(cats[i], in.getIntExtra("INITIAL_CAT_ID", -1));
        }
        assertEquals(a.getString(R.string.vx_brand), ((TextView) a.findViewById(R.id.v2_hero_title)).getText().toString());
        assertEquals(a.getString(R.string.tagline), ((TextView) a.findViewById(R.id.v2_hero_sub)).getText().toString());
        a.findViewById(R.id.v2_theme_toggle).performClick();
        choose(a.getString(R.string.theme_back_btn));
        next(a, HomeActivity.class.getName());
        assertTrue(a.isFinishing());
        assertFalse(UiUtils.settings(a).getBoolean("theme_v2", true));
    }

    @Test public void j17MoviesRow() throws Exception {
        HomeActivityV2 a = start(true);
        ViewGroup row = a.findViewById(R.id.v2_movies_row);
        assertTrue(TestApp.waitFor(() -> !AppPrefs.sections.isEmpty() && !AppPrefs.loading));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(8, row.getChildCount());
        // more movies, one id twice and a poster that can't load
        Section s = new Section();
        for (int id = 1000; id <= 1006; id++) {
            Movie m = new Movie();
            m.id = id == 1006 ? 1005 : id;
            m.title = "M" + id;
            m.poster = id == 1005 ? "http://127.0.0.1:1/none" : TestApp.baseUrl + "/img/vod/" + id + ".jpg";
            s.items.add(m);
        }
        AppPrefs.sections.add(s);
        a.renderMoviesRow();
        assertEquals(12, row.getChildCount());
        int last = Integer.MAX_VALUE;
        for (int i = 0; i < 12; i++) {
            row.getChildAt(i).performClick();
            Intent in = next(a, P);
            assertEquals(1, in.getIntExtra("INITIAL_MODE", -1));
            int id = in.getIntExtra("INITIAL_VOD_ID", -1);
            assertTrue(id < last);
            last = id;
        }
        ViewGroup first = (ViewGroup) row.getChildAt(0);
        assertTrue(TestApp.waitFor(() -> first.getChildAt(0).getVisibility() == View.VISIBLE));
        assertEquals("M1005", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, first.getChildAt(1).getVisibility());
    }

    @Test public void j18FirstLaunchAndSession() throws Exception {
        HomeActivityV2 a = start(false);
        assertFalse(AppPrefs.firstLaunch);
        assertTrue(TestApp.waitFor(() -> !AppPrefs.channels.isEmpty() && !AppPrefs.loading));
        AppPrefs.channels.clear();
        TestApp.idle();
        assertTrue(AppPrefs.channels.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(TestApp.waitFor(() -> !AppPrefs.channels.isEmpty()));

        // a later launch with a token the backend doesn't know
        c.getSharedPreferences("settings", 0).edit().putString("token", "stale").commit();
        AppPrefs.authToken = "stale";
        HomeActivityV2 b = Robolectric.buildActivity(HomeActivityV2.class).setup().get();
        assertTrue(TestApp.waitFor(b::isFinishing));
        Intent in = next(b, LoginActivity.class.getName());
        assertTrue(in.getBooleanExtra("AUTO_LOGIN", false));
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        assertTrue(TestApp.waitFor(l::isFinishing));
        assertNotEquals("stale", UiUtils.settings(c).getString("token", ""));
    }

    @Test public void j19OptionsDialogsAndExit() throws Exception {
        TestApp.login(c);
        AppPrefs.init(c);
        int[][] h = {{0, 3, 1000}, {1, 105, 2000}};
        for (int[] e : h) {
            HistoryEntry x = new HistoryEntry();
            x.mode = e[0]; x.itemId = e[1]; x.lastWatched = e[2]; x.title = "T" + e[1];
            AppPrefs.saveHistory(x);
        }
        UiUtils.saveChannelList(c, "favorites", Arrays.asList(new ChannelItem(4, "Sport One", "u", 4)));
        HomeActivityV2 a = start(true);
        a.findViewById(R.id.nav_v2_mylist).performClick();
        choose("T105");
        assertEquals(105, next(a, P).getIntExtra("INITIAL_VOD_ID", -1));
        a.findViewById(R.id.nav_v2_mylist).performClick();
        choose("T3");
        Intent in = next(a, P);
        assertTrue(in.getBooleanExtra("INITIAL_HISTORY", false));
        assertEquals(3, in.getIntExtra("INITIAL_HISTORY_CHN_ID", -1));
        a.findViewById(R.id.nav_v2_favorites).performClick();
        choose("Sport One");
        assertEquals(4, next(a, P).getIntExtra("INITIAL_HISTORY_CHN_ID", -1));

        a.findViewById(R.id.nav_v2_settings).performClick();
        ArrayList<String> rows = choose(a.getString(R.string.settings_diag));
        for (CharSequence t : ChoiceHandler.settingsTitles(a, ChoiceHandler.settingsRows(a))) assertTrue(rows.contains(t.toString()));
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("/api/series: ✓")));

        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(a::isFinishing));
    }
}
