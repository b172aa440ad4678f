package ir.jalleno.payamyar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.biometrics.BiometricManager;
import android.os.Binder;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.internal.telephony.ISms;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephony;

import unnamed.AndroidKeyStoreProvider;
import unnamed.BinaryMessenger;
import unnamed.ContactsContractProvider;
import unnamed.MethodCall;
import unnamed.MethodChannel;
import unnamed.TelephonySmsProvider;

/** Sets the device up as the app expects it and plays the Dart side and the telephony stack. */
public final class Harness {
  /**
   * The SMS, contacts and keystore stand-ins, a biometric sensor, the default SMS role and the
   * app's runtime grants.
   */
  public static Application prepare() {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(TelephonySmsProvider.class, "sms");
    Robolectric.setupContentProvider(ContactsContractProvider.class, "com.android.contacts");
    Security.removeProvider("AndroidKeyStore");
    Security.addProvider(new AndroidKeyStoreProvider());
    ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
    ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
    // SmsManager.divideMessage asks the telephony service for the SMS subscription.
    ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
        new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
            : method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null));
    shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
        Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.POST_NOTIFICATIONS);
    return app;
  }

  /** The Dart side's messenger of a running MainActivity. */
  public static BinaryMessenger messenger(MainActivity activity) {
    return (BinaryMessenger) activity.engine.dartExecutor.binaryMessenger;
  }

  /** How many inbox messages are unread. */
  public static int unread() {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
        .query(Telephony.Sms.Inbox.CONTENT_URI, null, "read=0", null, null)) {
      return c.getCount();
    }
  }

  /** Runs the main looper until the condition holds, for work the app does on its own threads. */
  public static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      ShadowLooper.idleMainLooper();
      Thread.yield();
    }
  }

  /** Sends one call as Dart would and returns the reply; an error reply throws ChannelError. */
  public static Object call(BinaryMessenger messenger, String channel, String method, Object arguments) {
    return call(messenger, channel, method, arguments, () -> { });
  }

  /** As call, with the user's part (a choice in a system screen) played after the call is sent. */
  public static Object call(BinaryMessenger messenger, String channel, String method, Object arguments, Runnable user) {
    AtomicReference<Object[]> reply = new AtomicReference<>();
    messenger.send(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
      public void success(Object result) { reply.set(new Object[] {result}); }
      public void error(String code, String message, Object details) { reply.set(new Object[] {null, code, message}); }
      public void notImplemented() { reply.set(new Object[] {null, "notImplemented", method}); }
    });
    user.run();
    await(() -> reply.get() != null);
    if (reply.get().length > 1) throw new ChannelError((String) reply.get()[1], (String) reply.get()[2]);
    return reply.get()[0];
  }

  /** Call arguments from name, value pairs. */
  public static Map<String, Object> args(Object... pairs) {
    Pair[] entries = new Pair[pairs.length / 2];
    for (int i = 0; i < entries.length; i++) entries[i] = new Pair((String) pairs[2 * i], pairs[2 * i + 1]);
    return MapsKt.mapOf(entries);
  }

  /** Every text view in the view's tree. */
  public static List<TextView> texts(View view) {
    List<TextView> found = new ArrayList<>();
    if (view instanceof TextView) found.add((TextView) view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
    }
    return found;
  }

  /** The view showing exactly this label, or null. */
  public static TextView button(View root, String label) {
    for (TextView view : texts(root)) if (view.getText().toString().equals(label)) return view;
    return null;
  }

  public static final class ChannelError extends RuntimeException {
    public final String code;

    ChannelError(String code, String message) {
      super(code + ": " + message);
      this.code = code;
    }
  }

  /** An SMS_DELIVER broadcast carrying one UCS-2 SMS-DELIVER PDU from the address. */
  public static Intent smsDeliver(String address, String body) {
    ByteArrayOutputStream pdu = new ByteArrayOutputStream();
    String digits = address.replace("+", "");
    pdu.write(0); // no service centre
    pdu.write(4); // SMS-DELIVER, no more messages
    pdu.write(digits.length());
    pdu.write(address.startsWith("+") ? 0x91 : 0x81);
    String padded = digits.length() % 2 == 0 ? digits : digits + "F";
    for (int i = 0; i < padded.length(); i += 2) {
      pdu.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
    }
    pdu.write(0); // protocol
    pdu.write(8); // UCS-2
    pdu.writeBytes(new byte[] {0x62, 0x21, 0x52, 0x41, 0, 0, 0});
    byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
    pdu.write(text.length);
    pdu.writeBytes(text);
    return new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
        .setClass(RuntimeEnvironment.getApplication(), IncomingSmsReceiver.class)
        .putExtra("pdus", new Object[] {pdu.toByteArray()})
        .putExtra("format", "3gpp");
  }

  private Harness() {
  }
}
