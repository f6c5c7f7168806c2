import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valterel.code.PlayerActivity;
import com.valterel.iptv.car.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPrefs;
import unnamed.DispatchRunnable;
import unnamed.HistoryEntry;
import unnamed.UiUtils;
import unnamed.WakeLockGuard;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowLooper main = shadowOf(Looper.getMainLooper());

    ActivityController<PlayerActivity> open(int mode, String key, Object value) throws Exception {
        Intent i = new Intent(app, PlayerActivity.class).putExtra("INITIAL_MODE", mode);
        if (value instanceof Integer) {
            i.putExtra(key, (Integer) value);
        }
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, i).setup();
        PlayerActivity p = c.get();
        assertTrue(TestApp.waitFor(() -> !p.items.isEmpty()));
        return c;
    }

    static KeyEvent down(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    @Test
    public void j22ListsPlaysAndResumes() throws Exception {
        TestApp.login(app);
        Intent i = new Intent(app, PlayerActivity.class).putExtra("INITIAL_MODE", 0)
                .putExtra("INITIAL_CAT_ID", 2).putExtra("INITIAL_CAT_HINT", "Sport");
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, i).setup();
        PlayerActivity p = c.get();
        assertTrue(TestApp.waitFor(() -> p.adapter.getCount() == 3));
        assertEquals("Sport", p.panelTitle.getText().toString());
        assertEquals("Sports One", p.adapter.getItem(0));
        p.listView.performItemClick(null, 1, 1);
        assertTrue(p.currentUrl.endsWith("/stream/live/5.ts") && p.mediaPlayer.isPlaying());
        assertEquals(View.GONE, p.loadingView.getVisibility());
        assertEquals(5, (int) UiUtils.loadChannelList(p, "recent").get(0).id);
        p.dispatchKeyEvent(down(KeyEvent.KEYCODE_MENU));
        assertEquals(5, (int) UiUtils.loadChannelList(p, "favorites").get(0).id);
        p.dispatchKeyEvent(down(KeyEvent.KEYCODE_MENU));
        assertTrue(UiUtils.loadChannelList(p, "favorites").isEmpty());
        c.pause();
        HistoryEntry h = AppPrefs.history.get("0:5");
        assertEquals("Sports Two", h.title);
        assertEquals(2, h.categoryId);

        HistoryEntry saved = new HistoryEntry();
        saved.mode = 1;
        saved.itemId = 104;
        saved.position = 60000;
        AppPrefs.saveHistory(saved);
        PlayerActivity v = open(1, "INITIAL_VOD_ID", 104).get();
        assertTrue(v.currentUrl.endsWith("/stream/vod/104.mp4"));
        assertTrue(v.mediaPlayer.getTime() >= 60000);

        PlayerActivity none = open(1, "INITIAL_VOD_ID", 999).get();
        assertNull(none.currentUrl);
        assertEquals(app.getString(R.string.player_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j23PanelKeysAndAutoHide() throws Exception {
        TestApp.login(app);
        PlayerActivity p = open(1, null, null).get();
        assertEquals(View.VISIBLE, p.panel.getVisibility());
        main.idleFor(Duration.ofSeconds(5));
        p.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_DOWN));
        main.idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, p.panel.getVisibility());
        main.idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, p.panel.getVisibility());
        p.setPanelMode(1);
        p.dispatchKeyEvent(down(KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, p.panel.getVisibility());
        assertEquals(0, p.panelMode);
        assertFalse(p.isFinishing());
    }

    @Test
    public void j24OverlaysFollowFrame() throws Exception {
        TestApp.login(app);
        PlayerActivity p = open(0, null, null).get();
        p.videoFrame.layout(0, 40, 200, 152);
        main.idle();
        for (View v : new View[]{p.overlayView, p.auxOverlayView, p.topOverlayView}) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            assertEquals(p.videoFrame.getWidth(), lp.width);
            assertEquals(p.videoFrame.getHeight(), lp.height);
            assertEquals(p.videoFrame.getTop(), lp.topMargin);
        }
        assertEquals(p.videoFrame.getWidth() * 2 / 5, p.panel.getLayoutParams().width);
    }

    @Test
    public void j25SeekWatchdogRetriesThenGivesUp() throws Exception {
        TestApp.login(app);
        PlayerActivity p = open(1, "INITIAL_VOD_ID", 101).get();
        main.idleFor(Duration.ofSeconds(20));
        long target = p.mediaPlayer.getTime() + 10000;
        p.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_RIGHT));
        p.mediaPlayer.pause();
        assertEquals(target, p.mediaPlayer.getTime());
        main.idleFor(Duration.ofSeconds(12));
        assertEquals(app.getString(R.string.seek_still_loading), ShadowToast.getTextOfLatestToast());
        main.idleFor(Duration.ofMillis(33500));
        assertFalse(p.mediaPlayer.isPlaying());
        main.idleFor(Duration.ofSeconds(1));
        for (int n = 1; n <= 3; n++) {
            assertEquals(n, p.seekRetryCount);
            assertTrue(p.mediaPlayer.isPlaying());
            assertEquals(target, p.mediaPlayer.getTime());
            p.mediaPlayer.pause();
            main.idleFor(Duration.ofMillis(46500));
        }
        assertEquals(app.getString(R.string.seek_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(4, p.seekRetryCount);
    }

    @Test
    public void j26RemoteTextFiltersList() throws Exception {
        TestApp.login(app);
        PlayerActivity p = open(0, null, null).get();
        assertEquals(6, p.adapter.getCount());
        new DispatchRunnable(4, p, " sports   TWO ").run();
        assertEquals(1, p.adapter.getCount());
        assertEquals("Sports Two", p.adapter.getItem(0));
        new DispatchRunnable(4, p, "").run();
        assertEquals(6, p.adapter.getCount());
    }

    @Test
    public void j31WakeLockWhilePlaying() throws Exception {
        synchronized (WakeLockGuard.LOCK) {
            WakeLockGuard.playing.clear();
        }
        WakeLockGuard.wakeLock = null;
        TestApp.login(app);
        ActivityController<PlayerActivity> c = open(1, "INITIAL_VOD_ID", 101);
        assertTrue(TestApp.waitFor(() -> WakeLockGuard.wakeLock != null && WakeLockGuard.wakeLock.isHeld()));
        c.pause().stop();
        assertTrue(TestApp.waitFor(() -> !WakeLockGuard.wakeLock.isHeld()));
    }
}
