/* Stand-in for the Kotlin library's Iterator.asSequence() wrapper; the kind is not used here. */
package unnamed;

import java.util.Iterator;

public class EntryIterable implements ItemSequence {
    public final Iterator source;

    public EntryIterable(int kind, Iterator source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return source;
    }
}
