/*
 * Posts notifications through the inherited manager; post simply forwards to notify, so the two
 * behave the same.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

public class NotificationManagerWrapper extends NotificationHelper {
    public NotificationManagerWrapper(Context context) {
        super(context);
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void post(int id, Notification notification) {
        notify(id, notification);
    }
}
