/* Stand-in for kotlinx.coroutines' MainCoroutineDispatcher and its immediate form. */
package unnamed;

public class DispatcherDelegate extends BaseDispatcher {
    public DispatcherDelegate immediate = this;
}
