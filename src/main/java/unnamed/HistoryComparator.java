/*
 * Orders history entries by lastWatched, larger (more recent) values first; the mode field plays
 * no part in the order.
 */
package unnamed;

import java.util.Comparator;

/** Mode 0: newest lastWatched first. */
public final class HistoryComparator implements Comparator<HistoryEntry> {
    public final int mode;

    public HistoryComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(HistoryEntry a, HistoryEntry b) {
        return Long.compare(b.lastWatched, a.lastWatched);
    }
}
