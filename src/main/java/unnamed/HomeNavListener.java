package unnamed;

import android.view.View;

/** The V2 Home nav button: the user is already here, so it only keeps the focus. */
public final class HomeNavListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        view.requestFocus();
    }
}
