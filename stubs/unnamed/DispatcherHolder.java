/* Stand-in for kotlinx.coroutines' Dispatchers.Main holder; no main dispatcher is loaded here. */
package unnamed;

public class DispatcherHolder {
    public static DispatcherDelegate dispatcher;
}
