/*
 * Runs one of two actions picked by mode: mode 1 runs DispatchRunnable 3 on the activity and view,
 * then returns early.
 */
package unnamed;

import android.view.View;

import com.valterel.code.PlayerActivity;

/** 1: align the player's overlays to its video frame (DispatchRunnable 3); 2: hide the list panel. */
public final class ViewTask implements Runnable {
    public final PlayerActivity activity;
    public final View view;
    public final int mode;

    public ViewTask(PlayerActivity activity, View view, int mode) {
        this.activity = activity;
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Any mode other than 1, not only 2, falls through to closing the panel and resetting
        // panelMode to 0.
        if (mode == 1) {
            new DispatchRunnable(3, activity, view).run();
            return;
        }
        activity.closePanel();
        activity.setPanelMode(0);
    }
}
