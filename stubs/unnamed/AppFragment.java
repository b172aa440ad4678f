/* Stand-in for androidx Fragment as the strict-mode checks walk it. */
package unnamed;

public class AppFragment {
    public AppFragment parent;
    public FragmentRegistry parentManager;

    public boolean isAdded() {
        return parentManager != null;
    }

    public FragmentRegistry getParentManager() {
        return parentManager;
    }
}
