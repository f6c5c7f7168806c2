/*
 * Chooses the splash screen's next activity in a fixed order. Login comes first when not logged
 * in, then the car home on automotive devices whatever the theme. Next is HomeActivityV2 when
 * theme_v2 is saved true, else the classic HomeActivity. It then finishes the splash so it leaves
 * the back stack.
 */
package unnamed;

import android.content.Intent;

import com.valterel.car.CarHomeActivity;
import com.valterel.code.HomeActivity;
import com.valterel.code.HomeActivityV2;
import com.valterel.code.LoginActivity;
import com.valterel.code.SplashActivity;

/** Mode 3: opens login, or the home that fits the device and the saved theme. */
public final class SplashPostTask implements Runnable {
    public final int mode;
    public final SplashActivity splash;
    public final boolean loggedIn;

    public SplashPostTask(int mode, SplashActivity splash, boolean loggedIn) {
        this.mode = mode;
        this.splash = splash;
        this.loggedIn = loggedIn;
    }

    @Override
    public final void run() {
        Class<?> next = !loggedIn ? LoginActivity.class
                : UiUtils.isAutomotive(splash) ? CarHomeActivity.class
                : UiUtils.settings(splash).getBoolean("theme_v2", false) ? HomeActivityV2.class
                : HomeActivity.class;
        splash.startActivity(new Intent(splash, next));
        splash.finish();
    }
}
