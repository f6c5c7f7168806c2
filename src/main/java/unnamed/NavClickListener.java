/*
 * Serves both as the V2 nav click handler and as the choice callback of the dialogs it opens.
 * Modes 2 and 3 build a title list and an item list in the same order. They then open an options
 * dialog with a new listener in mode 7 or 8 that holds the item list. onChoice maps the picked
 * index back to that list and reopens the item through ItemClickListener's mode 3.
 */
package unnamed;

import android.view.View;

import com.valterel.code.HomeActivityV2;
import com.valterel.iptv.car.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * V2 nav buttons by mode: 6 live, 0 movies, 1 series, 2 my list, 3 favourites, 4 settings,
 * 5 theme dialog. Modes 7 (history entry) and 8 (favourite channel) are the choices of 2 and 3.
 */
public final class NavClickListener implements View.OnClickListener, ChoiceCallback {
    public final HomeActivityV2 activity;
    public final int mode;
    public final ArrayList list;

    public NavClickListener(HomeActivityV2 activity, int mode) {
        this(activity, mode, null);
    }

    public NavClickListener(HomeActivityV2 activity, int mode, ArrayList list) {
        this.activity = activity;
        this.mode = mode;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        HomeActivityV2 a = this.activity;
        switch (this.mode) {
            case 6:
            case 0:
            case 1:
                // Maps nav modes to player modes: nav 6 opens 0, nav 0 opens 1, and nav 1 opens 2.
                a.openPlayer(mode == 6 ? 0 : mode + 1);
                return;
            case 2: {
                AppPrefs.loadHistory();
                ArrayList<HistoryEntry> h;
                // History is copied under its own lock before sorting, so the sort works on a
                // snapshot.
                synchronized (AppPrefs.history) {
                    h = new ArrayList<>(AppPrefs.history.values());
                }
                // Sorts newest first, so titles[0] is the last item watched.
                Collections.sort(h, new HistoryComparator(0));
                CharSequence[] titles = new CharSequence[h.size()];
                for (int i = 0; i < titles.length; i++) titles[i] = h.get(i).title;
                a.showOptionsDialog(a.getString(R.string.v2_nav_mylist), titles, new NavClickListener(a, 7, h));
                return;
            }
            case 3: {
                ArrayList<ChannelItem> f = UiUtils.loadChannelList(a, "favorites");
                CharSequence[] names = new CharSequence[f.size()];
                for (int i = 0; i < names.length; i++) names[i] = f.get(i).name;
                a.showOptionsDialog(a.getString(R.string.v2_nav_favorites), names, new NavClickListener(a, 8, f));
                return;
            }
            case 4: {
                ArrayList<Integer> rows = ChoiceHandler.settingsRows(a);
                a.showOptionsDialog(a.getString(R.string.settings_title), ChoiceHandler.settingsTitles(a, rows), new ChoiceHandler(14, a, rows));
                return;
            }
            // Mode 5, and any mode not listed above, opens the theme dialog.
            default:
                a.showThemeDialog();
        }
    }

    /** Opens the player on the chosen entry; a favourite channel plays as a live history entry. */
    @Override
    public final void onChoice(int index) {
        // index must fall within list, which has the same order as the titles shown.
        Object item = list.get(index);
        if (mode == 8) {
            // A new HistoryEntry keeps mode 0, so ItemClickListener opens the favourite as a live
            // channel by its id.
            HistoryEntry live = new HistoryEntry();
            live.itemId = ((ChannelItem) item).id;
            item = live;
        }
        // Mode 3 never reads the view, so null is passed.
        new ItemClickListener(3, activity, item).onClick(null);
    }
}
