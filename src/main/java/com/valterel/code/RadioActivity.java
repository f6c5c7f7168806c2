package com.valterel.code;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valterel.iptv.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import unnamed.AppPrefs;
import unnamed.DispatchRunnable;
import unnamed.MultiCallable;
import unnamed.RadioCatalog;
import unnamed.RadioItem;
import unnamed.UiUtils;
import unnamed.WakeLockGuard;

/** Radio: sections (countries and categories) on one side, the selected section's stations on the other. */
public class RadioActivity extends Activity implements AdapterView.OnItemClickListener {
    public static int flags;
    public ProgressBar loadingView;
    public final ArrayList<RadioItem> items = new ArrayList<>();
    public ArrayAdapter<RadioItem> adapter;
    public ListView listView;
    public Locale locale;
    public String section;
    public final ArrayList<RadioItem> stations = new ArrayList<>();
    public ArrayAdapter<RadioItem> stationAdapter;
    public ListView stationList;
    public TextView statusView;
    public LibVLC libVLC;
    public MediaPlayer mediaPlayer;
    public String currentUrl;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(UiUtils.wrapLocale(base, UiUtils.languageCodes[2]));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPrefs.init(this);
        super.onCreate(savedInstanceState);
        locale = getResources().getConfiguration().locale;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        UiUtils.styleRoot(root);
        statusView = new TextView(this);
        statusView.setText(R.string.radio_title);
        statusView.setTextSize(20f);
        statusView.setPadding(24, 16, 24, 16);
        root.addView(statusView);
        FrameLayout frame = new FrameLayout(this);
        LinearLayout lists = new LinearLayout(this);
        adapter = new ArrayAdapter<RadioItem>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return items.get(position).key != null;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                RadioItem item = items.get(position);
                view.setTypeface(null, item.key == null ? Typeface.BOLD : Typeface.NORMAL);
                view.setBackgroundColor(item.key != null && item.key.equals(section) ? 0xFF1E4A7A : 0);
                return view;
            }
        };
        listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        lists.addView(listView, new LinearLayout.LayoutParams(0, -1, 1f));
        stationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stations);
        stationList = new ListView(this);
        stationList.setAdapter(stationAdapter);
        stationList.setOnItemClickListener(this);
        lists.addView(stationList, new LinearLayout.LayoutParams(0, -1, 1f));
        frame.addView(lists);
        loadingView = new ProgressBar(this);
        frame.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        root.addView(frame, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        new Thread(() -> {
            HashMap<String, Integer> map = new HashMap<>();
            try {
                JSONObject reply = (JSONObject) new MultiCallable(3, this, "/api/radio/countries").call();
                if (reply.has("status")) {
                    throw new Exception("rejected");
                }
                for (Iterator<String> it = reply.keys(); it.hasNext(); ) {
                    String code = it.next();
                    map.put(code, reply.getInt(code));
                }
            } catch (Exception e) {
                map = null;
            }
            runOnUiThread(new DispatchRunnable(8, this, map));
        }).start();
    }

    public String countryName(String code) {
        return new Locale("", code).getDisplayCountry(locale);
    }

    public String categoryName(String key) {
        return getString(getResources().getIdentifier("radio_cat_" + key, "string", getPackageName()));
    }

    /** Saves and marks the section, then loads its stations off the main thread. */
    public void selectSection(String key) {
        getSharedPreferences("radio", 0).edit().putString("section", key).apply();
        section = key;
        adapter.notifyDataSetChanged();
        stations.clear();
        stationAdapter.notifyDataSetChanged();
        String query = key.startsWith("k:") ? "k:" + RadioCatalog.CATEGORIES.get(key.substring(2)) : key;
        new Thread(() -> {
            ArrayList<RadioItem> list = new ArrayList<>();
            try {
                JSONArray reply = (JSONArray) new MultiCallable(3, this, "/api/radio/stations?section=" + query).call();
                for (int i = 0; i < reply.length(); i++) {
                    JSONObject o = reply.getJSONObject(i);
                    list.add(new RadioItem(o.getString("url"), o.getString("name"), null));
                }
            } catch (Exception ignored) {
            }
            runOnUiThread(() -> {
                if (key.equals(section) && !isDestroyed()) {
                    stations.addAll(list);
                    stationAdapter.notifyDataSetChanged();
                    if (list.isEmpty()) {
                        Toast.makeText(this, R.string.radio_no_stations, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listView) {
            selectSection(items.get(position).key);
        } else {
            play(stations.get(position));
        }
    }

    public void play(RadioItem station) {
        if (libVLC == null) {
            ArrayList<String> options = new ArrayList<>();
            options.add("--network-caching=1500");
            libVLC = new LibVLC(this, options);
            mediaPlayer = new MediaPlayer(libVLC);
        }
        mediaPlayer.stop();
        currentUrl = station.key;
        mediaPlayer.setMedia(new Media(libVLC, Uri.parse(currentUrl)));
        mediaPlayer.play();
        statusView.setText(getString(R.string.radio_playing, station.title));
        synchronized (WakeLockGuard.LOCK) {
            if (!WakeLockGuard.playing.contains(mediaPlayer)) {
                WakeLockGuard.playing.add(mediaPlayer);
            }
        }
        WakeLockGuard.update(this);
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
