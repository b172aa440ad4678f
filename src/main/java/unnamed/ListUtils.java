/*
 * Small list helpers that copy into new ArrayLists, so callers may change the result without
 * touching the source list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class ListUtils {
    public static List toList(Iterable items) {
        List list = new ArrayList();
        for (Object item : items) list.add(item);
        return list;
    }

    /**
     * A count past the size is clamped to it, which gives an empty list; a negative count makes
     * subList throw.
     */
    public static List drop(int count, List items) {
        return new ArrayList(items.subList(Math.min(count, items.size()), items.size()));
    }

    /**
     * Clamped the same way, so take(5, [a, b]) returns [a, b].
     */
    public static <T> List<T> take(int count, List<T> items) {
        return new ArrayList<>(items.subList(0, Math.min(count, items.size())));
    }

    public static Object first(List items) {
        if (items.isEmpty()) throw new NoSuchElementException("List is empty.");
        return items.get(0);
    }

    public static Object firstOrNull(List items) {
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Throws on an empty list as well as on one with two or more items.
     */
    public static Object single(List items) {
        if (items.size() != 1) throw new IllegalArgumentException("List has " + items.size() + " elements.");
        return items.get(0);
    }
}
