package unnamed;

import java.util.LinkedHashMap;

public final class RadioCatalog {
    /** The 22 Arab League countries, in the order shown without counts. */
    public static final String[] ARAB_COUNTRIES = {"JO", "EG", "SA", "AE", "KW", "QA", "BH", "OM", "IQ", "SY",
            "LB", "PS", "YE", "MA", "DZ", "TN", "LY", "SD", "MR", "SO", "DJ", "KM"};
    /** Section key (after "k:") to the station tag it lists. */
    public static final LinkedHashMap<String, String> CATEGORIES = new LinkedHashMap<>();

    static {
        for (String tag : new String[]{"news", "music", "quran", "sport"}) {
            CATEGORIES.put(tag, tag);
        }
    }
}
