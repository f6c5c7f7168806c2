/*
 * Robolectric checks of PlayerActivity opened with an INITIAL_MODE intent, each waiting for the
 * item list to load. They cover list clicks, the recent and favorite lists, history saved on pause
 * and resumed, an unknown VOD, the panel's key handling and auto-hide, overlays sized to the video
 * frame, the seek watchdog's retries, remote text filtering, and the wake lock held only while
 * playing. Time moves by idling the main looper.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.*;

import com.valterel.code.PlayerActivity;
import com.valterel.iptv.car.R;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.login(app);
    }

    Intent in(int mode) {
        return new Intent(app, PlayerActivity.class).putExtra("INITIAL_MODE", mode);
    }

    /**
     * Blocks until the activity's items are non-empty, so later checks see a loaded list.
     */
    ActivityController<PlayerActivity> open(Intent i) throws Exception {
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, i).setup();
        assertTrue(TestApp.waitFor(() -> !c.get().items.isEmpty()));
        return c;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void key(PlayerActivity p, int code) {
        // Only ACTION_DOWN is sent; no matching ACTION_UP follows.
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void j22ListsPlaysAndResumes() throws Exception {
        // Category 2 lists three items, and the hint becomes the panel title.
        ActivityController<PlayerActivity> c = open(in(0).putExtra("INITIAL_CAT_ID", 2).putExtra("INITIAL_CAT_HINT", "Sport"));
        PlayerActivity p = c.get();
        assertEquals(3, p.adapter.getCount());
        assertEquals("Sport", p.panelTitle.getText().toString());
        // Position 1 is channel 5: it streams /stream/live/5.ts and goes to the head of recent.
        p.listView.performItemClick(null, 1, 1);
        assertTrue(p.currentUrl.endsWith("/stream/live/5.ts") && p.mediaPlayer.isPlaying());
        assertEquals(5, (int) UiUtils.loadChannelList(p, "recent").get(0).id);
        // MENU toggles the playing channel in favorites: the first press adds 5, the second
        // removes it.
        key(p, KeyEvent.KEYCODE_MENU);
        assertEquals(5, (int) UiUtils.loadChannelList(p, "favorites").get(0).id);
        key(p, KeyEvent.KEYCODE_MENU);
        assertTrue(UiUtils.loadChannelList(p, "favorites").isEmpty());
        // Pausing saves history keyed "mode:id", here "0:5".
        c.pause();
        HistoryEntry h = AppPrefs.history.get("0:5");
        assertEquals("Sports Two", h.title);
        // A saved position of 60000 ms for VOD 104 must resume at or past 60000, and a full stop,
        // restart and pause must not save an earlier one.
        h = new HistoryEntry();
        h.mode = 1;
        h.itemId = 104;
        h.position = 60000;
        AppPrefs.saveHistory(h);
        ActivityController<PlayerActivity> vc = open(in(1).putExtra("INITIAL_VOD_ID", 104));
        assertTrue(vc.get().currentUrl.endsWith("/stream/vod/104.mp4"));
        assertTrue(vc.get().mediaPlayer.getTime() >= 60000);
        vc.pause().stop().restart().resume().pause();
        assertTrue(AppPrefs.history.get("1:104").position >= 60000);
        // An unknown VOD id leaves currentUrl null and shows the not-found toast.
        assertNull(open(in(1).putExtra("INITIAL_VOD_ID", 999)).get().currentUrl);
        assertEquals(app.getString(R.string.player_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j23PanelKeysAndAutoHide() throws Exception {
        PlayerActivity p = open(in(1)).get();
        // After DPAD_DOWN the panel is still visible 5 s later but gone after 3 s more.
        idle(5000);
        key(p, KeyEvent.KEYCODE_DPAD_DOWN);
        idle(5000);
        assertEquals(View.VISIBLE, p.panel.getVisibility());
        idle(3000);
        assertEquals(View.GONE, p.panel.getVisibility());
        // With panelMode 1, BACK closes the panel and resets the mode to 0 instead of finishing.
        p.setPanelMode(1);
        key(p, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, p.panel.getVisibility());
        assertEquals(0, p.panelMode);
        assertFalse(p.isFinishing());
    }

    @Test
    public void j24OverlaysFollowFrame() throws Exception {
        PlayerActivity p = open(in(0)).get();
        View f = p.videoFrame;
        // Frame laid out 200 by 112 at top 40. All three overlays copy its size and top, and the
        // panel takes 2/5 of the width: 200*2/5=80.
        f.layout(0, 40, 200, 152);
        idle(0);
        for (View v : new View[]{p.overlayView, p.auxOverlayView, p.topOverlayView}) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            assertEquals(f.getWidth(), lp.width);
            assertEquals(f.getHeight(), lp.height);
            assertEquals(f.getTop(), lp.topMargin);
        }
        assertEquals(f.getWidth() * 2 / 5, p.panel.getLayoutParams().width);
    }

    @Test
    public void j25SeekWatchdogRetriesThenGivesUp() throws Exception {
        PlayerActivity p = open(in(1).putExtra("INITIAL_VOD_ID", 101)).get();
        idle(20000);
        // DPAD_RIGHT seeks 10000 ms ahead; every retry must land on this target.
        long target = p.mediaPlayer.getTime() + 10000;
        key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
        p.mediaPlayer.pause();
        // While paused, the first 12 s give the still-loading toast. Playback stays stopped
        // through another 33.5 s, and starts 1 s later as retry 1.
        idle(12000);
        assertEquals(app.getString(R.string.seek_still_loading), ShadowToast.getTextOfLatestToast());
        idle(33500);
        assertFalse(p.mediaPlayer.isPlaying());
        idle(1000);
        // Each retry resumes at target and is paused again. 46.5 s later the next starts, and
        // after the third the seek_failed toast shows.
        for (int n = 1; n <= 3; n++) {
            assertEquals(n, p.seekRetryCount);
            assertTrue(p.mediaPlayer.isPlaying());
            assertEquals(target, p.mediaPlayer.getTime());
            p.mediaPlayer.pause();
            idle(46500);
        }
        assertEquals(app.getString(R.string.seek_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j26RemoteTextFiltersList() throws Exception {
        PlayerActivity p = open(in(0)).get();
        // Remote text is trimmed, its spaces collapsed and case ignored, so " sports   TWO "
        // leaves only "Sports Two". Empty text restores all 6.
        new DispatchRunnable(4, p, " sports   TWO ").run();
        assertEquals("Sports Two", p.adapter.getItem(0));
        assertEquals(1, p.adapter.getCount());
        new DispatchRunnable(4, p, "").run();
        assertEquals(6, p.adapter.getCount());
    }

    @Test
    public void j31WakeLockWhilePlaying() throws Exception {
        // Static wake lock state persists between cases, so the playing list and lock are reset
        // first.
        synchronized (WakeLockGuard.LOCK) {
            WakeLockGuard.playing.clear();
        }
        WakeLockGuard.wakeLock = null;
        ActivityController<PlayerActivity> c = open(in(1).putExtra("INITIAL_VOD_ID", 101));
        // The lock is made and updated on a background thread, so the check polls until it is
        // held.
        assertTrue(TestApp.waitFor(() -> WakeLockGuard.wakeLock != null && WakeLockGuard.wakeLock.isHeld()));
        key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
        c.pause().stop();
        // Pause and stop release the lock; 50 s later nothing plays and it stays released.
        assertTrue(TestApp.waitFor(() -> !WakeLockGuard.wakeLock.isHeld()));
        idle(50000);
        assertFalse(c.get().mediaPlayer.isPlaying() || WakeLockGuard.wakeLock.isHeld());
    }
}
