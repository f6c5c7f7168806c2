package unnamed;

/** A row of the radio screen: a section (key "c:XX" or "k:tag"), a header (key null) or a station (key = url). */
public final class RadioItem {
    public final String key;
    public final String title;
    public final String count;

    public RadioItem(String key, String title, String count) {
        this.key = key;
        this.title = title;
        this.count = count;
    }

    @Override
    public String toString() {
        return count == null ? title : title + "  (" + count + ")";
    }
}
