/* Stand-in for androidx fragment strict-mode Violation. */
package unnamed;

public class FragmentViolation extends RuntimeException {
    public final AppFragment fragment;

    public FragmentViolation(AppFragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
