package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One category of movies or series. */
public final class Section {
    public final List<Movie> items = new ArrayList<>();
}
