/*
 * Hosts the Flutter engine and bridges it to Android SMS and contacts features.
 * configureFlutterEngine creates the "ir.jalleno.payamyar/sms" channel, which onNewIntent and
 * the result callbacks later call, so it has to run before them. onResume and onPause publish the
 * foreground instance's channel in a static field. updateSmsObserver keeps the SMS content
 * observer registered only while the default role and READ_SMS are both held. Activity and
 * permission results are routed to single pending MethodChannel.Result slots, and contact lookups
 * share a suffix-keyed name cache that expires by age or by any later resume.
 */
package ir.jalleno.payamyar;

import android.Manifest;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Telephony;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;

import unnamed.ActivityHandle;
import unnamed.ActivityHost;
import unnamed.BaseActivity;
import unnamed.BinaryMessenger;
import unnamed.BridgeContext;
import unnamed.ChannelHandler;
import unnamed.ContentUriTask;
import unnamed.EngineBinding;
import unnamed.EngineRef;
import unnamed.ForegroundTracker;
import unnamed.FragmentHost;
import unnamed.HandlerHolder;
import unnamed.ListUtils;
import unnamed.MethodChannel;
import unnamed.Notifier;
import unnamed.OnceFlag;
import unnamed.PendingDialog;
import unnamed.PermissionChecker;
import unnamed.RoleHelper;
import unnamed.SmsEngine;
import unnamed.SmsObserver;
import unnamed.StartupTask;
import unnamed.StringUtils;

public class MainActivity extends BaseActivity {
  /**
   * Matched in onRequestPermissionsResult to answer permissionStatusCallback. Codes 2121 to 2123
   * are also in use: they belong to the media picks that are routed to pluginCallbacks.
   */
  public static final int REQUEST_PERMISSIONS = 2104;
  private static final int REQUEST_DEFAULT_SMS = 2105;
  public static final int REQUEST_PICK_CONTACT = 2110;
  /**
   * Permission request code whose result answers the contacts request held in
   * pluginCallbacks.pendingResult.
   */
  public static final int REQUEST_CONTACTS = 2120;
  /**
   * 120000 ms is 2 minutes, the longest time the contactNames cache is reused before matchContacts
   * queries the contacts provider again.
   */
  private static final long CONTACT_CACHE_MS = 120000L;

  // Channel of the activity currently in the foreground.
  public static volatile MethodChannel activeChannel;
  public static volatile ActivityHandle instance;
  /**
   * Incremented on every onResume. matchContacts compares it with contactNamesVersion, so any
   * resume forces the next match to reload contacts.
   */
  public volatile int resumeCount;
  /**
   * Records whether smsObserver is currently registered, so that updateSmsObserver and onDestroy
   * register and unregister it at most once each.
   */
  public boolean observingSms;
  /**
   * Each of these three fields is a single pending slot that is cleared after it is answered.
   * requestDefaultSmsApp refuses to start a new request while defaultSmsCallback or
   * permissionStatusCallback is still set.
   */
  public MethodChannel.Result pickContactCallback;
  public MethodChannel.Result permissionStatusCallback;
  public MethodChannel.Result defaultSmsCallback;
  public MethodChannel channel;
  public HandlerHolder pluginCallbacks;
  public BridgeContext vault;
  public PendingDialog pendingDialog;

  // Contact cache: phone suffix (last ten digits) -> display name. It is
  // refreshed at most every 2 minutes and after every resume (resumeCount).
  public Map contactNames = MapsKt.emptyMap();
  /**
   * -1 means never loaded or cleared because permission was lost, and it forces a reload on the
   * next match.
   */
  public long contactNamesLoadedAt = -1L;
  /**
   * -1 never equals resumeCount, which starts at 0, so the first matchContacts call always loads
   * the cache.
   */
  public int contactNamesVersion = -1;
  /**
   * A single thread runs the submitted tasks one at a time, in the order they were submitted, off
   * the main thread.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Observer callbacks are delivered through the main-looper handler.
   */
  public final SmsObserver smsObserver = new SmsObserver(this, handler, 2);
  // Biometric authentication settings.
  public final int bioTimeout;
  public final String bioKeyName;

  public MainActivity() {
    bioTimeout = 15;
    bioKeyName = "payamyar_bio_v1";
  }

  /**
   * Plugins are registered here only when no attached Flutter fragment is found, either through
   * the field or by the "flutter_fragment" tag. The channel is created next and given its
   * ChannelHandler, startup work is queued on the executor, and the SMS observer state is updated.
   */
  @Override
  public final void configureFlutterEngine(EngineRef engine) {
    EngineBinding dartExecutor = engine.dartExecutor;
    FragmentHost fragment = flutterFragment;
    if (fragment == null) {
      fragment = (FragmentHost) ((ActivityHost) fragments.host).fragmentManager.findFragmentByTag("flutter_fragment");
    }
    if (fragment == null || !fragment.delegate.attached) {
      PermissionChecker.registerPlugins(engine);
    }
    BinaryMessenger messenger = (BinaryMessenger) dartExecutor.binaryMessenger;
    channel = new MethodChannel(messenger, "ir.jalleno.payamyar/sms", 1);
    pluginCallbacks = new HandlerHolder(this, messenger);
    Context applicationContext = getApplicationContext();
    vault = new BridgeContext(applicationContext, messenger);
    executor.execute(new StartupTask(this, 0));
    channel.setMethodCallHandler(new ChannelHandler(3, this));
    updateSmsObserver();
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this new intent, and Dart is then told to
    // handle it through "composeIntent" with no arguments.
    setIntent(intent);
    channel.invokeMethod("composeIntent", null, null);
  }

  @Override
  public final void onDestroy() {
    // Unregistering only when registered avoids passing the content resolver an observer it never
    // received.
    if (observingSms) getContentResolver().unregisterContentObserver(smsObserver);
    // The activity's worker threads end once their queued tasks have run.
    executor.shutdown();
    pluginCallbacks.executor.shutdown();
    vault.executorService.shutdown();
    super.onDestroy();
  }

  @Override
  public final void onResume() {
    super.onResume();
    resumeCount++;
    // channel is null until configureFlutterEngine runs, so a resume before that skips the
    // observer update and the publish.
    if (channel != null) {
      updateSmsObserver();
      activeChannel = channel;
    }
    ForegroundTracker.refresh();
  }

  @Override
  public final void onPause() {
    // The static field is cleared only when it still holds this instance's channel. Otherwise a
    // late pause of one instance would wipe the channel that another instance, such as
    // BubbleActivity, has just published on resume.
    if (channel != null && activeChannel == channel) activeChannel = null;
    super.onPause();
    ForegroundTracker.refresh();
  }

  // Observes the SMS provider while this screen is open. Registered only once
  // both the default SMS app role and READ_SMS are granted.
  public final void updateSmsObserver() {
    boolean wantObserve = SmsEngine.isDefaultSmsApp(this)
        && PermissionChecker.checkPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    if (observingSms && !wantObserve) {
      getContentResolver().unregisterContentObserver(smsObserver);
      observingSms = false;
    } else if (!observingSms && wantObserve) {
      // If registration throws SecurityException, observingSms stays false, so the next call
      // retries the registration.
      try {
        getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, smsObserver);
        observingSms = true;
      } catch (SecurityException ignored) {
      }
    }
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Resolve a pending contacts permission request first.
    if (pluginCallbacks != null && requestCode == REQUEST_CONTACTS) {
      MethodChannel.Result pending = (MethodChannel.Result) pluginCallbacks.pendingResult;
      if (pending != null) {
        pluginCallbacks.pendingResult = null;
        pending.success(pluginCallbacks.hasPermission(Manifest.permission.READ_CONTACTS)
            && pluginCallbacks.hasPermission(Manifest.permission.WRITE_CONTACTS));
      }
    }
    // Any permission change can change whether READ_SMS is held, so the observer state is
    // re-evaluated. Dart is then told that messages may have changed.
    updateSmsObserver();
    if (requestCode == REQUEST_PERMISSIONS && permissionStatusCallback != null) {
      permissionStatusCallback.success(getPermissionStatus());
      permissionStatusCallback = null;
    }
    channel.invokeMethod("messagesChanged", null, null);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Media pick results go to the pending slot of the plugin callbacks.
    if (pluginCallbacks != null
        && requestCode >= 2121 && requestCode < 2124) {
      MethodChannel.Result pending = (MethodChannel.Result) pluginCallbacks.pendingResult;
      if (pending != null) {
        pluginCallbacks.pendingResult = null;
        Uri picked = data != null ? data.getData() : null;
        // A cancelled pick, or a result with no Uri, answers null at once. Otherwise
        // ContentUriTask reads the Uri on the plugin's executor.
        if (resultCode != RESULT_OK || picked == null) {
          pending.success(null);
          pluginCallbacks.pendingBytes = null;
        } else {
          pluginCallbacks.executor.execute(new ContentUriTask(requestCode, pluginCallbacks, picked, pending));
        }
      }
      return;
    }
    if (requestCode == REQUEST_PICK_CONTACT && pickContactCallback != null) {
      final MethodChannel.Result callback = pickContactCallback;
      // The slot is cleared before the query, so the callback is answered exactly once, either
      // with success or with the error below.
      pickContactCallback = null;
      try {
        final Uri contactUri = data != null ? data.getData() : null;
        String number = null;
        // Only content Uris from the com.android.contacts authority are queried, and the NUMBER of
        // the first row is used. Any other result, or a cancel, answers null.
        if (resultCode == RESULT_OK && "content".equals(contactUri != null ? contactUri.getScheme() : null) && "com.android.contacts".equals(contactUri.getAuthority())) {
          android.database.Cursor cursor = getContentResolver().query(contactUri, new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
          if (cursor != null) {
            try {
              if (cursor.moveToFirst()) number = cursor.getString(0);
            } finally {
              cursor.close();
            }
          }
        }
        callback.success(number);
      } catch (Exception e) {
        callback.error("CONTACTS", "خواندن شماره مخاطب ممکن نشد.", null);
      }
    }
    // The answer is the app's actual default-SMS status, not resultCode, so a role that was
    // granted by some other route still reports true.
    if (requestCode == REQUEST_DEFAULT_SMS) {
      updateSmsObserver();
      if (defaultSmsCallback != null) {
        defaultSmsCallback.success(SmsEngine.isDefaultSmsApp(this));
      }
      defaultSmsCallback = null;
      channel.invokeMethod("messagesChanged", null, null);
    }
  }

  // Return the raw answers so Dart can decide the default-app warning and required-permission wizard.
  public final Map getPermissionStatus() {
    // Answers a map with five boolean entries. "read" and "send" also require the default role,
    // and "send" needs both SEND_SMS and READ_PHONE_STATE.
    boolean defaultApp = SmsEngine.isDefaultSmsApp(this);

    return MapsKt.mapOf(
        new Pair("read", defaultApp && PermissionChecker.checkPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED),
        new Pair("phone", PermissionChecker.checkPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED),
        new Pair("send", defaultApp
            && PermissionChecker.checkPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
            && PermissionChecker.checkPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED),
        new Pair("contacts", PermissionChecker.checkPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED),
        new Pair("default", defaultApp));
  }

  // Asks the user to make this the default SMS app; answers false when a
  // request is already pending or the role cannot be requested.
  public final void requestDefaultSmsApp(MethodChannel.Result result) {
    if (SmsEngine.isDefaultSmsApp(this)) {
      result.success(Boolean.TRUE);
      return;
    }
    // Only one default-app or permission-status request may be in flight at a time; if either is
    // pending, the caller gets false at the end of the method.
    if (defaultSmsCallback == null && permissionStatusCallback == null) {
      try {
        // API 29 and later go through RoleManager, and false is returned if the SMS role is
        // unavailable. Older versions send ACTION_CHANGE_DEFAULT with this package name as the
        // extra.
        if (Build.VERSION.SDK_INT >= 29) {
          RoleManager roleManager = getSystemService(RoleManager.class);
          if (!RoleHelper.isSmsRoleAvailable(roleManager)) {
            result.success(Boolean.FALSE);
            return;
          }
          defaultSmsCallback = result;
          startActivityForResult(RoleHelper.createSmsRoleRequest(roleManager), REQUEST_DEFAULT_SMS);
          return;
        }
        defaultSmsCallback = result;
        startActivityForResult(new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT")
            .putExtra("package", getPackageName()), REQUEST_DEFAULT_SMS);
        return;
      } catch (Exception e) {
        // If launching the request fails, the slot is cleared so later requests are not blocked,
        // and the caller gets false.
        defaultSmsCallback = null;
        result.success(Boolean.FALSE);
        return;
      }
    }
    result.success(Boolean.FALSE);
  }

  // Keeps only the digits (of any script) and returns at most the last ten,
  // so both sides of a contact match are compared in the same form.
  public static String lastTenDigits(String number) {
    // Character.digit with radix 10 also accepts non-ASCII decimal digits. For example, "+98 912
    // 345 6789" yields the twelve digits 989123456789, which become "9123456789", and
    // "09123456789" gives the same key.
    StringBuilder digitsOnly = new StringBuilder();
    for (int i = 0, len = number.length(); i < len; i++) {
      int d = Character.digit(number.charAt(i), 10);
      if (d >= 0) digitsOnly.append(d);
    }
    return digitsOnly.length() > 10
        ? digitsOnly.substring(digitsOnly.length() - 10)
        : digitsOnly.toString();
  }

  public final Map matchContacts(List<String> addresses) throws IOException {
    // Without READ_CONTACTS the cache is also dropped, so a later grant forces a fresh load.
    if (PermissionChecker.checkPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
      contactNames = MapsKt.emptyMap();
      contactNamesLoadedAt = -1;
      return MapsKt.emptyMap();
    }
    long originMs = SystemClock.elapsedRealtime();
    int version = resumeCount;
    // The cache is reloaded when a resume has happened since the last load, when nothing has been
    // loaded, or when it is at least 120000 ms old.
    if (contactNamesVersion != version || contactNamesLoadedAt < 0 || originMs - contactNamesLoadedAt >= CONTACT_CACHE_MS) {
      Map<String, String> fresh = new HashMap<>();
      android.database.Cursor book =
          getContentResolver().query(
              ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
              new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
              null, null, null);
      if (book != null) {
        try {
          while (book.moveToNext()) {
            String phone = book.getString(0);
            if (phone == null) continue;
            String name = book.getString(1);
            String match = lastTenDigits(phone);
            // Suffixes shorter than 7 digits and null or blank names are skipped. When two
            // contacts share a suffix, the first row returned by the query keeps it.
            if (match.length() < 7 || name == null) continue;
            if (StringUtils.isBlank(name)) continue;
            if (!fresh.containsKey(match)) fresh.put(match, name);
          }
        } finally {
          book.close();
        }
      }
      // The cache is replaced as a whole, so contacts removed since the last load stop matching.
      contactNames = fresh;
      contactNamesLoadedAt = originMs;
      contactNamesVersion = version;
    }
    Map<String, String> matched = new HashMap<>();
    // The result is keyed by each original address string and not by its suffix, so callers can
    // look up exactly what they passed in.
    for (String address : addresses) {
      // Alphanumeric sender IDs (banks etc.) have no phone digits — skip them.
      boolean alphanumeric = false;
      for (int i = 0; i < address.length(); i++) {
        if (Character.isLetter(address.charAt(i))) {
          alphanumeric = true;
          break;
        }
      }
      if (alphanumeric) continue;
      String suffix = lastTenDigits(address);
      // Numbers with fewer than 7 digits, such as short service codes, are not matched, which
      // keeps the same threshold as the cache keys.
      if (suffix.length() < 7) continue;
      String name = (String) contactNames.get(suffix);
      if (name != null) matched.put(address, name);
    }
    return matched;
  }

  public final List loadContacts() throws IOException {
    // This returns null, not an empty list, when READ_CONTACTS is missing, after showing a toast.
    if (PermissionChecker.checkPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
      Notifier.showToast("برای دیدن مخاطبان، اجازه دفترچه تلفن را بدهید.");
      return null;
    }
    Map<String, Object> unique = new LinkedHashMap<>();
    android.database.Cursor book =
        getContentResolver().query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    if (book != null) {
      try {
        while (book.moveToNext()) {
          String rawName = book.getString(0);
          String name = rawName != null ? StringUtils.trim(rawName).toString() : "";
          if (name == null) name = "";
          String phone = book.getString(1);
          if (phone != null) phone = StringUtils.trim(phone).toString();
          if (phone == null) phone = "";
          StringBuilder digits = new StringBuilder();
          for (int i = 0, len = phone.length(); i < len; i++) {
            int d = Character.digit(phone.charAt(i), 10);
            if (d >= 0) digits.append(d);
          }
          String normalizedNumber = digits.toString();
          int loPhn = 7, hiPhn = 15;
          // Only numbers with 7 to 15 digits are listed. For example, a 4-digit short code and a
          // 16-digit string are both skipped.
          if (normalizedNumber.length() < loPhn || normalizedNumber.length() > hiPhn) continue;
          // A leading "+" on the original number is kept in the returned number. lastTenDigits
          // drops it again, so the dedupe key is unaffected.
          if (phone.startsWith("+")) normalizedNumber = "+" + normalizedNumber;
          String match = lastTenDigits(normalizedNumber);
          // Entries are deduplicated by their last ten digits, and the LinkedHashMap keeps the
          // sorted order of the first occurrences.
          if (match.length() < 7 || unique.containsKey(match)) continue;
          // A contact with no name is listed under its own number.
          if (name.length() == 0) name = normalizedNumber;
          unique.put(match, MapsKt.mapOf(new Pair("name", name), new Pair("number", normalizedNumber)));
        }
      } finally {
        book.close();
      }
    }
    return ListUtils.toList(unique.values());
  }

  // Loads the contact's thumbnail photo for the address; null when there is
  // none or it is larger than 512 KB.
  public final byte[] loadContactPhoto(String address) {
    if (PermissionChecker.checkPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return null;
    // Addresses with fewer than 7 digits are rejected before any query, which matches the
    // threshold used by matchContacts.
    if (StringUtils.isBlank(address) || lastTenDigits(address).length() < 7) return null;
    try {
      // PhoneLookup's filter Uri lets the provider do the number matching, and the address is
      // Uri-encoded so that characters such as "+" survive.
      android.net.Uri uri = android.net.Uri.withAppendedPath(
          android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
          android.net.Uri.encode(address));
      android.database.Cursor c = getContentResolver().query(
          uri, new String[] {ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI}, null, null, null);
      if (c == null) return null;
      try {
        if (c.moveToFirst()) {
          String photoUri = c.getString(0);
          if (photoUri == null) return null;
          photoUri = StringUtils.isBlank(photoUri) ? null : photoUri;
          if (photoUri != null) {
            java.io.InputStream stream = getContentResolver().openInputStream(android.net.Uri.parse(photoUri));
            if (stream == null) return null;
            try {
              byte[] b = ByteStreamsKt.readBytes(stream);
              // The limit is 512 * 1024 = 524288 bytes; a larger photo is read completely and then
              // discarded.
              return b.length > 512 * 1024 ? null : b;
            } finally {
              stream.close();
            }
          }
        }
      } finally {
        c.close();
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  // Delivers the result only once and clears the pending dialog.
  public static final void completeOnce(OnceFlag once, MainActivity activity, MethodChannel.Result result, boolean value) {
    // The shared flag makes a second caller return without touching the result or pendingDialog.
    if (once.done) {
      return;
    }
    once.done = true;
    activity.pendingDialog = null;
    result.success(value);
  }
}
