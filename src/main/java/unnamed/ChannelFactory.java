/*
 * Builds four notification channels with fixed ids and importances, plus helpers that each set one
 * group of options on a channel. A caller creates a channel and then applies the helpers that fit
 * it. After a channel is registered, the system keeps its importance and sound, so changing those
 * needs a new id.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;

/** The app's notification channels: incoming messages, their silent overlay copy, send reports and the overlay control. */
public class ChannelFactory {
    public static NotificationChannel createMessageChannel() {
        // High importance lets incoming messages show as heads-up notices with sound.
        return new NotificationChannel("incoming_sms_v4", "پیامک‌های دریافتی", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createQuietChannel() {
        // Low importance gives the copy of messages the overlay already showed no sound and no
        // heads-up.
        return new NotificationChannel("incoming_sms_floating_v2", "پیامک‌های نمایش‌داده‌شده در حباب", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createSoundChannel() {
        return new NotificationChannel("sent_sms_v2", "گزارش ارسال", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel createChannel() {
        // Minimum importance keeps the overlay's foreground notice collapsed in the shade, with no
        // status-bar icon.
        return new NotificationChannel("floating_controls_v1", "اعلان موقت حباب", NotificationManager.IMPORTANCE_MIN);
    }

    public static void prepare() {
    }

    /**
     * Returns null until the incoming channel has been created.
     */
    public static NotificationChannel findChannel(NotificationManager manager) {
        return manager.getNotificationChannel("incoming_sms_v4");
    }

    public static void applyBase(NotificationChannel channel) {
        channel.setDescription("اعلان پیامک‌های تازه با پاسخ سریع");
        channel.enableVibration(true);
    }

    public static void applyLights(NotificationChannel channel) {
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
    }

    public static void applyBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void applyGroup(NotificationChannel channel) {
        channel.setDescription("پیامک‌هایی که حباب شناور نشان داده است");
    }

    public static void applyDefaults(NotificationChannel channel) {
        // A null sound together with disabled vibration makes the channel silent whatever its
        // importance.
        channel.setSound(null, null);
        channel.enableVibration(false);
    }

    public static void applyPriority(NotificationChannel channel) {
        channel.setBypassDnd(false);
    }

    public static void applyTags(NotificationChannel channel) {
        channel.setDescription("تأیید ارسال پیامک‌ها");
    }
}
