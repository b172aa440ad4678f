/* Stand-in for the Kotlin library's Enumeration.iterator() adapter. */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterator implements Iterator {
    public final Enumeration source;

    public EnumerationIterator(Enumeration source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        return source.hasMoreElements();
    }

    @Override
    public Object next() {
        return source.nextElement();
    }
}
