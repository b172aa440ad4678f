/* Stand-in for Guava's AbstractFuture.Waiter. */
package unnamed;

public class Waiter {
    public volatile Thread thread;
    public volatile Waiter next;
}
