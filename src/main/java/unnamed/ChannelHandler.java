/*
 * Routes calls from platform method channels to native Android work and answers each through its
 * MethodChannel.Result; it also unpacks key-event replies. The kind given at construction decides
 * how receiver is read. Kind 0 treats it as a HandlerHolder that serves contact, file and picker
 * calls. Kind 3 treats it as the MainActivity, whose calls onMainActivityCall serves. Any other
 * kind treats it as a BridgeContext whose executor runs the call. Many calls answer at once;
 * others store the Result on the activity or holder, or hand it to a task or system screen, and
 * the answer comes later from that path.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.WindowManager;

import ir.jalleno.payamyar.FloatingNotifications;
import ir.jalleno.payamyar.MainActivity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one channel with a fixed pair of kind and receiver. The receiver's runtime
 * type must match the kind, or the first cast in onMethodCall or reply throws a
 * ClassCastException.
 */
public final class ChannelHandler implements MethodChannel.MethodCallHandler, BasicMessageChannel.Reply {
    /**
     * Dispatch selector read by onMethodCall: 0 and 3 have their own branches and every other
     * value takes the default branch.
     */
    public final int kind;
    /**
     * Target object whose type depends on kind: HandlerHolder for 0, MainActivity for 3,
     * BridgeContext otherwise, and a ChannelHandler wrapping a KeyEventSink when used through
     * reply.
     */
    public final Object receiver;

    public ChannelHandler(int kind, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    /**
     * Each case either answers the Result itself or hands it to exactly one task or stored
     * callback, then returns. A name that matches no case leaves the switch and goes, with its
     * Result, to a MethodTask on the activity executor, so every call ends with a single
     * responder. NameNotFoundException and NoSuchAlgorithmException from the fingerprint case are
     * not caught here and propagate to the caller.
     */
    private void onMainActivityCall(MethodCall methodCall, MethodChannel.Result result)
            throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        MainActivity mainActivity = (MainActivity) this.receiver;
        String method = methodCall.method;
        switch (method) {
            case "loadAllMessages": {
                // A missing generation argument is read as 0.
                Integer generation = (Integer) methodCall.argument("generation");
                int value = generation != null ? generation.intValue() : 0;
                // The load runs on a fresh thread rather than the activity executor, and
                // WorkerTask receives the Result to answer when it finishes.
                new Thread(new WorkerTask(value, 3, mainActivity, result)).start();
                return;
            }
            case "floatingConfigure": {
                // Each setting is passed as a boxed value taken straight from the call, so a
                // missing argument arrives as null; the reply is sent once configure returns.
                OverlayUtils.configure(mainActivity, (Integer) methodCall.argument("bubbleSize"),
                        (Integer) methodCall.argument("textSize"), (Integer) methodCall.argument("bubbleSeconds"),
                        (Double) methodCall.argument("bubbleOpacity"), (Integer) methodCall.argument("bubbleStyle"),
                        (Integer) methodCall.argument("bubbleShape"), (Integer) methodCall.argument("bubbleColor"));
                result.success(null);
                return;
            }
            case "installUpdate": {
                String url = (String) methodCall.argument("url");
                String target = url == null ? "" : url;
                // From API 26, installing packages needs a per-app grant. Without it, the settings
                // screen for that grant is opened and the caller gets the string needs_permission
                // instead of a download; if that screen cannot be opened, the reply is an UPDATE
                // error.
                if (Build.VERSION.SDK_INT >= 26 && !mainActivity.getPackageManager().canRequestPackageInstalls()) {
                    try {
                        AppUpdater.openUnknownSourcesSettings(mainActivity);
                        result.success("needs_permission");
                    } catch (Exception e) {
                        result.error("UPDATE",
                                "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0646\u0635\u0628 \u062f\u0631 \u0627\u06cc\u0646 \u062f\u0633\u062a\u06af\u0627\u0647 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u06cc\u0633\u062a.",
                                null);
                    }
                } else {
                    // Reached with the grant present, or below API 26 where none exists. The
                    // download and install run on a new thread that owns the Result, and a missing
                    // url is passed as an empty string.
                    new Thread(new UpdateInstallTask(methodCall, mainActivity, target, result)).start();
                }
                return;
            }
            case "shareText": {
                try {
                    // Null subject or text become empty extras, so the share sheet always gets
                    // both keys. Any failure to start the chooser is reported as false rather than
                    // as an error.
                    Intent intent = new Intent("android.intent.action.SEND").setType("text/plain");
                    String subject = (String) methodCall.argument("subject");
                    Intent withSubject = intent.putExtra("android.intent.extra.SUBJECT", subject == null ? "" : subject);
                    String text = (String) methodCall.argument("text");
                    Intent withText = withSubject.putExtra("android.intent.extra.TEXT", text == null ? "" : text);
                    String title = (String) methodCall.argument("title");
                    // A null title falls back to the built-in chooser label.
                    mainActivity.startActivity(Intent.createChooser(withText,
                            title == null ? "\u0627\u0631\u0633\u0627\u0644 \u0628\u0627" : title));
                    result.success(Boolean.TRUE);
                } catch (Exception e) {
                    result.success(Boolean.FALSE);
                }
                return;
            }
            case "specialAccess": {
                PowerManager powerManager = mainActivity.getSystemService(PowerManager.class);
                AlarmManager alarmManager = mainActivity.getSystemService(AlarmManager.class);
                // Each access flag is reported as a boolean under its own key in one map.
                Pair battery = new Pair("battery",
                        powerManager.isIgnoringBatteryOptimizations(mainActivity.getPackageName()));
                // Exact alarms need no grant below API 31, so older devices always report true
                // here.
                boolean exactAlarm = Build.VERSION.SDK_INT < 31 || alarmManager.canScheduleExactAlarms();
                Pair[] entries = new Pair[3];
                entries[0] = battery;
                entries[1] = new Pair("exactAlarm", exactAlarm);
                // Notification state is read from the manager held by a NotificationHelper built
                // on the activity.
                entries[2] = new Pair("notifications", new NotificationHelper(mainActivity).manager.areNotificationsEnabled());
                result.success(MapsKt.mapOf(entries));
                return;
            }
            case "pickContact": {
                // Only one contact pick may be open, because the activity holds a single
                // pickContactCallback; a second call while one is pending gets a BUSY error.
                if (mainActivity.pickContactCallback != null) {
                    result.error("BUSY", "Contact picker is already open", null);
                } else {
                    // The callback is stored before the picker starts so that result handling for
                    // request code 2110 can find it. It is cleared again if starting fails;
                    // otherwise every later call would be refused as BUSY.
                    mainActivity.pickContactCallback = result;
                    try {
                        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                        mainActivity.startActivityForResult(new Intent("android.intent.action.PICK", uri), MainActivity.REQUEST_PICK_CONTACT);
                    } catch (Exception e) {
                        mainActivity.pickContactCallback = null;
                        result.error("CONTACTS",
                                "\u062f\u0641\u062a\u0631\u0686\u0647 \u0645\u062e\u0627\u0637\u0628\u0627\u0646 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u06cc\u0633\u062a.",
                                null);
                    }
                }
                return;
            }
            case "openUrl": {
                String url = (String) methodCall.argument("url");
                // A missing url becomes an empty string, which fails the https prefix test below.
                if (url == null) {
                    url = "";
                }
                String host;
                try {
                    // An unparsable URL or one without a host yields an empty host, which fails
                    // the host test below.
                    host = Uri.parse(url).getHost();
                    if (host == null) {
                        host = "";
                    }
                } catch (Exception e) {
                    host = "";
                }
                // Only plain https links to the SMS provider's site are opened
                if (url.startsWith("https://") && url.indexOf('\\') < 0 && url.indexOf('@') < 0
                        && (host.equals("melipayamak.com") || StringMatch.endsWith(host, ".melipayamak.com", false))) {
                    // The backslash and '@' tests keep out user-info and backslash forms, which
                    // different URL parsers may read as naming another host. The host must match
                    // exactly or end with the suffix that begins with a dot, so a host that only
                    // shares trailing letters without the dot is refused. A link that passes is
                    // handed to whatever app handles ACTION_VIEW.
                    try {
                        Uri uri = Uri.parse(url);
                        mainActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                        result.success(Boolean.TRUE);
                    } catch (Exception e) {
                        result.success(Boolean.FALSE);
                    }
                } else {
                    // Any link outside that rule is answered false and nothing is opened.
                    result.success(Boolean.FALSE);
                }
                return;
            }
            case "setSecureScreen": {
                if (Intrinsics.areEqual(methodCall.argument("on"), Boolean.TRUE)) {
                    // While FLAG_SECURE is set, the window content is kept out of screenshots and
                    // non-secure displays.
                    mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                // An ActivityTask of variant 2 is queued on the activity executor after the flag
                // changes; the reply does not wait for it.
                mainActivity.executor.execute(new ActivityTask(mainActivity, 2));
                // With the appLock preference on (default false), each active notification whose
                // category is "msg" is cancelled by its id and the bubbles are hidden, so message
                // content is removed from places outside the app.
                if (SmsNotifier.getPrefBoolean(mainActivity, "appLock", false)) {
                    NotificationManager notificationManager = mainActivity.getSystemService(NotificationManager.class);
                    StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                    for (StatusBarNotification statusBarNotification : activeNotifications) {
                        if (Intrinsics.areEqual(statusBarNotification.getNotification().category, "msg")) {
                            notificationManager.cancel(statusBarNotification.getId());
                        }
                    }
                    OverlayUtils.hideBubbles();
                }
                // Floating bubbles are hidden on every call, whether the flag was turned on or
                // off.
                OverlayUtils.hideBubbles();
                result.success(null);
                return;
            }
            case "birthdaySendNow": {
                // Handed to a MethodTask built with the activity first, a different constructor
                // from the default path at the end; that task owns the Result.
                mainActivity.executor.execute(new MethodTask(mainActivity, methodCall, result));
                return;
            }
            case "requestExactAlarm": {
                try {
                    if (Build.VERSION.SDK_INT >= 31) {
                        // The REQUEST_SCHEDULE_EXACT_ALARM screen exists only from API 31. On
                        // older devices nothing opens and true is returned, which agrees with
                        // specialAccess treating exact alarms as always allowed there.
                        Uri uri = Uri.parse("package:" + mainActivity.getPackageName());
                        mainActivity.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", uri));
                    }
                    result.success(Boolean.TRUE);
                } catch (Exception e) {
                    result.success(Boolean.FALSE);
                }
                return;
            }
            case "previewSentSound": {
                // The sound is started and null is sent straight after.
                SoundPlayer.playSentSound(mainActivity);
                result.success(null);
                return;
            }
            case "wallpaperAccent": {
                if (Build.VERSION.SDK_INT >= 31) {
                    // The accent is an ARGB int and is often negative. Masking with 0xffffffffL
                    // sends it as an unsigned long: for example -1 becomes 4294967295, so the
                    // receiver gets a non-negative number. Below API 31 the accent resource does
                    // not exist and null is sent.
                    result.success(mainActivity.getColor(android.R.color.system_accent1_500) & 0xffffffffL);
                } else {
                    result.success(null);
                }
                return;
            }
            case "biometricAvailable": {
                BiometricInjector injector = new BiometricInjector(mainActivity);
                // Availability is true only when canAuthenticate returns 0 for the activity's
                // configured authenticators; the authenticate case applies the same test before it
                // starts a prompt.
                result.success(new BridgeContext(injector).canAuthenticate(mainActivity.bioTimeout) == 0);
                return;
            }
            case "requestDefault": {
                // requestDefaultSmsApp takes the Result and answers it itself.
                mainActivity.requestDefaultSmsApp(result);
                return;
            }
            case "floatingPermission": {
                try {
                    // Opens the overlay permission page for this package; failure to start it is
                    // reported as false.
                    Uri uri = Uri.parse("package:" + mainActivity.getPackageName());
                    mainActivity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri));
                    result.success(Boolean.TRUE);
                } catch (Exception e) {
                    result.success(Boolean.FALSE);
                }
                return;
            }
            case "birthdaysChanged": {
                // Queues an ActivityTask of variant 1 and replies null at once, without waiting
                // for the task.
                mainActivity.executor.execute(new ActivityTask(mainActivity, 1));
                result.success(null);
                return;
            }
            case "manageBlocked": {
                try {
                    // The blocked-numbers intent comes from TelecomManager, and any exception
                    // while getting or starting it ends as false.
                    mainActivity.startActivity(
                            mainActivity.getSystemService(TelecomManager.class).createManageBlockedNumbersIntent());
                    result.success(Boolean.TRUE);
                } catch (Exception e) {
                    result.success(Boolean.FALSE);
                }
                return;
            }
            case "signingFingerprint": {
                // On API 28+ GET_SIGNING_CERTIFICATES is used; older devices use GET_SIGNATURES.
                // Only the first signature byte array is hashed, and firstOrNull gives null when
                // there is none.
                byte[] signature = (byte[]) ListUtils.firstOrNull(AppUpdater.getSignatureBytes(mainActivity.getPackageManager()
                        .getPackageInfo(mainActivity.getPackageName(), Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES)));
                String fingerprint;
                if (signature == null) {
                    fingerprint = "";
                } else {
                    // The reply is the SHA-256 of those bytes as hex from AppUpdater.toHex, or an
                    // empty string when no signature was found.
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature);
                    fingerprint = AppUpdater.toHexString(digest);
                }
                result.success(fingerprint);
                return;
            }
            case "takeComposeIntent": {
                // Reads the intent that launched or last updated the activity and turns it into at
                // most one compose request for the caller.
                Intent intent = mainActivity.getIntent();
                Uri data = intent.getData();
                String to;
                if (data != null) {
                    // Only sms, smsto, mms and mmsto URIs give a recipient. Their scheme-specific
                    // part is cleaned by Texts.clean and limited to 80 characters by
                    // StringUtils.truncate.
                    // Any other scheme, no data, or no scheme-specific part leaves the recipient
                    // as an empty string.
                    if (!OverlayUtils.setOf(new String[]{"sms", "smsto", "mms", "mmsto"}).contains(data.getScheme())) {
                        data = null;
                    }
                    if (data != null) {
                        String schemeSpecificPart = data.getSchemeSpecificPart();
                        if (schemeSpecificPart != null) {
                            to = StringUtils.truncate(Texts.clean(schemeSpecificPart), 80);
                        } else {
                            to = null;
                        }
                    } else {
                        to = null;
                    }
                } else {
                    to = null;
                }
                if (to == null) {
                    to = "";
                }
                // A direct open_address counts only when the matching open_token check below
                // passes.
                String openAddress = intent.getStringExtra("open_address");
                if (openAddress != null) {
                    String token = intent.getStringExtra("open_token");
                    String givenToken = token == null ? "" : token;
                    Charset charset = AppCharsets.DEFAULT;
                    // Both tokens are encoded with the same AppCharsets charset before the
                    // comparison, and a missing open_token is replaced first so encoding never
                    // sees null.
                    byte[] givenBytes = givenToken.getBytes(charset);
                    byte[] expectedBytes = Tokens.openToken(mainActivity).getBytes(charset);
                    // The address is only honoured with the app's own token, compared in constant time
                    if (!MessageDigest.isEqual(givenBytes, expectedBytes)) {
                        // On a mismatch the address is dropped and the call continues as if no
                        // open_address had been sent.
                        openAddress = null;
                    }
                } else {
                    openAddress = null;
                }
                String type;
                String sharedText;
                // Shared text is taken from ACTION_SEND with any text/ type, or from PROCESS_TEXT
                // with exactly text/plain; every other action yields none.
                if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.SEND") && (type = intent.getType()) != null
                        && type.startsWith("text/")) {
                    CharSequence charSequenceExtra = intent.getCharSequenceExtra("android.intent.extra.TEXT");
                    if (charSequenceExtra != null) {
                        sharedText = charSequenceExtra.toString();
                    } else {
                        sharedText = null;
                    }
                } else if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.PROCESS_TEXT")
                        && Intrinsics.areEqual(intent.getType(), "text/plain")) {
                    CharSequence charSequenceExtra = intent.getCharSequenceExtra("android.intent.extra.PROCESS_TEXT");
                    if (charSequenceExtra != null) {
                        sharedText = charSequenceExtra.toString();
                    } else {
                        sharedText = null;
                    }
                } else {
                    sharedText = null;
                }
                String body = null;
                if (sharedText != null) {
                    // The text is trimmed and limited to 2000 characters. If nothing is left, the
                    // body stays null, so a whitespace-only share produces no compose request.
                    String trimmed = StringUtils.trim(sharedText).toString();
                    String limited = StringUtils.truncate(trimmed, 2000);
                    if (limited.length() > 0) {
                        body = limited;
                    }
                }
                // The recent-conversation action takes precedence over every other case. The
                // intent is reset first, and ActivityCallbackTask variant 9 answers the Result
                // later on the executor.
                if (Intrinsics.areEqual(intent.getAction(), "ir.jalleno.payamyar.OPEN_RECENT")) {
                    mainActivity.setIntent(new Intent(mainActivity, MainActivity.class));
                    mainActivity.executor.execute(new ActivityCallbackTask(mainActivity, 9, result));
                    return;
                }
                Map map;
                // The cases are tried in order. A verified open address gives a single "open"
                // entry. SENDTO gives "to" plus "body", with sms_body limited to 2000 characters
                // and empty when absent. Shared text gives an empty "to" with the body. Anything
                // else gives null.
                if (openAddress != null) {
                    map = Collections.singletonMap("open", openAddress);
                } else if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.SENDTO")) {
                    Pair recipient = new Pair("to", to);
                    String smsBody = intent.getStringExtra("sms_body");
                    String message = smsBody == null ? "" : smsBody;
                    Pair[] entries = new Pair[2];
                    entries[0] = recipient;
                    entries[1] = new Pair("body", StringUtils.truncate(message, 2000));
                    map = MapsKt.mapOf(entries);
                } else if (body != null) {
                    map = MapsKt.mapOf(new Pair("to", ""), new Pair("body", body));
                } else {
                    map = null;
                }
                result.success(map);
                // The launch intent is swapped for a plain one after answering, so a later call
                // does not replay the same share or compose request.
                mainActivity.setIntent(new Intent(mainActivity, MainActivity.class));
                return;
            }
            case "openAppSettings": {
                try {
                    // Opens this app's details page in system settings; failure to start it is
                    // reported as false.
                    Uri uri = Uri.fromParts("package", mainActivity.getPackageName(), null);
                    mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
                    result.success(Boolean.TRUE);
                } catch (Exception e) {
                    result.success(Boolean.FALSE);
                }
                return;
            }
            case "openNotificationSettings": {
                try {
                    if (Build.VERSION.SDK_INT >= 26) {
                        // From API 26 this opens the app's own notification settings. Below that,
                        // no screen is started and true is still sent.
                        mainActivity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName()));
                    }
                    result.success(Boolean.TRUE);
                } catch (Exception e) {
                    result.success(Boolean.FALSE);
                }
                return;
            }
            case "openDefaultSmsSettings": {
                boolean opened;
                try {
                    // Throwable, not only Exception, is caught, so even an Error raised while
                    // starting the default apps page ends as false.
                    mainActivity.startActivity(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
                    opened = true;
                } catch (Throwable e) {
                    opened = false;
                }
                result.success(opened);
                return;
            }
            case "canInstallUpdate": {
                // Below API 26 there is no install grant, so true is returned; this is the same
                // test installUpdate uses before it downloads.
                result.success(Build.VERSION.SDK_INT < 26 || mainActivity.getPackageManager().canRequestPackageInstalls());
                return;
            }
            case "clearNotifications": {
                String address = (String) methodCall.argument("address");
                // A missing address is passed to clearNotifications as an empty string, and null
                // is returned once it is done.
                SmsNotifier.cancelNotification(mainActivity, address == null ? "" : address);
                result.success(null);
                return;
            }
            case "openBubbleSettings": {
                // Notification channels are created before any settings page opens, so the page
                // can list them.
                SmsNotifier.createNotificationChannels(mainActivity);
                try {
                    // Bubble settings exist from API 29; older devices get the general
                    // notification settings instead.
                    if (Build.VERSION.SDK_INT >= 29) {
                        mainActivity.startActivity(new Intent("android.settings.APP_NOTIFICATION_BUBBLE_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName()));
                    } else {
                        mainActivity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName()));
                    }
                    result.success(Boolean.TRUE);
                } catch (Exception e) {
                    // Fall back to the general notification settings, then to the app details page
                    try {
                        mainActivity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName()));
                        result.success(Boolean.TRUE);
                    } catch (Exception e1) {
                        try {
                            // Last fallback is the app details page; false is returned only when
                            // all three screens fail to open.
                            Uri uri = Uri.fromParts("package", mainActivity.getPackageName(), null);
                            mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
                            result.success(Boolean.TRUE);
                        } catch (Exception e2) {
                            result.success(Boolean.FALSE);
                        }
                    }
                }
                return;
            }
            case "copyOtp": {
                try {
                    String code = (String) methodCall.argument("code");
                    // A missing code is copied as an empty string. A RuntimeException from the
                    // clipboard is reported as a CLIPBOARD error rather than thrown.
                    SmsNotifier.copyCodeToClipboard(mainActivity, code == null ? "" : code);
                    result.success(null);
                } catch (RuntimeException e) {
                    result.error("CLIPBOARD",
                            "\u06a9\u067e\u06cc \u06a9\u062f \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.",
                            null);
                }
                return;
            }
            case "openNotificationChannel": {
                try {
                    // Channels are created before the page opens. A channel argument equal to
                    // "sent" selects sent_sms_v2, and any other value or a missing one selects
                    // incoming_sms_v4. Below API 26 there are no channels, so the app details page
                    // opens instead.
                    SmsNotifier.createNotificationChannels(mainActivity);
                    if (Build.VERSION.SDK_INT >= 26) {
                        mainActivity.startActivity(new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName())
                                .putExtra("android.provider.extra.CHANNEL_ID",
                                        Intrinsics.areEqual(methodCall.argument("channel"), "sent") ? "sent_sms_v2" : "incoming_sms_v4"));
                    } else {
                        Uri uri = Uri.fromParts("package", mainActivity.getPackageName(), null);
                        mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
                    }
                    result.success(Boolean.TRUE);
                } catch (Exception e) {
                    result.success(Boolean.FALSE);
                }
                return;
            }
            case "requestBatteryExemption": {
                try {
                    // The direct exemption request with a package URI is tried first. If it cannot
                    // start, the general battery optimization list is opened, and false is
                    // returned only if both fail.
                    Uri uri = Uri.parse("package:" + mainActivity.getPackageName());
                    mainActivity.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", uri));
                    result.success(Boolean.TRUE);
                } catch (Exception e) {
                    try {
                        mainActivity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                        result.success(Boolean.TRUE);
                    } catch (Exception e1) {
                        result.success(Boolean.FALSE);
                    }
                }
                return;
            }
            case "floatingEnable": {
                // Only Boolean.TRUE enables; a missing or non-true value means disable.
                boolean enabled = Intrinsics.areEqual(methodCall.argument("enabled"), Boolean.TRUE);
                boolean applied;
                // Enabling without overlay permission saves nothing and answers false. Disabling
                // is always allowed: it is saved under "enabled" in the overlay preferences and
                // also stops the FloatingNotifications service.
                if (enabled && !Settings.canDrawOverlays(mainActivity)) {
                    applied = false;
                } else {
                    mainActivity.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
                    if (!enabled) {
                        mainActivity.stopService(new Intent(mainActivity, FloatingNotifications.class));
                    }
                    applied = true;
                }
                result.success(applied);
                return;
            }
            case "previewNotification": {
                // The source argument, possibly null, is passed through, and
                // notifyIncomingMessage's return value is sent as the reply.
                result.success(SmsNotifier.notifyIncomingMessage(mainActivity, (String) methodCall.argument("source")));
                return;
            }
            case "floatingStatus": {
                // One map per AccentSource constant, in declaration order, with its name as key,
                // its title and its colour. The colour is masked as unsigned so a negative ARGB
                // int arrives as a non-negative number.
                AccentSource[] sources = AccentSource.values();
                ArrayList<Object> sourceList = new ArrayList<>(sources.length);
                for (int i = 0; i < sources.length; i++) {
                    Pair[] entry = new Pair[3];
                    AccentSource source = sources[i];
                    entry[0] = new Pair("key", source.name());
                    entry[1] = new Pair("title", source.label);
                    entry[2] = new Pair("color", source.color & 0xffffffffL);
                    sourceList.add(MapsKt.mapOf(entry));
                }
                Pair sourcesPair = new Pair("sources", sourceList);
                Pair permissionPair = new Pair("permission", Settings.canDrawOverlays(mainActivity));
                Pair enabledPair = new Pair("enabled", OverlayUtils.isEnabled(mainActivity));
                // The service counts as running when FloatingNotifications holds a non-null static
                // instance.
                boolean running = FloatingNotifications.instance != null;
                Pair[] entries = new Pair[11];
                Pair runningPair = new Pair("running", running);
                // Unset preferences report fixed defaults: bubble size 56, text size 15, 18
                // seconds, opacity 0.92, style 0, shape 0, and the fixed default colour.
                Pair bubbleSizePair = new Pair("bubbleSize",
                        mainActivity.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE).getInt("bubbleSize", 56));
                Pair textSizePair = new Pair("textSize",
                        mainActivity.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE).getInt("textSize", 15));
                Pair bubbleSecondsPair = new Pair("bubbleSeconds",
                        mainActivity.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE).getInt("bubbleSeconds", 18));
                // The stored float opacity is widened to a Double, the same type floatingConfigure
                // reads for bubbleOpacity. For example, the default 0.92F is sent as its double
                // widening.
                Double opacity = (double) mainActivity.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE).getFloat("bubbleOpacity", 0.92F);
                Pair bubbleOpacityPair = new Pair("bubbleOpacity", opacity);
                Pair bubbleStylePair = new Pair("bubbleStyle",
                        mainActivity.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE).getInt("bubbleStyle", 0));
                Pair bubbleShapePair = new Pair("bubbleShape",
                        mainActivity.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE).getInt("bubbleShape", 0));
                Pair bubbleColorPair = new Pair("bubbleColor",
                        mainActivity.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE).getInt("bubbleColor", -16220287));
                // The eleven pairs are placed in a fixed order and turned into one map by
                // MapsKt.mapOf.
                entries[0] = sourcesPair;
                entries[1] = permissionPair;
                entries[2] = enabledPair;
                entries[3] = runningPair;
                entries[4] = bubbleSizePair;
                entries[5] = textSizePair;
                entries[6] = bubbleSecondsPair;
                entries[7] = bubbleOpacityPair;
                entries[8] = bubbleStylePair;
                entries[9] = bubbleShapePair;
                entries[10] = bubbleColorPair;
                result.success(MapsKt.mapOf(entries));
                return;
            }
            case "requestPermissions": {
                // When the app is not the default SMS app, nothing is requested and the current
                // permission status is returned as is.
                if (!SmsEngine.isDefaultSmsApp(mainActivity)) {
                    result.success(mainActivity.getPermissionStatus());
                    return;
                }
                // A request is made only when neither a permission callback nor a default-SMS
                // callback is pending on the activity. Otherwise the current status is returned at
                // once.
                if (mainActivity.permissionStatusCallback == null && mainActivity.defaultSmsCallback == null) {
                    // These six SMS, MMS, WAP push and phone-state permissions are requested in
                    // every call that reaches this point.
                    String[] required = {"android.permission.READ_SMS", "android.permission.SEND_SMS",
                            "android.permission.RECEIVE_SMS", "android.permission.RECEIVE_MMS",
                            "android.permission.RECEIVE_WAP_PUSH", "android.permission.READ_PHONE_STATE"};
                    ArrayCollection requiredCollection = new ArrayCollection(required);
                    ArrayList<Object> permissions = new ArrayList<>(requiredCollection);
                    Object optionalArgument = methodCall.argument("optional");
                    Boolean yes = Boolean.TRUE;
                    boolean optional = Intrinsics.areEqual(optionalArgument, yes);
                    // Example: with optional true on API 33, READ_CONTACTS and POST_NOTIFICATIONS
                    // are both added, for eight entries. With only contacts true, just
                    // READ_CONTACTS is added, for seven.
                    if (optional || Intrinsics.areEqual(methodCall.argument("contacts"), yes)) {
                        permissions.add("android.permission.READ_CONTACTS");
                    }
                    if (optional && Build.VERSION.SDK_INT >= 33) {
                        permissions.add("android.permission.POST_NOTIFICATIONS");
                    }
                    ArrayList<Object> missing = new ArrayList<>();
                    int size = permissions.size();
                    int i = 0;
                    // Keeps only the permissions for which checkPermission does not return 0. If
                    // every one returns 0, the status is sent without showing a dialog.
                    while (i < size) {
                        Object permission = permissions.get(i);
                        i++;
                        if (Permissions.checkPermission(mainActivity, (String) permission) == PackageManager.PERMISSION_GRANTED) {
                            continue;
                        }
                        missing.add(permission);
                    }
                    if (missing.isEmpty()) {
                        result.success(mainActivity.getPermissionStatus());
                    } else {
                        // The Result is stored before the request so the permission outcome for
                        // request code 2104 can answer it. If the request throws, the callback is
                        // cleared and the status is sent at once, leaving later calls unblocked.
                        mainActivity.permissionStatusCallback = result;
                        try {
                            Permissions.requestPermissions(mainActivity, (String[]) missing.toArray(new String[0]), MainActivity.REQUEST_PERMISSIONS);
                        } catch (RuntimeException e) {
                            mainActivity.permissionStatusCallback = null;
                            result.success(mainActivity.getPermissionStatus());
                        }
                    }
                    return;
                }
                result.success(mainActivity.getPermissionStatus());
                return;
            }
            case "authenticate": {
                // Key alias and authenticator set come from the activity; biometricAvailable uses
                // the same authenticators.
                String keyAlias = mainActivity.bioKeyName;
                int authenticators = mainActivity.bioTimeout;
                // A new prompt starts only when none is active and the activity is neither
                // finishing nor destroyed; in any other state the reply is false.
                if (mainActivity.pendingDialog == null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    BiometricInjector injector = new BiometricInjector(mainActivity);
                    if (new BridgeContext(injector).canAuthenticate(authenticators) == 0) {
                        Cipher cipher;
                        try {
                            try {
                                // The Android Keystore is loaded with a null parameter. An entry
                                // under the alias that is not a SecretKey is treated as absent,
                                // and a new key is generated under the same alias.
                                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                                keyStore.load(null);
                                Key key = keyStore.getKey(keyAlias, null);
                                SecretKey secretKey;
                                if (key instanceof SecretKey) {
                                    secretKey = (SecretKey) key;
                                } else {
                                    secretKey = null;
                                }
                                if (secretKey == null) {
                                    // AES key bound to user authentication, invalidated by new biometric enrollment
                                    KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyAlias, 3)
                                            .setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256)
                                            .setUserAuthenticationRequired(true)
                                            .setInvalidatedByBiometricEnrollment(true).build();
                                    // Purpose 3 in the spec combines encrypt and decrypt. The key
                                    // is AES-256 for GCM with no padding, which matches the cipher
                                    // transformation requested below.
                                    KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                                    keyGenerator.init(spec);
                                    secretKey = keyGenerator.generateKey();
                                }
                                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                // Mode 1 is Cipher.ENCRYPT_MODE; this init is where an invalidated
                                // key raises KeyPermanentlyInvalidatedException.
                                cipher.init(1, secretKey);
                            } catch (KeyPermanentlyInvalidatedException e) {
                                // The invalidated entry is deleted so the next authenticate call
                                // generates a fresh key; this call answers false.
                                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                                keyStore.load(null);
                                keyStore.deleteEntry(keyAlias);
                                cipher = null;
                            }
                        } catch (Exception e) {
                            // Any other keystore, generator or cipher failure, including one
                            // during the deletion above, also ends with false.
                            cipher = null;
                        }
                        if (cipher == null) {
                            result.success(Boolean.FALSE);
                        } else {
                            // The same OnceFlag goes to AuthCallback and to completeOnce,
                            // so both paths work on one shared flag.
                            OnceFlag flag = new OnceFlag();
                            Executor executor;
                            // From API 28 the activity's main executor is used. Earlier devices
                            // get a Handler on the main looper wrapped in HandlerRunner, so prompt
                            // callbacks run on the main thread either way.
                            if (Build.VERSION.SDK_INT >= 28) {
                                executor = MainExecutors.of(mainActivity);
                            } else {
                                Looper mainLooper = mainActivity.getMainLooper();
                                Handler handler = new Handler(mainLooper);
                                executor = new HandlerRunner(handler, 2);
                            }
                            AuthCallback callback = new AuthCallback(mainActivity, flag, result);
                            PendingDialog prompt = new PendingDialog();
                            if (executor == null) {
                                Checks.require("Executor must not be null.");
                                return;
                            }
                            // The model is fetched through a provider built from the activity's
                            // store, factory and extras. It uses the key format androidx
                            // ViewModelProvider uses by default, so it is the instance scoped to
                            // this activity. Setting executor and callback on it routes prompt
                            // results to AuthCallback.
                            FragmentRegistry fragmentManager = mainActivity.fragments.host.fragmentManager;
                            ModelStore modelStore = mainActivity.getModelStore();
                            ModelFactory modelFactory = mainActivity.getModelFactory();
                            ModelExtras modelExtras = mainActivity.getModelExtras();
                            ModelProvider provider = new ModelProvider(modelStore, modelFactory, modelExtras);
                            KClass modelClass = Reflection.getOrCreateKotlinClass(BiometricModel.class);
                            String qualifiedName = modelClass.getQualifiedName();
                            if (qualifiedName == null) {
                                Checks.require("Local and anonymous classes can not be ViewModels");
                                return;
                            }
                            BiometricModel model = (BiometricModel) provider.get(modelClass,
                                    "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
                            prompt.fragmentManager = fragmentManager;
                            model.executor = executor;
                            model.callback = callback;
                            // Stored before the prompt starts, so overlapping calls find a prompt
                            // present and answer false.
                            mainActivity.pendingDialog = prompt;
                            try {
                                // The spec carries the title, the negative button label and the
                                // authenticators. The cipher is wrapped and passed with it, so the
                                // prompt works with this key.
                                PromptSpec promptSpec = new PromptSpec();
                                promptSpec.title = "\u0648\u0631\u0648\u062f \u0628\u0647 \u067e\u06cc\u0627\u0645\u200c\u06cc\u0627\u0631";
                                promptSpec.buttonText = "\u0648\u0631\u0648\u062f \u0628\u0627 \u0631\u0645\u0632";
                                promptSpec.authenticators = authenticators;
                                prompt.authenticate(promptSpec.build(), new ModelProvider(cipher));
                            } catch (RuntimeException e) {
                                // If starting the prompt throws, completeOnce is called
                                // with false using the same flag and Result.
                                MainActivity.completeOnce(flag, mainActivity, result, false);
                            }
                        }
                    } else {
                        result.success(Boolean.FALSE);
                    }
                } else {
                    result.success(Boolean.FALSE);
                }
                return;
            }
            case "calendarDraft": {
                Uri uri = CalendarContract.Events.CONTENT_URI;
                Intent intent = new Intent("android.intent.action.INSERT", uri)
                        .putExtra("title", (String) methodCall.argument("title"));
                Number start = (Number) methodCall.argument("start");
                if (start != null) {
                    // The draft event lasts one hour. For example, a start of 1,000,000 ms gives
                    // an end of 4,600,000 ms. Without a start argument, no time extras are set.
                    long begin = start.longValue();
                    intent.putExtra("beginTime", begin);
                    intent.putExtra("endTime", begin + 3600000L);
                }
                try {
                    mainActivity.startActivity(intent);
                    // Null is sent once the calendar screen is started; failure to start it
                    // becomes a calendar error.
                    result.success(null);
                } catch (Exception e) {
                    result.error("calendar",
                            "\u062a\u0642\u0648\u06cc\u0645 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u06cc\u0633\u062a",
                            null);
                }
                return;
            }
            default:
                break;
        }
        // Reached only by names no case above handles; the default MethodTask takes over the
        // Result.
        mainActivity.executor.execute(new MethodTask(methodCall, mainActivity, result));
    }

    @Override
    public void reply(Object message) {
        // The receiver here is another ChannelHandler whose own receiver is the KeyEventSink that
        // gets the outcome.
        ChannelHandler channelHandler = (ChannelHandler) this.receiver;
        boolean handled = false;
        // A null message, or a JSON object whose "handled" is missing or not a boolean, leaves
        // handled false. The JSON error is logged and not rethrown, so deliverHandled is called in
        // every case.
        if (message != null) {
            try {
                handled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventSink) channelHandler.receiver).deliverHandled(handled);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result)
            throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        // Kind selects how receiver is cast and which set of method names applies.
        int kind = this.kind;
        Object receiver = this.receiver;
        switch (kind) {
            case 0: {
                HandlerHolder handlerHolder = (HandlerHolder) receiver;
                Activity activity = (MainActivity) handlerHolder.activity;
                String method = methodCall.method;
                // Cases match on String.hashCode, and each one rechecks equals because different
                // names can share a hash.
                switch (method.hashCode()) {
                    case -2073025383: {
                        if (!method.equals("saveFile")) {
                            break;
                        }
                        // The bytes are kept on the holder before the create-document chooser
                        // starts with request code 2122.
                        handlerHolder.pendingBytes = (byte[]) methodCall.argument("bytes");
                        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT")
                                .addCategory("android.intent.category.OPENABLE");
                        String mime = (String) methodCall.argument("mime");
                        // A missing mime becomes application/octet-stream, and a missing name
                        // falls back to a fixed default file title.
                        Intent typed = intent.setType(mime == null ? "application/octet-stream" : mime);
                        String name = (String) methodCall.argument("name");
                        Intent titled = typed.putExtra("android.intent.extra.TITLE", name == null ? "PayamYar" : name);
                        handlerHolder.startForResult(result, titled, 2122);
                        return;
                    }
                    case -1450984815: {
                        if (!method.equals("pickPhoto")) {
                            break;
                        }
                        Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*")
                                .addCategory("android.intent.category.OPENABLE");
                        // Image picker started with request code 2121; the holder receives the
                        // Result for when the chooser returns.
                        handlerHolder.startForResult(result, intent, 2121);
                        return;
                    }
                    case -1335458389:
                        if (!method.equals("delete")) {
                            break;
                        }
                        // Each ContactsTask variant number selects its work, and launch runs it
                        // with the Result, which the task answers.
                        handlerHolder.launch(result, new ContactsTask(handlerHolder, methodCall, 4));
                        return;
                    case -844289649:
                        if (!method.equals("xlsxRead")) {
                            break;
                        }
                        // Spreadsheet work uses SpreadsheetTask variant 1 for xlsxRead and 0 for
                        // xlsxWrite, both run through launch.
                        handlerHolder.launch(result, new SpreadsheetTask(methodCall, 1));
                        return;
                    case -521295846:
                        if (!method.equals("importWithSystem")) {
                            break;
                        }
                        handlerHolder.launch(result, new ContactsTask(handlerHolder, methodCall, 1));
                        return;
                    case -505062682: {
                        if (!method.equals("openFile")) {
                            break;
                        }
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT")
                                .addCategory("android.intent.category.OPENABLE").setType("*/*");
                        Collection mimes = (List) methodCall.argument("mimes");
                        Intent withMimes = intent.putExtra("android.intent.extra.MIME_TYPES",
                                (String[]) (mimes == null ? CollectionsKt.emptyList() : mimes).toArray(new String[0]));
                        handlerHolder.startForResult(result, withMimes, 2123);
                        return;
                    }
                    case -398162170:
                        if (!method.equals("xlsxWrite")) {
                            break;
                        }
                        handlerHolder.launch(result, new SpreadsheetTask(methodCall, 0));
                        return;
                    case 3083120:
                        if (!method.equals("dial")) {
                            break;
                        }
                        try {
                            String number = (String) methodCall.argument("number");
                            // The number is URI-encoded, so characters such as # or spaces stay
                            // part of the number instead of being read as URI syntax. A missing
                            // number dials an empty tel: URI.
                            activity.startActivity(new Intent("android.intent.action.DIAL",
                                    Uri.parse("tel:" + Uri.encode(number != null ? number : ""))));
                            result.success(Boolean.TRUE);
                            return;
                        } catch (Exception e) {
                            result.success(Boolean.FALSE);
                            return;
                        }
                    case 3267882:
                        if (!method.equals("join")) {
                            break;
                        }
                        handlerHolder.launch(result, new ContactsTask(handlerHolder, methodCall, 0));
                        return;
                    case 3322014:
                        if (!method.equals("list")) {
                            break;
                        }
                        // The list call is run through launch as SwitchTask variant 0.
                        handlerHolder.launch(result, new SwitchTask(0, handlerHolder));
                        return;
                    case 3522941:
                        if (!method.equals("save")) {
                            break;
                        }
                        handlerHolder.launch(result, new ContactsTask(handlerHolder, methodCall, 3));
                        return;
                    case 3540562:
                        if (!method.equals("star")) {
                            break;
                        }
                        handlerHolder.launch(result, new ContactsTask(handlerHolder, methodCall, 5));
                        return;
                    case 96619420:
                        if (!method.equals("email")) {
                            break;
                        }
                        try {
                            String address = (String) methodCall.argument("address");
                            activity.startActivity(new Intent("android.intent.action.SENDTO",
                                    Uri.fromParts("mailto", StringUtils.trim(address != null ? address : "").toString(), null)));
                            result.success(Boolean.TRUE);
                            return;
                        } catch (Exception e) {
                            result.success(Boolean.FALSE);
                            return;
                        }
                    case 106642994:
                        if (!method.equals("photo")) {
                            break;
                        }
                        handlerHolder.launch(result, new ContactsTask(handlerHolder, methodCall, 2));
                        return;
                    case 1133704324: {
                        if (!method.equals("permissions")) {
                            break;
                        }
                        Pair[] entries = new Pair[2];
                        // Read and write contact grants are reported separately, so the caller can
                        // tell a partial grant apart.
                        entries[0] = new Pair("read", handlerHolder.hasPermission("android.permission.READ_CONTACTS"));
                        entries[1] = new Pair("write", handlerHolder.hasPermission("android.permission.WRITE_CONTACTS"));
                        result.success(MapsKt.mapOf(entries));
                        return;
                    }
                    case 1669188213: {
                        if (!method.equals("requestPermissions")) {
                            break;
                        }
                        // When both grants are already held, true is returned and no dialog is
                        // shown.
                        if (handlerHolder.hasPermission("android.permission.READ_CONTACTS")
                                && handlerHolder.hasPermission("android.permission.WRITE_CONTACTS")) {
                            result.success(Boolean.TRUE);
                            return;
                        }
                        // An earlier pending request is answered with null before it is replaced,
                        // so that caller is not left waiting. The new one waits for the outcome of
                        // request code 2120.
                        MethodChannel.Result previous = (MethodChannel.Result) handlerHolder.pendingResult;
                        if (previous != null) {
                            previous.success(null);
                        }
                        handlerHolder.pendingResult = result;
                        Permissions.requestPermissions(activity, new String[]{"android.permission.READ_CONTACTS",
                                "android.permission.WRITE_CONTACTS"}, MainActivity.REQUEST_CONTACTS);
                        return;
                    }
                    case 2131442662:
                        if (!method.equals("openSystemEditor")) {
                            break;
                        }
                        try {
                            Uri uri = ContactsContract.Contacts.CONTENT_URI;
                            Number id = (Number) methodCall.argument("id");
                            // A missing id becomes 0. The finishActivityOnSaveCompleted extra asks
                            // the contacts editor to close after saving, so the user comes back
                            // here.
                            Uri contactUri = ContentUris.withAppendedId(uri, id != null ? id.longValue() : 0L);
                            activity.startActivity(new Intent("android.intent.action.EDIT")
                                    .setDataAndType(contactUri, "vnd.android.cursor.item/contact")
                                    .putExtra("finishActivityOnSaveCompleted", true));
                            result.success(Boolean.TRUE);
                            return;
                        } catch (Exception e) {
                            result.success(Boolean.FALSE);
                            return;
                        }
                    default:
                        break;
                }
                // Names with no matching case, including a hash match that fails equals, get
                // notImplemented.
                result.notImplemented();
                return;
            }
            case 3:
                // All main-activity calls go through onMainActivityCall, which may throw the
                // checked exceptions declared here.
                onMainActivityCall(methodCall, result);
                return;
            default: {
                // Every other kind runs the call as TaskRunnable variant 6 on the BridgeContext's
                // executor service, which owns the Result from then on.
                BridgeContext bridgeContext = (BridgeContext) receiver;
                ((ExecutorService) bridgeContext.executorService).execute(
                        new TaskRunnable(methodCall, bridgeContext, result, 6));
                return;
            }
        }
    }
}
