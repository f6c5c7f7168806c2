/*
 * Opens PlayerActivity on a hub pill click, passing kind as INITIAL_MODE and cid as
 * INITIAL_CAT_ID. It holds only its three constructor values, so one instance can serve repeated
 * clicks.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valterel.code.PlayerActivity;

/** A V2 hub pill: the player in section kind (INITIAL_MODE) and category cid. */
public final class HubClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;
    public final int cid;

    public HubClickListener(Activity activity, int kind, int cid) {
        this.activity = activity;
        this.kind = kind;
        this.cid = cid;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, PlayerActivity.class).putExtra("INITIAL_MODE", kind).putExtra("INITIAL_CAT_ID", cid));
    }
}
