/* Stand-in for androidx.window's executor argument; unused by this app. */
package unnamed;

public class WindowLifecycle {
}
