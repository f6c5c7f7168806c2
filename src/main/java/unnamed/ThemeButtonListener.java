/*
 * Forwards a click to ItemClickListener with its own mode and dialog array. Any mode other than 3
 * and 4 there saves theme_v2 as false and opens the classic home. dialogs[0] must hold the open
 * dialog by the time of the click.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.valterel.code.HomeActivityV2;

/** Mode 5: the V2 theme dialog's button, back to the classic home (saved). */
public final class ThemeButtonListener implements View.OnClickListener {
    public final int mode;
    public final HomeActivityV2 activity;
    public final AlertDialog[] dialogs;

    public ThemeButtonListener(int mode, HomeActivityV2 activity, AlertDialog[] dialogs) {
        this.mode = mode;
        this.activity = activity;
        this.dialogs = dialogs;
    }

    @Override
    public final void onClick(View view) {
        new ItemClickListener(mode, activity, dialogs).onClick(view);
    }
}
