/*
 * Finds the first row whose key equals radio.section, then selects and focuses it. Header rows,
 * whose key is null, are skipped, and with no match nothing changes.
 */
package unnamed;

import com.valterel.code.RadioActivity;

/** Scrolls the section list to the selected section and focuses it. */
public final class RadioRefreshTask implements Runnable {
    public final RadioActivity radio;

    public RadioRefreshTask(RadioActivity radio, int mode) {
        this.radio = radio;
    }

    @Override
    public void run() {
        for (int i = 0; i < radio.items.size(); i++) {
            if (radio.items.get(i).key != null && radio.items.get(i).key.equals(radio.section)) {
                radio.listView.setSelection(i);
                radio.listView.requestFocus();
                return;
            }
        }
    }
}
