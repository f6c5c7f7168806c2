package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** A touch gives the view focus; the touch itself is not consumed. */
public final class ItemTouchListener implements View.OnTouchListener {
    public ItemTouchListener(int mode) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.requestFocus();
        }
        return false;
    }
}
