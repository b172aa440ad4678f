/* Stand-in for the Kotlin library's filtering sequence; FilteringIterator does the work. */
package unnamed;

import java.util.Iterator;

public class FilterSequence implements ItemSequence, Iterable {
    public final ItemSequence sequence;
    public final IndexedPredicate predicate;

    public FilterSequence(ItemSequence sequence, IndexedPredicate predicate) {
        this.sequence = sequence;
        this.predicate = predicate;
    }

    @Override
    public Iterator iterator() {
        return new FilteringIterator(this);
    }
}
