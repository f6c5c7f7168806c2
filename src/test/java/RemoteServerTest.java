import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.valterel.code.HomeActivity;
import com.valterel.code.LoginActivity;
import com.valterel.iptv.car.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChoiceHandler;
import unnamed.RemoteServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteServerTest {
    Context ctx = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = ctx.getSharedPreferences("settings", 0);
    int port;

    @Before
    public void setUp() throws Exception {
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

    static String get(String url) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
            } catch (IOException e) {
                if (i > 40) throw e;
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void textGoesIntoFocusedField() throws Exception {
        prefs.edit().putBoolean("remote_on", true).commit();
        RemoteServer.init(ctx);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).setCurrentFocus(login.codeField);
        assertTrue(get("http://127.0.0.1:" + port + "/").contains("name=\"text\""));
        get("http://127.0.0.1:" + port + "/send?text=12+3%204");
        assertTrue(TestApp.waitFor(() -> login.codeField.getText().toString().equals("12 3 4")));
        assertEquals(6, login.codeField.getSelectionStart());
    }

    @Test
    public void remoteRowAndOffButton() throws Exception {
        TestApp.login(ctx);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(RemoteServer.serverSocket);
        new ChoiceHandler(14, home, new ArrayList<>(List.of(13))).onChoice(0);
        ServerSocket server = RemoteServer.serverSocket;
        assertTrue(prefs.getBoolean("remote_on", false) && server != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(":" + port));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.isClosed() && RemoteServer.serverSocket == null && !dialog.isShowing());
        assertFalse(prefs.getBoolean("remote_on", true));
        assertEquals(ctx.getString(R.string.remote_off_done), ShadowToast.getTextOfLatestToast());
    }
}
