/*
 * Robolectric checks of start-up routing and login. launch() builds a SplashActivity and returns
 * the class of the first activity it starts. The routing case adds conditions one at a time and
 * expects login, then the classic home, the v2 home, then the car home. The login cases cover
 * empty and wrong codes, a good code storing the session, and auto login replacing a stale token
 * with the saved code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.valterel.car.CarHomeActivity;
import com.valterel.code.HomeActivity;
import com.valterel.code.HomeActivityV2;
import com.valterel.code.LoginActivity;
import com.valterel.code.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the class name of the first activity the application starts after the splash is set
     * up.
     */
    String launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOpensLoginOrTheRightHome() throws Exception {
        TestApp.useBackend(app);
        // Without a login the splash goes to LoginActivity, after login to HomeActivity, and with
        // theme_v2 set to HomeActivityV2.
        assertEquals(LoginActivity.class.getName(), launch());
        TestApp.login(app);
        assertEquals(HomeActivity.class.getName(), launch());
        app.getSharedPreferences("settings", 0).edit().putBoolean("theme_v2", true).commit();
        assertEquals(HomeActivityV2.class.getName(), launch());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, true);
        // theme_v2 is still true here, so the automotive feature takes precedence over it.
        assertEquals(CarHomeActivity.class.getName(), launch());
    }

    @Test
    public void loginRefusesEmptyAndWrongCodesAndSavesTheToken() throws Exception {
        TestApp.useBackend(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty code shows login_empty at once and leaves the button enabled.
        login.loginButton.performClick();
        assertEquals(login.getString(com.valterel.iptv.car.R.string.login_empty), login.messageView.getText().toString());
        assertTrue(login.loginButton.isEnabled());
        // Code "999" gets login_wrong after the async check and starts no activity.
        login.codeField.setText("999");
        login.loginButton.performClick();
        assertTrue(TestApp.waitFor(() -> login.messageView.length() > 0));
        assertEquals(login.getString(com.valterel.iptv.car.R.string.login_wrong), login.messageView.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Code "111111" logs in, finishes and returns to the splash.
        login.codeField.setText("111111");
        login.loginButton.performClick();
        assertTrue(TestApp.waitFor(login::isFinishing));
        assertTrue(LoginActivity.isLoggedIn(app));
        assertEquals(SplashActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginLogsInAgainWithTheSavedCode() throws Exception {
        TestApp.useBackend(app);
        // A saved code plus a stale token; auto login must finish and store a different token.
        app.getSharedPreferences("settings", 0).edit().putString("code", "222222").putString("token", "stale").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("AUTO_LOGIN", true)).setup().get();
        assertTrue(TestApp.waitFor(login::isFinishing));
        assertTrue(!"stale".equals(AppPrefs.prefs.getString("token", "")));
    }
}
