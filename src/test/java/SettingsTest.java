import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valterel.code.HomeActivity;
import com.valterel.code.HomeActivityV2;
import com.valterel.code.KidsHomeActivity;
import com.valterel.code.LoginActivity;
import com.valterel.iptv.car.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPrefs;
import unnamed.ChoiceHandler;
import unnamed.HistoryEntry;
import unnamed.UiUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Context ctx = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = UiUtils.settings(ctx);

    HomeActivity home() throws Exception {
        TestApp.login(ctx);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static void run(Activity a, int action) {
        new ChoiceHandler(14, a, new ArrayList<>(List.of(action))).onChoice(0);
    }

    static String msg() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    static void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick(); // buttons and items come after titles and messages
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void rowsAndHidingRules() throws Exception {
        assertEquals(15, ChoiceHandler.settingsRows(ctx).size());
        prefs.edit().putBoolean("lite", true).commit();
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, true);
        assertEquals(List.of(0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 14), ChoiceHandler.settingsRows(ctx));
        assertEquals("Kids profile", ChoiceHandler.settingsTitles(ctx, List.of(12))[0]);
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, false);
        home().showSettingsDialog();
        click("Font size"); // row 12 of 13 in lite mode is action 14
        click("Large");
        assertEquals(1.15f, prefs.getFloat("font_scale", 0), 0);
    }

    @Test
    public void subscriptionInfoAndAbout() throws Exception {
        HomeActivity home = home();
        run(home, 0);
        assertTrue(TestApp.waitFor(() -> msg().contains("2027-06-30") && msg().contains("Connections: 1")));
        run(home, 7);
        assertTrue(msg().startsWith("IPTV\nVersion"));
    }

    @Test
    public void orderAndLanguage() throws Exception {
        HomeActivity home = home();
        run(home, 2);
        click("By name");
        assertEquals("name", prefs.getString("channel_order", ""));
        run(home, 10);
        click("English");
        assertEquals("en", prefs.getString("lang", ""));
    }

    @Test
    public void clearHistoryAndFavourites() throws Exception {
        HomeActivity home = home();
        HistoryEntry h = new HistoryEntry();
        h.title = "x";
        AppPrefs.saveHistory(h);
        prefs.edit().putString("favorites", "[{\"id\":1,\"name\":\"A\"}]").commit();
        run(home, 4);
        run(home, 5);
        assertTrue(AppPrefs.historyStore.getAll().isEmpty() && AppPrefs.history.isEmpty());
        assertTrue(UiUtils.loadChannelList(ctx, "favorites").isEmpty());
    }

    @Test
    public void changeCode() throws Exception {
        HomeActivity home = home();
        run(home, 6);
        assertFalse(prefs.contains("token") || prefs.contains("code"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void diagnostics() throws Exception {
        HomeActivity home = home();
        run(home, 8);
        assertTrue(TestApp.waitFor(() -> msg().contains("/api/live: \u2713") && msg().contains("/api/series: \u2713")));
        AppPrefs.authToken = "bad";
        run(home, 8);
        assertTrue(TestApp.waitFor(() -> msg().contains("/api/vod: rejected")));
    }

    @Test
    public void updateCheckOffersUrl() throws Exception {
        HomeActivity home = home();
        run(home, 9);
        assertTrue(TestApp.waitFor(() -> msg().contains("Version 2")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("http"));
    }

    @Test
    public void liteAndKids() throws Exception {
        HomeActivity home = home();
        run(home, 12);
        assertTrue(prefs.getBoolean("kids", false));
        assertEquals(KidsHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        run(home, 11);
        assertTrue(prefs.getBoolean("lite", false));
    }

    @Test
    public void themeBothWays() throws Exception {
        HomeActivity home = home();
        run(home, 3);
        click(ctx.getString(R.string.theme_try_btn));
        assertTrue(prefs.getBoolean("theme_v2", false));
        assertEquals(HomeActivityV2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        HomeActivityV2 v2 = Robolectric.buildActivity(HomeActivityV2.class).setup().get();
        run(v2, 3);
        click(ctx.getString(R.string.theme_back_btn));
        assertFalse(prefs.getBoolean("theme_v2", true));
        assertEquals(HomeActivity.class.getName(), shadowOf(v2).getNextStartedActivity().getComponent().getClassName());
    }
}
