package unnamed;

import android.view.View;

/** Scales a focused view up (mode 0 poster cards 1.08, mode 1 pills 1.05) and lifts it. */
public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final float density;
    public final int mode;

    public FocusScaleListener(float density, int mode) {
        this.density = density;
        this.mode = mode;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        float s = !hasFocus ? 1f : mode == 0 ? 1.08f : 1.05f;
        view.animate().scaleX(s).scaleY(s).setDuration(120).start();
        view.setTranslationZ(hasFocus ? 4 * density : 0);
    }
}
