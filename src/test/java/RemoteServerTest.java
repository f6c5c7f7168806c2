/*
 * Robolectric tests of RemoteServer, the HTTP remote on the port stored under remote_port. setUp
 * finds a free port and saves it before any test starts the server, and tearDown stops the server
 * and Glide after each test. One test sends text over HTTP into the focused login field. The other
 * turns the remote on through a settings choice, reads the port from the dialog and turns it off
 * with the dialog's negative button.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.valterel.code.*;
import com.valterel.iptv.car.R;

import java.net.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class RemoteServerTest {
    Context ctx = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = UiUtils.settings(ctx);
    int port;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port; the socket is closed at once so RemoteServer can
        // bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        prefs.edit().putInt("remote_port", port).commit();
    }

    @After
    public void tearDown() {
        RemoteServer.stop();
        Glide.tearDown();
    }

    String get(String path) throws Exception {
        // A plain GET to the remote on loopback; the body is decoded with the platform's default
        // charset.
        return new String(new URL("http://127.0.0.1:" + port + path).openStream().readAllBytes());
    }

    @Test
    public void textGoesIntoFocusedField() throws Exception {
        prefs.edit().putBoolean("remote_on", true).commit();
        RemoteServer.init(ctx);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).setCurrentFocus(login.codeField);
        // The home page is expected to hold a form field named text.
        assertTrue(get("/").contains("name=\"text\""));
        get("/send?text=12+3%204");
        // "12+3%204" decodes to "12 3 4", because both + and %20 stand for a space in a query.
        assertTrue(TestApp.waitFor(() -> login.codeField.getText().toString().equals("12 3 4")));
        // The cursor is expected after the inserted text, at its length of 6.
        assertEquals(6, login.codeField.getSelectionStart());
    }

    @Test
    public void remoteRowAndOffButton() throws Exception {
        TestApp.login(ctx);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Chooses index 0 of a one-item list, so action 13 runs, the same way SettingsTest.run
        // does.
        new ChoiceHandler(14, home, new ArrayList<>(List.of(13))).onChoice(0);
        ServerSocket server = RemoteServer.serverSocket;
        assertTrue(prefs.getBoolean("remote_on", false) && server != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is expected to show the port chosen in setUp.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(":" + port));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work before the socket, dialog and prefs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.isClosed() && !dialog.isShowing());
        assertFalse(prefs.getBoolean("remote_on", true));
        assertEquals(ctx.getString(R.string.remote_off_done), ShadowToast.getTextOfLatestToast());
    }
}
