import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.valterel.code.*;
import com.valterel.iptv.car.R;
import com.valterel.yt.YtActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.login(ctx);
        AppPrefs.init(ctx);
    }

    @After public void tearDown() { Glide.tearDown(); }
    static HomeActivity home(Intent in) { return Robolectric.buildActivity(HomeActivity.class, in).setup().get(); }

    static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static Intent click(Activity a, int id, Class<?> c) {
        a.findViewById(id).performClick();
        return next(a, c);
    }

    static int extra(Intent i, String key) { return i.getIntExtra(key, -1); }
    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static void idleFor(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static View findText(String s) {
        ArrayList<View> out = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out, s, View.FIND_VIEWS_WITH_TEXT);
        return out.get(0);
    }

    @Test
    public void j3_clockFocusAndDataLoad() throws Exception {
        HomeActivity a = home(null);
        assertTrue(text(a, R.id.tv_clock).matches("\\d\\d:\\d\\d"));
        assertFalse(text(a, R.id.tv_date).isEmpty());
        assertTrue(a.findViewById(R.id.nav_channels).isFocused());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cw_empty).getVisibility());
        idleFor(1600);
        assertTrue(TestApp.waitFor(() -> !AppPrefs.loading && AppPrefs.channels.size() > 0 && AppPrefs.sections.size() > 0));
        AppPrefs.channels.clear();
        home(null);
        assertTrue(TestApp.waitFor(() -> AppPrefs.channels.size() > 0));
    }

    @Test
    public void j4_navButtonsAndCards() {
        HomeActivity a = home(null);
        int[] nav = {R.id.nav_channels, R.id.nav_movies, R.id.nav_series};
        for (int m = 0; m < 3; m++) {
            assertEquals(m, extra(click(a, nav[m], PlayerActivity.class), "INITIAL_MODE"));
        }
        click(a, R.id.nav_radio, RadioActivity.class);
        click(a, R.id.nav_youtube, YtActivity.class);
        click(a, R.id.nav_kids, KidsHomeActivity.class);
        assertTrue(ProfileManager.isKidsActive());
        int[] cards = {R.id.card_netflix, R.id.card_shahid, R.id.card_arabic, R.id.card_hbo, R.id.card_apple,
                R.id.card_amazon, R.id.card_tod, R.id.card_turkdub, R.id.card_turksub};
        int[] cids = {78, 123, 12332, 121, 124, 9342, 12001, 12365, 12378};
        String[] names = {"NETFLIX", a.getString(R.string.hub_shahid), a.getString(R.string.hub_arabic_now), "HBO",
                "Apple TV+", "prime video", "TOD", a.getString(R.string.hub_turk_dub), a.getString(R.string.hub_turk_sub)};
        for (int k = 0; k < 9; k++) {
            Intent i = click(a, cards[k], PlayerActivity.class);
            assertEquals(2, extra(i, "INITIAL_MODE"));
            assertEquals(cids[k], extra(i, "INITIAL_CAT_ID"));
            assertEquals(names[k], i.getStringExtra("INITIAL_CAT_HINT"));
        }
    }

    static void saveEntry(int mode, int id, String title, long pos, long dur, long time) {
        HistoryEntry h = new HistoryEntry();
        h.mode = mode; h.itemId = id; h.title = title; h.position = pos; h.duration = dur; h.lastWatched = time;
        AppPrefs.saveHistory(h);
    }

    @Test
    public void j5_continueWatching() {
        long now = System.currentTimeMillis();
        saveEntry(0, 4, "Sports One", 0, 0, now - 60000);
        saveEntry(1, 101, "Desert Run", 6000, 60000, now);
        HomeActivity a = home(null);
        assertEquals(View.GONE, a.findViewById(R.id.cw_empty).getVisibility());
        assertEquals("Desert Run", text(a, R.id.poster1_title));
        assertEquals(a.getString(R.string.resume_from, "00:06"), text(a, R.id.poster1_sub));
        assertEquals(10, ((ProgressBar) a.findViewById(R.id.poster1_bar)).getProgress());
        assertEquals("Sports One", text(a, R.id.poster2_title));
        assertEquals(a.getString(R.string.mode_live_short) + " \u00b7 " + a.getString(R.string.time_just_now), text(a, R.id.poster2_sub));
        assertEquals(View.VISIBLE, a.findViewById(R.id.poster2).findViewWithTag("live").getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.poster3).getVisibility());
        Intent i = click(a, R.id.poster1, PlayerActivity.class);
        assertEquals(101, extra(i, "INITIAL_VOD_ID"));
        assertEquals(1, extra(i, "INITIAL_MODE"));
        i = click(a, R.id.poster2, PlayerActivity.class);
        assertTrue(i.getBooleanExtra("INITIAL_HISTORY", false));
        assertEquals(4, extra(i, "INITIAL_HISTORY_CHN_ID"));
    }

    @Test
    public void j6_matchesCarouselAndSchedule() throws Exception {
        HomeActivity a = home(null);
        assertTrue(TestApp.waitFor(() -> a.matches.size() == 3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.match_block).getVisibility());
        assertEquals("Al Faisaly", text(a, R.id.match_home_name));
        assertEquals(a.getString(R.string.live_now), text(a, R.id.match_badge));
        assertEquals("Jordan League", text(a, R.id.match_league));
        idleFor(7000);
        assertEquals(1, a.currentMatchIndex);
        assertEquals("Nile SC", text(a, R.id.match_away_name));
        assertEquals("20:45", text(a, R.id.match_time));
        LinearLayout dots = a.findViewById(R.id.match_dots);
        assertEquals(0xFFE53935, ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor());
        a.findViewById(R.id.btn_schedule).performClick();
        findText("Riyadh United").performClick();
        assertEquals(2, a.currentMatchIndex);
    }

    @Test
    public void j7_weather() throws Exception {
        HomeActivity a = home(null);
        assertTrue(TestApp.waitFor(() -> text(a, R.id.weather_block).equals("Amman  21\u00b0  Sunny")));
    }

    @Test
    public void j8_reload() throws Exception {
        HomeActivity a = home(null);
        AppPrefs.channels.clear();
        MemoryCache.entries.put("/api/live", "[]");
        a.findViewById(R.id.btn_reload).performClick();
        assertNotNull(a.reloadButton.getAnimation());
        assertEquals(a.getString(R.string.reloading), ShadowToast.getTextOfLatestToast());
        idleFor(700);
        assertTrue(TestApp.waitFor(() -> AppPrefs.channels.size() > 0 && AppPrefs.sections.size() > 0));
    }

    @Test
    public void j9_searchAndDownload() throws Exception {
        HomeActivity a = home(null);
        a.findViewById(R.id.btn_search).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.btn_search).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Sports");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        Intent i = next(a, PlayerActivity.class);
        assertEquals(0, extra(i, "INITIAL_MODE"));
        assertEquals("Sports", i.getStringExtra("INITIAL_QUERY"));
        a.findViewById(R.id.btn_download).performClick();
        String update = a.getString(R.string.settings_update);
        assertTrue(TestApp.waitFor(() -> update.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
    }

    @Test
    public void j12_backAndMenu() {
        HomeActivity a = home(null);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertNotNull(findText(a.getString(R.string.settings_title)));
        for (int key : new int[]{KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_BACK}) {
            assertTrue(a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertEquals(a.getString(R.string.exit_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(a.isFinishing());
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void j13_launchIntentsForward() {
        HomeActivity a = home(new Intent(ctx, HomeActivity.class).putExtra("INITIAL_HISTORY", true).putExtra("INITIAL_HISTORY_CHN_ID", 5));
        Intent i = next(a, PlayerActivity.class);
        assertTrue(i.getBooleanExtra("INITIAL_HISTORY", false));
        assertEquals(5, extra(i, "INITIAL_HISTORY_CHN_ID"));
        assertNull(a.getIntent().getExtras());
        a = home(new Intent(ctx, HomeActivity.class).putExtra("INITIAL_VOD_ID", 101).putExtra("INITIAL_MODE", 2));
        i = next(a, PlayerActivity.class);
        assertEquals(1, extra(i, "INITIAL_MODE"));
        assertEquals(101, extra(i, "INITIAL_VOD_ID"));
        assertNull(a.getIntent().getExtras());
    }

    @Test
    public void j14_kidsProfile() {
        ProfileManager.setKidsActive(true);
        HomeActivity a = home(null);
        next(a, KidsHomeActivity.class);
        assertTrue(a.isFinishing());
        KidsHomeActivity k = Robolectric.buildActivity(KidsHomeActivity.class).setup().get();
        for (int m = 1; m <= 2; m++) {
            (m == 1 ? k.moviesButton : k.seriesButton).performClick();
            Intent i = next(k, PlayerActivity.class);
            assertEquals(m, extra(i, "INITIAL_MODE"));
            assertEquals(50, extra(i, "INITIAL_CAT_ID"));
        }
        k.exitButton.performClick();
        assertFalse(ProfileManager.isKidsActive());
        next(k, SplashActivity.class);
        assertTrue(k.isFinishing());
    }

    @Test
    public void j15_liteModeHides() throws Exception {
        UiUtils.settings(ctx).edit().putBoolean("lite", true).commit();
        HomeActivity a = home(null);
        TestApp.idle();
        for (int id : new int[]{R.id.hero_art, R.id.nav_youtube, R.id.btn_theme, R.id.weather_block, R.id.match_block}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertTrue(a.matches.isEmpty());
    }
}
