/*
 * Keeps a queue of channels, the index of the current one and a resume position, and plays that
 * channel through one libVLC player made on the first play. get hands out one shared controller
 * per application context. A play that finds a channel, a toggle and a skip over a non-empty queue
 * each end in changed, which runs every registered listener. The wake lock helper is told whether
 * playback is on.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The car home's player: a queue of channels played through libVLC, one per process. */
public final class CarPlaybackController {
    public static CarPlaybackController instance;
    public final Context context;
    /**
     * index may point outside the queue; getCurrent then gives null and play does nothing.
     */
    public List<ChannelItem> queue = new ArrayList<>();
    public int index;
    /**
     * Milliseconds from getTime: saved on pause, reset to 0 on skip, then handed to the player by
     * play.
     */
    public long position;
    /**
     * Copy-on-write, so a listener may add or remove listeners while changed iterates.
     */
    public final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();
    public LibVLC libVLC;
    public MediaPlayer mediaPlayer;

    public CarPlaybackController(Context context) {
        this.context = context;
    }

    /** A new application object is a new process. */
    public static synchronized CarPlaybackController get(Context ctx) {
        Context app = ctx.getApplicationContext();
        // The controller keeps the application context, not ctx, so it outlives whichever activity
        // called get.
        if (instance == null || instance.context != app) {
            instance = new CarPlaybackController(app);
        }
        return instance;
    }

    public ChannelItem getCurrent() {
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void play() {
        ChannelItem c = getCurrent();
        if (c == null) {
            return;
        }
        if (mediaPlayer == null) {
            libVLC = new LibVLC(context, new ArrayList<>());
            mediaPlayer = new MediaPlayer(libVLC);
        }
        // Stops the old stream before the new media is loaded.
        mediaPlayer.stop();
        mediaPlayer.setMedia(new Media(libVLC, Uri.parse(c.url)));
        mediaPlayer.setTime(position);
        mediaPlayer.play();
        WakeLockGuard.setPlaying(context, this, true);
        UiUtils.addRecent(context, c);
        changed();
    }

    public void togglePlayback() {
        // Without a player nothing has played yet, so a toggle starts the current channel at the
        // stored position.
        if (mediaPlayer == null) {
            play();
            return;
        }
        boolean on = !mediaPlayer.isPlaying();
        if (on) {
            mediaPlayer.play();
        } else {
            mediaPlayer.pause();
            position = mediaPlayer.getTime();
        }
        WakeLockGuard.setPlaying(context, this, on);
        changed();
    }

    public void skip(int n) {
        int size = queue.size();
        if (size == 0) {
            return;
        }
        // The outer modulo keeps negative steps in range: size 5, index 0 and n -1 give ((-1 % 5)
        // + 5) % 5 = 4.
        index = ((index + n) % size + size) % size;
        position = 0;
        play();
    }

    public void changed() {
        for (Runnable r : listeners) {
            r.run();
        }
    }
}
