/*
 * Returns a collection's element count; a null collection throws NullPointerException.
 */
package unnamed;

import java.util.Collection;

public class CollectionSizes {
    public static int sizeOf(Collection items) {
        return items.size();
    }
}
