/*
 * Shows two equally wide lists side by side, sections on the left and the chosen section's
 * stations on the right, with a spinner over both. At start a worker thread fetches the country
 * map, code to integer, and hands it, or null on any failure, to a DispatchRunnable on the UI
 * thread. Picking a section stores it, clears the stations and fetches that section's stations;
 * picking a station plays its URL through the activity's libVLC player.
 */
package com.valterel.code;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valterel.iptv.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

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

/** Radio: the sections (countries, categories) beside the chosen section's stations. */
public class RadioActivity extends Activity implements AdapterView.OnItemClickListener {
    public ProgressBar loadingView;
    public final ArrayList<RadioItem> items = new ArrayList<>();
    public ArrayAdapter<RadioItem> adapter;
    public ListView listView;
    /**
     * Read after attachBaseContext has wrapped the context, so names follow the locale set up
     * there rather than the device's.
     */
    public Locale locale;
    public String section;
    public final ArrayList<RadioItem> stations = new ArrayList<>();
    public ArrayAdapter<RadioItem> stationAdapter;
    public ListView stationList;
    public LibVLC libVLC;
    public MediaPlayer mediaPlayer;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(UiUtils.wrapLocale(base, UiUtils.languageCodes[2]));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPrefs.init(this);
        super.onCreate(savedInstanceState);
        locale = getResources().getConfiguration().locale;
        libVLC = new LibVLC(this, new ArrayList<>());
        mediaPlayer = new MediaPlayer(libVLC);
        FrameLayout root = new FrameLayout(this);
        UiUtils.styleRoot(root);
        LinearLayout lists = new LinearLayout(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        listView = addList(lists, adapter);
        stationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stations);
        stationList = addList(lists, stationAdapter);
        root.addView(lists);
        loadingView = new ProgressBar(this);
        root.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        setContentView(root);
        new Thread(() -> {
            HashMap<String, Integer> map = new HashMap<>();
            try {
                JSONObject reply = (JSONObject) new MultiCallable(3, this, "/api/radio/countries").call();
                // A reply carrying a status is an error answer and is handled as a failure like
                // any other.
                if (reply.has("status")) {
                    throw new Exception("rejected");
                }
                for (Iterator<String> it = reply.keys(); it.hasNext(); ) {
                    String code = it.next();
                    // A value that is not an integer throws here, and the whole map becomes null.
                    map.put(code, reply.getInt(code));
                }
            } catch (Exception e) {
                map = null;
            }
            runOnUiThread(new DispatchRunnable(8, this, map));
        }).start();
    }

    public final ListView addList(LinearLayout parent, ArrayAdapter<RadioItem> a) {
        ListView list = new ListView(this);
        list.setAdapter(a);
        list.setOnItemClickListener(this);
        parent.addView(list, new LinearLayout.LayoutParams(0, -1, 1f));
        return list;
    }

    public String countryName(String code) {
        // An empty language with the code as the region gives the country's name in the activity's
        // locale, so "DE" becomes "Germany" in English.
        return new Locale("", code).getDisplayCountry(locale);
    }

    public String categoryName(String key) {
        // Every category key needs a string resource named radio_cat_ plus the key; without one,
        // getIdentifier returns 0 and getString then throws.
        return getString(getResources().getIdentifier("radio_cat_" + key, "string", getPackageName()));
    }

    /** Saves and marks the section, then loads its stations off the main thread. */
    public void selectSection(String key) {
        getSharedPreferences("radio", MODE_PRIVATE).edit().putString("section", key).apply();
        section = key;
        adapter.notifyDataSetChanged();
        stations.clear();
        stationAdapter.notifyDataSetChanged();
        // Category keys, with the "k:" prefix, are sent as "k:" plus their RadioCatalog.CATEGORIES
        // value; any other key is sent as it is.
        String query = key.startsWith("k:") ? "k:" + RadioCatalog.CATEGORIES.get(key.substring(2)) : key;
        new Thread(() -> {
            ArrayList<JSONObject> list = PlayerActivity.fetchList(this, "/api/radio/stations?section=" + query);
            runOnUiThread(() -> {
                // Another section may have been picked meanwhile; only the reply for the current
                // section, on a live screen, fills the list.
                if (key.equals(section) && !isDestroyed()) {
                    for (JSONObject o : list) {
                        // The station URL is stored as the item's key, which play later parses.
                        stations.add(new RadioItem(o.optString("url"), o.optString("name"), null));
                    }
                    stationAdapter.notifyDataSetChanged();
                }
            });
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener and the parent tells them apart; section entries with a
        // null key do nothing.
        if (parent == stationList) {
            play(stations.get(position));
        } else if (items.get(position).key != null) {
            selectSection(items.get(position).key);
        }
    }

    public void play(RadioItem station) {
        // Stopping first means only one station plays at a time.
        mediaPlayer.stop();
        mediaPlayer.setMedia(new Media(libVLC, Uri.parse(station.key)));
        mediaPlayer.play();
        WakeLockGuard.setPlaying(this, mediaPlayer, true);
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        libVLC.release();
        WakeLockGuard.setPlaying(this, mediaPlayer, false);
        super.onDestroy();
    }
}
