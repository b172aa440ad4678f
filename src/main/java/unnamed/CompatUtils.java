package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.view.accessibility.AccessibilityManager;

public class CompatUtils {
    /** The overlay's foreground start with the types the manifest gives it, which are none (see the manifest). */
    public static void startForegroundCompat(Service service, Notification notification) {
        service.startForeground(900010, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
    }

    /** The timeout an accessibility user asked for, for content with text and controls. */
    public static int recommendedTimeoutMillis(AccessibilityManager manager, int timeout) {
        return manager.getRecommendedTimeoutMillis(timeout,
                AccessibilityManager.FLAG_CONTENT_TEXT | AccessibilityManager.FLAG_CONTENT_CONTROLS);
    }
}
