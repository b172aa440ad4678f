/*
 * Reacts only to BOOT_COMPLETED, and any other action returns before goAsync is called. For that
 * action it runs ReceiverTask on a new thread with the value 1 and the PendingResult.
 */
package ir.jalleno.payamyar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReceiverTask;

/**
 * گیرنده‌ی بازراه‌اندازی دستگاه. در BOOT_COMPLETED کار مربوط را روی یک نخ
 * جدا اجرا می‌کند.
 */
public final class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        final PendingResult pendingResult = goAsync();
        new Thread(new ReceiverTask(context, pendingResult, 1)).start();
    }
}
