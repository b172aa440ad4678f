/* Stand-in for the Kotlin library's read-only iterator marker. */
package unnamed;

public interface KIteratorMarker {
}
