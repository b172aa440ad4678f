/* Stand-in for Guava's AbstractFuture listener marker. */
package unnamed;

public class State {
    public static final State SENTINEL = new State();
}
