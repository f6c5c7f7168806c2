/*
 * Confirms the exit dialog with finishAffinity, which finishes this activity and every activity
 * below it in the task that shares its affinity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** The exit dialog's confirm button: close the app. */
public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ExitClickListener(Activity activity, int mode) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}
