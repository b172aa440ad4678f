/* Stand-in for kotlinx.coroutines' Dispatchers.Default. */
package unnamed;

public class DefaultDispatcher extends BaseDispatcher {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();
}
