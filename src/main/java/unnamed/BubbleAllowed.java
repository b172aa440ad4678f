package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class BubbleAllowed {
    /** True when the system will show this app's conversations as bubbles. */
    public static boolean isAllowed(Context context) {
        return Build.VERSION.SDK_INT >= 31 && context.getSystemService(NotificationManager.class).areBubblesEnabled();
    }

    public static boolean canShowBubble(Context context) {
        return isAllowed(context) && SmsNotifier.getPrefBoolean(context, "notifyBubbles", false);
    }

    /** The short confirmation shown instead of a send report notification. */
    public static void showFeedbackPrompt(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "پیامک ارسال شد", Toast.LENGTH_SHORT).show());
    }
}
