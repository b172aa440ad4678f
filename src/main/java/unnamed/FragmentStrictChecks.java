/*
 * Handles fragment reuse violations: it builds a FragmentViolation, logs it at debug level when
 * enabled, and then looks up the policy. policyFor walks up the parent chain, calling
 * getParentManager on each added fragment, but always returns NONE.
 */
package unnamed;

import android.util.Log;

public abstract class FragmentStrictChecks {

    public static final FragmentStrictPolicy NONE = FragmentStrictPolicy.DEFAULT;

    public static FragmentStrictPolicy policyFor(AppFragment fragment) {
        while (fragment != null) {
            if (fragment.isAdded()) {
                fragment.getParentManager();
            }
            fragment = fragment.parent;
        }
        return NONE;
    }

    public static void logViolation(FragmentViolation fragmentViolation) {
        // Logs only when level 3 is enabled, which equals Log.DEBUG; the violation is passed as
        // the throwable so its stack trace is printed.
        if (FragmentLogging.isLoggingEnabled(3)) {
            Log.d("FragmentManager", "StrictMode violation in " + fragmentViolation.fragment.getClass().getName(), fragmentViolation);
        }
    }

    public static final void onFragmentReuse(AppFragment fragment, String previous) {
        // Both getClass calls throw NullPointerException on a null argument before anything is
        // logged.
        fragment.getClass();
        previous.getClass();
        logViolation(new FragmentViolation(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previous));
        policyFor(fragment).getClass();
    }
}
