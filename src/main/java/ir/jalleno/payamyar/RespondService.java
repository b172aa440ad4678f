/*
 * Sends one quick reply to each recipient named in the starting intent's data URI, then stops
 * itself. Binding gets no interface, so the service only works when started.
 */
package ir.jalleno.payamyar;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import unnamed.SmsEngine;

/** Quick replies from the phone app when a call is declined with a message. */
public final class RespondService extends Service {
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Uri data = intent == null ? null : intent.getData();
    String text = intent == null ? null : intent.getStringExtra(Intent.EXTRA_TEXT);
    if (data != null && text != null && !text.isEmpty()) {
      // The recipient list is split on commas or semicolons and each entry is trimmed. For
      // example, smsto:123; 456 has the specific part "123; 456", which gives two sends.
      for (String to : data.getSchemeSpecificPart().split("[,;]")) {
        SmsEngine.INSTANCE.sendMessage(this, to.trim(), text, -1);
      }
    }
    // Stopping by startId ends the service only if no newer start request has arrived.
    // START_NOT_STICKY keeps the system from restarting it after it is killed.
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
