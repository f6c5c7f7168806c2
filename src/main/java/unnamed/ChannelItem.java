package unnamed;

/** A live channel: its number, name, stream url and the id of its logo. */
public final class ChannelItem {
    public final Integer id;
    public final String name;
    public final String url;
    public final int logoId;

    public ChannelItem(Integer id, String name, String url, int logoId) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.logoId = logoId;
    }
}
