/*
 * Robolectric tests for the floating banner service, started by the show action with a sender,
 * name, body and deadline. Each test reaches into the service's banner, bubble, reply field and
 * queue fields to press buttons and check what appears. Actions are checked through shadows:
 * clipboard, SMS sends, started activities and the unread count. A preference decides whether the
 * banner shows sender and body, and the conversation button must carry the same token the activity
 * checks.
 */
package ir.jalleno.payamyar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.Tokens;

@RunWith(RobolectricTestRunner.class)
public class FloatingOverlayTest {
  private static final String ADDRESS = "09121234567";
  private Application app;

  @Before
  public void setUp() {
    app = Harness.prepare();
    // No conversation is open in the app, whatever an earlier test's activity left behind.
    MainActivity.activeChannel = null;
    // Overlay permission is granted, so the service may add its views.
    ShadowSettings.setCanDrawOverlays(true);
    // Stores one message from the sender so the mark-read action has a row to clear.
    ContentValues row = new ContentValues();
    row.put("address", ADDRESS);
    row.put("body", "کد ورود 48213");
    app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, row);
  }

  private FloatingNotifications show(boolean preview) {
    // commit writes the preview setting before the service is built and reads it.
    app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putBoolean("flutter.notifyPreview", preview).commit();
    Intent intent = new Intent(app, FloatingNotifications.class).setAction("payamyar.SHOW_INCOMING_FLOATING")
        .putExtra("address", ADDRESS).putExtra("name", "رضا").putExtra("body", "کد ورود 48213")
        .putExtra("deadline", SystemClock.elapsedRealtime() + 2000);
    // Creates the service and delivers the intent once, with flags 0 and start id 1.
    return Robolectric.buildService(FloatingNotifications.class, intent).create().startCommand(0, 1).get();
  }

  private static ImageButton chevron(ViewGroup root) {
    // Depth-first search for the first ImageButton, the chevron that reveals more actions; null
    // when there is none.
    for (int i = 0; i < root.getChildCount(); i++) {
      View child = root.getChildAt(i);
      if (child instanceof ImageButton) return (ImageButton) child;
      if (child instanceof ViewGroup && chevron((ViewGroup) child) != null) return chevron((ViewGroup) child);
    }
    return null;
  }

  @Test
  public void bannerActionsCopyTheCodeAndMarkTheSenderRead() {
    FloatingNotifications service = show(true);
    assertNotNull(service.bannerView);
    Harness.button(service.bannerView, "کپی کد").performClick();
    // Only the digits from the body reach the clipboard, not the whole text.
    assertEquals("48213", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    // Expands the banner so that the mark-read button is shown.
    chevron(service.bannerView).performClick();
    Harness.button(service.bannerView, "خواندم").performClick();
    // Closing happens off the test thread, so the test waits for the banner to go.
    Harness.await(() -> service.bannerView == null);
    assertEquals(0, Harness.unread());
    // No further banner is waiting after the sender is marked read.
    assertTrue(service.queue.isEmpty());
  }

  @Test
  public void hiddenPreviewShowsNeitherSenderNorBody() {
    FloatingNotifications service = show(false);
    // With preview off, no text on the banner may show the code or the sender's name.
    for (TextView view : Harness.texts(service.bannerView)) {
      assertFalse(view.getText().toString(), view.getText().toString().contains("48213") || view.getText().toString().contains("رضا"));
    }
    // With preview off there is no button that copies the code.
    assertNull(Harness.button(service.bannerView, "کپی کد"));
  }

  @Test
  public void timedOutBannerLeavesABubbleThatReopensIt() {
    FloatingNotifications service = show(true);
    // Sixteen seconds of main-looper time pass, enough for the banner to time out.
    ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.SECONDS);
    assertNull(service.bannerView);
    assertNotNull(service.bubbleView);
    service.bubbleView.performClick();
    assertNotNull(service.bannerView);
    // The banner and the bubble are never shown together.
    assertNull(service.bubbleView);
  }

  @Test
  public void inlineReplyIsSentAndClosesTheBanner() {
    FloatingNotifications service = show(true);
    chevron(service.bannerView).performClick();
    Harness.button(service.bannerView, "پاسخ").performClick();
    // Spaces around the reply are stripped before sending.
    service.replyField.setText(" باشه ");
    Harness.button(service.bannerView, "ارسال پاسخ").performClick();
    ShadowSmsManager.TextMultipartParams sent =
        shadowOf(app.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams();
    assertEquals(ADDRESS, sent.getDestinationAddress());
    // Goes to the banner's sender, with parts joined since a text may be split.
    assertEquals("باشه", String.join("", sent.getParts()));
    Harness.await(() -> service.bannerView == null);
  }

  @Test
  public void callAndConversationButtonsOpenTheirScreens() {
    FloatingNotifications service = show(true);
    chevron(service.bannerView).performClick();
    Harness.button(service.bannerView, "تماس").performClick();
    Intent dial = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:" + ADDRESS, dial.getDataString());

    // A second show gives a new service instance with a fresh banner.
    service = show(true);
    chevron(service.bannerView).performClick();
    Harness.button(service.bannerView, "گفتگو").performClick();
    Intent open = shadowOf(app).getNextStartedActivity();
    assertEquals(ADDRESS, open.getStringExtra("open_address"));
    // Carries the stored open token, so the activity will accept this open_address request.
    assertEquals(Tokens.openToken(app), open.getStringExtra("open_token"));
  }
}
