package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import ir.jalleno.payamyar.MainActivity;

/** Tells Dart that the SMS provider changed. */
public class SmsObserver extends ContentObserver {
    public final MainActivity activity;

    public SmsObserver(MainActivity activity, Handler handler, int kind) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (activity.channel != null) activity.channel.invokeMethod("messagesChanged", null, null);
    }
}
