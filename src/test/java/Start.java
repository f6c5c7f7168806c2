/*
 * Walks the app screen by screen as a user would and prints what each screen shows. It builds
 * SplashActivity with a MAIN/LAUNCHER intent after pointing settings at the local Backend. Each
 * round idles the looper, prints the visible text, and on the login screen fills and sends the
 * code. It then builds whatever activity the current screen started, with that same intent.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valterel.code.LoginActivity;
import com.valterel.code.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): launches SplashActivity as the launcher does, against the backend
 * stand-in, and prints what each screen shows; on the login screen it enters the code given with
 * -Dcode (default 111111) and sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        TestApp.useBackend(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Stops after four screens or as soon as a screen starts nothing, which bounds the walk.
        for (int step = 0; step < 4 && screen != null; step++) {
            TestApp.idle();
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "  ");
            // Not on step 3: a login sent there would start a screen the loop never builds.
            if (screen instanceof LoginActivity && step < 3) {
                LoginActivity login = (LoginActivity) screen;
                login.codeField.setText(System.getProperty("code", "111111"));
                System.out.println("  > code entered and sent");
                login.loginButton.performClick();
                // Waits for either the next activity or an error message; the result is ignored
                // and the walk goes on either way.
                TestApp.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || login.messageView.length() > 0);
            }
            // getNextStartedActivity consumes the intent. The next screen is built from the class
            // it names, with the same intent, so its extras reach the new activity.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
    }

    /**
     * Skips a view that is not VISIBLE together with all its children. Text is printed from any
     * TextView, buttons and fields included, and the indent stays the same at every depth.
     */
    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
