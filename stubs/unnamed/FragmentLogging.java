/* Stand-in for androidx FragmentManager.isLoggingEnabled. */
package unnamed;

import android.util.Log;

public class FragmentLogging {
    /**
     * Ignores the static DEBUG switch androidx also checks.
     */
    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
