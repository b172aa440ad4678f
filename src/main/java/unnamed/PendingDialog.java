/*
 * Builds a platform biometric prompt from a PromptSpec and starts it with the ModelProvider's
 * cipher. Every outcome goes to the callback held by the host activity's BiometricModel. That
 * model is looked up in the activity's model store under the default ViewModelProvider key, so it
 * must already be stored there before authenticate runs.
 */
package unnamed;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

/** The biometric prompt shown for the app lock, run on the platform's BiometricPrompt. */
public class PendingDialog {
    public FragmentRegistry fragmentManager;

    public void authenticate(PromptSpec spec, ModelProvider crypto) {
        Activity activity = fragmentManager.host.activity;
        BiometricModel model = (BiometricModel) ((BaseActivity) activity).getModelStore().models
                .get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + BiometricModel.class.getCanonicalName());
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity).setTitle(spec.title);
        // Allowed authenticators can only be set on API 30 and later; older releases keep the
        // builder's default.
        if (Build.VERSION.SDK_INT >= 30) builder.setAllowedAuthenticators(spec.authenticators);
        // Pressing the negative button is reported to the same callback as a user cancel, on the
        // model's executor.
        builder.setNegativeButton(spec.buttonText, model.executor,
                (dialog, which) -> model.callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, spec.buttonText));
        builder.build().authenticate(new BiometricPrompt.CryptoObject(crypto.cipher), new CancellationSignal(),
                model.executor, model.callback);
    }
}
