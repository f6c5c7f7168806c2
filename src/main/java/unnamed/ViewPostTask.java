package unnamed;

import android.view.View;

/** Posted on a view to give it focus once laid out. */
public final class ViewPostTask implements Runnable {
    public final View view;

    public ViewPostTask(View view, int mode) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.requestFocus();
    }
}
