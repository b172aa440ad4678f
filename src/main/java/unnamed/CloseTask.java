package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function1;

/**
 * Ends an incoming-message notice: invoked with whether the overlay showed it, it posts the
 * system notification, silent when the overlay already showed the message.
 */
public class CloseTask implements Function1 {
    public final Context context;
    public final String address, name, body, otp;
    public final long time;
    public final boolean isDarkMode, isEditing;
    public final AccentSource source;

    public CloseTask(Context context, String address, String name, String body, long time, String otp, boolean isDarkMode,
                     boolean isEditing, AccentSource source) {
        this.context = context;
        this.address = address;
        this.name = name;
        this.body = body;
        this.time = time;
        this.otp = otp;
        this.isDarkMode = isDarkMode;
        this.isEditing = isEditing;
        this.source = source;
    }

    @Override
    public Object invoke(Object shownByOverlay) {
        boolean quickReplies = !isEditing && SmsNotifier.getPrefBoolean(context, "notifyQuickReply", true);
        return new NotificationPoster(context, address, name, body, time, otp, quickReplies, isEditing, source).invoke(shownByOverlay);
    }
}
