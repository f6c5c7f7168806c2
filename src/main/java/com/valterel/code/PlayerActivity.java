/*
 * Builds, in code, a video frame under a list panel, a loading spinner and a title line, and plays
 * the chosen item through one libVLC player. Intent extras pick the mode (0 live, 1 movies, 2
 * series), an optional category, filter text and an item to start; the list is fetched on a worker
 * thread and handed to onLoaded on the UI thread. play saves the outgoing item's position, resumes
 * movies and series from history and records live channels as recents. Each panel opening re-arms
 * a 7 s auto-hide task; history is saved on pause, playback stops on stop, and both libVLC objects
 * are released on destroy.
 */
package com.valterel.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valterel.iptv.car.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import unnamed.AppPrefs;
import unnamed.AspectFrameLayout;
import unnamed.ChannelItem;
import unnamed.HistoryEntry;
import unnamed.LayoutChangeHandler;
import unnamed.MultiCallable;
import unnamed.PlayerKeyListener;
import unnamed.SeekWatchdog;
import unnamed.UiUtils;
import unnamed.ViewTask;
import unnamed.WakeLockGuard;

/** Lists live channels, movies or series from the backend and plays them through libVLC. */
public class PlayerActivity extends Activity {
    /**
     * Matches runs of whitespace; showList collapses each run to one space before filtering.
     */
    public static final Pattern pattern = Pattern.compile("\\s+");

    public boolean overlayAlignEnabled = true;
    public final Handler autoHideHandler = new Handler(Looper.getMainLooper());
    public final Runnable autoHideTask = new ViewTask(this, null, 2);
    public final Handler seekHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented on every seek and handed to that seek's watchdog.
     */
    public long seekToken;
    public int seekRetryCount;
    public LibVLC libVLC;
    public MediaPlayer mediaPlayer;
    public Media playbackSource;
    public String currentUrl;
    public JSONObject current;

    public int mode;
    public int panelMode;
    public String query;
    public final ArrayList<JSONObject> items = new ArrayList<>();
    public final ArrayList<JSONObject> shown = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public FrameLayout root;
    public AspectFrameLayout videoFrame;
    public View overlayView;
    public View auxOverlayView;
    public TextView topOverlayView;
    public ProgressBar loadingView;
    public LinearLayout panel;
    public TextView panelTitle;
    public ListView listView;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(UiUtils.wrapLocale(base, UiUtils.languageCodes[2]));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPrefs.init(this);
        super.onCreate(savedInstanceState);
        libVLC = new LibVLC(this, new ArrayList<>());
        mediaPlayer = new MediaPlayer(libVLC);

        root = new FrameLayout(this);
        videoFrame = new AspectFrameLayout(this);
        videoFrame.addOnLayoutChangeListener(new LayoutChangeHandler(this, 1));
        root.addView(videoFrame, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xCC08111E);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        panelTitle = new TextView(this);
        panelTitle.setTextSize(17f);
        panel.addView(panelTitle);
        listView = new ListView(this);
        listView.setFocusableInTouchMode(true);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnKeyListener(new PlayerKeyListener(this));
        listView.setOnItemClickListener((parent, view, position, id) -> play(shown.get(position)));
        panel.addView(listView, new LinearLayout.LayoutParams(-1, -1));
        // Layers stack in add order: video at the bottom, then the panel, the spinner and the
        // title text on top; each layer fills root, and size makes the child match (-1) or wrap
        // (-2).
        overlayView = addLayer(panel, -1, Gravity.START);
        loadingView = new ProgressBar(this);
        auxOverlayView = addLayer(loadingView, -2, Gravity.CENTER);
        topOverlayView = new TextView(this);
        topOverlayView.setPadding(pad, pad, pad, pad);
        root.addView(topOverlayView);
        // A tap anywhere on the screen reopens the panel.
        root.setOnClickListener(v -> setPanelMode(1));
        setContentView(root);
        // The panel starts hidden; onLoaded opens it once the list has arrived.
        closePanel();

        Intent in = getIntent();
        mode = in.getIntExtra("INITIAL_MODE", 0);
        query = in.getStringExtra("INITIAL_QUERY");
        String hint = in.getStringExtra("INITIAL_CAT_HINT");
        panelTitle.setText(hint != null ? hint : getString(mode == 0 ? R.string.mode_live_short
                : mode == 1 ? R.string.mode_movies_short : R.string.mode_series_short));
        // mode indexes this array, so it must be 0, 1 or 2; mode 1 with category 50, for instance,
        // gives "/api/vod?cat=50".
        String path = new String[]{"/api/live", "/api/vod", "/api/series"}[mode]
                + (in.hasExtra("INITIAL_CAT_ID") ? "?cat=" + in.getIntExtra("INITIAL_CAT_ID", 0) : "");
        // -1 means there is no item to start; onLoaded only searches for ids above zero.
        int playId = in.getBooleanExtra("INITIAL_HISTORY", false)
                ? in.getIntExtra("INITIAL_HISTORY_CHN_ID", -1) : in.getIntExtra("INITIAL_VOD_ID", -1);
        new Thread(() -> {
            ArrayList<JSONObject> list = fetchList(this, path);
            runOnUiThread(() -> onLoaded(list, playId));
        }).start();
    }

    /**
     * Collects the JSONArray reply into a list; any exception, a reply that is not an array
     * included, ends the loop and returns what was collected so far, often nothing, which callers
     * treat as a failure.
     */
    public static ArrayList<JSONObject> fetchList(Context ctx, String path) {
        ArrayList<JSONObject> list = new ArrayList<>();
        try {
            JSONArray reply = (JSONArray) new MultiCallable(3, ctx, path).call();
            for (int i = 0; i < reply.length(); i++) {
                list.add(reply.getJSONObject(i));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public final FrameLayout addLayer(View child, int size, int gravity) {
        FrameLayout layer = new FrameLayout(this);
        layer.addView(child, new FrameLayout.LayoutParams(size, size, gravity));
        root.addView(layer);
        return layer;
    }

    public final void onLoaded(ArrayList<JSONObject> list, int playId) {
        // The fetch can finish after the screen is gone, so a destroyed activity ignores the
        // result.
        if (isDestroyed()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        if (list.isEmpty()) {
            Toast.makeText(this, R.string.player_load_failed, Toast.LENGTH_LONG).show();
            return;
        }
        items.addAll(list);
        if (mode == 0) {
            // Only live channels are sorted: by title ignoring case when channel_order is "name",
            // otherwise by numeric id, as with the default "number".
            boolean byName = "name".equals(AppPrefs.prefs.getString("channel_order", "number"));
            Collections.sort(items, (a, b) -> byName ? a.optString("title").compareToIgnoreCase(b.optString("title"))
                    : Integer.compare(a.optInt("id"), b.optInt("id")));
        }
        showList();
        // The search covers all items, not only the filtered rows; a hit plays at once and returns
        // without opening the panel, while a miss shows a toast and then opens it.
        if (playId > 0) {
            for (JSONObject o : items) {
                if (o.optInt("id") == playId) {
                    play(o);
                    return;
                }
            }
            Toast.makeText(this, R.string.player_not_found, Toast.LENGTH_LONG).show();
        }
        setPanelMode(1);
    }

    public final void showList() {
        // A null query becomes "", which every title contains; "  News   24 " becomes "news 24".
        String q = query == null ? "" : pattern.matcher(query).replaceAll(" ").trim().toLowerCase(Locale.ROOT);
        // shown and the adapter are filled together, so list position p always maps to
        // shown.get(p).
        shown.clear();
        adapter.clear();
        for (JSONObject o : items) {
            if (o.optString("title").toLowerCase(Locale.ROOT).contains(q)) {
                shown.add(o);
                adapter.add(o.optString("title"));
            }
        }
    }

    public void onTextReceived(String text) {
        query = text;
        showList();
        setPanelMode(1);
    }

    public final void play(JSONObject o) {
        // Saved before current is replaced, so the stored position belongs to the outgoing item.
        saveHistory();
        current = o;
        topOverlayView.setText(o.optString("title"));
        HistoryEntry h = AppPrefs.history.get(mode + ":" + o.optInt("id"));
        // History is keyed "mode:id", for example "1:42"; live channels and finished entries
        // always start at 0.
        load(o.optString("url"), mode != 0 && h != null && !h.isFinished() ? h.position : 0);
        closePanel();
        if (mode == 0) {
            UiUtils.addRecent(this, channel(o));
        }
    }

    public final void load(String url, long position) {
        currentUrl = url;
        // The old media stops first, and the resume position is set only after play has been
        // called.
        mediaPlayer.stop();
        playbackSource = new Media(libVLC, Uri.parse(url));
        mediaPlayer.setMedia(playbackSource);
        mediaPlayer.play();
        if (position > 0) {
            mediaPlayer.setTime(position);
        }
        WakeLockGuard.setPlaying(this, this, true);
    }

    public void stopPlayback() {
        mediaPlayer.stop();
        WakeLockGuard.setPlaying(this, this, false);
    }

    public final void saveHistory() {
        // Nothing is saved unless an item is set and the player is actually playing.
        if (current == null || !mediaPlayer.isPlaying()) {
            return;
        }
        HistoryEntry h = new HistoryEntry();
        h.mode = mode;
        h.itemId = current.optInt("id");
        h.categoryId = current.optInt("cat");
        h.title = current.optString("title");
        h.position = mediaPlayer.getTime();
        // The reply's duration is multiplied by 1000 to match getTime's milliseconds: 5400 becomes
        // 5,400,000.
        h.duration = current.optLong("duration") * 1000;
        h.lastWatched = System.currentTimeMillis();
        AppPrefs.saveHistory(h);
    }

    public static ChannelItem channel(JSONObject o) {
        return new ChannelItem(o.optInt("id"), o.optString("title"), o.optString("url"), o.optInt("id"));
    }

    public final void toggleFavorite() {
        // Favorites apply only to live channels, and only while an item is set.
        if (current == null || mode != 0) {
            return;
        }
        ArrayList<ChannelItem> favorites = UiUtils.loadChannelList(this, "favorites");
        // Removal by id doubles as the test: a channel already there is taken out, a missing one
        // is appended.
        boolean removed = favorites.removeIf(c -> c.id == current.optInt("id"));
        if (!removed) {
            favorites.add(channel(current));
        }
        UiUtils.saveChannelList(this, "favorites", favorites);
        Toast.makeText(this, removed ? R.string.player_fav_removed : R.string.player_fav_added, Toast.LENGTH_SHORT).show();
    }

    public final void seek(long delta) {
        // Clamped at zero: at 4 s, a -10 s step lands on 0 rather than -6 s.
        long target = Math.max(0, mediaPlayer.getTime() + delta);
        mediaPlayer.setTime(target);
        seekRetryCount = 0;
        // Each watchdog, posted one second later, carries a new token value, the target time and
        // the seek's start on the elapsed-realtime clock.
        seekHandler.postDelayed(new SeekWatchdog(this, ++seekToken, new long[]{-1}, SystemClock.elapsedRealtime(), new boolean[1], target), 1000);
    }

    public void setPanelMode(int m) {
        panelMode = m;
        // Only mode 1 shows the panel; each call restarts the 7 s auto-hide delay, and any other
        // value just records the mode.
        if (m == 1) {
            panel.setVisibility(View.VISIBLE);
            listView.requestFocus();
            autoHideHandler.removeCallbacks(autoHideTask);
            autoHideHandler.postDelayed(autoHideTask, 7000);
        }
    }

    public void closePanel() {
        autoHideHandler.removeCallbacks(autoHideTask);
        panel.setVisibility(View.GONE);
    }

    public void onFrameSizeChanged(int w, int h) {
        // The panel takes two fifths of the frame width: 1920 px gives 768 px.
        panel.getLayoutParams().width = w * 2 / 5;
    }

    public void refreshLayout() {
        root.requestLayout();
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        // Menu toggles the favorite whether or not the panel is open.
        if (code == KeyEvent.KEYCODE_MENU) {
            toggleFavorite();
            return true;
        }
        if (panel.getVisibility() != View.VISIBLE) {
            // With the panel hidden, left and right jump 10 s back or forward, but only in movies
            // or series with an item set.
            if ((code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) && mode != 0 && current != null) {
                seek(code == KeyEvent.KEYCODE_DPAD_RIGHT ? 10000 : -10000);
                return true;
            }
            if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
                setPanelMode(1);
                return true;
            }
        }
        return super.onKeyDown(code, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        saveHistory();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending seek watchdogs are dropped before playback stops.
        seekHandler.removeCallbacksAndMessages(null);
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        autoHideHandler.removeCallbacks(autoHideTask);
        seekHandler.removeCallbacksAndMessages(null);
        // The player is released before the LibVLC instance it was created from.
        mediaPlayer.release();
        libVLC.release();
    }
}
