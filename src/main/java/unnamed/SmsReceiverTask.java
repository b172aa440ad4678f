/*
 * Background work for two broadcast receivers, chosen by the order of constructor arguments.
 * (Context, Intent, PendingResult) sets mode 0, which stores an incoming SMS. (Intent, Context,
 * PendingResult) sets mode 1, which drains incoming files or sends queued messages. Both branches
 * finish the PendingResult in finally, so the broadcast completes whether the work succeeds or
 * throws.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class SmsReceiverTask implements Runnable {

    /**
     * Set only by the constructor; 0 runs the SMS-storing branch and any other value runs the
     * queue branch.
     */
    public final int mode;

    public final Context context;
    public final Intent intent;
    public final BroadcastReceiver.PendingResult result;

    public SmsReceiverTask(Context context, Intent intent, BroadcastReceiver.PendingResult result) {
        this.mode = 0;
        this.context = context;
        this.intent = intent;
        this.result = result;
    }

    /**
     * Only the order of intent and context tells this constructor apart from the one above, so
     * swapping them silently selects the other mode.
     */
    public SmsReceiverTask(Intent intent, Context context, BroadcastReceiver.PendingResult result) {
        this.mode = 1;
        this.intent = intent;
        this.context = context;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                Context context = this.context;
                Intent intent = this.intent;
                BroadcastReceiver.PendingResult result = this.result;

                try {
                    // If storing fails, the user sees a notification with fixed localized text,
                    // and the exception is not rethrown.
                    SmsEngine.INSTANCE.onSmsReceived(context, intent);
                } catch (Exception e) {
                    SmsEngine engine = SmsEngine.INSTANCE;
                    SmsEngine.showFailureNotification(
                        context,
                        3,
                        "خطا در ذخیره پیامک",
                        "فضای ذخیره\u200cسازی و مجوزهای پیام\u200cیار را بررسی کنید."
                    );
                } finally {
                    result.finish();
                }

                return;
            }
            default: {
                Context context = this.context;
                Intent intent = this.intent;
                BroadcastReceiver.PendingResult result = this.result;

                try {
                    // A drain request does nothing unless this app is the default SMS app; if
                    // files remain after importing, another drain is scheduled 15 * 60000 = 900000
                    // ms later.
                    if (Intrinsics.areEqual(intent.getAction(), "ir.jalleno.payamyar.DRAIN_INCOMING")) {
                        SmsEngine engine = SmsEngine.INSTANCE;
                        if (SmsEngine.isDefaultSmsApp(context)) {
                            engine.importIncomingFiles(context);
                            if (SmsEngine.hasIncomingFiles(context)) {
                                SmsEngine.scheduleInboxDrain(context, 15L * 60000L);
                            }
                        }
                    } else {
                        SmsEngine engine = SmsEngine.INSTANCE;
                        // A missing "id" extra becomes the empty string, which is sent through
                        // sendQueued like any id other than "group-wake".
                        String id = intent.getStringExtra("id");
                        if (id == null) {
                            id = "";
                        }
                        if (id.equals("group-wake")) {
                            engine.processBulkQueue(context);
                        } else {
                            engine.sendQueued(context, id);
                        }
                    }
                } catch (Exception e) {
                    Notifier.warn("Queued work failed: " + e);
                } finally {
                    result.finish();
                }

                return;
            }
        }
    }
}
