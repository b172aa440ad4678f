/* Stand-in for a subscription handle a Provider hands out. */
package unnamed;

public interface Handle {
}
