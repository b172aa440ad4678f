/*
 * Accepts only WAP_PUSH_DELIVER broadcasts, and only while this app holds the default SMS role. It
 * takes the PDU bytes from the "data" extra and passes them, with the PendingResult, to
 * TaskRunnable using the value 5 on a new thread.
 */
package ir.jalleno.payamyar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import unnamed.SmsEngine;
import unnamed.TaskRunnable;

/**
 * Receives incoming MMS (WAP_PUSH_DELIVER) while this is the default SMS app;
 * the PDU (at most 64 KB) is handled on a background thread.
 */
public final class MmsReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(final Context context, Intent intent) {
    String action = intent.getAction();
    if (!Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION.equals(action)) return;
    if (!SmsEngine.isDefaultSmsApp(context)) return;

    final byte[] pdu = intent.getByteArrayExtra("data");
    // A missing PDU, or one larger than 65536 bytes, is dropped before goAsync, so the broadcast
    // finishes normally with no thread started.
    if (pdu == null || pdu.length > 64 * 1024) return;

    final PendingResult pendingResult = goAsync();
    new Thread(new TaskRunnable(context, pdu, pendingResult, 5)).start();
  }
}
