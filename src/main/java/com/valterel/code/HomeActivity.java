/*
 * Drives the app's home screen in two shapes. onCreate builds the car dashboard when the instance
 * is a CarHomeActivity; otherwise it builds the regular home layout, wiring navigation tiles,
 * buttons and D-pad focus paths, and then calls loadInitialData. The regular screen shows a
 * continue-watching row rebuilt from AppPrefs history on create and on every resume, plus a match
 * block whose carousel runnable is posted on a 7-second delay. Launch extras that ask for a
 * history channel or a VOD item are forwarded once to PlayerActivity and then stripped from the
 * intent. Three main-looper handlers carry delayed work and are emptied in onDestroy.
 */
package com.valterel.code;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valterel.car.CarBars;
import com.valterel.car.CarHomeActivity;
import com.valterel.iptv.car.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import unnamed.ItemTouchListener;
import unnamed.ItemClickListener;
import unnamed.ViewPostTask;
import unnamed.ProfileManager;
import unnamed.HistoryEntry;
import unnamed.WakeLockGuard;
import unnamed.HomeAction;
import unnamed.HomeClickAction;
import unnamed.RadioKeys;
import unnamed.BackgroundTask;
import unnamed.DialogDismissListener;
import unnamed.UiUtils;
import unnamed.AppContextTask;
import unnamed.CarControlClickListener;
import unnamed.CarHomeTask;
import unnamed.ChoiceHandler;
import unnamed.ChoiceClickListener;
import unnamed.CarPlaybackController;
import unnamed.ChannelItem;
import unnamed.Match;
import unnamed.HistoryComparator;
import unnamed.HomeRunnable;
import unnamed.ChoiceCallback;
import unnamed.RemoteServer;
import unnamed.AppPrefs;

/**
 * CarHomeActivity extends this class, so onCreate and onResume test the runtime type and return
 * early on the car path; the regular-layout fields below stay null for car instances.
 */
public class HomeActivity extends Activity {

    /**
     * Holds the delayed reload task posted by reloadContent; onDestroy removes it so it cannot
     * fire after the activity is gone.
     */
    public final Handler reloadHandler = new Handler(Looper.getMainLooper());
    /**
     * Main-looper handler whose pending callbacks and messages are all removed in onDestroy.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * clockView and dateView are looked up only on the regular layout path of onCreate.
     */
    public TextView clockView;
    public TextView dateView;
    /**
     * Assigned late in the regular onCreate path and null on the car path, which is why
     * reloadContent checks it before animating.
     */
    public View reloadButton;

    public static final int DEFAULT_MODE = 0;
    /**
     * These five arrays are parallel, indexed by poster slot 0 to 3. refreshContinueWatching loops
     * over posterIds.length and indexes the other four by the same i, so every array needs the
     * same length and order.
     */
    public final int[] posterIds = {R.id.poster1, R.id.poster2, R.id.poster3, R.id.poster4};
    public final int[] posterImageIds = {R.id.poster1_img, R.id.poster2_img, R.id.poster3_img, R.id.poster4_img};
    public final int[] posterTitleIds = {R.id.poster1_title, R.id.poster2_title, R.id.poster3_title, R.id.poster4_title};
    public final int[] posterSubIds = {R.id.poster1_sub, R.id.poster2_sub, R.id.poster3_sub, R.id.poster4_sub};
    public final int[] posterBarIds = {R.id.poster1_bar, R.id.poster2_bar, R.id.poster3_bar, R.id.poster4_bar};

    /**
     * Keeps at most the first two space-separated words, e.g. "Real Madrid CF" becomes "Real
     * Madrid", while two words or fewer pass through unchanged and null becomes "". Splitting is
     * on single spaces, so "A  B C" yields parts "A", "", "B", "C" and returns "A " with a
     * trailing space.
     */
    public static String shortTeamName(String name) {
        if (name == null) {
            return "";
        }
        String[] parts = name.split(" ");
        if (parts.length <= 2) {
            return name;
        }
        return parts[0] + " " + parts[1];
    }

    /**
     * Requests url + "/preview" through Glide with transparent placeholder and error images. A
     * null or empty url clears the view instead, so a reused badge view does not keep the previous
     * team's image.
     */
    public final void loadImage(ImageView image, String url) {
        if (url == null || url.isEmpty()) {
            image.setImageDrawable(null);
            return;
        }
        Glide.with(this)
                .load(url + "/preview")
                .placeholder(android.R.color.transparent)
                .error(android.R.color.transparent)
                .into(image);
    }

    /**
     * Opens PlayerActivity with only the INITIAL_MODE extra.
     */
    public final void startPlayer(int mode) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("INITIAL_MODE", mode);
        startActivity(intent);
    }

    /**
     * The category name goes in as INITIAL_CAT_HINT only when non-null, so the player sees the
     * extra as absent rather than null.
     */
    public final void startPlayerInCategory(int mode, int categoryId, String categoryName) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("INITIAL_MODE", mode);
        intent.putExtra("INITIAL_CAT_ID", categoryId);
        if (categoryName != null) {
            intent.putExtra("INITIAL_CAT_HINT", categoryName);
        }
        startActivity(intent);
    }

    /**
     * The history request wins: it needs both the INITIAL_HISTORY flag and a channel id above 0,
     * and it copies the incoming mode, defaulting to 0. A VOD id above 0 is handled only when no
     * history request matched, and it always opens in mode 1. When neither matches, the intent is
     * left untouched.
     */
    public final void handleLaunchIntent() {
        if (getIntent().getBooleanExtra("INITIAL_HISTORY", false)
                && getIntent().getIntExtra("INITIAL_HISTORY_CHN_ID", -1) > 0) {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("INITIAL_MODE", getIntent().getIntExtra("INITIAL_MODE", 0));
            intent.putExtra("INITIAL_HISTORY", true);
            intent.putExtra("INITIAL_HISTORY_CHN_ID", getIntent().getIntExtra("INITIAL_HISTORY_CHN_ID", -1));
            startActivity(intent);
            // clear the extras once handled
            setIntent(new Intent(getIntent()).replaceExtras((Bundle) null));
            return;
        }
        if (getIntent().getIntExtra("INITIAL_VOD_ID", -1) > 0) {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("INITIAL_MODE", 1);
            intent.putExtra("INITIAL_VOD_ID", getIntent().getIntExtra("INITIAL_VOD_ID", -1));
            startActivity(intent);
            // Same stripping as the history branch, so later getIntent reads in this instance no
            // longer see the VOD request.
            setIntent(new Intent(getIntent()).replaceExtras((Bundle) null));
        }
    }

    /**
     * Builds a titled, scrollable vertical list of focusable rows plus a right-aligned close row,
     * all inside an AlertDialog. Each row's ChoiceClickListener receives the row's position i, not
     * a caller-specific code, so callers that hide rows must map the position back themselves.
     * After show, a ViewPostTask is posted to the first row. With an empty items array, only the
     * header and close row appear.
     */
    public final void showChoiceDialog(String title, CharSequence[] items, ChoiceCallback callback) {
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padH = (int) (22f * dp);
        root.setPadding(padH, (int) (18f * dp), padH, (int) (10f * dp));
        TextView header = new TextView(this);
        header.setText(title);
        header.setTextColor(0xFFFFFFFF);
        header.setTextSize(17f);
        header.setTypeface(header.getTypeface(), Typeface.BOLD);
        int itemPadV = (int) (12f * dp);
        header.setPadding(0, 0, 0, itemPadV);
        root.addView(header);
        // One-element arrays let the click listeners built in the loop below capture a slot that
        // is filled only after the dialog is created; the Java lambda and inner-class capture
        // rules need the reference to stay effectively final.
        AlertDialog[] dialog = new AlertDialog[1];
        TextView[] first = new TextView[1];
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(this);
            item.setText(items[i]);
            if (UiUtils.isRtl(this)) {
                item.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            item.setTextColor(0xFFFFFFFF);
            item.setTextSize(15f);
            int itemPadH = (int) (14f * dp);
            item.setPadding(itemPadH, itemPadV, itemPadH, itemPadV);
            item.setBackground(itemBackground());
            item.setFocusable(true);
            item.setFocusableInTouchMode(true);
            item.setClickable(true);
            // The index i given to the listener is the visible row position, which
            // showSettingsDialog translates through its actions list.
            item.setOnClickListener(new ChoiceClickListener(dialog, callback, i, 0));
            item.setOnTouchListener(new ItemTouchListener(1));
            root.addView(item);
            if (i == 0) {
                first[0] = item;
            }
        }
        TextView close = new TextView(this);
        close.setText(getString(R.string.close));
        close.setTextColor(0xFFCCCCCC);
        close.setTextSize(14f);
        close.setGravity(Gravity.END);
        int closePad = (int) (dp * 14f);
        close.setPadding(closePad, closePad, closePad, 0);
        close.setFocusable(true);
        close.setFocusableInTouchMode(true);
        close.setClickable(true);
        close.setBackground(itemBackground());
        close.setOnClickListener(new DialogDismissListener(dialog, 1));
        close.setOnTouchListener(new ItemTouchListener(2));
        root.addView(close);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        // The dialog is stored into the shared slot before show, so no row can be clicked while
        // the slot is still null.
        dialog[0] = new AlertDialog.Builder(this).setView(scroll).create();
        dialog[0].show();
        TextView firstItem = first[0];
        // first[0] stays null when items is empty, so the post is skipped.
        if (firstItem != null) {
            firstItem.post(new ViewPostTask(firstItem, 0));
        }
    }

    /**
     * A missing view id is skipped silently, so layouts that omit a tile do not crash.
     */
    public final void bindClick(int viewId, Runnable action) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(v -> action.run());
        }
    }

    /**
     * currentMatchIndex records the slot last shown by showMatch. matches starts empty, so
     * showMatch returns early until the list is filled.
     */
    public int currentMatchIndex = 0;
    public final Handler carouselHandler = new Handler(Looper.getMainLooper());
    /**
     * matchRunnable runs once directly from onCreate. carouselRunnable is posted by onResume and
     * removed by onPause.
     */
    public final HomeRunnable matchRunnable = new HomeRunnable(this, 1);
    public final HomeRunnable carouselRunnable = new HomeRunnable(this, 0);
    public List<Match> matches = new ArrayList<>();
    /**
     * An index at or beyond matches.size() is ignored, so an empty list shows nothing. Callers
     * must still pass a non-negative index, because get would throw on one. The dots come from the
     * children already in match_dots, not from matches.size(), so the layout decides how many dots
     * exist.
     */
    public final void showMatch(int index) {
        if (index >= matches.size()) return;
        currentMatchIndex = index;
        Match match = matches.get(index);

        ((TextView) findViewById(R.id.match_badge))
                .setText(getString(match.live ? R.string.live_now : R.string.home_today_badge));
        ((TextView) findViewById(R.id.match_home_name)).setText(shortTeamName(match.homeName));
        ((TextView) findViewById(R.id.match_away_name)).setText(shortTeamName(match.awayName));
        TextView timeView = findViewById(R.id.match_time);
        // For a live match the time is blanked and hidden, and it is also hidden when the time is
        // null or empty, so the view is visible only for a scheduled match with a real time.
        timeView.setText(!match.live && match.time != null ? match.time : "");
        timeView.setVisibility(!match.live && match.time != null && !match.time.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.match_league))
                .setText(match.league != null ? match.league : "");

        loadImage(findViewById(R.id.match_home_badge), match.homeBadge);
        loadImage(findViewById(R.id.match_away_badge), match.awayBadge);

        LinearLayout dots = findViewById(R.id.match_dots);
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < dots.getChildCount(); i++) {
            android.graphics.drawable.GradientDrawable dot =
                    new android.graphics.drawable.GradientDrawable();
            dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            // The dot at the shown index is painted red and every other dot translucent white;
            // each dot gets a new GradientDrawable so no drawable instance is shared between
            // views.
            dot.setColor(i == index ? 0xFFE53935 : 0x55FFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }

        View block = findViewById(R.id.match_teams);
        // Resetting alpha to 0 before animating makes each match change fade in over 350 ms, even
        // when the block was already fully visible.
        block.setAlpha(0f);
        block.animate().alpha(1f).setDuration(350).start();
    }

    /**
     * The base context is wrapped through UiUtils.wrapLocale with the entry at index 2 of
     * UiUtils.languageCodes before any resources are read, so every getString call on this screen
     * uses that wrapped context.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(UiUtils.wrapLocale(base, UiUtils.languageCodes[2]));
    }

    /**
     * Returns a new StateListDrawable on each call, because each view needs its own drawable
     * instance. Focused and pressed share the blue fill with a 2 dp white stroke, and every state
     * uses a 6 dp corner radius.
     */
    public final StateListDrawable itemBackground() {
        float dp = getResources().getDisplayMetrics().density;
        float radius = 6f * dp;
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0xFF2A3540);
        normal.setCornerRadius(radius);
        GradientDrawable focused = new GradientDrawable();
        focused.setColor(0xFF2979FF);
        focused.setStroke((int) (dp * 2f), 0xFFFFFFFF);
        focused.setCornerRadius(radius);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_focused}, focused);
        states.addState(new int[]{android.R.attr.state_pressed}, focused);
        // The empty state set matches everything, and StateListDrawable picks the first matching
        // entry, so this must stay last or it would hide the focused and pressed looks.
        states.addState(new int[0], normal);
        return states;
    }

    /**
     * History is reloaded from its store only when one exists, then filtered and sorted with
     * HistoryComparator(0). At most posterIds.length entries, which is four, reach the screen.
     * With no entries, the row is hidden, the empty view is shown and every poster is made
     * unfocusable so D-pad focus cannot land on hidden tiles.
     */
    public final void refreshContinueWatching() {
        if (AppPrefs.historyStore != null) {
            AppPrefs.loadHistory();
        }
        // live entries always; movies/series only when resumable and not finished
        ArrayList<HistoryEntry> entries = new ArrayList<>();
        for (HistoryEntry entry : AppPrefs.history.values()) {
            // && binds tighter than ||, so this reads: skip nulls, and skip non-live entries whose
            // position is 5000 ms or less or that are finished.
            if (entry == null || entry.mode != 0 && (entry.position <= 5000L || entry.isFinished())) {
                continue;
            }
            entries.add(entry);
        }
        Collections.sort(entries, new HistoryComparator(0));
        View row = findViewById(R.id.cw_row);
        View emptyView = findViewById(R.id.cw_empty);
        if (entries.isEmpty()) {
            if (row != null) {
                row.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            for (int id : posterIds) {
                View poster = findViewById(id);
                if (poster != null) {
                    poster.setFocusable(false);
                }
            }
        } else {
            if (row != null) {
                row.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            for (int i = 0; i < posterIds.length; i++) {
                View poster = findViewById(posterIds[i]);
                if (poster == null) {
                    continue;
                }
                if (i >= entries.size()) {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so filled posters
                    // keep their positions when fewer than four entries exist.
                    poster.setVisibility(View.INVISIBLE);
                    poster.setFocusable(false);
                    continue;
                }
                HistoryEntry entry = entries.get(i);
                poster.setVisibility(View.VISIBLE);
                poster.setFocusable(true);
                poster.setClipToOutline(true);
                TextView title = findViewById(posterTitleIds[i]);
                TextView sub = findViewById(posterSubIds[i]);
                ImageView image = findViewById(posterImageIds[i]);
                boolean live = entry.mode == 0;
                View liveTag = poster.findViewWithTag("live");
                if (liveTag != null) {
                    liveTag.setVisibility(live ? View.VISIBLE : View.GONE);
                }
                if (title != null) {
                    String name = entry.title;
                    // Without a title, the row falls back to a short mode name. Any mode other
                    // than 0 or 1 is labelled as series.
                    if (name == null || name.isEmpty()) {
                        int mode = entry.mode;
                        name = mode == 0 ? getString(R.string.mode_live_short)
                                : mode == 1 ? getString(R.string.mode_movies_short)
                                : getString(R.string.mode_series_short);
                    }
                    title.setText(name);
                }
                if (sub != null) {
                    long position;
                    // A resume time shows only for non-live entries past 5000 ms, formatted with
                    // hours only from 3600 s up. For example, 3,725,000 ms is 3725 s and becomes
                    // "1:02:05", while 125,000 ms becomes "02:05".
                    if (entry.mode != 0 && (position = entry.position) > 5000L) {
                        long seconds = Math.max(0L, position / 1000L);
                        String time = seconds >= 3600L
                                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600L,
                                seconds % 3600L / 60L, seconds % 60L)
                                : String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L);
                        sub.setText(getString(R.string.resume_from, time));
                    } else {
                        int mode = entry.mode;
                        String modeName = mode == 0 ? getString(R.string.mode_live_short)
                                : mode == 1 ? getString(R.string.mode_movies_short)
                                : getString(R.string.mode_series_short);
                        // The age buckets are under 1 hour, under 24 hours, under 48 hours, then
                        // whole days. For example, an age of 277,200,000 ms (77 hours) gives
                        // 277,200,000 / 86,400,000 = 3 days.
                        long age = System.currentTimeMillis() - entry.lastWatched;
                        String when = age < 3600000L ? getString(R.string.time_just_now)
                                : age < 86400000L ? getString(R.string.time_today)
                                : age < 172800000L ? getString(R.string.time_yesterday)
                                : getString(R.string.time_days_ago, age / 86400000L);
                        sub.setText(modeName + " \u00b7 " + when);
                    }
                }
                ProgressBar bar = findViewById(posterBarIds[i]);
                if (bar != null) {
                    int progress = entry.progressPercent();
                    // The bar is hidden when progressPercent is 0 or negative, so entries without
                    // progress show no empty bar.
                    if (progress > 0) {
                        bar.setProgress(progress);
                        bar.setVisibility(View.VISIBLE);
                    } else {
                        bar.setVisibility(View.GONE);
                    }
                }
                if (image != null) {
                    // Live entries use a channel logo (.png) built from itemId. Other entries use
                    // the category logo when categoryId is above 0, and otherwise a VOD image
                    // (.jpg) built from itemId.
                    String url = live
                            ? RadioKeys.buildLogoPath(new StringBuilder().append(AppPrefs.baseUrl).append("/logo/chn/"), ".png", entry.itemId)
                            : entry.categoryId > 0 ? AppPrefs.baseUrl + "/logo/cat/" + entry.categoryId
                            : RadioKeys.buildLogoPath(new StringBuilder().append(AppPrefs.baseUrl).append("/logo/vod/"), ".jpg", entry.itemId);
                    int screenWidth = AppPrefs.screenWidth;
                    // The width is a sixth of the screen, floored at 160, and height is 62 percent
                    // of it. For example, 1920 px gives 320 by 198, 600 px gives 100 which is
                    // raised to 160 by 99, and an unset width of 0 gives 240 by 148.
                    int width = Math.max(160, screenWidth > 0 ? screenWidth / 6 : 240);
                    int height = (int) (width * 0.62f);
                    // Live logos are fitted inside the tile, while poster art is cropped to fill
                    // it; the Glide transform below matches the scale type.
                    image.setScaleType(live ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
                    RequestBuilder<Drawable> request = Glide.with(this).load(url).override(width, height);
                    (live ? request.fitCenter() : request.centerCrop())
                            .placeholder(R.drawable.poster_placeholder)
                            .error(R.drawable.poster_placeholder)
                            .into(image);
                }
                // The listener carries this slot's entry, so tapping a poster acts on the entry
                // shown at that moment.
                poster.setOnClickListener(new ItemClickListener(3, this, entry));
            }
        }
    }

    /**
     * On the first call after launch, the flag is cleared and an AppContextTask holding the
     * application context, not the activity, is posted 1.5 s later; ensureProfile is skipped on
     * that call. Every later call goes through ProfileManager.ensureProfile with HomeAction(this,
     * 11) as its callback.
     */
    public final void loadInitialData() {
        if (AppPrefs.justLaunched) {
            AppPrefs.justLaunched = false;
            Context appContext = getApplicationContext();
            new Handler(Looper.getMainLooper()).postDelayed(new AppContextTask(appContext, 2), 1500L);
            return;
        }
        ProfileManager.ensureProfile(this, new HomeAction(this, 11));
    }

    public final void showSettingsDialog() {
        boolean lite = UiUtils.isLiteMode(this);
        int[] labels = {R.string.settings_sub_info, R.string.settings_reload, R.string.settings_order,
                R.string.settings_theme, R.string.settings_clear_history, R.string.settings_clear_fav,
                R.string.settings_change_code, R.string.settings_about, R.string.settings_diag,
                R.string.settings_update, R.string.settings_language, R.string.settings_weaknet, R.string.settings_kids,
                R.string.settings_remote, R.string.settings_font};
        // actions maps each visible row position to its index in labels. Without it, hidden rows
        // would shift every later choice onto the wrong setting.
        ArrayList<Integer> actions = new ArrayList<>();
        ArrayList<CharSequence> titles = new ArrayList<>();
        // i is the original settings index, kept even when some rows are hidden.
        for (int i = 0; i < labels.length; i++) {
            // 3 = theme and 13 = remote are hidden in lite mode, 12 = kids when automotive
            if ((!lite || i != 3 && i != 13) && (i != 12 || !UiUtils.isAutomotive(this))) {
                actions.add(i);
                titles.add(getString(labels[i]));
            }
        }
        CharSequence[] items = titles.toArray(new CharSequence[0]);
        // ChoiceHandler receives the actions list so it can translate the tapped position. For
        // example, in lite mode index 3 is hidden, so visible row 3 maps to index 4, the
        // clear-history entry.
        showChoiceDialog(getString(R.string.settings_title), items, new ChoiceHandler(14, this, actions));
    }

    /**
     * Appends one "label: result" line. A null or empty reply gives no-reply, and a reply not
     * starting with [ or { after trimming gives invalid. Items are counted only for JSON arrays;
     * objects and parse failures count 0. For example, the reply [{"a":1},{"a":2}] appends a check
     * mark followed by the diag_items string formatted with 2.
     */
    public final void appendDiagLine(StringBuilder builder, String label, String reply) {
        builder.append(label);
        builder.append(": ");
        if (reply != null && !reply.isEmpty()) {
            if (!reply.trim().startsWith("[") && !reply.trim().startsWith("{")) {
                builder.append(getString(R.string.diag_invalid));
            } else {
                int count;
                try {
                    if (reply.trim().startsWith("[")) {
                        count = new JSONArray(reply).length();
                    } else {
                        count = 0;
                    }
                } catch (Exception e) {
                    count = 0;
                }
                // The text "status":10 is also a prefix of "status":101, so 101 is excluded to
                // keep it from counting as rejected. A rejected reply echoes at most its first 80
                // characters.
                if (reply.contains("\"status\":10") && !reply.contains("\"status\":101")) {
                    builder.append(getString(R.string.diag_rejected));
                    builder.append(reply.length() > 80 ? reply.substring(0, 80) : reply);
                } else {
                    builder.append("\u2713");
                    builder.append(count > 0 ? " " + getString(R.string.diag_items, count) : "");
                }
            }
        } else {
            builder.append(getString(R.string.diag_no_reply));
        }
        builder.append("\n");
    }

    /**
     * RotateAnimation with repeat count 1 plays twice, so the button spins two full turns over
     * about 1.2 s around its own centre. The reload task runs 700 ms after the tap, on
     * reloadHandler, so onDestroy can cancel it.
     */
    public final void reloadContent() {
        Animation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(600L);
        spin.setRepeatCount(1);
        View button = reloadButton;
        if (button != null) {
            button.startAnimation(spin);
        }
        Toast.makeText(this, getString(R.string.reloading), Toast.LENGTH_SHORT).show();
        reloadHandler.postDelayed(new HomeAction(this, 14), 700L);
    }

    /**
     * Builds the theme prompt with a right-aligned Cancel and Try pair. Cancel dismisses through
     * the shared dialog slot. The Try listener receives the same slot so it can reach the dialog
     * after creation, and a ViewPostTask is posted to the Try button once the dialog is shown.
     */
    public final void showThemeDialog() {
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padH = (int) (22f * dp);
        int padTop = (int) (18f * dp);
        int padBottom = (int) (dp * 10f);
        root.setPadding(padH, padTop, padH, padBottom);
        TextView title = new TextView(this);
        title.setText(getString(R.string.theme_title));
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(17f);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        root.addView(title);
        TextView message = new TextView(this);
        message.setText(getString(R.string.theme_try_msg));
        message.setTextColor(0xFFCCCCCC);
        message.setTextSize(14f);
        // padBottom and padTop are reused here in swapped roles, giving the message 10 dp above
        // and 18 dp below.
        message.setPadding(0, padBottom, 0, padTop);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
        AlertDialog[] dialog = new AlertDialog[1];
        Button cancel = new Button(this);
        cancel.setText(getString(R.string.cancel));
        cancel.setTextColor(0xFFFFFFFF);
        cancel.setBackground(itemBackground());
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // padBottom doubles as the 10 dp gap between Cancel and Try.
        params.setMarginEnd(padBottom);
        cancel.setLayoutParams(params);
        cancel.setOnClickListener(new DialogDismissListener(dialog, 0));
        buttons.addView(cancel);
        Button tryButton = new Button(this);
        tryButton.setText(getString(R.string.theme_try_btn));
        tryButton.setTextColor(0xFFFFFFFF);
        tryButton.setBackground(itemBackground());
        tryButton.setOnClickListener(new ItemClickListener(4, this, dialog));
        buttons.addView(tryButton);
        dialog[0] = new AlertDialog.Builder(this).setView(root).create();
        dialog[0].show();
        tryButton.post(new ViewPostTask(tryButton, 3));
    }

    // asks once for the notification permission (Android 13+)
    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    // The notif_asked flag is written before the request, so even if the prompt is
                    // dismissed this method will not ask again. The result comes back under
                    // request code 4101, and any exception is swallowed, leaving the flag as
                    // already written.
                    SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
                    if (!sp.getBoolean("notif_asked", false)) {
                        sp.edit().putBoolean("notif_asked", true).apply();
                        requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 4101);
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // RemoteServer.init runs first on both the car and regular paths.
        super.onCreate(savedInstanceState);
        RemoteServer.init(this);

        // requestWindowFeature must run before setContentView, or Android throws, so the title and
        // fullscreen settings come before either layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        if (UiUtils.isLiteMode(this)) {
            getWindow().setWindowAnimations(0); // no window transitions in lite mode
        }

        if (this instanceof CarHomeActivity) {
            // ── car home: hero + quick favorites + mini player ──
            handleLaunchIntent();
            // The screen width is stored before anything else on this path reads
            // AppPrefs.screenWidth.
            AppPrefs.screenWidth = getResources().getDisplayMetrics().widthPixels;
            CarHomeActivity ca = (CarHomeActivity) this;
            ca.setContentView(R.layout.activity_car_home);
            ca.getWindow().setBackgroundDrawable(null); // remove window background
            UiUtils.styleRoot(ca.findViewById(R.id.car_root));

            // These views are cached on CarHomeActivity fields, which refreshNowPlaying and the
            // click listeners presumably read later, so the lookups must happen after
            // setContentView.
            ca.playbackController = CarPlaybackController.get(ca);
            ca.greetingView = ca.findViewById(R.id.car_greeting);
            ca.carClockView = ca.findViewById(R.id.car_clock);
            ca.stationTile = ca.findViewById(R.id.car_st_tile);
            ca.stationIcon = ca.findViewById(R.id.car_st_icon);
            ca.stationInitials = ca.findViewById(R.id.car_st_initials);
            ca.stationBand = ca.findViewById(R.id.car_st_band);
            ca.stationLabel = ca.findViewById(R.id.car_st_label);
            ca.liveChip = ca.findViewById(R.id.car_st_live);
            ca.stationName = ca.findViewById(R.id.car_st_name);
            ca.showTitle = ca.findViewById(R.id.car_st_show);
            ca.bars = ca.findViewById(R.id.car_bars);
            ca.playButton = ca.findViewById(R.id.car_play);
            ca.favTitle = ca.findViewById(R.id.car_fav_title);
            ca.favRow = ca.findViewById(R.id.car_fav_row);

            // top nav pills
            ca.findViewById(R.id.car_nav_logo).setBackground(UiUtils.roundedBackground(ca, 0xFF38D6F5, 18, 0));
            ca.setupNavPill(R.id.car_nav_home, true, null);
            // The number in each CarHomeTask selects that pill's destination, and the home pill
            // gets no action because it is already the current screen.
            ca.setupNavPill(R.id.car_nav_live, false, new CarHomeTask(ca, 1)); // LIVE
            ca.setupNavPill(R.id.car_nav_radio, false, new CarHomeTask(ca, 2)); // RADIO
            ca.setupNavPill(R.id.car_nav_movies, false, new CarHomeTask(ca, 3)); // MOVIES
            ca.setupNavPill(R.id.car_nav_series, false, new CarHomeTask(ca, 4)); // SERIES
            ca.setupNavPill(R.id.car_nav_settings, false, new CarHomeTask(ca, 5)); // SETTINGS

            // hero card + chip
            ca.findViewById(R.id.car_hero).setBackground(UiUtils.roundedBackground(ca, 0xFF0F1B2D, 28, 0xFF1A2840));
            ca.liveChip.setBackground(UiUtils.roundedBackground(ca, 0xFF3A1218, 12, 0));

            // round playback buttons + list button
            View prev = ca.findViewById(R.id.car_prev), nxt = ca.findViewById(R.id.car_next), fav = ca.findViewById(R.id.car_all);
            prev.setBackground(UiUtils.pressableBackground(ca, 0xFF1A2638, 0xFF2A3A52, 100, 0));
            nxt.setBackground(UiUtils.pressableBackground(ca, 0xFF1A2638, 0xFF2A3A52, 100, 0));
            ca.playButton.setBackground(UiUtils.pressableBackground(ca, 0xFF38D6F5, 0xFF7FE6FA, 100, 0));
            fav.setBackground(UiUtils.pressableBackground(ca, 0, 0xFF13202F, 32, 0xFF2A3A52));
            // CarControlClickListener codes are 3 for previous, 4 for next, 0 for play, 1 for the
            // list button and 2 for the favourites "all" link.
            prev.setOnClickListener(new CarControlClickListener(ca, 3));
            nxt.setOnClickListener(new CarControlClickListener(ca, 4));
            ca.playButton.setOnClickListener(new CarControlClickListener(ca, 0));
            fav.setOnClickListener(new CarControlClickListener(ca, 1));
            ca.findViewById(R.id.car_fav_all).setOnClickListener(new CarControlClickListener(ca, 2));

            // equalizer bars
            CarBars bars = ca.bars;
            // Bar geometry is set as fields, so invalidate is needed to redraw with the new
            // values.
            bars.barCount = 36;
            bars.barWidth = 6;
            bars.barGap = 5;
            bars.minLevel = 0.6f;
            bars.invalidate();

            // seed "play now" with recent/favorites if nothing playing yet
            CarPlaybackController pc = ca.playbackController;
            // Seeding happens only when nothing is current. If the newest recent item is also a
            // favourite, the queue becomes the favourites at that position, so next and previous
            // step through favourites. Otherwise the queue is the recent list from index 0. With
            // no recents, favourites from 0 are used, and with both lists empty the controller is
            // left unchanged. For example, recent top id 7 with favourite ids [3, 7, 9] gives the
            // favourites queue at index 1.
            if (pc.getCurrent() == null) {
                android.content.Context c = pc.context;
                java.util.ArrayList<ChannelItem> favl = UiUtils.loadChannelList(c, "favorites"), recl = UiUtils.loadChannelList(c, "recent");
                if (!recl.isEmpty()) {
                    ChannelItem top = recl.get(0);
                    int idx = -1;
                    for (int i = 0; i < favl.size(); i++)
                        if (favl.get(i).id.equals(top.id)) {
                            idx = i;
                            break;
                        }
                    if (idx >= 0) {
                        // The queue is a copy, so later edits to it do not change the list
                        // returned by loadChannelList.
                        pc.queue = new java.util.ArrayList<>(favl);
                        pc.index = idx;
                    } else {
                        pc.queue = new java.util.ArrayList<>(recl);
                        pc.index = 0;
                    }
                } else if (!favl.isEmpty()) {
                    pc.queue = new java.util.ArrayList<>(favl);
                    pc.index = 0;
                }
            }

            ca.requestNotificationPermission();

            final View heroTile = ca.playButton;
            // The task is posted so it runs after the play button is attached and laid out.
            heroTile.post(new ViewPostTask(heroTile, 6));

            loadInitialData();
            // This return keeps the regular home setup below from running against the car layout.
            return;
        }

        setContentView(R.layout.activity_home);
        handleLaunchIntent();
        // نأخذ عرض الشاشة الفعلي لتحديد مقاس صور الملصقات
        int wPx = getResources().getDisplayMetrics().widthPixels;
        // refreshContinueWatching sizes poster images from this value, so it must be stored before
        // the refresh call below.
        AppPrefs.screenWidth = wPx;

        clockView = findViewById(R.id.tv_clock);
        dateView = findViewById(R.id.tv_date);
        // The match runnable runs once synchronously here; in lite mode the match block's thread
        // is never started.
        matchRunnable.run();
        // HomeAction codes do not follow tile order: card_hbo gets 10 and card_apple 9. Codes 11,
        // 13 and 14 are used elsewhere as the profile callback, the match-loading thread and the
        // reload task.
        bindClick(R.id.nav_channels, new HomeAction(this, 0));
        bindClick(R.id.nav_movies, new HomeAction(this, 1));
        bindClick(R.id.nav_series, new HomeAction(this, 2));
        bindClick(R.id.nav_radio, new HomeAction(this, 3));
        bindClick(R.id.nav_kids, new HomeAction(this, 4));
        bindClick(R.id.nav_youtube, new HomeAction(this, 5));
        bindClick(R.id.card_netflix, new HomeAction(this, 6));
        bindClick(R.id.card_shahid, new HomeAction(this, 7));
        bindClick(R.id.card_arabic, new HomeAction(this, 8));
        bindClick(R.id.card_hbo, new HomeAction(this, 10));
        bindClick(R.id.card_apple, new HomeAction(this, 9));
        bindClick(R.id.card_amazon, new HomeAction(this, 12));
        bindClick(R.id.card_tod, new HomeAction(this, 15));
        bindClick(R.id.card_turkdub, new HomeAction(this, 16));
        bindClick(R.id.card_turksub, new HomeAction(this, 17));
        refreshContinueWatching();
        if (!UiUtils.isLiteMode(this)) {
            android.view.View mb = findViewById(R.id.match_block);
            if (mb != null) {
                View sched = findViewById(R.id.btn_schedule);
                if (sched != null) sched.setOnClickListener(new HomeClickAction(this, 1));
                // HomeAction 13 runs on a new plain thread rather than the main looper, and only
                // when the layout contains match_block.
                new Thread(new HomeAction(this, 13)).start();
            }
        } else {
            // lite mode: hide the hero artwork
            ImageView heroImg = findViewById(R.id.hero_art);
            if (heroImg != null) { heroImg.setImageDrawable(null); heroImg.setVisibility(View.GONE); }
            View nb = findViewById(R.id.nav_youtube); if (nb != null) nb.setVisibility(View.GONE);
            // fixed weight sum so the remaining tabs keep their size
            LinearLayout bnav = findViewById(R.id.bottom_nav);
            if (bnav != null) bnav.setWeightSum(5f);
            // link kids and series directly for D-pad navigation
            View nKid = findViewById(R.id.nav_kids), nSer = findViewById(R.id.nav_series);
            if (nKid != null) nKid.setNextFocusRightId(R.id.nav_series);
            if (nSer != null) nSer.setNextFocusLeftId(R.id.nav_kids);
            // down from the middle poster goes to the kids tab
            View pm = findViewById(R.id.poster2);
            if (pm != null) pm.setNextFocusDownId(R.id.nav_kids);
            // theme button hidden; reload and search link to each other
            View bth = findViewById(R.id.btn_theme), brl = findViewById(R.id.btn_reload), bse = findViewById(R.id.btn_search);
            if (bth != null) bth.setVisibility(View.GONE);
            if (brl != null) brl.setNextFocusRightId(R.id.btn_search);
            if (bse != null) bse.setNextFocusLeftId(R.id.btn_reload);
            // up from the cards goes to the reload button
            int[] orow = {R.id.card_netflix, R.id.card_shahid, R.id.card_arabic, R.id.card_hbo, R.id.card_apple, R.id.card_amazon, R.id.card_tod, R.id.card_turkdub, R.id.card_turksub};
            for (int oc : orow) { View c = findViewById(oc); if (c != null) c.setNextFocusUpId(R.id.btn_reload); }
            // Only lite mode on an automotive device asks for notifications on this path; regular
            // non-lite home never calls requestNotificationPermission.
            if (UiUtils.isAutomotive(this)) {
                requestNotificationPermission();
            }
        }

        // The field is assigned only here, after the lite branch, which looked up btn_reload
        // separately just to set its focus neighbours.
        reloadButton = findViewById(R.id.btn_reload);
        View settingsButton = findViewById(R.id.btn_settings);
        View downloadButton = findViewById(R.id.btn_download);
        View themeButton = findViewById(R.id.btn_theme);

        if (reloadButton != null) {
            reloadButton.setOnClickListener(v -> reloadContent());
        }
        if (settingsButton != null) {
            settingsButton.setOnClickListener(v -> showSettingsDialog());
        }
        if (downloadButton != null) {
            // HomeClickAction 4 handles the download button and 0 the search button; schedule uses
            // 1.
            downloadButton.setOnClickListener(new HomeClickAction(this, 4));
        }
        if (themeButton != null) {
            themeButton.setOnClickListener(v -> showThemeDialog());
        }
        View searchButton = findViewById(R.id.btn_search);
        if (searchButton != null) {
            searchButton.setOnClickListener(new HomeClickAction(this, 0));
        }
        View navChannels = findViewById(R.id.nav_channels);
        if (navChannels != null) {
            // The channels tab starts selected, and a task is posted to it once it is attached.
            navChannels.setSelected(true);
            navChannels.post(new ViewPostTask(navChannels, 1));
        }
        // loadInitialData runs last, after every view and listener is bound.
        loadInitialData();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        reloadHandler.removeCallbacksAndMessages(null);
        carouselHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showSettingsDialog();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.exit_title))
                    .setMessage(getString(R.string.exit_msg))
                    .setPositiveButton(getString(R.string.exit_title), (d, w) -> finishAffinity())
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this instanceof CarHomeActivity) {
            // car home: re-register the playback listener and refresh
            CarHomeActivity ca2 = (CarHomeActivity) this;
            // addIfAbsent keeps repeated resumes from registering the same playback listener
            // twice.
            ca2.playbackController.listeners.addIfAbsent(ca2.playbackListener);
            ca2.refreshNowPlaying();
            // Pending clock callbacks are cleared before clockTick runs directly, so callbacks
            // left from an earlier resume are dropped.
            ca2.clockHandler.removeCallbacksAndMessages(null);
            ca2.clockTick.run();
            return;
        } else if (ProfileManager.isKidsActive()) {
            // kids profile is on: go back to the kids home
            startActivity(new Intent(this, KidsHomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        } else {
            refreshContinueWatching();
        }
        if (!UiUtils.isLiteMode(this)) { // weather only outside lite mode
            android.view.View wb = findViewById(R.id.weather_block);
            if (wb != null) {
                final android.content.Context ac = getApplicationContext();
                // Weather is fetched on a plain background thread that gets the application
                // context and the weather view; it starts on every non-lite resume where the block
                // exists.
                new Thread(new BackgroundTask(this, 6, ac, wb)).start();
            }
        }
        // The carousel starts only with more than one match. Removing before posting keeps at most
        // one pending carouselRunnable even across repeated resumes.
        if (matches.size() > 1) {
            carouselHandler.removeCallbacks(carouselRunnable);
            carouselHandler.postDelayed(carouselRunnable, 7000);
        }
        // WakeLockGuard is updated on every regular resume; the car and kids paths return before
        // reaching it.
        WakeLockGuard.update(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the carousel is stopped on pause; matchRunnable and the reload task stay queued
        // until onDestroy.
        carouselHandler.removeCallbacks(carouselRunnable);
    }

}
