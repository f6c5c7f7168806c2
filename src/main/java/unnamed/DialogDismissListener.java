/*
 * Closes the dialog in the first slot of a one-element array; the slot is read at click time, so
 * dialog[0] must be set before any click.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

/** Closes the dialog held in dialog[0]. */
public final class DialogDismissListener implements View.OnClickListener {
    public final AlertDialog[] dialog;

    public DialogDismissListener(AlertDialog[] dialog, int mode) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog[0].dismiss();
    }
}
