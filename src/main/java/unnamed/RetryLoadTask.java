/*
 * Delayed reload step in the player. It quits when seekToken has moved on from the token it was
 * made with. Otherwise it reloads url at position and posts a SeekWatchdog one second later with
 * the same token, the current clock time and position.
 */
package unnamed;

import android.os.SystemClock;

import com.valterel.code.PlayerActivity;

/** Loads url again from position when no newer seek came since, and watches it again. */
public final class RetryLoadTask implements Runnable {
    public final PlayerActivity activity;
    public final long token;
    public final String url;
    public final long position;

    public RetryLoadTask(PlayerActivity activity, long token, String url, long position) {
        this.activity = activity;
        this.token = token;
        this.url = url;
        this.position = position;
    }

    @Override
    public final void run() {
        PlayerActivity p = activity;
        if (token != p.seekToken) {
            return;
        }
        p.load(url, position);
        p.seekHandler.postDelayed(new SeekWatchdog(p, token, new long[]{-1}, SystemClock.elapsedRealtime(), new boolean[]{true}, position), 1000);
    }
}
