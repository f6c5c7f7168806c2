package unnamed;

import java.util.Comparator;

/** Mode 4: the V2 row's order, newest (highest id) first. */
public final class MovieSorter implements Comparator<Movie> {
    public final int mode;

    public MovieSorter(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Movie a, Movie b) {
        return Integer.compare(b.id, a.id);
    }
}
