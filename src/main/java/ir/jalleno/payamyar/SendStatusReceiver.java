package ir.jalleno.payamyar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ContentUriTask;

/** Sent and delivered reports of the app's own messages, recorded off the main thread. */
public final class SendStatusReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(final Context context, Intent intent) {
    final PendingResult pendingResult = goAsync();
    new Thread(new ContentUriTask(context, intent, pendingResult.getResultCode(), pendingResult, 2)).start();
  }
}
