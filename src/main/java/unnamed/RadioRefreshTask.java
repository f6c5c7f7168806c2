package unnamed;

import com.valterel.code.RadioActivity;

/** Mode 3: scrolls the section list to the selected section and focuses it. */
public final class RadioRefreshTask implements Runnable {
    public final RadioActivity radio;
    public final int mode;

    public RadioRefreshTask(RadioActivity radio, int mode) {
        this.radio = radio;
        this.mode = mode;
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
