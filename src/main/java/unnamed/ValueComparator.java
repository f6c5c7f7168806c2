package unnamed;

import java.util.Comparator;
import java.util.Map;

/** Mode 1: country codes by their station count, highest first. */
public final class ValueComparator implements Comparator<String> {
    public final Map counts;
    public final int mode;

    public ValueComparator(Map counts, int mode) {
        this.counts = counts;
        this.mode = mode;
    }

    @Override
    public int compare(String a, String b) {
        return Integer.compare((Integer) counts.get(b), (Integer) counts.get(a));
    }
}
