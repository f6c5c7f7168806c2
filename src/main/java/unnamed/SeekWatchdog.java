/*
 * Polls the playback position after a seek by reposting itself on seekHandler. The last reading
 * and the warned flag live in one-element arrays shared by every run of the same watch. The chain
 * stops when playback moves, when the seek token changes, when the time cannot be read, or when a
 * retry is scheduled.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.valterel.code.PlayerActivity;
import com.valterel.iptv.car.R;

/**
 * حارس القفزة (Seek Watchdog).
 * كل ثانية يراقب موقع التشغيل،
 * وإن لم يتقدّم خلال 45 ثانية يعيد تحميل الرابط من موقع القفزة (بحد 3 محاولات)،
 * وبعد 12 ثانية يُظهر رسالة تنبيه مرة واحدة.
  */
public final class SeekWatchdog implements Runnable {

    public final PlayerActivity activity;
    public final long startTime;
    public final long position;
    public final long seekToken;
    // حالة مشتركة بين التكرارات: آخر موضع، وهل ظهر التنبيه
    public final boolean[] warnedHolder;
    public final long[] lastPositionHolder;

    public SeekWatchdog(PlayerActivity activity, long seekToken,
                        long[] lastPositionHolder, long startTime,
                        boolean[] warnedHolder, long position) {
        this.activity = activity;
        this.seekToken = seekToken;
        this.lastPositionHolder = lastPositionHolder;
        this.startTime = startTime;
        this.warnedHolder = warnedHolder;
        this.position = position;
    }

    @Override
    public final void run() {
        PlayerActivity p = activity;
        // A newer seek changes p.seekToken, which ends this chain without any callback removal.
        if (seekToken != p.seekToken) return;

        long current;
        try {
            current = p.mediaPlayer.getTime();
        } catch (Exception e) {
            // If reading the time throws, nothing is reposted and the watch stops.
            return;
        }

        long[] lastPos = lastPositionHolder;
        // A negative stored value means no reading yet. If the last reading was 10000, a reading
        // of 10450 ends the watch, while 10200 keeps it running.
        if (lastPos[0] >= 0 && Math.abs(current - lastPos[0]) > 300) return; // تقدّم فعلي
        lastPos[0] = current;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        if (!warnedHolder[0] && elapsed >= 12000) {
            warnedHolder[0] = true;
            Toast.makeText(p, p.getString(R.string.seek_still_loading), Toast.LENGTH_LONG).show();
        }
        if (elapsed >= 45000) {
            String url = p.currentUrl;
            if (url == null || p.mediaPlayer == null || p.playbackSource == null) return;
            // The counter lives on the activity, so timeouts add up across watchdogs; the fourth
            // one gives up instead of retrying.
            if (++p.seekRetryCount > 3) {
                if (p.loadingView != null) p.loadingView.setVisibility(View.GONE);
                Toast.makeText(p, p.getString(R.string.seek_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // The token is read before stopPlayback and passed, with the URL and this seek's
            // position, to a RetryLoadTask delayed by 1500 ms.
            long savedToken = p.seekToken;
            p.stopPlayback();
            p.seekHandler.postDelayed(new RetryLoadTask(p, savedToken, url, position), 1500);
        } else {
            p.seekHandler.postDelayed(this, 1000);
        }}
}
