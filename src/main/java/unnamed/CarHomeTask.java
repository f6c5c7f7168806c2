/*
 * Wraps one CarHomeActivity action as a Runnable, chosen by mode. Mode 0 updates the UI, modes 1,
 * 3 and 4 select tabs 0, 1 and 2, mode 2 opens the selection, and any other mode refreshes state.
 * An instance runs the same action every time it is run.
 */
package unnamed;

import com.valterel.car.CarHomeActivity;

public final class CarHomeTask implements Runnable {
    // Selects which action this task runs.
    public final int mode;
    public final CarHomeActivity activity;

    public CarHomeTask(CarHomeActivity carHomeActivity, int mode) {
        this.mode = mode;
        this.activity = carHomeActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.updateUi();
                return;
            case 1:
                this.activity.selectTab(0);
                return;
            case 2:
                this.activity.openSelection();
                return;
            case 3:
                this.activity.selectTab(1);
                return;
            case 4:
                this.activity.selectTab(2);
                return;
            default:
                this.activity.refreshState();
                return;
        }
    }
}
