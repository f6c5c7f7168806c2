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

import com.valterel.iptv.car.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import unnamed.AppPrefs;
import unnamed.DispatchRunnable;
import unnamed.MultiCallable;
import unnamed.UiUtils;
import unnamed.WakeLockGuard;

/** Plays one video (extras "id", "title") at the highest stream not above the saved max_height. */
public class YtPlayerActivity extends Activity {
    public static int flags;
    public SharedPreferences prefs;
    /** The video's streams, lowest first. */
    public final ArrayList<Integer> heights = new ArrayList<>();
    public final ArrayList<String> urls = new ArrayList<>();
    public String currentUrl;
    public int currentHeight;
    public LibVLC libVLC;
    public MediaPlayer mediaPlayer;
    public TextView statusView;
    public Button qualityButton;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(UiUtils.wrapLocale(base, UiUtils.languageCodes[2]));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPrefs.init(this);
        super.onCreate(savedInstanceState);
        prefs = UiUtils.settings(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 16, 24, 16);
        UiUtils.styleRoot(root);
        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra("title"));
        titleView.setTextSize(20f);
        root.addView(titleView);
        statusView = new TextView(this);
        statusView.setText(R.string.yt_loading);
        root.addView(statusView);
        qualityButton = new Button(this);
        qualityButton.setText(R.string.yt_quality);
        qualityButton.setOnClickListener(v -> showQualityDialog());
        root.addView(qualityButton, new LinearLayout.LayoutParams(-2, -2));
        setContentView(root);
        String id = getIntent().getStringExtra("id");
        new Thread(() -> {
            ArrayList<Object[]> list = new ArrayList<>();
            try {
                JSONArray reply = (JSONArray) new MultiCallable(3, this, "/api/yt/streams?id=" + URLEncoder.encode(id, "UTF-8")).call();
                for (int i = 0; i < reply.length(); i++) {
                    JSONObject o = reply.getJSONObject(i);
                    list.add(new Object[]{o.getInt("height"), o.getString("url")});
                }
            } catch (Exception ignored) {
            }
            list.sort((a, b) -> Integer.compare((Integer) a[0], (Integer) b[0]));
            runOnUiThread(() -> onStreams(list));
        }).start();
    }

    public void onStreams(ArrayList<Object[]> list) {
        if (isDestroyed()) {
            return;
        }
        for (Object[] s : list) {
            heights.add((Integer) s[0]);
            urls.add((String) s[1]);
        }
        if (heights.isEmpty()) {
            statusView.setText(R.string.yt_no_streams);
            return;
        }
        applyMaxHeight(prefs.getInt("max_height", Integer.MAX_VALUE));
    }

    /** Plays the highest stream not above h; the lowest when all are above it. */
    public void applyMaxHeight(int h) {
        int best = 0;
        for (int i = 0; i < heights.size(); i++) {
            if (heights.get(i) <= h) {
                best = i;
            }
        }
        currentHeight = heights.get(best);
        currentUrl = urls.get(best);
        if (libVLC == null) {
            libVLC = new LibVLC(this, new ArrayList<>());
            mediaPlayer = new MediaPlayer(libVLC);
        }
        long time = mediaPlayer.getTime();
        mediaPlayer.stop();
        mediaPlayer.setMedia(new Media(libVLC, Uri.parse(currentUrl)));
        mediaPlayer.play();
        mediaPlayer.setTime(time);
        statusView.setText(currentHeight + "p");
        synchronized (WakeLockGuard.LOCK) {
            if (!WakeLockGuard.playing.contains(mediaPlayer)) {
                WakeLockGuard.playing.add(mediaPlayer);
            }
        }
        WakeLockGuard.update(this);
    }

    public void showQualityDialog() {
        CharSequence[] labels = new CharSequence[heights.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = heights.get(i) + "p";
        }
        new AlertDialog.Builder(this).setTitle(R.string.yt_quality)
                .setItems(labels, (d, which) -> qualityButton.post(new DispatchRunnable(28, this, heights.get(which))))
                .show();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            libVLC.release();
            synchronized (WakeLockGuard.LOCK) {
                WakeLockGuard.playing.remove(mediaPlayer);
            }
            WakeLockGuard.update(this);
        }
        super.onDestroy();
    }
}
