/* Stand-in for the Kotlin library's filtering sequence; FilteringIterator does the work. */
package unnamed;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public class FilterSequence implements Sequence, Iterable {
    public final Sequence sequence;
    public final IndexedPredicate predicate;

    public FilterSequence(Sequence sequence, IndexedPredicate predicate) {
        this.sequence = sequence;
        this.predicate = predicate;
    }

    @Override
    public Iterator iterator() {
        return new FilteringIterator(this);
    }
}
