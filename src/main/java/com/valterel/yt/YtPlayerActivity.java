/*
 * Builds its screen in code: the video title and a quality button. A worker thread then asks the
 * server for the video's streams, and back on the UI thread they are filed in a map sorted by
 * height. Once the map holds any entry, the saved max_height picks the stream to start. The
 * quality dialog lists the same map. One libVLC library and player are made in onCreate and
 * released in onDestroy.
 */
package com.valterel.yt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valterel.code.PlayerActivity;
import com.valterel.iptv.car.R;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import unnamed.AppPrefs;
import unnamed.DispatchRunnable;
import unnamed.UiUtils;
import unnamed.WakeLockGuard;

/** Plays one video (extras "id", "title") at the highest stream not above the saved max_height. */
public class YtPlayerActivity extends Activity {
    public SharedPreferences prefs;
    /**
     * Maps height to stream url, kept in ascending height order by the TreeMap, so floorKey,
     * firstKey and the dialog rows all follow height; a height listed twice keeps the last url.
     */
    public final TreeMap<Integer, String> streams = new TreeMap<>();
    public String currentUrl;
    public int currentHeight;
    public LibVLC libVLC;
    public MediaPlayer mediaPlayer;
    public Button qualityButton;

    @Override
    public void attachBaseContext(Context base) {
        // Passes the base context through UiUtils.wrapLocale with the third language code before
        // any resource is read.
        super.attachBaseContext(UiUtils.wrapLocale(base, UiUtils.languageCodes[2]));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads the shared settings before anything else; a repeat call in the same process
        // returns at once.
        AppPrefs.init(this);
        super.onCreate(savedInstanceState);
        prefs = UiUtils.settings(this);
        libVLC = new LibVLC(this, new ArrayList<>());
        mediaPlayer = new MediaPlayer(libVLC);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        UiUtils.styleRoot(root);
        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra("title"));
        titleView.setTextSize(20f);
        root.addView(titleView);
        qualityButton = new Button(this);
        qualityButton.setText(R.string.yt_quality);
        qualityButton.setOnClickListener(v -> showQualityDialog());
        // -2 is WRAP_CONTENT for both width and height.
        root.addView(qualityButton, new LinearLayout.LayoutParams(-2, -2));
        setContentView(root);
        String id = getIntent().getStringExtra("id");
        // The fetch is network work, so it runs off the UI thread; streams is only touched inside
        // runOnUiThread, which keeps every read and write of the map on one thread.
        new Thread(() -> {
            ArrayList<JSONObject> list = PlayerActivity.fetchList(this, "/api/yt/streams?id=" + Uri.encode(id));
            runOnUiThread(() -> {
                for (JSONObject o : list) {
                    // An entry with no height lands under 0 and one with no url gets the optString
                    // default.
                    streams.put(o.optInt("height"), o.optString("url"));
                }
                if (streams.isEmpty()) {
                    Toast.makeText(this, R.string.yt_no_streams, Toast.LENGTH_LONG).show();
                } else if (!isDestroyed()) {
                    // With no saved limit Integer.MAX_VALUE picks the highest stream; with 360,
                    // 720 and 1080 and a limit of 800 it plays 720.
                    applyMaxHeight(prefs.getInt("max_height", Integer.MAX_VALUE));
                }
            });
        }).start();
    }

    /** Plays the highest stream not above h; the lowest when all are above it. */
    public void applyMaxHeight(int h) {
        // floorKey gives the largest height not above h, or null; with 480 and 720 and h 360 it is
        // null and 480 is used, and an empty map would make firstKey throw.
        Integer best = streams.floorKey(h);
        currentHeight = best != null ? best : streams.firstKey();
        currentUrl = streams.get(currentHeight);
        // Read before stop so a quality change can resume at the same point.
        long time = mediaPlayer.getTime();
        mediaPlayer.stop();
        mediaPlayer.setMedia(new Media(libVLC, Uri.parse(currentUrl)));
        mediaPlayer.play();
        mediaPlayer.setTime(time);
        qualityButton.setText(currentHeight + "p");
        WakeLockGuard.setPlaying(this, mediaPlayer, true);
    }

    public void showQualityDialog() {
        // Both arrays come from the same sorted key set, so dialog row which stands for
        // heights[which]; before the streams arrive the list is empty.
        Integer[] heights = streams.keySet().toArray(new Integer[0]);
        String[] labels = streams.keySet().stream().map(h -> h + "p").toArray(String[]::new);
        new AlertDialog.Builder(this).setTitle(R.string.yt_quality)
                .setItems(labels, (d, which) -> qualityButton.post(new DispatchRunnable(28, this, heights[which])))
                .show();
    }

    @Override
    public void onDestroy() {
        // The player is released before the library that created it.
        mediaPlayer.release();
        libVLC.release();
        WakeLockGuard.setPlaying(this, mediaPlayer, false);
        super.onDestroy();
    }
}
