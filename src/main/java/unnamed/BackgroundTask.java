/*
 * Fetches the weather from the server and shows it as one line in the given view, which must be a
 * TextView. run does network work, so it is meant for a worker thread; the view is changed only
 * through runOnUiThread. Any failure, including a reply without a city, leaves the view as it was.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/** Mode 6 (on its own thread): the weather from /api/weather into the weather_block view. */
public final class BackgroundTask implements Runnable {
    public final Activity activity;
    public final Context context;
    public final View view;

    public BackgroundTask(Activity activity, int mode, Context context, View view) {
        this.activity = activity;
        this.context = context;
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            JSONObject o = (JSONObject) new MultiCallable(3, context, "/api/weather").call();
            // City "Oslo", temp 4 and text "Rain" give "Oslo  4°  Rain"; a missing temp shows 0.
            String text = o.getString("city") + "  " + o.optInt("temp") + "\u00b0  " + o.optString("text");
            activity.runOnUiThread(() -> {
                ((TextView) view).setText(text);
                view.setVisibility(View.VISIBLE);
            });
        } catch (Exception ignored) {
            // no weather: the block stays hidden
        }
    }
}
