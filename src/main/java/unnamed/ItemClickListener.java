/*
 * Dispatches by mode. Mode 3 treats item as a HistoryEntry and reopens it in PlayerActivity. Every
 * other mode treats item as an AlertDialog array: it saves theme_v2, dismisses the dialog and
 * swaps the home screen.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.valterel.code.HomeActivity;
import com.valterel.code.HomeActivityV2;
import com.valterel.code.PlayerActivity;

/** 3: resume a history entry in the player; 4 and 5: the theme dialog's switch to the V2 or classic home. */
public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final Activity activity;
    public final Object item;

    public ItemClickListener(int mode, Activity activity, Object item) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 3) {
            HistoryEntry entry = (HistoryEntry) item;
            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("INITIAL_MODE", entry.mode);
            // Live entries reopen by channel id through the history extras; movies and series go
            // by their VOD id.
            if (entry.mode == 0) {
                intent.putExtra("INITIAL_HISTORY", true);
                intent.putExtra("INITIAL_HISTORY_CHN_ID", entry.itemId);
            } else {
                intent.putExtra("INITIAL_VOD_ID", entry.itemId);
            }
            activity.startActivity(intent);
            return;
        }
        // theme_v2 is true only for mode 4. SplashPostTask reads the same key to pick the home on
        // the next start.
        UiUtils.settings(activity).edit().putBoolean("theme_v2", mode == 4).apply();
        ((AlertDialog[]) item)[0].dismiss();
        activity.startActivity(new Intent(activity, mode == 4 ? HomeActivityV2.class : HomeActivity.class));
        // Finishing drops the old home, so Back does not return to the other theme.
        activity.finish();
    }
}
