/*
 * Accepts only SMS_DELIVER broadcasts, and only while this app holds the default SMS role.
 * Anything else returns before goAsync, so no thread is started. A passing broadcast hands the
 * whole intent and the PendingResult to SmsReceiverTask.
 */
package ir.jalleno.payamyar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import unnamed.SmsEngine;
import unnamed.SmsReceiverTask;

/**
 * Receives incoming messages (SMS_DELIVER) while this is the default SMS app
 * and hands them to SmsReceiverTask on a background thread.
 */
public final class IncomingSmsReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(final Context context, Intent intent) {
    String action = intent.getAction();
    if (!Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(action)) return;
    if (!SmsEngine.isDefaultSmsApp(context)) return;

    final PendingResult pendingResult = goAsync();
    new Thread(new SmsReceiverTask(context, intent, pendingResult)).start();
  }
}
