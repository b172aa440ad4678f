/* Stand-in for androidx FragmentStrictMode.Policy. */
package unnamed;

public class FragmentStrictPolicy {
    public static final FragmentStrictPolicy DEFAULT = new FragmentStrictPolicy();
}
