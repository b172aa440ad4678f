package unnamed;

import android.app.NotificationChannel;

public class Api29 {
    /** Conversations on the message channel may open as bubbles. */
    public static void apply(NotificationChannel channel) {
        channel.setAllowBubbles(true);
    }
}
