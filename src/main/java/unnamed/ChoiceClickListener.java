package unnamed;

import android.app.AlertDialog;
import android.view.View;

/** A choice dialog row: closes the dialog, then hands the row's index to the callback. */
public final class ChoiceClickListener implements View.OnClickListener {
    public final AlertDialog[] dialog;
    public final ChoiceCallback callback;
    public final int index;

    public ChoiceClickListener(AlertDialog[] dialog, ChoiceCallback callback, int index, int mode) {
        this.dialog = dialog;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        dialog[0].dismiss();
        callback.onChoice(index);
    }
}
