/*
 * Handles the classic home's buttons by mode. Mode 0 asks for a search term in a dialog and opens
 * the player with it. Mode 1 lists the loaded matches in a choice dialog and shows the one picked.
 * Any other mode runs ChoiceHandler's action 9.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valterel.code.HomeActivity;
import com.valterel.code.PlayerActivity;
import com.valterel.iptv.car.R;

/** Classic home buttons: 0 search, 1 match schedule, 4 download (the update check). */
public final class HomeClickAction implements View.OnClickListener {
    public final HomeActivity activity;
    public final int mode;

    public HomeClickAction(HomeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity a = activity;
        switch (mode) {
            case 0:
                EditText field = new EditText(a);
                field.setSingleLine(true);
                field.setHint(R.string.home_search_hint);
                new AlertDialog.Builder(a)
                        .setTitle(R.string.home_search)
                        .setView(field)
                        .setPositiveButton(R.string.home_search, (d, w) -> {
                            // Blank or whitespace-only input closes the dialog without starting
                            // the player.
                            String text = field.getText().toString().trim();
                            if (!text.isEmpty()) {
                                // INITIAL_MODE 0 together with INITIAL_QUERY hands the search term
                                // to the player.
                                a.startActivity(new Intent(a, PlayerActivity.class).putExtra("INITIAL_MODE", 0)
                                        .putExtra("INITIAL_QUERY", text));
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return;
            case 1:
                // a.matches must already be set, which HomeAction's mode 13 does. Row i stays
                // match i, so the picked index goes straight to showMatch.
                CharSequence[] items = new CharSequence[a.matches.size()];
                for (int i = 0; i < items.length; i++) {
                    Match m = a.matches.get(i);
                    // A live match shows the live_now text in place of its time, separated from
                    // the team names and the league by two spaces.
                    items[i] = m.homeName + " - " + m.awayName + "  " + (m.live ? a.getString(R.string.live_now) : m.time)
                            + "  " + m.league;
                }
                a.showChoiceDialog(a.getString(R.string.home_schedule), items, a::showMatch);
                return;
            default:
                new ChoiceHandler(14, a, null).runAction(9);
        }
    }
}
