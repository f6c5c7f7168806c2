/*
 * Runs the settings menu and its small follow-up choices as one ChoiceCallback whose mode says
 * which list the chosen row came from. In the main menu the chosen position is looked up in
 * actions to get an action number, and settingsRows and settingsTitles build a matching filtered
 * row list and titles from the fifteen LABELS. runAction performs each action, often by calling
 * into whichever home activity hosts the menu, HomeActivityV2 or HomeActivity. The order, language
 * and font actions open a second dialog whose handler has mode 2, 10 or 15, and its choice is
 * stored in the settings file.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import com.valterel.code.HomeActivity;
import com.valterel.code.HomeActivityV2;
import com.valterel.code.KidsHomeActivity;
import com.valterel.code.LoginActivity;
import com.valterel.iptv.car.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Settings (mode 14: row -> action actions.get(row)) and its sub-choices: 2 order, 10 language, 15 font size. */
public final class ChoiceHandler implements ChoiceCallback {
    /**
     * Action n's title is LABELS[n], so this order must match the cases in runAction.
     */
    public static final int[] LABELS = {R.string.settings_sub_info, R.string.settings_reload, R.string.settings_order,
            R.string.settings_theme, R.string.settings_clear_history, R.string.settings_clear_fav,
            R.string.settings_change_code, R.string.settings_about, R.string.settings_diag,
            R.string.settings_update, R.string.settings_language, R.string.settings_weaknet, R.string.settings_kids,
            R.string.settings_remote, R.string.settings_font};
    /**
     * Indexed by the font dialog row: small, normal, large.
     */
    public static final float[] FONT_SCALES = {0.85f, 1.0f, 1.15f};

    public final int mode;
    public final Activity activity;
    public final ArrayList<Integer> actions;

    public ChoiceHandler(int mode, Activity activity, ArrayList<Integer> actions) {
        this.mode = mode;
        this.activity = activity;
        this.actions = actions;
    }

    /** Lite mode hides 3 (theme) and 13 (remote), automotive 12 (kids). */
    public static ArrayList<Integer> settingsRows(Context ctx) {
        boolean lite = UiUtils.isLiteMode(ctx);
        ArrayList<Integer> rows = new ArrayList<>();
        for (int i = 0; i < LABELS.length; i++) {
            // Lite mode drops rows 3 and 13 and automotive drops row 12; lite on automotive leaves
            // 12 rows: 0, 1, 2, 4 to 11 and 14.
            if ((!lite || i != 3 && i != 13) && (i != 12 || !UiUtils.isAutomotive(ctx))) {
                rows.add(i);
            }
        }
        return rows;
    }

    public static CharSequence[] settingsTitles(Context ctx, List<Integer> rows) {
        CharSequence[] titles = new CharSequence[rows.size()];
        for (int i = 0; i < titles.length; i++) {
            // Looked up by row number, not position, so the titles line up with the filtered list.
            titles[i] = ctx.getString(LABELS[rows.get(i)]);
        }
        return titles;
    }

    @Override
    public final void onChoice(int index) {
        SharedPreferences.Editor edit = UiUtils.settings(activity).edit();
        switch (mode) {
            case 2:
                // Row 0 saves "number" and any other row "name"; this is saved with apply and
                // returns before the commit and recreate below.
                edit.putString("channel_order", index == 0 ? "number" : "name").apply();
                return;
            case 10:
                // Language and font fall through to a synchronous commit, so the value is on disk
                // before recreate rebuilds the activity.
                edit.putString("lang", UiUtils.languageCodes[index]);
                break;
            case 15:
                edit.putFloat("font_scale", FONT_SCALES[index]);
                break;
            default:
                // Only main-menu handlers reach this; handlers made by choose carry null actions
                // but always have mode 2, 10 or 15.
                runAction(actions.get(index));
                return;
        }
        edit.commit();
        activity.recreate();
    }

    /** Runs settings action n (0..14). */
    public final void runAction(int n) {
        Activity a = activity;
        SharedPreferences prefs = UiUtils.settings(a);
        // When v2 is null, the casts below take the host to be HomeActivity.
        HomeActivityV2 v2 = a instanceof HomeActivityV2 ? (HomeActivityV2) a : null;
        switch (n) {
            case 0:
                // The request runs on a new thread and the dialog is posted back; json gives an
                // empty object on failure, so the text then shows "-" and 0.
                new Thread(() -> {
                    JSONObject info = json("/api/info");
                    String text = a.getString(R.string.settings_expires, info.optString("expires", "-")) + "\n"
                            + a.getString(R.string.settings_connections, info.optInt("connections"));
                    a.runOnUiThread(() -> show(R.string.settings_sub_info, text));
                }).start();
                return;
            case 1:
                // On the newer home, the cache that ContextHelper.create reads is emptied first,
                // so the reload goes to the server.
                if (v2 == null) {
                    ((HomeActivity) a).reloadContent();
                } else {
                    MemoryCache.entries.clear();
                    new Thread(new StartupTask(v2, 0)).start();
                }
                return;
            case 2:
                choose(R.string.settings_order, 2, R.string.settings_order_number, R.string.settings_order_name);
                return;
            case 3:
                if (v2 == null) {
                    ((HomeActivity) a).showThemeDialog();
                } else {
                    v2.showThemeDialog();
                }
                return;
            case 4:
                // Clears the history file and the in-memory map, locking the map as AppPrefs does;
                // only the older home refreshes its row here.
                AppPrefs.historyStore.edit().clear().apply();
                synchronized (AppPrefs.history) {
                    AppPrefs.history.clear();
                }
                if (v2 == null) {
                    ((HomeActivity) a).refreshContinueWatching();
                }
                Toast.makeText(a, R.string.settings_done, Toast.LENGTH_SHORT).show();
                return;
            case 5:
                UiUtils.saveChannelList(a, "favorites", new ArrayList<>());
                Toast.makeText(a, R.string.settings_done, Toast.LENGTH_SHORT).show();
                return;
            case 6:
                // The token goes from disk and memory before the login screen opens; CLEAR_TASK
                // with NEW_TASK empties the task, so back can't return to the home screen.
                prefs.edit().remove("token").remove("code").commit();
                AppPrefs.authToken = null;
                a.startActivity(new Intent(a, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                a.finish();
                return;
            case 7:
                PackageInfo pi = packageInfo();
                show(R.string.settings_about, pi.applicationInfo.loadLabel(a.getPackageManager()) + "\n"
                        + a.getString(R.string.settings_version, pi.versionName, pi.versionCode));
                return;
            case 8:
                new Thread(() -> {
                    String[] paths = {"/api/live", "/api/vod", "/api/series"};
                    String[] replies = new String[3];
                    // The three paths are fetched one after another; a failed fetch leaves "" for
                    // that path.
                    for (int i = 0; i < 3; i++) {
                        replies[i] = ContextHelper.fetch(a, paths[i]);
                    }
                    a.runOnUiThread(() -> {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < 3; i++) {
                            if (v2 == null) {
                                ((HomeActivity) a).appendDiagLine(sb, paths[i], replies[i]);
                            } else {
                                v2.appendDiagnostic(sb, paths[i], replies[i]);
                            }
                        }
                        show(R.string.settings_diag, sb);
                    });
                }).start();
                return;
            case 9:
                new Thread(() -> {
                    JSONObject v = json("/api/version");
                    int version = v.optInt("version");
                    a.runOnUiThread(() -> {
                        // Compares the server's version number with this build's versionCode; a
                        // failed request yields version 0.
                        if (version > packageInfo().versionCode) {
                            new AlertDialog.Builder(a).setTitle(R.string.settings_update)
                                    .setMessage(a.getString(R.string.settings_update_available, version))
                                    .setPositiveButton(R.string.settings_download, (d, w) ->
                                            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(v.optString("url")))))
                                    .setNegativeButton(android.R.string.cancel, null).show();
                        } else {
                            Toast.makeText(a, R.string.settings_up_to_date, Toast.LENGTH_SHORT).show();
                        }
                    });
                }).start();
                return;
            case 10:
                choose(R.string.settings_language, 10, R.string.settings_lang_ar, R.string.settings_lang_en,
                        R.string.settings_lang_auto);
                return;
            case 11:
                // Flips lite mode and recreates the activity so the screen is rebuilt with the new
                // value.
                prefs.edit().putBoolean("lite", !UiUtils.isLiteMode(a)).commit();
                a.recreate();
                return;
            case 12:
                ProfileManager.setKidsActive(true);
                a.startActivity(new Intent(a, KidsHomeActivity.class));
                return;
            case 13:
                // The remote_on flag is saved before the remote server is started.
                prefs.edit().putBoolean("remote_on", true).commit();
                RemoteServer.init(a);
                new AlertDialog.Builder(a).setTitle(R.string.settings_remote)
                        .setMessage(a.getString(R.string.settings_remote_msg, RemoteServer.address()))
                        .setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(R.string.settings_remote_off, (d, w) -> new DispatchRunnable(10, d, a).run())
                        .show();
                return;
            // Any other number, including 14, opens the font size choice.
            default:
                choose(R.string.settings_font, 15, R.string.settings_font_small, R.string.settings_font_normal,
                        R.string.settings_font_large);
        }
    }

    /** The JSON object at path, empty when there is none. */
    public final JSONObject json(String path) {
        // fetch gives "" when the server can't be reached; that or any unparsable reply lands in
        // the catch, so callers get an empty object instead of an error.
        try {
            return new JSONObject(ContextHelper.fetch(activity, path));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Turns the checked lookup failure into an unchecked IllegalStateException.
     */
    public final PackageInfo packageInfo() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public final void show(int title, CharSequence text) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * A fresh handler with the sub-mode and no actions sends the chosen row to its case in
     * onChoice; the order of items sets the row numbers, so for channel order row 0 means by
     * number.
     */
    public final void choose(int title, int subMode, int... items) {
        CharSequence[] names = new CharSequence[items.length];
        for (int i = 0; i < items.length; i++) {
            names[i] = activity.getString(items[i]);
        }
        ChoiceHandler handler = new ChoiceHandler(subMode, activity, null);
        if (activity instanceof HomeActivityV2) {
            ((HomeActivityV2) activity).showOptionsDialog(activity.getString(title), names, handler);
        } else {
            ((HomeActivity) activity).showChoiceDialog(activity.getString(title), names, handler);
        }
    }
}
