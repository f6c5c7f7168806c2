package unnamed;

import android.content.Context;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

/** Holds a partial wake lock while something plays. */
public final class WakeLockGuard {
    public static final Object LOCK = new Object();
    /** What plays now; the players add to and remove from it. */
    public static final List<Object> playing = new ArrayList<>();
    public static PowerManager.WakeLock wakeLock;

    public static void update(Context ctx, List list) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "iptv:playback");
            wakeLock.setReferenceCounted(false);
        }
        if (!list.isEmpty()) {
            wakeLock.acquire();
        } else if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /** Adds the player to, or removes it from, what plays now, and updates the lock. */
    public static void setPlaying(Context ctx, Object player, boolean on) {
        synchronized (LOCK) {
            playing.remove(player);
            if (on) {
                playing.add(player);
            }
        }
        update(ctx);
    }

    /** Hands a copy of the playing list to update on a background thread. */
    public static void update(Context ctx) {
        ArrayList copy;
        synchronized (LOCK) {
            copy = new ArrayList(playing);
        }
        new Thread(new DispatchRunnable(24, ctx.getApplicationContext(), copy)).start();
    }
}
