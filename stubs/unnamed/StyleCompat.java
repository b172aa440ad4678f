/* Stand-in for androidx.core's NotificationCompat.Style: restored from a posted notification's extras, applied to a builder. */
package unnamed;

import android.app.Notification;
import android.os.Bundle;

public class StyleCompat {
    public void restoreFrom(Bundle extras) {
    }

    public void apply(Notification.Builder builder) {
    }
}
