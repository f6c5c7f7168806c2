/*
 * Orders country codes by their display names from RadioActivity.countryName. The names are
 * compared with the given Collator, so the sort follows the language's rules. Names are looked up
 * again on every comparison.
 */
package unnamed;

import com.valterel.code.RadioActivity;

import java.text.Collator;
import java.util.Comparator;

/** Country codes by their name in the radio screen's language. */
public final class NameComparator implements Comparator<String> {
    public final RadioActivity activity;
    public final Collator collator;

    public NameComparator(RadioActivity activity, Collator collator) {
        this.activity = activity;
        this.collator = collator;
    }

    @Override
    public int compare(String a, String b) {
        return collator.compare(activity.countryName(a), activity.countryName(b));
    }
}
