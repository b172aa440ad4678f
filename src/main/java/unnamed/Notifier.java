package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/** Shows the app's short messages as toasts on the main thread. */
public class Notifier {
    /** The application context, set when the app's channels are registered. */
    public static volatile Context context;

    public static void showToast(String message) {
        Context app = context;
        if (app != null) new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, message, Toast.LENGTH_LONG).show());
    }

    public static void reportError(String message) {
        showToast(message);
    }

    public static void reportInvalid(String message) {
        showToast(message);
    }

    public static void warn(String message) {
        Log.w("payamyar", message);
    }
}
