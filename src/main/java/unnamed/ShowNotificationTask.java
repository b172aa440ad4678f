package unnamed;

import android.content.Context;

/** Runs showMessageNotification again on the main thread. */
public class ShowNotificationTask implements Runnable {
    public final Context context;
    public final String address, name, body, otp;
    public final long time;
    public final boolean isDarkMode, isEditing;
    public final AccentSource source;

    public ShowNotificationTask(Context context, String address, String name, String body, long time, String otp,
                                boolean isDarkMode, boolean isEditing, AccentSource source) {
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
    public void run() {
        SmsNotifier.showMessageNotification(context, address, name, body, time, otp, isDarkMode, isEditing, source);
    }
}
