/*
 * Robolectric checks of CarHomeActivity with the automotive feature on, a logged-in session, three
 * saved favorites and a recent list holding only the second of them. The first test covers the
 * greeting, clock, nav pills, radio dialog, favorite row playback and the notification permission
 * prompt. The second drives the playback queue through play, pause, next and previous, including
 * wrap-around and the empty-queue fallback to the radio dialog. Dialogs are found by text in the
 * latest Robolectric dialog.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.content.pm.PackageManager;
import android.view.*;

import com.bumptech.glide.Glide;
import com.valterel.car.CarHomeActivity;
import com.valterel.iptv.car.R;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class CarHomeActivityTest {
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Saved both as the middle favorite and as the only recent entry; j21 expects it to be the
     * station shown at start.
     */
    ChannelItem b = new ChannelItem(4, "Sports One", "http://h/4", 4);

    @Before
    public void setUp() throws Exception {
        TestApp.login(ctx);
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, true);
        UiUtils.saveChannelList(ctx, "favorites", List.of(new ChannelItem(1, "News 24", "http://h/1", 1),
                b, new ChannelItem(5, "Match Day", "http://h/5", 5)));
        UiUtils.saveChannelList(ctx, "recent", List.of(b));
    }

    @After public void tearDown() { Glide.tearDown(); }

    /**
     * Returns the first view in the latest dialog whose text matches, or null when there is no
     * dialog or no match, so it can be polled inside waitFor.
     */
    static View dialogRow(String text) {
        ArrayList<View> out = new ArrayList<>();
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return out.isEmpty() ? null : out.get(0);
    }

    static CarHomeActivity car() {
        return Robolectric.buildActivity(CarHomeActivity.class).setup().get();
    }

    static String name(CarHomeActivity h) {
        return h.stationName.getText().toString();
    }

    @Test
    public void j20_pillsGreetingFavouritesPermission() throws Exception {
        CarHomeActivity h = car();
        assertTrue(h.greetingView.length() > 0);
        // The clock must read as two digits, a colon and two digits.
        assertTrue(h.carClockView.getText().toString().matches("\\d\\d:\\d\\d"));
        int[] pills = {R.id.car_nav_live, R.id.car_nav_movies, R.id.car_nav_series};
        // Pill index m is the expected INITIAL_MODE: live 0, movies 1, series 2.
        for (int m = 0; m < 3; m++) {
            h.findViewById(pills[m]).performClick();
            assertEquals(m, shadowOf(h).getNextStartedActivity().getIntExtra("INITIAL_MODE", -1));
        }
        h.findViewById(R.id.car_nav_settings).performClick();
        // The car settings dialog must not offer the kids row.
        assertNull(dialogRow(h.getString(R.string.settings_kids)));
        h.findViewById(R.id.car_nav_radio).performClick();
        // The radio pill opens a station dialog whose rows arrive asynchronously, so the check
        // polls until "World Report" appears.
        assertTrue(TestApp.waitFor(() -> dialogRow("World Report") != null));
        // Child 2 is the third favorite, "Match Day", which must become the shown station and set
        // the bars to playing.
        h.favRow.getChildAt(2).performClick();
        assertEquals("Match Day", name(h));
        assertTrue(h.bars.playing);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(h).getLastRequestedPermission().requestedPermissions[0]);
        // A second instance requests no permission, while the first requested POST_NOTIFICATIONS.
        assertNull(shadowOf(car()).getLastRequestedPermission());
    }

    @Test
    public void j21_queueControlsSelection() throws Exception {
        CarHomeActivity h = car();
        CarPlaybackController pc = h.playbackController;
        // The queue holds the three favorites, and index 1 ("Sports One") is the start, giving
        // initials "SO".
        assertEquals(3, pc.queue.size());
        assertEquals("Sports One", name(h));
        assertEquals("SO", h.stationInitials.getText().toString());
        h.playButton.performClick();
        // Playing loads the shown station's own URL into the player.
        assertEquals(b.url, pc.mediaPlayer.getMedia().getUri().toString());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(h.playButton.getDrawable()).getCreatedFromResId());
        h.playButton.performClick();
        assertFalse(pc.mediaPlayer.isPlaying());
        assertFalse(h.bars.playing);
        // Next goes from index 1 to 2, and again from 2 wraps to 0. Previous from 0 wraps back to
        // 2 and resumes playback.
        h.findViewById(R.id.car_next).performClick();
        assertEquals("Match Day", name(h));
        h.findViewById(R.id.car_next).performClick();
        assertEquals(0, pc.index);
        h.findViewById(R.id.car_prev).performClick();
        assertEquals(2, pc.index);
        assertTrue(pc.isPlaying());
        // With the queue emptied, next falls back to the radio dialog. Picking a row there sets
        // the station name.
        pc.queue.clear();
        h.findViewById(R.id.car_next).performClick();
        assertTrue(TestApp.waitFor(() -> dialogRow("World Report") != null));
        dialogRow("World Report").performClick();
        assertEquals("World Report", name(h));
    }
}
