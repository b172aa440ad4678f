/* Stand-in for an androidx.core notification style this app only recognises, never builds. */
package unnamed;

public class DecoratedStyleCompat extends StyleCompat {
}
