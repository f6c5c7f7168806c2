package unnamed;

import com.valterel.code.HomeActivityV2;

/** Mode 0: load channels and sections (run on a background thread), then redraw the movies row; 1: back to login. */
public final class StartupTask implements Runnable {
    public final HomeActivityV2 activity;
    public final int mode;

    public StartupTask(HomeActivityV2 activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            AppContextTask.loadData(activity.getApplicationContext());
            activity.runOnUiThread(activity::renderMoviesRow);
        } else {
            activity.restartToLogin();
        }
    }
}
