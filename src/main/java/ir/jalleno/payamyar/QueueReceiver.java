package ir.jalleno.payamyar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.SmsReceiverTask;

/** Alarms for the incoming-file drain and for queued sends, handled off the main thread. */
public final class QueueReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(final Context context, Intent intent) {
    final PendingResult pendingResult = goAsync();
    new Thread(new SmsReceiverTask(intent, context, pendingResult)).start();
  }
}
