/*
 * Robolectric tests of the settings actions reached from HomeActivity. setUp logs in against the
 * local Backend and builds HomeActivity for each test. A test fires an action by its number
 * through run(), then checks the dialog text, the saved prefs or the activity started next. The
 * helpers read the latest AlertDialog message, click a view by its text in the latest dialog, and
 * give the class name of the next started activity.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valterel.code.*;
import com.valterel.iptv.car.R;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Context ctx = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = UiUtils.settings(ctx);
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestApp.login(ctx);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After public void tearDown() { Glide.tearDown(); }

    /**
     * Wraps one action id in a one-item list and chooses index 0, so exactly that action runs; 14
     * is passed as it stands.
     */
    static void run(Activity a, int action) {
        new ChoiceHandler(14, a, new ArrayList<>(List.of(action))).onChoice(0);
    }

    static String msg() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" when no alert dialog exists yet, so waitFor loops can poll msg() before the
        // dialog appears.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    static void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // When several views carry the text, the last one is clicked; the main looper is then
        // idled so the click's posted work finishes before the test checks prefs.
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsLiteModeAndFontSize() throws Exception {
        // Fifteen rows by default; after action 11 the expected list skips 3 and 13, leaving 13
        // rows.
        assertEquals(15, ChoiceHandler.settingsRows(ctx).size());
        run(home, 11);
        assertEquals(List.of(0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14), ChoiceHandler.settingsRows(ctx));
        home.showSettingsDialog();
        click("Font size");
        click("Large");
        // "Large" is expected to save exactly 1.15 (delta 0) as font_scale.
        assertEquals(1.15f, prefs.getFloat("font_scale", 0), 0);
    }

    @Test
    public void infoAboutAndUpdate() throws Exception {
        run(home, 0);
        // The info dialog (action 0) fills in after a request, so the test waits for the expiry
        // date and connection count from Backend's /api/info.
        assertTrue(TestApp.waitFor(() -> msg().contains("2027-06-30") && msg().contains("Connections: 1")));
        run(home, 7);
        // Action 7 shows the about text at once, with no wait.
        assertTrue(msg().startsWith("IPTV\nVersion"));
        run(home, 9);
        // The update check (action 9) is expected to report the version from Backend's
        // /api/version; its positive button then starts a view of an http link.
        assertTrue(TestApp.waitFor(() -> msg().contains("Version 2")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("http"));
    }

    @Test
    public void orderAndLanguage() throws Exception {
        run(home, 2);
        click("By name");
        assertEquals("name", prefs.getString("channel_order", ""));
        run(home, 10);
        click("English");
        assertEquals("en", prefs.getString("lang", ""));
    }

    @Test
    public void clearHistoryFavouritesAndCode() throws Exception {
        // Seeds one history entry and one favourite so that clearing has something to remove.
        AppPrefs.saveHistory(new HistoryEntry());
        prefs.edit().putString("favorites", "[{\"id\":1,\"name\":\"A\"}]").commit();
        // Actions 4 and 5 are expected to empty history (store and memory) and favourites.
        run(home, 4);
        run(home, 5);
        assertTrue(AppPrefs.historyStore.getAll().isEmpty() && AppPrefs.history.isEmpty());
        assertTrue(UiUtils.loadChannelList(ctx, "favorites").isEmpty());
        // Action 6 is expected to drop the code and token and send the user to LoginActivity.
        run(home, 6);
        assertFalse(prefs.contains("token") || prefs.contains("code"));
        assertEquals(LoginActivity.class.getName(), next(home));
    }

    @Test
    public void diagnostics() throws Exception {
        run(home, 8);
        // Diagnostics (action 8) is expected to mark each API endpoint with a check mark after its
        // request succeeds.
        assertTrue(TestApp.waitFor(() -> msg().contains("/api/live: \u2713") && msg().contains("/api/series: \u2713")));
        // "bad" is not among the tokens Backend issued, so /api/vod answers status 10, which is
        // expected to show as rejected.
        AppPrefs.authToken = "bad";
        run(home, 8);
        assertTrue(TestApp.waitFor(() -> msg().contains("/api/vod: rejected")));
    }

    @Test
    public void themeBothWays() throws Exception {
        // Action 3 is tested both ways: from HomeActivity it sets theme_v2 and starts
        // HomeActivityV2, and from V2 it clears it and starts HomeActivity.
        run(home, 3);
        click(ctx.getString(R.string.theme_try_btn));
        assertTrue(prefs.getBoolean("theme_v2", false));
        assertEquals(HomeActivityV2.class.getName(), next(home));
        HomeActivityV2 v2 = Robolectric.buildActivity(HomeActivityV2.class).setup().get();
        run(v2, 3);
        click(ctx.getString(R.string.theme_back_btn));
        assertFalse(prefs.getBoolean("theme_v2", true));
        assertEquals(HomeActivity.class.getName(), next(v2));
    }
}
