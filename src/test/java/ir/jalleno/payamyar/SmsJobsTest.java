/*
 * Robolectric tests of the app's background SMS paths: an SMS_DELIVER broadcast built by
 * Harness.smsDeliver is stored and notified, notification actions reply, copy a code or mark read,
 * an MMS push is queued, the widget counts unread messages, a message the provider refuses is
 * retried after boot, and a declined call is answered by SMS. Every test starts from
 * Harness.prepare, and checks wait with Harness.await because the app finishes its work off the
 * test thread.
 */
package ir.jalleno.payamyar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;


import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.TelephonySmsProvider;

@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {
  private Application app;

  @Before
  public void setUp() {
    app = Harness.prepare();
  }

  private NotificationManager notifications() {
    return app.getSystemService(NotificationManager.class);
  }

  @Test
  public void incomingSmsIsStoredAndNotifiedWithActions() {
    app.sendBroadcast(Harness.smsDeliver("+989121234567", "کد ورود شما 48213 است"));
    // Storing and notifying happen asynchronously, so the checks below only run once a
    // notification is posted.
    Harness.await(() -> shadowOf(notifications()).size() > 0);
    try (Cursor c = app.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
        new String[] {"address", "body", "read"}, null, null, null)) {
      c.moveToFirst();
      // The address is stored exactly as it arrived, with its plus sign.
      assertEquals("+989121234567", c.getString(0));
      assertEquals("کد ورود شما 48213 است", c.getString(1));
      // A new message starts unread.
      assertEquals(0, c.getInt(2));
    }
    Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
    assertEquals("incoming_sms_v4", posted.getChannelId());
    assertNotNull(posted.actions);
  }

  /**
   * Sends one SMS and returns the first posted notification; callers rely on it being the only
   * one.
   */
  private Notification receive(String address, String body) {
    app.sendBroadcast(Harness.smsDeliver(address, body));
    Harness.await(() -> shadowOf(notifications()).size() > 0);
    return shadowOf(notifications()).getAllNotifications().get(0);
  }

  /**
   * Finds an action by the action string of the intent its PendingIntent wraps, prefixed with the
   * app package; a missing action fails the test with AssertionError.
   */
  private static Notification.Action action(Notification posted, String name) {
    for (Notification.Action action : posted.actions) {
      if (("ir.jalleno.payamyar." + name).equals(shadowOf(action.actionIntent).getSavedIntent().getAction())) return action;
    }
    throw new AssertionError("no action " + name);
  }

  @Test
  public void replyFromNotificationSendsTheTextAndMarksTheSenderRead() throws Exception {
    Notification posted = receive("09121234567", "سلام، فردا میای؟");
    Intent fillIn = new Intent();
    Bundle typed = new Bundle();
    // The surrounding spaces check that the text is trimmed before sending.
    typed.putCharSequence("reply_text", "  آره میام ");
    // Puts the typed text into a fill-in intent as the notification's remote input would, and
    // sending the PendingIntent with it merges that result in.
    RemoteInput.addResultsToIntent(action(posted, "NOTIFY_REPLY").getRemoteInputs(), fillIn, typed);
    action(posted, "NOTIFY_REPLY").actionIntent.send(app, 0, fillIn);
    // A reply must both clear the sender's unread messages and cancel the notification.
    Harness.await(() -> Harness.unread() == 0 && shadowOf(notifications()).size() == 0);
    ShadowSmsManager.TextMultipartParams sent =
        shadowOf(app.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams();
    assertEquals("09121234567", sent.getDestinationAddress());
    // The reply is sent as multipart, so its parts are joined before comparing.
    assertEquals("آره میام", String.join("", sent.getParts()));
  }

  @Test
  public void copyActionPutsTheCodeOnTheClipboard() throws Exception {
    // Stored under the shared_preferences key prefix, flutter.notifyPreview is turned on before
    // the message arrives.
    app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putBoolean("flutter.notifyPreview", true).commit();
    Notification posted = receive("+989121234567", "کد ورود شما 48213 است");
    action(posted, "NOTIFY_COPY").actionIntent.send();
    Harness.await(() -> app.getSystemService(ClipboardManager.class).hasPrimaryClip());
    // The clipboard holds only the digits taken from the body.
    assertEquals("48213", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void incomingMmsIsKeptForLaterAndTheUserIsTold() {
    // A WAP push whose data is two bytes.
    app.sendBroadcast(new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setClass(app, MmsReceiver.class)
        .putExtra("data", new byte[] {(byte) 0x8c, (byte) 0x82}));
    Harness.await(() -> shadowOf(notifications()).size() > 0);
    // Exactly one entry is kept in pending_mms for later.
    assertEquals(1, new File(app.getFilesDir(), "pending_mms").list().length);
  }

  @Test
  public void markReadActionMarksTheSenderReadWithoutSending() throws Exception {
    Notification posted = receive("09121234567", "جلسه ساعت ۵");
    action(posted, "NOTIFY_READ").actionIntent.send();
    Harness.await(() -> Harness.unread() == 0 && shadowOf(notifications()).size() == 0);
    // Nothing was sent, so the SMS manager has no last multipart send.
    assertNull(shadowOf(app.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams());
  }

  @Test
  public void widgetShowsTheUnreadCount() {
    receive("09121234567", "سلام");
    AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    // Binding id 7 to InboxWidget gives the update broadcast a widget to fill.
    shadowOf(widgets).bindAppWidgetId(7, new ComponentName(app, InboxWidget.class));
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, InboxWidget.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
    Harness.await(() -> shadowOf(widgets).getViewFor(7) != null);
    // One received message gives a count of 1.
    assertEquals("1 پیام خوانده‌نشده", ((TextView) shadowOf(widgets).getViewFor(7).findViewById(R.id.unread)).getText().toString());
  }

  @Test
  public void smsTheProviderRefusesIsKeptAndStoredAfterBoot() throws Exception {
    // Replaces the SMS provider with one whose insert returns null, so storing fails.
    ShadowContentResolver.registerProviderInternal("sms", new TelephonySmsProvider() {
      @Override
      public Uri insert(Uri uri, ContentValues values) {
        return null;
      }
    });
    receive("09121234567", "پیام در صف");
    // The refused message is kept as one file in pending_sms.
    assertEquals(1, new File(app.getFilesDir(), "pending_sms").list().length);
    // Restores a working provider before the retry.
    Robolectric.setupContentProvider(TelephonySmsProvider.class, "sms");
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootReceiver.class));
    AlarmManager alarms = app.getSystemService(AlarmManager.class);
    // Boot must schedule an alarm due within a minute of now.
    Harness.await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
        && shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime <= SystemClock.elapsedRealtime() + 60000);
    // The test fires the alarm itself by sending its PendingIntent.
    shadowOf(alarms).peekNextScheduledAlarm().operation.send();
    // The retry stores the message as the single unread one and empties the queue.
    Harness.await(() -> Harness.unread() == 1 && new File(app.getFilesDir(), "pending_sms").list().length == 0);
  }

  @Test
  public void declinedCallGetsTheQuickResponseBySms() {
    // Two recipients separated by a semicolon in an smsto URI.
    Intent respond = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("smsto:09121234567;09351112233"))
        .putExtra(Intent.EXTRA_TEXT, "الان نمی‌توانم صحبت کنم");
    Robolectric.buildService(RespondService.class, respond).create().startCommand(0, 1);
    try (Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[] {"address"}, "body=?",
        new String[] {"الان نمی‌توانم صحبت کنم"}, "address")) {
      // One stored row per recipient, found by body across all SMS boxes.
      assertEquals(2, c.getCount());
    }
  }
}
