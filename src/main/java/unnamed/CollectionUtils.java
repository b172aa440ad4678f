/*
 * Collection helpers for the first and last element, a presize default and string joining.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

public class CollectionUtils {
    public static Object first(Collection items) {
        if (items.isEmpty()) throw new NoSuchElementException("Collection is empty.");
        return items.iterator().next();
    }

    public static Object last(Collection items) {
        // first runs before the loop, so an empty collection throws NoSuchElementException instead
        // of yielding null. The loop then walks every item, so the cost grows linearly with size.
        Object last = first(items);
        for (Object item : items) last = item;
        return last;
    }

    /** The size to presize a copy with; 10 when the list is missing. */
    public static int sizeOrDefault(List items) {
        return items == null ? 10 : items.size();
    }

    /**
     * Items are appended by their string form, so a null item prints as "null", and a null prefix
     * or postfix counts as empty. For example, [a, b] with ", ", "[" and "]" gives "[a, b]".
     */
    public static String joinToString(Collection items, String separator, String prefix, String postfix, Object unused, int defaults) {
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        int i = 0;
        for (Object item : items) {
            if (i++ > 0) sb.append(separator);
            sb.append(item);
        }
        return sb.append(postfix == null ? "" : postfix).toString();
    }
}
