/*
 * Self-rescheduling tick for the classic home, chosen by mode: 0 advances the match carousel, and
 * any other mode updates the clock and date.
 */
package unnamed;

import com.valterel.code.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Classic home ticks: 0 the next match every 7 s; 1 the clock and date every second. */
public final class HomeRunnable implements Runnable {
    public final HomeActivity activity;
    public final int mode;

    public HomeRunnable(HomeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        HomeActivity a = activity;
        if (mode == 0) {
            if (a.matches.size() > 1) {
                // Wraps back to the first match: with 3 matches, index 2 goes to (2 + 1) % 3 = 0.
                a.showMatch((a.currentMatchIndex + 1) % a.matches.size());
                // Reposts only while more than one match exists, so the loop ends otherwise.
                a.carouselHandler.postDelayed(this, 7000);
            }
            return;
        }
        Date now = new Date();
        if (a.clockView != null) {
            // Locale.US keeps the time in ASCII digits, while the date below follows the app's
            // configured locale.
            a.clockView.setText(new SimpleDateFormat("HH:mm", Locale.US).format(now));
        }
        if (a.dateView != null) {
            a.dateView.setText(new SimpleDateFormat("EEEE d MMMM", a.getResources().getConfiguration().locale).format(now));
        }
        // Reposts even when both views are null, so the tick keeps running.
        a.uiHandler.postDelayed(this, 1000);
    }
}
