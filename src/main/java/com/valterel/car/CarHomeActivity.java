/*
 * Holds the car home's views and keeps them in step with the playback controller.
 * refreshNowPlaying reads the controller's current channel and playing flag, repaints the station
 * card, play button and bars, and rebuilds the favorites row from the saved list. The clock task
 * sets the greeting and time, then re-posts itself every 30 s on clockHandler until onPause clears
 * that handler and takes playbackListener off the controller's listeners.
 */
package com.valterel.car;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valterel.code.HomeActivity;
import com.valterel.code.PlayerActivity;
import com.valterel.iptv.car.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.ActivityClickListener;
import unnamed.AppPrefs;
import unnamed.CarHomeTask;
import unnamed.CarPlaybackController;
import unnamed.ChannelItem;
import unnamed.RadioKeys;
import unnamed.UiUtils;

/** The automotive home: HomeActivity's car branch builds it; here are its state and actions. */
public class CarHomeActivity extends HomeActivity {
    public CarPlaybackController playbackController;
    public List<ChannelItem> items = new ArrayList<>();
    public TextView greetingView;
    public TextView carClockView;
    public View stationTile;
    public ImageView stationIcon;
    public TextView stationInitials;
    public TextView stationBand;
    public TextView stationLabel;
    public TextView liveChip;
    public TextView stationName;
    public TextView showTitle;
    public CarBars bars;
    public ImageView playButton;
    public TextView favTitle;
    public LinearLayout favRow;
    public final Runnable playbackListener = new CarHomeTask(this, 0);
    public final Handler clockHandler = new Handler(Looper.getMainLooper());
    /**
     * Hours 0 to 11 give the morning greeting, 12 to 17 the afternoon one and 18 to 23 the evening
     * one; at 14:05 the afternoon text shows beside "14:05".
     */
    public final Runnable clockTick = () -> {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        greetingView.setText(hour < 12 ? R.string.car_morning : hour < 18 ? R.string.car_afternoon : R.string.car_evening);
        carClockView.setText(new SimpleDateFormat("HH:mm", Locale.US).format(now.getTime()));
        // Re-posting here is what keeps the tick going every 30 s; it only stops when onPause
        // empties clockHandler.
        this.clockHandler.postDelayed(this.clockTick, 30000);
    };

    /**
     * A selected pill gets the accent fill with dark text, any other a dark fill with white text;
     * a null action styles the pill without binding a click.
     */
    public void setupNavPill(int id, boolean selected, Runnable action) {
        TextView pill = (TextView) findViewById(id);
        pill.setBackground(UiUtils.roundedBackground(this, selected ? 0xFF38D6F5 : 0xFF1A2638, 18, 0));
        pill.setTextColor(selected ? 0xFF08111E : 0xFFFFFFFF);
        if (action != null) {
            bindClick(id, action);
        }
    }

    public void openSelection() {
        new Thread(() -> {
            // Runs off the main thread; an empty list, which fetchList also returns on failure,
            // still reaches showChoiceDialog, with no names.
            ArrayList<JSONObject> live = PlayerActivity.fetchList(this, "/api/live");
            runOnUiThread(() -> {
                // items is replaced and filled in the same order as names, so the position chosen
                // in the dialog is also the index into items.
                items = new ArrayList<>();
                CharSequence[] names = new CharSequence[live.size()];
                for (int i = 0; i < names.length; i++) {
                    items.add(PlayerActivity.channel(live.get(i)));
                    names[i] = items.get(i).name;
                }
                showChoiceDialog(getString(R.string.car_select_title), names, i -> new ActivityClickListener(this, i, 0).onClick(null));
            });
        }).start();
    }

    public void updateUi() {
        refreshNowPlaying();
    }

    public void selectTab(int i) {
        startPlayer(i);
    }

    public void refreshState() {
        showSettingsDialog();
    }

    public void refreshNowPlaying() {
        ChannelItem c = playbackController.getCurrent();
        boolean playing = playbackController.isPlaying();
        stationName.setText(c == null ? getString(R.string.car_nothing) : c.name);
        String initials = "";
        if (c != null) {
            // Initials come from the first letters of at most two non-empty words: "city jazz
            // radio" gives "cj", upper-cased to "CJ" below; doubled spaces produce empty pieces,
            // which are skipped.
            for (String w : c.name.split(" ")) {
                if (!w.isEmpty() && initials.length() < 2) {
                    initials += w.charAt(0);
                }
            }
            Glide.with(this).load(RadioKeys.buildLogoPath(new StringBuilder().append(AppPrefs.baseUrl).append("/logo/chn/"), ".png", c.logoId)).into(stationIcon);
        } else {
            // Clearing the image keeps the last channel's logo from lingering when nothing is
            // current.
            stationIcon.setImageDrawable(null);
        }
        stationInitials.setText(initials.toUpperCase(Locale.ROOT));
        stationBand.setText(R.string.car_band);
        stationLabel.setText(c == null ? "" : getString(R.string.car_channel_no, c.id));
        liveChip.setVisibility(playing ? View.VISIBLE : View.GONE);
        showTitle.setText(c == null ? R.string.car_show_none : playing ? R.string.car_show_live : R.string.car_show_paused);
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        bars.playing = playing;
        bars.invalidate();

        // The row is emptied and rebuilt on every refresh, so it follows any change to the stored
        // favorites.
        ArrayList<ChannelItem> favs = UiUtils.loadChannelList(this, "favorites");
        favRow.removeAllViews();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < favs.size(); i++) {
            // Copied into an effectively final local so each click handler keeps its own tile's
            // position.
            int index = i;
            TextView tile = new TextView(this);
            tile.setText(favs.get(i).name);
            tile.setTextSize(15f);
            tile.setPadding(pad, pad, pad, pad);
            tile.setBackground(UiUtils.pressableBackground(this, 0xFF13202F, 0xFF2A3A52, 16, 0));
            tile.setFocusable(true);
            tile.setOnClickListener(v -> {
                // The tapped favorite plays from position 0, with a fresh copy of the whole
                // favorites list as the queue.
                playbackController.queue = new ArrayList<>(favs);
                playbackController.index = index;
                playbackController.position = 0;
                playbackController.play();
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMarginEnd(pad / 2);
            favRow.addView(tile, lp);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        playbackController.listeners.remove(playbackListener);
        // Passing null drops every pending clock tick on clockHandler.
        clockHandler.removeCallbacksAndMessages(null);
    }
}
