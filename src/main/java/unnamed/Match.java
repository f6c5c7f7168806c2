/*
 * Plain fixture record; HomeAction fills it from /api/matches, and HomeClickAction lists it.
 */
package unnamed;

public final class Match {
    public String homeName;
    public String awayName;
    public String homeBadge;
    public String awayBadge;
    public String league;
    public String time;
    public boolean live;
}
