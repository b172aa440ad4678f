package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The PIN vault's side of the engine: registers the ir.jalleno.payamyar/vault channel, whose calls
 * run on one background thread and are answered on the main thread. Built from a
 * BiometricInjector it only answers canAuthenticate.
 */
public class BridgeContext {
    public Context context;
    public Handler handler;
    public ExecutorService executorService;

    public BridgeContext(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.executorService = Executors.newSingleThreadExecutor();
        Notifier.context = context;
        new MethodChannel(messenger, "ir.jalleno.payamyar/vault", 0).setMethodCallHandler(new ChannelHandler(1, this));
    }

    public BridgeContext(BiometricInjector injector) {
        this.context = injector.context;
    }

    /** 0 when the authenticators can be used; 12, no hardware, before API 30. */
    public int canAuthenticate(int authenticators) {
        if (Build.VERSION.SDK_INT < 30) return BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
        return context.getSystemService(BiometricManager.class).canAuthenticate(authenticators);
    }
}
