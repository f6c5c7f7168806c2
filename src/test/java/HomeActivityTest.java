/*
 * Robolectric checks of HomeActivity with a logged-in session and AppPrefs set up before each
 * case. They cover the clock, initial focus and data load, every nav button and hub card and the
 * extras each sends to PlayerActivity, continue-watching cards built from saved history, the match
 * and weather blocks, reload, search, back and menu keys, forwarding of launch extras, the kids
 * profile and lite mode. Helpers pop the next started intent and assert its target class, and
 * drive the main looper by simulated time.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.valterel.code.*;
import com.valterel.iptv.car.R;
import com.valterel.yt.YtActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Category ids the nine hub cards must send, in layout order; HomeActivityV2Test reuses them
     * for its hubs row.
     */
    static final int[] HUB_CATS = {78, 123, 12332, 121, 124, 9342, 12001, 12365, 12378};
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.login(ctx);
        AppPrefs.init(ctx);
    }

    @After public void tearDown() { Glide.tearDown(); }
    static HomeActivity home(Intent in) { return Robolectric.buildActivity(HomeActivity.class, in).setup().get(); }

    /**
     * Pops the oldest started intent and fails unless it targets class c.
     */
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

    /**
     * Assumes a dialog is open and holds a view with this text; otherwise it throws rather than
     * returning null.
     */
    static View findText(String s) {
        ArrayList<View> out = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out, s, View.FIND_VIEWS_WITH_TEXT);
        return out.get(0);
    }

    static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

    /**
     * Clicks the positive button of the latest alert, then runs main-looper work that is already
     * due.
     */
    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    @Test
    public void j3_clockFocusAndDataLoad() throws Exception {
        HomeActivity a = home(null);
        assertTrue(text(a, R.id.tv_clock).matches("\\d\\d:\\d\\d"));
        assertTrue(a.findViewById(R.id.nav_channels).isFocused());
        // Advances the main looper 1.6 s of simulated time before polling for the background load
        // to finish with channels and sections filled.
        idleFor(1600);
        assertTrue(TestApp.waitFor(() -> !AppPrefs.loading && AppPrefs.channels.size() > 0 && AppPrefs.sections.size() > 0));
        // With channels cleared, building a fresh home must load them again.
        AppPrefs.channels.clear();
        home(null);
        assertTrue(TestApp.waitFor(() -> AppPrefs.channels.size() > 0));
    }

    @Test
    public void j4_navButtonsAndCards() {
        HomeActivity a = home(null);
        int[] ids = {R.id.nav_channels, R.id.nav_movies, R.id.nav_series, R.id.card_netflix, R.id.card_shahid, R.id.card_arabic,
                R.id.card_hbo, R.id.card_apple, R.id.card_amazon, R.id.card_tod, R.id.card_turkdub, R.id.card_turksub};
        Intent i = null;
        // Trace: k 0 to 2 are nav buttons, giving mode 0, 1, 2 and cat -1. From k 3 on are cards
        // with mode min(k,2)=2 and cat HUB_CATS[k-3], so card_netflix sends 78 and card_turksub
        // sends 12378.
        for (int k = 0; k < 12; k++) {
            i = click(a, ids[k], PlayerActivity.class);
            assertEquals(Math.min(k, 2), extra(i, "INITIAL_MODE"));
            assertEquals(k < 3 ? -1 : HUB_CATS[k - 3], extra(i, "INITIAL_CAT_ID"));
        }
        // Only the last card's hint is checked, and it is the turk-sub hub string.
        assertEquals(a.getString(R.string.hub_turk_sub), i.getStringExtra("INITIAL_CAT_HINT"));
        click(a, R.id.nav_radio, RadioActivity.class);
        click(a, R.id.nav_youtube, YtActivity.class);
        click(a, R.id.nav_kids, KidsHomeActivity.class);
        // The kids button also switches the kids profile on.
        assertTrue(ProfileManager.isKidsActive());
    }

    /**
     * Saves one history entry titled "T" plus the id, with position, duration and last-watched
     * time in milliseconds.
     */
    static void saveEntry(int mode, int id, long pos, long dur, long time) {
        HistoryEntry h = new HistoryEntry();
        h.mode = mode; h.itemId = id; h.title = "T" + id; h.position = pos; h.duration = dur; h.lastWatched = time;
        AppPrefs.saveHistory(h);
    }

    @Test
    public void j5_continueWatching() {
        // With no history, the empty placeholder is visible.
        assertEquals(View.VISIBLE, home(null).findViewById(R.id.cw_empty).getVisibility());
        long now = System.currentTimeMillis();
        // The live entry for channel 4 is a minute older than VOD 101, so 101 fills the first
        // poster and 4 the second. A 6000 ms position renders as "00:06".
        saveEntry(0, 4, 0, 0, now - 60000);
        saveEntry(1, 101, 6000, 60000, now);
        HomeActivity a = home(null);
        assertEquals("T101", text(a, R.id.poster1_title));
        assertEquals(a.getString(R.string.resume_from, "00:06"), text(a, R.id.poster1_sub));
        Intent i = click(a, R.id.poster1, PlayerActivity.class);
        assertEquals(101, extra(i, "INITIAL_VOD_ID"));
        assertEquals(1, extra(i, "INITIAL_MODE"));
        i = click(a, R.id.poster2, PlayerActivity.class);
        // A live history card sends the history flag and the channel id instead of a VOD id.
        assertTrue(i.getBooleanExtra("INITIAL_HISTORY", false));
        assertEquals(4, extra(i, "INITIAL_HISTORY_CHN_ID"));
    }

    @Test
    public void j6_j7_matchesAndWeather() throws Exception {
        HomeActivity a = home(null);
        // Waits for three matches; the card starts on "Al Faisaly" and after 7 s of looper time
        // shows "Nile SC" as the away side.
        assertTrue(TestApp.waitFor(() -> a.matches.size() == 3));
        assertEquals("Al Faisaly", text(a, R.id.match_home_name));
        idleFor(7000);
        assertEquals("Nile SC", text(a, R.id.match_away_name));
        a.findViewById(R.id.btn_schedule).performClick();
        // Picking "Riyadh United" in the schedule dialog selects match index 2.
        findText("Riyadh United").performClick();
        assertEquals(2, a.currentMatchIndex);
        assertTrue(TestApp.waitFor(() -> text(a, R.id.weather_block).equals("Amman  21\u00b0  Sunny")));
    }

    @Test
    public void j8_reload() throws Exception {
        HomeActivity a = home(null);
        AppPrefs.channels.clear();
        // Channels are cleared and an empty array is cached for /api/live, yet reload must still
        // refill channels and sections.
        MemoryCache.entries.put("/api/live", "[]");
        a.findViewById(R.id.btn_reload).performClick();
        assertEquals(a.getString(R.string.reloading), ShadowToast.getTextOfLatestToast());
        idleFor(700);
        assertTrue(TestApp.waitFor(() -> AppPrefs.channels.size() > 0 && AppPrefs.sections.size() > 0));
    }

    @Test
    public void j9_search() throws Exception {
        HomeActivity a = home(null);
        // The empty query must start nothing, because next() takes the oldest started intent and
        // must find the "Sports" one.
        for (String q : new String[]{"", "Sports"}) {
            a.findViewById(R.id.btn_search).performClick();
            ((EditText) shadowOf(dialog()).getView()).setText(q);
            ok();
        }
        assertEquals("Sports", next(a, PlayerActivity.class).getStringExtra("INITIAL_QUERY"));
    }

    @Test
    public void j12_backAndMenu() {
        HomeActivity a = home(null);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertNotNull(findText(a.getString(R.string.settings_title)));
        // Escape and Back each show the exit prompt without finishing; only its positive button
        // finishes the activity.
        for (int key : new int[]{KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_BACK}) {
            assertTrue(a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertEquals(a.getString(R.string.exit_msg), shadowOf(dialog()).getMessage().toString());
        }
        assertFalse(a.isFinishing());
        ok();
        assertTrue(a.isFinishing());
    }

    @Test
    public void j13_launchIntentsForward() {
        // Launch extras are forwarded to PlayerActivity, and the home's own intent extras are then
        // cleared.
        HomeActivity a = home(new Intent().putExtra("INITIAL_HISTORY", true).putExtra("INITIAL_HISTORY_CHN_ID", 5));
        assertEquals(5, extra(next(a, PlayerActivity.class), "INITIAL_HISTORY_CHN_ID"));
        assertNull(a.getIntent().getExtras());
        // A VOD id sent with mode 2 is forwarded with mode 1.
        a = home(new Intent().putExtra("INITIAL_VOD_ID", 101).putExtra("INITIAL_MODE", 2));
        Intent i = next(a, PlayerActivity.class);
        assertEquals(1, extra(i, "INITIAL_MODE"));
        assertEquals(101, extra(i, "INITIAL_VOD_ID"));
    }

    @Test
    public void j14_kidsProfile() {
        // An active kids profile sends home straight to KidsHomeActivity. Its series button opens
        // mode 2 with cat 50, and exit turns the profile off and returns to the splash.
        ProfileManager.setKidsActive(true);
        HomeActivity a = home(null);
        next(a, KidsHomeActivity.class);
        KidsHomeActivity k = Robolectric.buildActivity(KidsHomeActivity.class).setup().get();
        k.seriesButton.performClick();
        Intent i = next(k, PlayerActivity.class);
        assertEquals(2, extra(i, "INITIAL_MODE"));
        assertEquals(50, extra(i, "INITIAL_CAT_ID"));
        k.exitButton.performClick();
        assertFalse(ProfileManager.isKidsActive());
        next(k, SplashActivity.class);
    }

    @Test
    public void j15_liteModeHides() throws Exception {
        // Lite mode hides the hero art, YouTube nav, theme button, weather and match blocks.
        UiUtils.settings(ctx).edit().putBoolean("lite", true).commit();
        HomeActivity a = home(null);
        TestApp.idle();
        for (int id : new int[]{R.id.hero_art, R.id.nav_youtube, R.id.btn_theme, R.id.weather_block, R.id.match_block}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }
}
