/*
 * Orders keys by the Integer each maps to in counts, highest first, because b's count is compared
 * against a's; an absent key throws on unboxing.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

/** Country codes by their station count, highest first. */
public final class ValueComparator implements Comparator<String> {
    public final Map counts;

    public ValueComparator(Map counts, int mode) {
        this.counts = counts;
    }

    @Override
    public int compare(String a, String b) {
        return Integer.compare((Integer) counts.get(b), (Integer) counts.get(a));
    }
}
