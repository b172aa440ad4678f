/* Stand-in for androidx.core's NotificationCompat.Builder, building on the platform's Notification.Builder. */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import androidx.core.graphics.drawable.IconCompat;
import java.util.ArrayList;

public class NotificationBuilder {
    public final Context context;
    public final String channelId;
    /** Fields set here directly (icon, when, lights, flags) are copied into the built notification. */
    public final Notification platformNotification = new Notification();
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public int color;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public CharSequence subText;
    public String category;
    public String group;
    public int groupAlertBehavior;
    public IconCompat largeIcon;
    public boolean autoCancel;
    public PendingIntent contentIntent;
    public boolean onlyAlertOnce;
    public boolean silent;
    public int priority;
    public Notification publicVersion;
    public String shortcutId;
    public ShortcutLocus locusId;
    public StyleCompat style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        platformNotification.when = System.currentTimeMillis();
    }

    /** Text is cut at 5120 characters, as NotificationCompat does. */
    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void setStyle(StyleCompat style) {
        this.style = style;
    }

    public void addFlag(int flag) {
        platformNotification.flags |= flag;
    }

    /**
     * Title, text and subtext go to the platform as set, without limitLength, while androidx's
     * setters cut each one.
     */
    public Notification build() {
        Notification.Builder builder = new Notification.Builder(context, channelId).setSmallIcon(platformNotification.icon)
                .setWhen(platformNotification.when).setShowWhen(true).setColor(color).setContentTitle(contentTitle)
                .setContentText(contentText).setSubText(subText).setCategory(category).setGroup(group)
                .setGroupAlertBehavior(groupAlertBehavior).setAutoCancel(autoCancel).setContentIntent(contentIntent)
                .setOnlyAlertOnce(onlyAlertOnce).setPriority(priority).setPublicVersion(publicVersion).setShortcutId(shortcutId);
        if (largeIcon != null) builder.setLargeIcon(largeIcon.toIcon());
        if (locusId != null) builder.setLocusId(locusId.toLocusId());
        if (silent) builder.setSilent(true);
        for (NotificationAction action : actions) builder.addAction(action.toPlatform());
        if (style != null) style.apply(builder);
        Notification notification = builder.build();
        notification.flags |= platformNotification.flags;
        notification.ledARGB = platformNotification.ledARGB;
        notification.ledOnMS = platformNotification.ledOnMS;
        notification.ledOffMS = platformNotification.ledOffMS;
        return notification;
    }
}
