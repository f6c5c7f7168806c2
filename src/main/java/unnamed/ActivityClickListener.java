/*
 * Routes a click to one of three activity types, chosen by mode. Mode 0 starts car playback of the
 * activity's item list at the stored index. Mode 1 launches PlayerActivity with the index as its
 * VOD id. Any other mode passes the index to YtActivity.openItem. The activity must be the
 * subclass that the mode expects, or the cast in onClick throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valterel.car.CarHomeActivity;
import com.valterel.code.HomeActivityV2;
import com.valterel.code.PlayerActivity;
import com.valterel.yt.YtActivity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityClickListener implements View.OnClickListener {
    // Selects which activity type this listener acts on.
    public final int mode;
    public final Activity activity;
    public final int index;

    /**
     * The arguments come in a different order from the fields: the index comes before the mode.
     */
    public ActivityClickListener(Activity activity, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        Activity activity = this.activity;
        switch (this.mode) {
            case 0:
                CarHomeActivity carHomeActivity = (CarHomeActivity) activity;
                CarPlaybackController controller = carHomeActivity.playbackController;
                List list = carHomeActivity.items;
                // An out-of-range index, including any index into an empty list, leaves the
                // controller untouched. Otherwise the queue becomes a new ArrayList copy of items,
                // so later edits to items do not change it, and playback of item i starts at
                // position 0.
                if (i >= 0 && i < list.size()) {
                    controller.queue = new ArrayList(list);
                    controller.index = i;
                    controller.position = 0;
                    controller.play();
                    return;
                }
                return;
            case 1:
                HomeActivityV2 homeActivityV2 = (HomeActivityV2) activity;
                Intent intent = new Intent(homeActivityV2, PlayerActivity.class);
                intent.putExtra("INITIAL_MODE", 1);
                intent.putExtra("INITIAL_VOD_ID", i);
                homeActivityV2.startActivity(intent);
                return;
            default:
                ((YtActivity) activity).openItem(i);
                return;
        }
    }
}
