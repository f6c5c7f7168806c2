package unnamed;

/** One watched item: mode 0 live, 1 movie, 2 series; positions and durations in ms. */
public final class HistoryEntry {
    public int mode;
    public int itemId;
    public int categoryId;
    public String title;
    public long position;
    public long duration;
    public long lastWatched;

    /** Watched to within the last 5 %. */
    public final boolean isFinished() {
        return duration > 0 && position >= duration * 95 / 100;
    }

    public final int progressPercent() {
        return duration > 0 ? (int) Math.min(100, position * 100 / duration) : 0;
    }
}
