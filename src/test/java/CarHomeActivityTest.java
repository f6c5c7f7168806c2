import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valterel.car.CarHomeActivity;
import com.valterel.code.PlayerActivity;
import com.valterel.iptv.car.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPrefs;
import unnamed.CarPlaybackController;
import unnamed.ChannelItem;
import unnamed.UiUtils;

@RunWith(RobolectricTestRunner.class)
public class CarHomeActivityTest {
    Context ctx = RuntimeEnvironment.getApplication();
    ChannelItem a = new ChannelItem(1, "News 24", "http://h/stream/live/1.ts", 1);
    ChannelItem b = new ChannelItem(4, "Sports One", "http://h/stream/live/4.ts", 4);
    ChannelItem c = new ChannelItem(5, "Match Day", "http://h/stream/live/5.ts", 5);

    @Before
    public void setUp() throws Exception {
        TestApp.login(ctx);
        AppPrefs.init(ctx);
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, true);
        UiUtils.saveChannelList(ctx, "favorites", Arrays.asList(a, b, c));
        UiUtils.saveChannelList(ctx, "recent", Arrays.asList(b));
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static View dialogRow(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static String name(CarHomeActivity h) {
        return h.stationName.getText().toString();
    }

    @Test
    public void j20_pillsGreetingFavouritesPermission() throws Exception {
        CarHomeActivity h = Robolectric.buildActivity(CarHomeActivity.class).setup().get();
        assertTrue(Arrays.asList(h.getString(R.string.car_morning), h.getString(R.string.car_afternoon),
                h.getString(R.string.car_evening)).contains(h.greetingView.getText().toString()));
        assertTrue(h.carClockView.getText().toString().matches("\\d\\d:\\d\\d"));
        int[] pills = {R.id.car_nav_live, R.id.car_nav_movies, R.id.car_nav_series};
        for (int m = 0; m < 3; m++) {
            h.findViewById(pills[m]).performClick();
            Intent i = shadowOf(h).getNextStartedActivity();
            assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(m, i.getIntExtra("INITIAL_MODE", -1));
        }
        h.findViewById(R.id.car_nav_settings).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(dialogRow(h.getString(R.string.settings_sub_info)));
        assertNull(dialogRow(h.getString(R.string.settings_kids)));
        h.findViewById(R.id.car_nav_radio).performClick();
        assertTrue(TestApp.waitFor(() -> dialogRow("World Report") != null));
        assertEquals(3, h.favRow.getChildCount());
        h.favRow.getChildAt(2).performClick();
        assertEquals("Match Day", name(h));
        assertTrue(h.bars.playing);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(h).getLastRequestedPermission().requestedPermissions[0]);
        CarHomeActivity h2 = Robolectric.buildActivity(CarHomeActivity.class).setup().get();
        assertNull(shadowOf(h2).getLastRequestedPermission());
    }

    @Test
    public void j21_queueControlsSelection() throws Exception {
        CarHomeActivity h = Robolectric.buildActivity(CarHomeActivity.class).setup().get();
        CarPlaybackController pc = h.playbackController;
        assertSame(pc, CarPlaybackController.get(ctx));
        assertEquals(3, pc.queue.size());
        assertEquals(1, pc.index);
        assertEquals("Sports One", name(h));
        assertEquals("SO", h.stationInitials.getText().toString());
        h.playButton.performClick();
        assertTrue(pc.mediaPlayer.isPlaying());
        assertEquals(b.url, pc.mediaPlayer.getMedia().getUri().toString());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(h.playButton.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, h.liveChip.getVisibility());
        h.playButton.performClick();
        assertFalse(pc.mediaPlayer.isPlaying());
        assertFalse(h.bars.playing);
        h.findViewById(R.id.car_next).performClick();
        assertEquals("Match Day", name(h));
        h.findViewById(R.id.car_next).performClick();
        assertEquals(0, pc.index);
        h.findViewById(R.id.car_prev).performClick();
        assertEquals(2, pc.index);
        assertTrue(pc.isPlaying());
        assertEquals(5, (int) UiUtils.loadChannelList(ctx, "recent").get(0).id);

        pc.queue.clear();
        h.findViewById(R.id.car_next).performClick();
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogRow("World Report") != null));
        dialogRow("World Report").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("World Report", name(h));
        assertEquals(h.items.size(), pc.queue.size());
        assertTrue(pc.isPlaying());
    }
}
