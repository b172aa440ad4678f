/*
 * Robolectric tests that start MainActivity, send method calls to its channels through the
 * messenger from Harness, and check each answer and its side effects on the platform shadows. They
 * cover file saving and opening through the document screen, sending and receiving SMS, compose
 * and open intents, the link filter, the PIN vault, biometric prompts, spreadsheets, update
 * installs and scheduled sends. Some calls take an extra runnable that plays the user's part on
 * the screen the call opens.
 */
package ir.jalleno.payamyar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.android.apksig.ApkSigner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUpdater;

import unnamed.BinaryMessenger;
import unnamed.Tokens;
import unnamed.UpdateHost;

@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
  /**
   * Channel names the activity registers, shared by every test below.
   */
  private static final String SMS = "ir.jalleno.payamyar/sms";
  private static final String VAULT = "ir.jalleno.payamyar/vault";
  private static final String CONTACTS = "ir.jalleno.payamyar/contacts";
  private Application app;

  @Before
  public void setUp() {
    app = Harness.prepare();
  }

  /**
   * Set by start and read by pick, so pick only works after start.
   */
  private MainActivity activity;

  /**
   * A full setup brings the activity to its resumed state before the messenger is taken from it.
   */
  private BinaryMessenger start(Intent intent) {
    activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    return Harness.messenger(activity);
  }

  /** The user picks this file in the document screen the last call opened. */
  private Runnable pick(File file) {
    // Lazy, so the picker intent is read only when the runnable runs, after the call under test
    // has started it.
    return () -> {
      Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
      // Returns RESULT_OK with the file's URI, as a picker does when the user chooses that file.
      shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    };
  }

  @Test
  public void savedFileIsWrittenAndOpenedBack() throws Exception {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    File file = new File(app.getCacheDir(), "backup.json");
    // Non-ASCII JSON checks that the bytes come back unchanged, with no text conversion along the
    // way.
    byte[] content = "{\"پیام\":1}".getBytes(StandardCharsets.UTF_8);
    // The same picker step serves both saveFile and openFile, so one file is written and then read
    // back.
    assertEquals(true, Harness.call(dart, CONTACTS, "saveFile", Harness.args("bytes", content, "name", "backup.json"), pick(file)));
    assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    Map<?, ?> opened = (Map<?, ?>) Harness.call(dart, CONTACTS, "openFile", null, pick(file));
    assertArrayEquals(content, (byte[]) opened.get("bytes"));
  }

  @Test
  public void sendSmsGoesOutAndTheSentReportIsRecorded() throws Exception {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    String id = (String) Harness.call(dart, SMS, "sendSms", Harness.args("to", "09121234567", "body", "سلام"));
    List<?> sent = shadowOf(app.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams().getSentIntents();
    // The radio reports success as the broadcast's result code.
    app.sendOrderedBroadcast(shadowOf((PendingIntent) sent.get(0)).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
    Uri uri = Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, id);
    // The sent report is handled off the test thread, so the test waits until the row's type turns
    // to sent.
    Harness.await(() -> {
      try (Cursor c = app.getContentResolver().query(uri, new String[] {"type"}, null, null, null)) {
        return c.moveToFirst() && c.getInt(0) == Telephony.Sms.MESSAGE_TYPE_SENT;
      }
    });
    // Only one message exists, so the first element of the newest-first answer is the one just
    // sent.
    List<?> messages = (List<?>) Harness.call(dart, SMS, "loadAllMessages", Harness.args("generation", 1));
    assertEquals("سلام", ((Map<?, ?>) messages.get(0)).get("body"));
  }

  @Test
  public void messagesOfOneNumberShareAThread() {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    // The first two senders are the international and local forms of one number; the third is a
    // different number.
    for (String from : new String[] {"+989121234567", "09121234567", "+989351112222"}) {
      // Waiting for the unread count to grow makes each message stored before the next is
      // delivered.
      int before = Harness.unread();
      app.sendBroadcast(Harness.smsDeliver(from, "سلام"));
      Harness.await(() -> Harness.unread() > before);
    }
    List<?> messages = (List<?>) Harness.call(dart, SMS, "loadAllMessages", Harness.args("generation", 1));
    Map<Object, Object> threads = new java.util.HashMap<>();
    // Maps each address to its thread id; every address appears once, so nothing is overwritten.
    for (Object m : messages) threads.put(((Map<?, ?>) m).get("address"), ((Map<?, ?>) m).get("thread"));
    assertEquals(threads.get("+989121234567"), threads.get("09121234567"));
    assertFalse(threads.get("+989121234567").equals(threads.get("+989351112222")));
  }

  @Test
  public void composeIntentGivesRecipientAndBodyOnce() {
    // The number carries spaces, and the body comes in the sms_body extra.
    BinaryMessenger dart = start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:0912 123 4567")).putExtra("sms_body", "متن"));
    Map<?, ?> compose = (Map<?, ?>) Harness.call(dart, SMS, "takeComposeIntent", null);
    assertEquals("متن", compose.get("body"));
    // Only checks that the number's leading digits survive, whatever is done with the spaces.
    assertTrue(((String) compose.get("to")).contains("0912"));
    // The second take is null, so a compose intent is handed to Dart once only.
    assertNull(Harness.call(dart, SMS, "takeComposeIntent", null));
  }

  @Test
  public void openAddressNeedsTheAppsOwnToken() {
    Intent forged = new Intent(app, MainActivity.class).putExtra("open_address", "0912").putExtra("open_token", "guess");
    // A token that differs from the stored one gives no compose data at all.
    assertNull(Harness.call(start(forged), SMS, "takeComposeIntent", null));
    // Tokens.openToken creates or reads the same stored token the activity checks against.
    Intent own = new Intent(app, MainActivity.class).putExtra("open_address", "0912").putExtra("open_token", Tokens.openToken(app));
    assertEquals("0912", ((Map<?, ?>) Harness.call(start(own), SMS, "takeComposeIntent", null)).get("open"));
  }

  @Test
  public void openUrlOpensOnlyHttpsLinksOfTheProvidersSite() {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    // An https link on a subdomain of the provider's site is opened.
    assertEquals(true, Harness.call(dart, SMS, "openUrl", Harness.args("url", "https://panel.melipayamak.com/x")));
    // Rejected forms: plain http, a host that only ends with the site's name, the site's name
    // before an @ so that another host follows it, and the same trick with a backslash before the
    // @.
    for (String url : Arrays.asList("http://melipayamak.com", "https://evilmelipayamak.com", "https://melipayamak.com@evil.com",
        "https://evil.com\\@melipayamak.com")) {
      // The URL is the assertion message, so a failure names the form that got through.
      assertEquals(url, false, Harness.call(dart, SMS, "openUrl", Harness.args("url", url)));
    }
  }

  @Test
  public void pinIsKeptHashedAndChecked() {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    assertEquals(false, Harness.call(dart, VAULT, "hasPin", Harness.args("name", "app")));
    Harness.call(dart, VAULT, "setPin", Harness.args("name", "app", "pin", "1234"));
    assertEquals(true, Harness.call(dart, VAULT, "hasPin", Harness.args("name", "app")));
    assertEquals(true, Harness.call(dart, VAULT, "verifyPin", Harness.args("name", "app", "pin", "1234")));
    assertEquals(false, Harness.call(dart, VAULT, "verifyPin", Harness.args("name", "app", "pin", "4321")));
    // The stored preferences, dumped as text, must not contain the PIN, so only a derived value is
    // kept.
    assertFalse(app.getSharedPreferences("payamyar_vault_v1", 0).getAll().toString().contains("1234"));
  }

  @Test
  public void authenticateAnswersWhatThePromptEndsWith() {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    // Each call ends when the shadow prompt finishes its session: success answers true, cancel
    // answers false.
    assertEquals(true, Harness.call(dart, SMS, "authenticate", null, ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully));
    assertEquals(false, Harness.call(dart, SMS, "authenticate", null, ShadowBiometricPrompt::cancelCurrentSession));
  }

  @Test
  public void spreadsheetWrittenIsReadBack() {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    // The second row holds &, < and >, which must be escaped and unescaped for the round trip to
    // match.
    List<List<String>> rows = Arrays.asList(Arrays.asList("نام", "شماره"), Arrays.asList("علی & <رضا>", "0912"));
    byte[] file = (byte[]) Harness.call(dart, CONTACTS, "xlsxWrite", Harness.args("rows", rows));
    assertEquals(rows, Harness.call(dart, CONTACTS, "xlsxRead", Harness.args("bytes", file)));
  }

  @Test
  public void unknownCallsAreNotImplemented() {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    for (String channel : Arrays.asList(SMS, VAULT, CONTACTS)) {
      try {
        Harness.call(dart, channel, "noSuchCall", null);
        // Runs only if no channel error was thrown; AssertionError is not a ChannelError, so the
        // catch does not swallow it and the test fails.
        throw new AssertionError(channel);
      } catch (Harness.ChannelError e) {
        assertEquals("notImplemented", e.code);
      }
    }
  }

  @Test
  public void updateNeedsTheInstallGrantAndAnAllowedAddress() {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    // A plain http address with a short hash and a tiny size.
    Map<String, Object> update = Harness.args("url", "http://updates.example/payamyar.apk", "sha256", "ab", "size", 10);
    // Before the install grant is given the call stops at the permission check.
    assertEquals("needs_permission", Harness.call(dart, SMS, "installUpdate", update));
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    // With the grant it gets past the permission check, and this address is answered with failed.
    assertEquals("failed", Harness.call(dart, SMS, "installUpdate", update));
  }

  @Test
  public void updateInstallsTheServedPackageOnlyWhenItsHashMatches() throws Exception {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    // A real signed package, so the installer's later check can read its version and signature.
    byte[] apk = signedApk();
    File zip = new File(app.getFilesDir(), "payamyar.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry("payamyar.apk"));
      out.write(apk);
    }
    UpdateHost.serve("/payamyar.zip", zip);
    // The hash covers the downloaded zip, not the apk inside it.
    String sha256 = AppUpdater.toHexString(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(zip.toPath())));
    String url = "https://updates.example/payamyar.zip";
    // Changes only the first hex digit so the hash differs in one place: "0a…" becomes "1a…", any
    // other start becomes "0". The download is refused with failed.
    assertEquals("failed", Harness.call(dart, SMS, "installUpdate", Harness.args("url", url, "sha256", (sha256.startsWith("0") ? "1" : "0") + sha256.substring(1), "size", zip.length())));
    // Runs the posted main-thread work so the hash-mismatch toast is shown.
    ShadowLooper.idleMainLooper();
    assertTrue(ShadowToast.getTextOfLatestToast().contains("SHA-256"));
    // No installer screen is started after a failed check.
    assertNull(shadowOf(app).getNextStartedActivity());
    // With the right hash the call answers installing and starts the installer.
    assertEquals("installing", Harness.call(dart, SMS, "installUpdate", Harness.args("url", url, "sha256", sha256, "size", zip.length())));
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    try (InputStream installed = app.getContentResolver().openInputStream(install.getData())) {
      // The installer's URI yields the apk taken out of the zip, byte for byte.
      assertArrayEquals(apk, installed.readAllBytes());
    }
    // The package was read: same app, same version code, so the check reports it is not newer.
    ShadowLooper.idleMainLooper();
    assertEquals("\u0627\u06cc\u0646 \u0628\u0633\u062a\u0647 \u0627\u0632 \u0646\u0633\u062e\u0647 \u0646\u0635\u0628\u200c\u0634\u062f\u0647 \u062c\u062f\u06cc\u062f\u062a\u0631 \u0646\u06cc\u0633\u062a\u061b \u0646\u0635\u0628 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f.", ShadowToast.getTextOfLatestToast());
  }

  /** The app's own resource apk from the build, signed with a new key as a release is. */
  private static byte[] signedApk() throws Exception {
    // A fresh temporary directory for the key store and signed output.
    File dir = Files.createTempDirectory("release").toFile();
    File store = new File(dir, "release.p12");
    // Uses keytool from the running JDK to make an RSA key pair under alias "release" with store
    // password "release".
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "release",
        "-keyalg", "RSA", "-dname", "CN=release", "-keystore", store.getPath(), "-storepass", "release").start();
    // A nonzero exit would leave no store to load, so the exit code is checked first.
    assertEquals(0, keytool.waitFor());
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(store)) {
      keys.load(in, "release".toCharArray());
    }
    // The signer takes the private key and a one-certificate chain from the store.
    ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder("release", (PrivateKey) keys.getKey("release", "release".toCharArray()),
        List.of((X509Certificate) keys.getCertificate("release"))).build();
    File signed = new File(dir, "payamyar.apk");
    // Needs the build's resource package in target before the test runs.
    new ApkSigner.Builder(List.of(signer)).setInputApk(new File("target/resources.ap_")).setOutputApk(signed).build().sign();
    return Files.readAllBytes(signed.toPath());
  }

  @Test
  public void scheduledSmsWaitsForItsAlarm() throws Exception {
    BinaryMessenger dart = start(new Intent(app, MainActivity.class));
    // One hour ahead, so nothing may go out before the alarm fires.
    long at = System.currentTimeMillis() + 3600000;
    Harness.call(dart, SMS, "sendSms", Harness.args("to", "09121234567", "body", "تولدت مبارک", "at", at));
    ShadowSmsManager radio = shadowOf(app.getSystemService(SmsManager.class));
    // No send has reached the radio yet; a null last send means none at all.
    assertNull(radio.getLastSentMultipartTextMessageParams());
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    // The alarm is set for the exact time passed as "at".
    assertEquals(at, alarm.getTriggerAtMs());
    // Firing the alarm's PendingIntent by hand starts the send.
    alarm.operation.send();
    Harness.await(() -> radio.getLastSentMultipartTextMessageParams() != null);
    // Parts are joined because a long text can be split into several parts.
    assertEquals("تولدت مبارک", String.join("", radio.getLastSentMultipartTextMessageParams().getParts()));
  }
}
