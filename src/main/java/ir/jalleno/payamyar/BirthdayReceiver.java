/*
 * Handles the birthday broadcast by calling goAsync and then running ReceiverTask on a new thread,
 * passing it the value 0 and the PendingResult, so onReceive returns at once.
 */
package ir.jalleno.payamyar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReceiverTask;

/**
 * گیرنده‌ی زمان‌بندی تبریک تولد. با الگوی pendingResult+Thread کار اصلی را
 * روی یک نخ جدا اجرا می‌کند تا onReceive کوتاه بماند.
 */
public final class BirthdayReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final PendingResult pendingResult = goAsync();
        new Thread(new ReceiverTask(context, pendingResult, 0)).start();
    }
}
