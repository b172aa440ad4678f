package unnamed;

import ir.jalleno.payamyar.MainActivity;

/** First work after the engine starts: notification channels and the birthday alarm. */
public class StartupTask implements Runnable {
    public final MainActivity activity;

    public StartupTask(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SmsNotifier.createNotificationChannels(activity);
        ReceiverTask.scheduleBirthdays(activity);
    }
}
