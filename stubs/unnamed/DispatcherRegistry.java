/* Stand-in for kotlinx.coroutines' Dispatchers. */
package unnamed;

public class DispatcherRegistry {
    public static final BaseDispatcher defaultDispatcher = DefaultDispatcher.INSTANCE;
}
