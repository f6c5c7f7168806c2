/*
 * Plain movie record; MovieSorter orders instances by id, highest first.
 */
package unnamed;

public final class Movie {
    public int id;
    public String title;
    public String poster;
    public int categoryId;
}
