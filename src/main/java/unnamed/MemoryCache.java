/*
 * Shared concurrent map of JSON reply text by path; HomeAction's mode 14 empties it.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** JSON replies by path. */
public final class MemoryCache {
    public static final Map<String, String> entries = new ConcurrentHashMap<>();
}
