/*
 * Presents an array as a collection without copying it. Iteration goes through a list view backed
 * by that same array, so later writes to the array show through.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public class ArrayCollection extends AbstractCollection {
    public final Object[] values;

    public ArrayCollection(Object[] values) {
        this.values = values;
    }

    @Override
    public Iterator iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }
}
