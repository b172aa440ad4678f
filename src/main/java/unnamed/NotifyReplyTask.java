/*
 * Does a notification action's work away from the receiver. For the reply action with non-blank
 * text, it sends the trimmed text on the sim named in the intent. In every case that does not fail
 * earlier, it then marks the sender's messages read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A notification's reply sends the text; reply and mark-read both mark the sender's messages read. */
public class NotifyReplyTask implements Runnable {
    public final Intent intent;
    public final String text;
    public final String address;
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;

    public NotifyReplyTask(Intent intent, String text, String address, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.intent = intent;
        this.text = text;
        this.address = address;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        try {
            if ("ir.jalleno.payamyar.NOTIFY_REPLY".equals(intent.getAction()) && text != null && !text.trim().isEmpty()) {
                SmsEngine.INSTANCE.sendMessage(context, address, text.trim(), intent.getIntExtra("sim", -1));
            }
            SmsEngine.markRead(context, address);
        } catch (RuntimeException e) {
            SmsEngine.showFailureNotification(context, 4, "انجام کار اعلان ممکن نشد", String.valueOf(e.getMessage()));
        } finally {
            // finish releases the broadcast kept alive by goAsync and must run on every path,
            // including after a failed send.
            pendingResult.finish();
        }
    }
}
