/* Stand-in for androidx BiometricManager's injector: the context whose biometric manager is asked. */
package unnamed;

import android.content.Context;

public class BiometricInjector {
    public final Context context;

    public BiometricInjector(Context context) {
        this.context = context;
    }
}
