/*
 * Maps a click on a car-screen control to CarHomeActivity's playback controller, chosen by mode.
 * Mode 0 toggles playback, 3 skips back one item and any other mode skips forward one, while modes
 * 1 and 2 open the selection. The modes that act on the current item first check getCurrent and
 * fall back to openSelection when it is null, so pressing a control with nothing loaded leads to
 * choosing an item instead.
 */
package unnamed;

import android.view.View;

import com.valterel.car.CarHomeActivity;

public final class CarControlClickListener implements View.OnClickListener {
    // Selects which control action this listener performs.
    public final int mode;
    public final CarHomeActivity activity;

    public CarControlClickListener(CarHomeActivity carHomeActivity, int mode) {
        this.mode = mode;
        this.activity = carHomeActivity;
    }

    @Override
    public final void onClick(View view) {
        CarHomeActivity carHomeActivity = this.activity;
        switch (this.mode) {
            case 0:
                if (carHomeActivity.playbackController.getCurrent() == null) {
                    carHomeActivity.openSelection();
                    return;
                } else {
                    carHomeActivity.playbackController.togglePlayback();
                    return;
                }
            case 1:
                carHomeActivity.openSelection();
                return;
            case 2:
                carHomeActivity.openSelection();
                return;
            case 3:
                if (carHomeActivity.playbackController.getCurrent() == null) {
                    carHomeActivity.openSelection();
                    return;
                } else {
                    carHomeActivity.playbackController.skip(-1);
                    return;
                }
            default:
                if (carHomeActivity.playbackController.getCurrent() == null) {
                    carHomeActivity.openSelection();
                    return;
                } else {
                    carHomeActivity.playbackController.skip(1);
                    return;
                }
        }
    }
}
