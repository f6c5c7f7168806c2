/*
 * Dispatches a view's layout-change callback to a target chosen by mode. Mode 0 forwards all
 * coordinates to CarouselLayoutManager.lI, mode 1 handles a PlayerActivity resize, and any other
 * mode forwards to PlayerControlView.ll. The target must be the type the mode expects, or the cast
 * throws ClassCastException.
 */
package unnamed;

import android.view.View;

import androidx.media3.ui.PlayerControlView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.valterel.code.PlayerActivity;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    // Selects which target type this listener dispatches to.
    public final int mode;
    public final Object target;

    public LayoutChangeHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0:
                CarouselLayoutManager.lI((CarouselLayoutManager) this.target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            case 1:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                // Only react when the view's width or height actually changed.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    // A pure move, such as left 0 to 10 with right 100 to 110, keeps the width at
                    // 100 and is ignored. A resize posts a ViewTask to the view's queue, so that
                    // work runs later and not inside this layout callback.
                    view.post(new ViewTask(playerActivity, view, 1));
                    return;
                }
                return;
            default:
                PlayerControlView.ll((PlayerControlView) this.target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
        }
    }
}
