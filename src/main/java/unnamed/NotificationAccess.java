package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** Whether the user lets this app post notifications, which the overlay service needs for its own. */
public class NotificationAccess {
    public static boolean isEnabled(Context context) {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }
}
