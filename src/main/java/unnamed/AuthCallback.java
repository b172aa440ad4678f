/*
 * Hands the biometric prompt's outcome to MainActivity.completeOnce together with the shared flag
 * and result, so both outcomes go through one completion path.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

import ir.jalleno.payamyar.MainActivity;

/** Answers the authenticate call once: true on success, false on an error or cancel. */
public class AuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final MainActivity activity;
    public final OnceFlag flag;
    public final MethodChannel.Result result;

    public AuthCallback(MainActivity activity, OnceFlag flag, MethodChannel.Result result) {
        this.activity = activity;
        this.flag = flag;
        this.result = result;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authResult) {
        MainActivity.completeOnce(flag, activity, result, true);
    }

    /**
     * Errors include the user cancelling the prompt. A single failed attempt is not overridden
     * here, so a non-matching try leaves the prompt open and sends no answer.
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        MainActivity.completeOnce(flag, activity, result, false);
    }
}
