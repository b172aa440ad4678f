/*
 * Robolectric tests for the contacts channel, each on a fresh activity and messenger made in
 * setUp. Helpers wrap list and save, and build the list of value maps that a save takes for phones
 * and emails. The tests save contacts and then check the list, edits, stars, deletes and joins,
 * photos by id and by number, the incoming notification title and the birthday send. Several tests
 * reach the SMS channel to check that the contacts saved here are matched by number from another
 * form of it.
 */
package ir.jalleno.payamyar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;

import android.telephony.SmsManager;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
  private static final String CONTACTS = "ir.jalleno.payamyar/contacts";
  private Application app;
  private BinaryMessenger dart;

  @Before
  public void setUp() {
    app = Harness.prepare();
    // setup() brings the activity to resumed so its channels are registered before any call.
    dart = Harness.messenger(Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get());
  }

  private Object call(String method, Object arguments) {
    return Harness.call(dart, CONTACTS, method, arguments);
  }

  private List<Map<String, Object>> list() {
    // The caller must know the channel answers a list of maps.
    return (List<Map<String, Object>>) call("list", null);
  }

  private long save(Object... fields) {
    // Fields come as alternating key and value; the id is read through Number so an Integer or a
    // Long answer both work.
    return ((Number) call("save", Harness.args(fields))).longValue();
  }

  private static Object phone(String number) {
    // One entry with only a value, used for emails as well as phones.
    return Collections.singletonList(Harness.args("value", number));
  }

  @Test
  public void savedContactIsListedEditedStarredAndDeleted() {
    // The name has spaces around it, the number has inner spaces, and the birthday has no year.
    long id = save("name", " رضا ", "phones", phone("0912 123 4567"), "emails", phone("reza@example.ir"), "birthday", "--12-25");
    Map<String, Object> reza = list().get(0);
    // Listed trimmed, so the save strips surrounding spaces.
    assertEquals("رضا", reza.get("name"));
    // The phone comes back with type 2 and a null label, though the save gave neither.
    assertEquals(Harness.args("value", "0912 123 4567", "type", 2, "label", null), ((List<?>) reza.get("phones")).get(0));
    assertEquals("reza@example.ir", ((Map<?, ?>) ((List<?>) reza.get("emails")).get(0)).get("value"));
    assertEquals("--12-25", reza.get("birthday"));

    // Saving with an id edits that contact and answers the same id.
    assertEquals(id, save("id", id, "name", "رضا", "phones", phone("09351112233")));
    reza = list().get(0);
    // One phone, not two, so an edit replaces the phone list instead of adding to it.
    assertEquals(1, ((List<?>) reza.get("phones")).size());
    assertEquals("09351112233", ((Map<?, ?>) ((List<?>) reza.get("phones")).get(0)).get("value"));
    // The birthday survives an edit that did not mention it.
    assertEquals("--12-25", reza.get("birthday"));

    assertEquals(true, call("star", Harness.args("id", id, "value", true)));
    assertEquals(true, list().get(0).get("starred"));
    // delete answers how many contacts it removed.
    assertEquals(1, call("delete", Harness.args("ids", Arrays.asList(id))));
    assertTrue(list().isEmpty());
  }

  @Test
  public void joinedContactsListAsOneWithBothNumbers() {
    long first = save("name", "علی", "phones", phone("09121111111"));
    long second = save("name", "علی کار", "phones", phone("09122222222"));
    assertEquals(true, call("join", Harness.args("ids", Arrays.asList(first, second))));
    assertEquals(1, list().size());
    // Both phones end up on the one joined entry.
    assertEquals(2, ((List<?>) list().get(0).get("phones")).size());
  }

  @Test
  public void savedPhotoIsReadBackByIdAndByNumber() {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A small 8 by 8 PNG gives valid image bytes for the save.
    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    long id = save("name", "مینا", "phones", phone("09121234567"), "photo", png.toByteArray());
    byte[] photo = (byte[]) call("photo", Harness.args("id", id));
    assertNotNull(photo);
    // The international form of the saved local number finds the same photo on the SMS channel.
    assertArrayEquals(photo, (byte[]) Harness.call(dart, "ir.jalleno.payamyar/sms", "contactPhoto", Harness.args("address", "+989121234567")));
    // A number no contact has gives null.
    assertNull(Harness.call(dart, "ir.jalleno.payamyar/sms", "contactPhoto", Harness.args("address", "09127654321")));
  }

  @Test
  public void incomingSmsFromAContactIsTitledWithTheirName() {
    // Saved with spaces; the message arrives below in international form.
    save("name", "رضا", "phones", phone("0912 123 4567"));
    app.sendBroadcast(Harness.smsDeliver("+989121234567", "سلام"));
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    Harness.await(() -> shadowOf(manager).size() > 0);
    Notification posted = shadowOf(manager).getAllNotifications().get(0);
    // The title is the contact's name, so the number was matched despite the spacing and country
    // prefix.
    assertEquals("رضا", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
  }

  @Test
  public void birthdayGreetingGoesToTheContactOnceAYear() {
    // Today in the same yearless form the birthday field uses.
    String today = new SimpleDateFormat("--MM-dd", Locale.ROOT).format(new Date());
    save("name", "سارا", "phones", phone("09121234567"), "birthday", today);
    // A date that is never today: "--01-02" on the first of January, "--01-01" on any other day.
    save("name", "نوید", "phones", phone("09127654321"), "birthday", "--01-01".equals(today) ? "--01-02" : "--01-01");
    // Only the contact whose birthday is today is sent a greeting.
    assertEquals(1, Harness.call(dart, "ir.jalleno.payamyar/sms", "birthdaySendNow", null));
    assertEquals("09121234567",
        shadowOf(app.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams().getDestinationAddress());
    // A second run the same day sends nothing.
    assertEquals(0, Harness.call(dart, "ir.jalleno.payamyar/sms", "birthdaySendNow", null));
  }
}
