/* Stand-in for the Kotlin library's Sequence type, as FilteringIterator reads it. */
package unnamed;

import java.util.Iterator;

public interface ItemSequence {
    Iterator iterator();
}
