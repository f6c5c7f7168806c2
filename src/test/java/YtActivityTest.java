/*
 * Robolectric tests of YtActivity's search and YtPlayerActivity's stream quality, after a login in
 * setUp against the local Backend. The search test checks the prompt for empty input, then that a
 * real query gives one result whose click opens the player with its id. The player test seeds
 * max_height, checks the stream it picks, then changes quality through the dialog and checks the
 * saved value and the new stream.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.view.inputmethod.EditorInfo;

import com.valterel.iptv.car.R;
import com.valterel.yt.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class YtActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.login(app);
    }

    @Test
    public void searchListsAndOpens() throws Exception {
        YtActivity a = Robolectric.buildActivity(YtActivity.class).setup().get();
        // With an empty field, a search is expected to list nothing and show the yt_type_something
        // prompt.
        a.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, a.resultsView.getChildCount());
        assertEquals(a.getString(R.string.yt_type_something), a.messageView.getText().toString());
        a.searchField.setText("amman");
        a.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Backend matches titles that contain the text, ignoring case; one video is expected for
        // "amman".
        assertTrue(TestApp.waitFor(() -> a.resultsView.getChildCount() == 1));
        a.resultsView.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(YtPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v1", next.getStringExtra("id"));
    }

    @Test
    public void maxHeightSavedAndApplied() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("settings", 0);
        // With 720 saved, the player is expected to start the 720 stream of v1.
        prefs.edit().putInt("max_height", 720).commit();
        Intent in = new Intent(app, YtPlayerActivity.class).putExtra("id", "v1");
        YtPlayerActivity p = Robolectric.buildActivity(YtPlayerActivity.class, in).setup().get();
        assertTrue(TestApp.waitFor(() -> p.currentUrl != null));
        assertTrue(p.mediaPlayer.isPlaying());
        assertTrue(p.mediaPlayer.getMedia().getUri().toString().endsWith("v1-720.mp4"));
        p.qualityButton.performClick();
        // Item 0 of the quality dialog is expected to be 360; the choice is saved back to
        // max_height and the stream changes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(TestApp.waitFor(() -> p.currentHeight == 360));
        assertEquals(360, prefs.getInt("max_height", 0));
        assertTrue(p.mediaPlayer.getMedia().getUri().toString().endsWith("v1-360.mp4"));
    }
}
