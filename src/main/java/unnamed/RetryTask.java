package unnamed;

import com.valterel.code.HomeActivityV2;

/** The V2 movies row's retry loop: the next attempt. */
public final class RetryTask implements Runnable {
    public final HomeActivityV2 activity;
    public final int attempt;

    public RetryTask(HomeActivityV2 activity, int attempt, int mode) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        activity.scheduleRetry(attempt + 1);
    }
}
