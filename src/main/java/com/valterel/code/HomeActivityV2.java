/*
 * Builds the TV-style home screen and keeps its movies row in step with the shared section data in
 * AppPrefs. onCreate wires the nav buttons and nine hub pills to listener objects, fills the hero,
 * and starts the session or delayed startup work. It then renders the poster row and starts a
 * retry loop that re-renders every 2 s. The row and the retry loop both read the static AppPrefs
 * state that the startup work and restartToLogin touch. The dialog builders share
 * createButtonBackground and pass a one-slot AlertDialog array to their listeners, so a listener
 * can reach a dialog that does not yet exist when the listener is built.
 */
package com.valterel.code;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valterel.iptv.car.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

import unnamed.ActivityClickListener;
import unnamed.AppPrefs;
import unnamed.AppContextTask;
import unnamed.DialogDismissListener;
import unnamed.ExitClickListener;
import unnamed.FocusScaleListener;
import unnamed.HomeNavListener;
import unnamed.HubClickListener;
import unnamed.ChoiceCallback;
import unnamed.ChoiceClickListener;
import unnamed.MemoryCache;
import unnamed.Movie;
import unnamed.MovieSorter;
import unnamed.NavClickListener;
import unnamed.PosterLoadListener;
import unnamed.RadioKeys;
import unnamed.RemoteServer;
import unnamed.RetryTask;
import unnamed.Section;
import unnamed.SessionGuard;
import unnamed.StartupTask;
import unnamed.ThemeButtonListener;
import unnamed.ItemTouchListener;
import unnamed.ProfileManager;
import unnamed.UiUtils;
import unnamed.ViewPostTask;
import unnamed.UrlSigner;
import unnamed.WakeLockGuard;

/** Home V2 home page: nav bar, hub pills, hero and movies row. */
public class HomeActivityV2 extends Activity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Comma-joined ids of the posters last drawn, such as "5,9,3,"; renderMoviesRow compares
     * against it to skip rebuilding an unchanged row.
     */
    public String lastMovieKey = "";

    /**
     * Splits on single spaces and keeps the first two words only when there are more than two:
     * "The Dark Knight" gives "The Dark", while "Hi there" and "Solo" come back unchanged, and
     * null gives "".
     */
    public static String firstTwoWords(String s) {
        if (s == null) return "";
        String[] p = s.split(" ");
        return p.length > 2 ? p[0] + " " + p[1] : s;
    }

    /**
     * Every resource lookup in this activity goes through the context returned by
     * UiUtils.wrapLocale for languageCodes[2], because the base context is replaced before any string is
     * read.
     */
    @Override public final void attachBaseContext(Context base) {
        super.attachBaseContext(UiUtils.wrapLocale(base, UiUtils.languageCodes[2]));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // In kids mode the activity is swapped for KidsHomeActivity in a fresh task and finishes.
        // The return keeps WakeLockGuard.update from running on an activity that is already
        // finishing.
        if (ProfileManager.isKidsActive()) {
            startActivity(new Intent(this, KidsHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish(); return;
        }
        WakeLockGuard.update(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RemoteServer.init runs before the window features and content view are set up,
        // so it does not depend on any view.
        RemoteServer.init(this);
        // Full screen without a title bar.
        // This MUST be called before setContentView().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_v2);

// Forward a pending history or VOD launch to the player, then clear the extras.
if (getIntent().getBooleanExtra("INITIAL_HISTORY", false) && getIntent().getIntExtra("INITIAL_HISTORY_CHN_ID", -1) > 0) { Intent i = new Intent(this, PlayerActivity.class); i.putExtra("INITIAL_MODE", getIntent().getIntExtra("INITIAL_MODE", 0)); i.putExtra("INITIAL_HISTORY", true); i.putExtra("INITIAL_HISTORY_CHN_ID", getIntent().getIntExtra("INITIAL_HISTORY_CHN_ID", -1)); startActivity(i); setIntent(new Intent(getIntent()).replaceExtras((Bundle)null)); } else if (getIntent().getIntExtra("INITIAL_VOD_ID", -1) > 0) { Intent i = new Intent(this, PlayerActivity.class); i.putExtra("INITIAL_MODE", 1); i.putExtra("INITIAL_VOD_ID", getIntent().getIntExtra("INITIAL_VOD_ID", -1)); startActivity(i); setIntent(new Intent(getIntent()).replaceExtras((Bundle)null)); }
        // Nav routes.
        findViewById(R.id.nav_v2_home).setOnClickListener(new HomeNavListener());
        // Each nav button gets a NavClickListener that holds this activity and its own integer, so
        // the route is picked by that number and not by the view id.
        findViewById(R.id.nav_v2_live).setOnClickListener(new NavClickListener(this, 6));
        findViewById(R.id.nav_v2_movies).setOnClickListener(new NavClickListener(this, 0));
        findViewById(R.id.nav_v2_series).setOnClickListener(new NavClickListener(this, 1));
        findViewById(R.id.nav_v2_mylist).setOnClickListener(new NavClickListener(this, 2));
        findViewById(R.id.nav_v2_favorites).setOnClickListener(new NavClickListener(this, 3));
        findViewById(R.id.nav_v2_settings).setOnClickListener(new NavClickListener(this, 4));

        // --- Streaming-service hub pills. ---
        ViewGroup hubsRow = findViewById(R.id.v2_hubs_row);
        if (hubsRow != null) {
            // The row is cleared first, so pills placed in the layout are replaced and a rebuild
            // never doubles them.
            hubsRow.removeAllViews();
            final float dp = getResources().getDisplayMetrics().density;
            // {label, textColor, drawableRes, sectionKind, categoryId}
            final Object[][] HUBS = {
                    {"NETFLIX",            0xFFFF5A63, R.drawable.hub_netflix, 2,   78},
                    {getString(R.string.hub_shahid),      0xFF5CF2DE, R.drawable.hub_shahid, 2,  123},
                    {getString(R.string.hub_arabic_now),  0xFFC9BEFF, R.drawable.hub_arabic, 2,  12332},
                    {"HBO",           0xFFE0C6FF, R.drawable.hub_hbo, 2, 121},
                    {"Apple TV+",          0xFFF2F2F7, R.drawable.hub_apple,  2, 124},
                    {"prime video",      0xFF7FD8FF, R.drawable.hub_amazon, 2,  9342},
                    {"TOD",                0xFFFF7BA6, R.drawable.hub_tod, 2, 12001},
                    {getString(R.string.hub_turk_dub),     0xFFFFCF6B, R.drawable.hub_turkdub, 2, 12365},
                    {getString(R.string.hub_turk_sub),     0xFF7BE8AF, R.drawable.hub_turksub, 2, 12378}
            };
            for (final Object[] h : HUBS) {
                TextView p = new TextView(this);
                p.setText((String) h[0]);
                p.setTextColor((Integer) h[1]);
                p.setTextSize(11f);
                p.setTypeface(p.getTypeface(), android.graphics.Typeface.BOLD);
                p.setGravity(Gravity.CENTER);
                p.setMaxLines(2);
                p.setLineSpacing(0, 0.9f);
                p.setPadding((int)(8*dp), 0, (int)(8*dp), 0);
                // Width 0 with weight 1 splits the row evenly among the nine pills. At density 2
                // each pill is 76 px tall with a 20 px end margin.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0, (int)(38*dp), 1f);
                lp.setMarginEnd((int)(10*dp));
                p.setLayoutParams(lp);
                p.setBackgroundResource((Integer) h[2]);
                p.setFocusable(true);
                // Copied to final locals so that each pill's HubClickListener gets the values for
                // its own row.
                final int kind = (Integer) h[3], cid = (Integer) h[4];
                p.setOnClickListener(new HubClickListener(this, kind, cid));
                p.setOnFocusChangeListener(new FocusScaleListener(dp, 1));
                hubsRow.addView(p);
            }
        }

        // --- Hero section -----------------------------------------------
        // Shows the brand title and tagline.
        bindHero();

        // --- First launch: delayed start; otherwise session check ---
        if (AppPrefs.firstLaunch) {
            // The flag is cleared before the post, so the delayed start is queued once per
            // process. The application context is passed, so the pending task holds no reference
            // to this activity.
            AppPrefs.firstLaunch = false;
            Context ctx = getApplicationContext();
            new Handler(Looper.getMainLooper()).postDelayed(new AppContextTask(ctx, 4), 1500);
        } else {
            // On later launches no delay is used; StartupTask with argument 1 is handed to
            // SessionGuard.checkSession.
            SessionGuard.checkSession(this, new StartupTask(this, 1));
        }

        // Movies tile row — poster cards from the loaded sections.
        renderMoviesRow();
        // Re-render every 2 s while loading, for at most 45 attempts.
        scheduleRetry(0);

        // Background startup work.
        new Thread(new StartupTask(this, 0)).start();

        // Theme toggle.
        findViewById(R.id.v2_theme_toggle).setOnClickListener(new NavClickListener(this, 5));
    }

    /**
     * Re-renders the movies row and, while loading is still running,
     * schedules the next attempt in 2 s.
     */
    public final void scheduleRetry(final int attempt) {
        // The retry runnable can fire up to 2 s after it was posted, so it stops here if the
        // activity is already closing.
        if (isFinishing() || isDestroyed()) return;
        // Rendering happens before the stop test, so even the last call still refreshes the row
        // once.
        renderMoviesRow();
        // Stop once loading finished or after 45 attempts.
        if (!AppPrefs.loading || attempt > 45) return;
        // The retry is posted on the content view, so it runs on the main thread with the view
        // hierarchy. RetryTask gets this activity and the current attempt.
        findViewById(android.R.id.content).postDelayed(new RetryTask(this, attempt, 2), 2000);
    }

    // Hero: brand title and tagline, no play button and no image.
    public final void bindHero() {
        // The four views are looked up without null checks, so activity_home_v2 must contain all
        // of them.
        final TextView title = findViewById(R.id.v2_hero_title);
        final TextView sub   = findViewById(R.id.v2_hero_sub);
        final TextView play  = findViewById(R.id.v2_hero_play);
        final ImageView img  = findViewById(R.id.v2_hero_img);
        title.setText(getString(R.string.vx_brand));
        sub.setText(getString(R.string.tagline));
        play.setVisibility(View.GONE);
        // Clearing the drawable leaves the hero image empty even if the layout gives it a default
        // source.
        img.setImageDrawable(null);
    }

    /**
     * Creates a button-background StateListDrawable:
     *   focused / pressed → solid blue + white border
     *   default           → dark slate fill
     */
    public final StateListDrawable createButtonBackground() {
        // At density 2, r is 12 px and the focused stroke is 4 px wide.
        float d = getResources().getDisplayMetrics().density;
        float r = 6 * d;
        // Focused / pressed
        GradientDrawable fp = new GradientDrawable();
        fp.setColor(0xFF2979FF);
        fp.setStroke((int)(2 * d), 0xFFFFFFFF);
        fp.setCornerRadius(r);
        // Default
        GradientDrawable nm = new GradientDrawable();
        nm.setColor(0xFF2A3540);
        nm.setCornerRadius(r);
        // Build state list: focused, then pressed, then default
        StateListDrawable sl = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so it has to be added last or it would hide the focused and pressed looks.
        sl.addState(new int[]{android.R.attr.state_focused}, fp);
        sl.addState(new int[]{android.R.attr.state_pressed}, fp);
        sl.addState(new int[]{}, nm);
        // A new drawable is built on each call, so every button gets its own instance and does not
        // share drawable state with another view.
        return sl;
    }

    public final void openPlayer(int mode) {
        Intent i = new Intent(this, PlayerActivity.class);
        // The mode is passed to PlayerActivity only as the INITIAL_MODE extra; no other extras are
        // set.
        i.putExtra("INITIAL_MODE", mode);
        startActivity(i);
    }

    public final void showOptionsDialog(String title, final CharSequence[] entries, final ChoiceCallback listener) {
        float d = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int)(22*d), (int)(18*d), (int)(22*d), (int)(10*d));

        // Title
        TextView t = new TextView(this);
        t.setText(title);
        t.setTextColor(Color.WHITE);
        t.setTextSize(17);
        t.setTypeface(t.getTypeface(), android.graphics.Typeface.BOLD);
        t.setPadding(0, 0, 0, (int)(12*d));
        root.addView(t);

        // Holders filled in later: the dialog once built, and the first option.
        final AlertDialog[] dialogs  = {null};
        final TextView[]    firstItem = {null};

        // Options — each has FOCUSABLE + CLICKABLE + solid blue focused drawable
        for (int i = 0; i < entries.length; i++) {
            final int idx = i;
            TextView tv = new TextView(this);
            tv.setText(entries[i]);
            // The text direction is forced to RTL when UiUtils reports an RTL locale, so
            // option text lines up with the rest of the UI.
            if (UiUtils.isRtl(this))
                tv.setTextDirection(TextView.TEXT_DIRECTION_RTL);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(15);
            int pad = (int)(14*d);
            tv.setPadding(pad, (int)(12*d), pad, (int)(12*d));
            tv.setBackground(createButtonBackground());
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
            tv.setClickable(true);
            // The listener gets the option's index (idx), not the view, and the shared dialog
            // holder, so the callback can learn which entry was chosen.
            tv.setOnClickListener(new ChoiceClickListener(dialogs, listener, idx, 1));
            tv.setOnTouchListener(new ItemTouchListener(3));
            root.addView(tv);
            // With an empty entries array, firstItem stays null and the focus post below is
            // skipped.
            if (i == 0) firstItem[0] = tv;
        }

        // Close button
        TextView close = new TextView(this);
        close.setText(getString(R.string.close));
        close.setTextColor(0xFFCCCCCC);
        close.setTextSize(14);
        close.setGravity(Gravity.END);
        int cp = (int)(14*d);
        close.setPadding(cp, cp, cp, 0);
        close.setFocusable(true);
        close.setFocusableInTouchMode(true);
        close.setClickable(true);
        close.setBackground(createButtonBackground());
        close.setOnClickListener(new DialogDismissListener(dialogs, 2));
        close.setOnTouchListener(new ItemTouchListener(4));
        root.addView(close);

        // The ScrollView keeps long option lists reachable when they are taller than the screen.
        ScrollView sv = new ScrollView(this);
        sv.addView(root);

        dialogs[0] = new AlertDialog.Builder(this)
                .setView(sv)
                .create();
        // The dialog must be shown before focus is requested; the post then runs after layout,
        // when the first option can take focus.
        dialogs[0].show();

        // Focus the first item after the dialog is laid out
        if (firstItem[0] != null) {
            firstItem[0].post(new ViewPostTask(firstItem[0], 0));
        }
    }

    public final void renderMoviesRow() {
        LinearLayout section = findViewById(R.id.v2_movies_section);
        LinearLayout row = findViewById(R.id.v2_movies_row);
        if (section == null || row == null) return;
        final ArrayList<Movie> all = new ArrayList<>();
        HashSet<Integer> seen = new HashSet<>();
        try {
            // Sections and each item list are copied before iteration. A RuntimeException while
            // copying or walking them leaves the current row untouched and returns.
            ArrayList<Section> secs = new ArrayList<>(AppPrefs.sections);
            for (Section s : secs) {
                if (s == null || s.items == null) continue;
                ArrayList<Movie> items = new ArrayList<>(s.items);
                // HashSet.add returns false for an id already seen, so the first movie with a
                // given id wins across all sections.
                for (Movie m : items) if (m != null && seen.add(m.id)) all.add(m);
            }
        } catch (RuntimeException ignored) { return; }
        // With no movies the whole section is hidden, and lastMovieKey is left as it was.
        if (all.isEmpty()) { section.setVisibility(View.GONE); return; }
        Collections.sort(all, new MovieSorter(4));
        // At most 12 posters are shown, taken after sorting with MovieSorter(4).
        final List<Movie> show = all.subList(0, Math.min(12, all.size()));
        StringBuilder k = new StringBuilder();
        for (Movie m : show) k.append(m.id).append(',');
        // The rebuild is skipped only if the ids and their order match the last render and the row
        // still has cards. That way repeated retry calls keep focus and loaded images.
        if (k.toString().equals(lastMovieKey) && row.getChildCount() > 0) { section.setVisibility(View.VISIBLE); return; }
        lastMovieKey = k.toString();
        row.removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        // At density 2, w=220, h=320 and pad=6, so each card is 232 by 332 px with a 16 px end
        // margin.
        int w = (int)(110*d), h = (int)(160*d), pad = (int)(3*d);
        for (final Movie m : show) {
            FrameLayout card = new android.widget.FrameLayout(this);
            card.setPadding(pad, pad, pad, pad);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w + pad*2, h + pad*2);
            lp.setMarginEnd((int)(8*d)); card.setLayoutParams(lp);
            card.setFocusable(true); card.setClickable(true);
            // Clicking a card passes the movie id to ActivityClickListener with argument 1.
            card.setOnClickListener(new ActivityClickListener(this, m.id, 1));
            card.setOnFocusChangeListener(new FocusScaleListener(d, 0));
            // Title overlay, hidden by default
            final TextView title = new TextView(this);
            title.setLayoutParams(new android.widget.FrameLayout.LayoutParams(w, h));
            title.setGravity(Gravity.CENTER);
            title.setPadding((int)(8*d), 0, (int)(8*d), 0);
            String tt = (m.title != null) ? m.title : "";
            title.setText(tt);
            title.setTextColor(Color.WHITE);
            title.setTextSize(13f);
            title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
            title.setMaxLines(4);
            title.setEllipsize(TextUtils.TruncateAt.END);
            android.graphics.drawable.GradientDrawable grad =
                new android.graphics.drawable.GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFF2A2350, 0xFF14111F});
            grad.setCornerRadius(6*d);
            title.setBackground(grad);
            // The title overlay is added to the FrameLayout first, so the poster drawn later
            // covers it. It starts GONE and is passed to PosterLoadListener with the image.
            title.setVisibility(View.GONE);
            card.addView(title);
            // Poster image: item poster, else category logo, else VOD logo
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new android.widget.FrameLayout.LayoutParams(w, h));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imgUrl;
            // Poster choice: a non-empty poster URL is used first. Otherwise a positive categoryId
            // gives baseUrl + "/logo/cat/" + id, and otherwise the VOD path is built by
            // RadioKeys.buildLogoPath.
            if (m.poster != null && !m.poster.isEmpty()) {
                imgUrl = m.poster;
            } else if (m.categoryId > 0) {
                // Category logo: /logo/cat/<id>
                imgUrl = AppPrefs.baseUrl + "/logo/cat/" + m.categoryId;
            } else {
                // VOD logo: /logo/vod/<id>.jpg
                imgUrl = RadioKeys.buildLogoPath(
                    new StringBuilder().append(AppPrefs.baseUrl).append("/logo/vod/"), ".jpg", m.id);
            }
            // Every choice, including a full poster URL, is run through UrlSigner.signUrl with the
            // current authToken before loading.
            imgUrl = UrlSigner.signUrl(AppPrefs.authToken, imgUrl, false);
            // override(w, h) makes Glide decode at the card's pixel size rather than the source
            // size.
            Glide.with(this).load(imgUrl)
                .override(w, h).centerCrop()
                .placeholder(R.drawable.poster_placeholder)
                .listener(new PosterLoadListener(iv, title))
                .into(iv);
            card.addView(iv);
            row.addView(card);
        }
        section.setVisibility(View.VISIBLE);
    }

    public final void showThemeDialog() {
        float d = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int)(22*d), (int)(18*d), (int)(22*d), (int)(10*d));

        TextView t = new TextView(this);
        t.setText(getString(R.string.theme_title)); t.setTextColor(Color.WHITE);
        t.setTextSize(17); t.setTypeface(t.getTypeface(), android.graphics.Typeface.BOLD);
        root.addView(t);

        TextView msg = new TextView(this);
        msg.setText(getString(R.string.theme_back_msg)); msg.setTextColor(0xFFCCCCCC);
        msg.setTextSize(14); msg.setPadding(0, (int)(10*d), 0, (int)(18*d));
        root.addView(msg);

        LinearLayout btns = new LinearLayout(this);
        btns.setOrientation(LinearLayout.HORIZONTAL);
        btns.setGravity(Gravity.END);
        root.addView(btns);

        // Same late-bound holder as in showOptionsDialog; both the cancel and confirm listeners
        // read dialogs[0] once it is set.
        final AlertDialog[] dialogs = {null};

        // Cancel — same blue-focused background
        Button cancel = new Button(this);
        cancel.setText(getString(R.string.cancel)); cancel.setTextColor(Color.WHITE);
        cancel.setBackground(createButtonBackground());
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        clp.setMarginEnd((int)(10*d));
        cancel.setLayoutParams(clp);
        cancel.setOnClickListener(new DialogDismissListener(dialogs, 3));
        btns.addView(cancel);

        // Confirm
        Button ok = new Button(this);
        ok.setText(getString(R.string.theme_back_btn)); ok.setTextColor(Color.WHITE);
        ok.setBackground(createButtonBackground());
        ok.setOnClickListener(new ThemeButtonListener(5, this, dialogs));
        btns.addView(ok);

        dialogs[0] = new AlertDialog.Builder(this).setView(root).create();
        dialogs[0].show();
        // Focus moves to the confirm button after the dialog is shown and laid out, so a remote
        // lands on it first.
        ok.post(new ViewPostTask(ok, 3));
    }

    public final void loadPreview(ImageView iv, String base) {
        // A null or empty base clears the image and skips the load, so no request goes to
        // "/preview" alone.
        if (base == null || base.isEmpty()) { iv.setImageDrawable(null); return; }
        // The placeholder and error images are transparent, so the view looks empty while loading
        // or on failure.
        Glide.with(this).load(base + "/preview")
                .placeholder(android.R.color.transparent)
                .error(android.R.color.transparent)
                .into(iv);
    }

    public final void restartToLogin() {
        Toast.makeText(this, getString(R.string.reloading), Toast.LENGTH_SHORT).show();
        // The shared channel, section and cache stores are emptied before LoginActivity starts, so
        // any screen built afterwards starts with no old data.
        AppPrefs.channels.clear(); AppPrefs.sections.clear();
        AppPrefs.channelCache.clear(); MemoryCache.entries.clear();
        Intent i = new Intent(this, LoginActivity.class);
        // CLEAR_TOP plus AUTO_LOGIN sends the user back into login without manual input. finish()
        // then removes this activity in case it was not cleared.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("AUTO_LOGIN", true);
        startActivity(i);
        finish();
    }

    /**
     * Appends one line, "label: result". An empty or missing reply gives diag_no_reply, and text
     * not starting with [ or { after trimming gives diag_invalid.
     */
    public final void appendDiagnostic(StringBuilder sb, String label, String val) {
        sb.append(label).append(": ");
        if (val == null || val.isEmpty()) sb.append(getString(R.string.diag_no_reply));
        else {
            String trimmed = val.trim();
            if (!trimmed.startsWith("[") && !trimmed.startsWith("{")) {
                sb.append(getString(R.string.diag_invalid));
            } else {
                int count = 0;
                // Items are counted only for a JSON array; a parse failure is ignored and the
                // count stays 0.
                try { if (trimmed.startsWith("[")) count = new JSONArray(val).length(); } catch (Exception ignored) {}
                // "status":10 (but not 101) marks a rejected request
                boolean looksBlocked = val.contains("\"status\":10") && !val.contains("\"status\":101");
                if (looksBlocked) sb.append(getString(R.string.diag_rejected)).append(val.length() > 80 ? val.substring(0, 80) : val);
                else sb.append("✓").append(count > 0 ? " " + getString(R.string.diag_items, count) : "");
            }
        }
        sb.append("\n");
    }

    /**
     * super.onBackPressed is never called, so Back only opens this prompt. Cancel uses a null
     * listener and just dismisses, and leaving depends on ExitClickListener.
     */
    @Override public final void onBackPressed() {
        new AlertDialog.Builder(this)
            .setTitle(getString(R.string.exit_title)).setMessage(getString(R.string.exit_msg))
            .setPositiveButton(getString(R.string.exit_title), new ExitClickListener(this, 0))
            .setNegativeButton(getString(R.string.cancel), null)
            .show();
    }

}
