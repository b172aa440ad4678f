/*
 * Lazily yields the items of the source sequence for which its predicate returns true. state -1
 * means not yet looked ahead, 1 means nextItem holds a match, 0 means the source is used up. Both
 * hasNext and next call advance only from state -1, so calling hasNext many times never skips an
 * item.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class FilteringIterator implements Iterator, KMappedMarker {

    public final FilterSequence source;
    public final Iterator inner;
    public int state;
    public Object nextItem;

    public FilteringIterator(FilterSequence source) {
        this.source = source;
        this.inner = source.sequence.iterator();
        this.state = -1;
    }

    public final void advance() {
        while (inner.hasNext()) {
            Object item = inner.next();
            if (((Boolean) this.source.predicate.apply(item)).booleanValue()) {
                // Stops at the first match and holds it in nextItem until next hands it out.
                this.nextItem = item;
                this.state = 1;
                return;
            }
        }

        this.state = 0;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            this.advance();
        }

        // Only state 1 counts as available; state 0 after advance means no match remains.
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            this.advance();
        }

        if (this.state == 0) {
            throw new NoSuchElementException();
        } else {
            Object item = this.nextItem;
            // Clearing nextItem and going back to -1 makes the next call look ahead again,
            // starting after this item.
            this.nextItem = null;
            this.state = -1;
            return item;
        }
    }

    @Override
    public final void remove() {
        // Always throws, because this iterator is read-only.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
