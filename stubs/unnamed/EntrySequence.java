/* Stand-in for the Kotlin library's constrainOnce sequence: it can be iterated once. */
package unnamed;

import java.util.Iterator;

public class EntrySequence implements ItemSequence {
    public ItemSequence source;

    public EntrySequence(ItemSequence source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        if (source == null) throw new IllegalStateException("This sequence can be consumed only once.");
        ItemSequence once = source;
        source = null;
        return once.iterator();
    }
}
