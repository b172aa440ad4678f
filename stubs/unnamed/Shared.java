/* Stand-in for Guava's AbstractFuture fields that the atomic helper swaps. */
package unnamed;

public class Shared {
    public volatile State state;
    public volatile Object value;
    public volatile Waiter tail;
}
