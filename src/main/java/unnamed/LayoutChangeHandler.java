package unnamed;

import android.view.View;

import androidx.media3.ui.PlayerControlView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.valterel.code.PlayerActivity;

import java.util.regex.Pattern;

/**
 * Sends one layout-change callback to one of three targets chosen by mode. The target must have
 * the type that mode casts it to, or the cast throws.
 */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    // Selects which target type this listener dispatches to.
    public final int mode;
    public final Object target;

    public LayoutChangeHandler(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        int i9 = this.mode;
        Object obj = this.target;
        switch (i9) {
            case 0:
                // Mode 0 passes all nine arguments through unchanged.
                CarouselLayoutManager.lI((CarouselLayoutManager) obj, view, i, i2, i3, i4, i5, i6, i7, i8);
                return;
            case 1:
                Pattern pattern = PlayerActivity.pattern;
                PlayerActivity playerActivity = (PlayerActivity) obj;
                // Only react when the view's width or height actually changed.
                if ((i3 - i) != i7 - i5 || i4 - i2 != i8 - i6) {
                    // Posting runs the task after the current layout pass rather than inside it.
                    view.post(new ViewTask(playerActivity, view, 1));
                    return;
                }
                return;
            default:
                // Any mode other than 0 or 1 ends up here, so the target must be a
                // PlayerControlView.
                PlayerControlView.ll((PlayerControlView) obj, view, i, i2, i3, i4, i5, i6, i7, i8);
                return;
        }
    }
}
