/* Stand-in for androidx BiometricViewModel: where the prompt's executor and callback are kept. */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;
import java.util.concurrent.Executor;

public class BiometricModel {
    public Executor executor;
    public BiometricPrompt.AuthenticationCallback callback;
}
