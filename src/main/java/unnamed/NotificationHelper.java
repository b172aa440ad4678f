/*
 * Holds the NotificationManager looked up once from the context, for subclasses to post through.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }
}
