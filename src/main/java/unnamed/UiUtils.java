/*
 * Shared helpers built on the "settings" preferences file and on view styling. They cover locale
 * and font wrapping, RTL and device checks, and rounded and state-based backgrounds. They also
 * keep the favourites and recent channel lists in that file as JSON arrays, written and read
 * through saveChannelList and loadChannelList as objects with id, name, url and logo.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UiUtils {
    /** "auto" means the language saved by the setting, else the system's. */
    public static final String[] languageCodes = {"ar", "en", "auto"};

    public static SharedPreferences settings(Context ctx) {
        // Every helper here reads and writes this one private preferences file.
        return ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isAutomotive(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE);
    }

    /** The weak-network setting. */
    public static boolean isLiteMode(Context ctx) {
        return settings(ctx).getBoolean("lite", false);
    }

    public static boolean isRtl(Context ctx) {
        // Reflects the current configuration, so a context from wrapLocale reports the direction
        // of its chosen language.
        return ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** A context in the given language and the saved font size. */
    public static Context wrapLocale(Context base, String code) {
        SharedPreferences sp = settings(base);
        if ("auto".equals(code)) {
            // "auto" resolves to the saved lang; if that is also auto, the system locale and
            // direction stay.
            code = sp.getString("lang", "auto");
        }
        Configuration conf = new Configuration(base.getResources().getConfiguration());
        if (!"auto".equals(code)) {
            Locale locale = new Locale(code);
            conf.setLocale(locale);
            // Direction follows the locale: "ar" gives RTL and "en" gives LTR.
            conf.setLayoutDirection(locale);
        }
        // With no saved font_scale, the current scale is kept.
        conf.fontScale = sp.getFloat("font_scale", conf.fontScale);
        return base.createConfigurationContext(conf);
    }

    public static void styleRoot(View view) {
        // A null view is ignored.
        if (view != null) {
            view.setBackgroundColor(0xFF08111E);
        }
    }

    public static GradientDrawable roundedBackground(Context ctx, int color, int radiusDp, int strokeColor) {
        float dp = ctx.getResources().getDisplayMetrics().density;
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // The radius is given in dp and scaled to pixels: 8 dp at density 2.0 gives 16 px.
        d.setCornerRadius(radiusDp * dp);
        // A stroke color of 0 means no border.
        if (strokeColor != 0) {
            // The border is one dp wide but at least 1 px: density 0.75 gives 1 px and 3.0 gives 3
            // px.
            d.setStroke((int) Math.max(1, dp), strokeColor);
        }
        return d;
    }

    public static Drawable pressableBackground(Context ctx, int normal, int pressed, int radiusDp, int strokeColor) {
        StateListDrawable states = new StateListDrawable();
        // Pressed and focused share the pressed color, so D-pad focus looks like a press.
        states.addState(new int[]{android.R.attr.state_pressed}, roundedBackground(ctx, pressed, radiusDp, strokeColor));
        states.addState(new int[]{android.R.attr.state_focused}, roundedBackground(ctx, pressed, radiusDp, strokeColor));
        // The empty state set matches everything, and StateListDrawable takes the first match, so
        // the default must be added last.
        states.addState(new int[0], roundedBackground(ctx, normal, radiusDp, strokeColor));
        return states;
    }

    /** A channel list kept as JSON in the settings: "favorites" or "recent". */
    public static ArrayList<ChannelItem> loadChannelList(Context ctx, String key) {
        ArrayList<ChannelItem> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array.
            JSONArray a = new JSONArray(settings(ctx).getString(key, "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                // An entry without an int id throws. The catch sits outside the loop, so the list
                // keeps only the entries before it.
                list.add(new ChannelItem(o.getInt("id"), o.optString("name"), o.optString("url"), o.optInt("logo")));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    /** Puts the channel first in the recent list (no duplicates, at most 20). */
    public static void addRecent(Context ctx, ChannelItem channel) {
        ArrayList<ChannelItem> recent = loadChannelList(ctx, "recent");
        // Walks backward so removals do not shift entries not yet checked; every copy of the
        // channel's id is removed.
        for (int i = recent.size() - 1; i >= 0; i--) {
            if (recent.get(i).id.equals(channel.id)) {
                recent.remove(i);
            }
        }
        recent.add(0, channel);
        // Keeps the 20 newest: 20 saved entries plus a new channel make 21, and the last, oldest
        // one is dropped.
        saveChannelList(ctx, "recent", recent.subList(0, Math.min(20, recent.size())));
    }

    public static void saveChannelList(Context ctx, String key, List<ChannelItem> list) {
        JSONArray a = new JSONArray();
        try {
            for (ChannelItem c : list) {
                // The keys match those loadChannelList reads, with logoId stored under logo.
                a.put(new JSONObject().put("id", c.id).put("name", c.name).put("url", c.url).put("logo", c.logoId));
            }
        } catch (JSONException ignored) {
        }
        // apply writes in the background. A JSON error above saves only the entries built so far.
        settings(ctx).edit().putString(key, a.toString()).apply();
    }
}
