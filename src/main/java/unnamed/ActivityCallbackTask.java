/*
 * Looks up the newest SMS address on a worker thread and hands the answer back to the channel on
 * the main thread through the activity's handler.
 */
package unnamed;

import android.database.Cursor;
import android.provider.Telephony;

import ir.jalleno.payamyar.MainActivity;

import java.util.Collections;

/** Answers the address of the most recent message as {"open": address}, or null with none. */
public class ActivityCallbackTask implements Runnable {
    public final MainActivity activity;
    public final MethodChannel.Result result;

    public ActivityCallbackTask(MainActivity activity, int kind, MethodChannel.Result result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        String address = null;
        // The query is sorted newest first, so the first row is the most recent message. A null
        // cursor, an empty table or a failed query, such as one without permission, all leave
        // address null.
        try (Cursor c = activity.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.ADDRESS},
                null, null, Telephony.Sms.DATE + " DESC")) {
            if (c != null && c.moveToFirst()) address = c.getString(0);
        } catch (RuntimeException ignored) {
        }
        // Channel results must be answered on the main thread, and this code runs on a worker, so
        // the answer is posted.
        activity.handler.post(new SuccessRunnable(result, address == null ? null : Collections.singletonMap("open", address), 0));
    }
}
