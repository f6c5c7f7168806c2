/*
 * Runs an optional phone remote: a plain HTTP server on a daemon thread serves a one-field form
 * and forwards submitted text to the resumed activity. Lifecycle callbacks keep the resumed field
 * up to date. init starts the server when the remote_on setting is on, and stop closes the socket,
 * which ends the accept loop. Each connection is read, answered and closed in turn on that single
 * thread.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.valterel.code.PlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Collections;

/** The phone remote: a small HTTP server whose page sends text to the activity in front. */
public final class RemoteServer implements Application.ActivityLifecycleCallbacks {
    /**
     * Non-null only while a server is running; init and stop both change it under the class lock.
     */
    public static ServerSocket serverSocket;
    public static volatile Activity resumed;
    public static Application registered;

    public static final String FORM = "<form action=\"/send\"><input name=\"text\" autofocus> <button>OK</button></form>";

    public static synchronized void init(Context ctx) {
        AppPrefs.init(ctx);
        Application app = (Application) ctx.getApplicationContext();
        // Callbacks are registered once per Application, so repeated init calls do not stack them.
        if (registered != app) {
            registered = app;
            app.registerActivityLifecycleCallbacks(new RemoteServer());
        }
        // Does nothing when the remote is off or a server already runs. The default port is 8899.
        if (!AppPrefs.prefs.getBoolean("remote_on", false) || serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket(AppPrefs.prefs.getInt("remote_port", 8899));
        } catch (IOException e) {
            // A failed bind leaves serverSocket null, so a later init can try again.
            return;
        }
        // The loop holds its own socket reference. stop can therefore clear the field while the
        // loop still sees the closed socket and exits.
        ServerSocket server = serverSocket;
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    answer(s);
                } catch (Exception ignored) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public static void answer(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        // The second token of the request line is the path: "GET /send?text=hi%21 HTTP/1.1" gives
        // "/send?text=hi%21". A connection closed before any line throws here, and the accept loop
        // ignores it.
        String path = in.readLine().split(" ")[1];
        // Headers are read and dropped up to the blank line that ends them.
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
        String body = FORM;
        int at = path.indexOf("text=");
        Activity a = resumed;
        if (path.startsWith("/send?") && at >= 0) {
            // Decodes up to the next &. For /send?text=hi%21, at is 6, so the value starts at 11
            // and decodes to "hi!".
            String text = URLDecoder.decode(path.substring(at + 5).split("&")[0], "UTF-8");
            if (a != null) {
                // PlayerActivity gets DispatchRunnable mode 4 and other activities get mode 9.
                // With no resumed activity the text is dropped, but the OK page is still sent.
                a.runOnUiThread(new DispatchRunnable(a instanceof PlayerActivity ? 4 : 9, a, text));
            }
            body = "<p>OK</p>" + FORM;
        }
        s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nConnection: close\r\n\r\n"
                + "<meta name=\"viewport\" content=\"width=device-width\">" + body).getBytes("UTF-8"));
    }

    public static synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
    }

    /** http://, the first non-loopback IPv4 address (else 127.0.0.1) and the port. */
    public static String address() {
        String host = "127.0.0.1";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress ia : Collections.list(ni.getInetAddresses())) {
                    host = ia instanceof Inet4Address && !ia.isLoopbackAddress() && host.equals("127.0.0.1") ? ia.getHostAddress() : host;
                }
            }
        } catch (Exception ignored) {
        }
        // Needs AppPrefs.prefs, which init sets up.
        return "http://" + host + ":" + AppPrefs.prefs.getInt("remote_port", 8899);
    }

    @Override public void onActivityResumed(Activity a) { resumed = a; }
    /**
     * Clears only when the paused activity is still the stored one, so a resume that came first is
     * kept.
     */
    @Override public void onActivityPaused(Activity a) { if (resumed == a) resumed = null; }
    @Override public void onActivityCreated(Activity a, Bundle b) {}
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    @Override public void onActivityDestroyed(Activity a) {}
}
