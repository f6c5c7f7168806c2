/*
 * Keeps the player's auto-hide timer alive on every key-down and turns Back, left and right into
 * closing the panel.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.valterel.code.PlayerActivity;

/**
 * أحداث المفاتيح على الريموت/الكيبورد.
  */
public final class PlayerKeyListener implements View.OnKeyListener {
    public final PlayerActivity activity;

    public PlayerKeyListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int code, KeyEvent event) {
        PlayerActivity p = activity;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            p.autoHideHandler.removeCallbacks(p.autoHideTask);
            // Removing first leaves one pending task, so each key-down restarts the 7000 ms
            // countdown.
            p.autoHideHandler.postDelayed(p.autoHideTask, 7000);
            if (code == KeyEvent.KEYCODE_BACK ||
                    code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                p.closePanel();
                p.setPanelMode(0);
                return true;
            }
        }
        // Key-up events and other keys return false, so the view's normal key handling still runs.
        return false;
    }
}
