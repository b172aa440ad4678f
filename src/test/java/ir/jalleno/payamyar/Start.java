/*
 * Drives the app interactively: main runs this class through JUnit so Robolectric builds the
 * Android environment, and run starts MainActivity, answers for Dart on the method channels and
 * reads standard input one command per line. Each command plays the user, the device or Dart;
 * afterwards show lets the main looper and the app's threads work and prints only what changed
 * since the last look. The instance fields remember what was printed or is still open, so each
 * report is a difference.
 */
package ir.jalleno.payamyar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Bundle;
import android.app.RemoteInput;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.provider.Telephony;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import unnamed.BinaryMessenger;
import unnamed.MethodCall;
import unnamed.MethodChannel;
import unnamed.UpdateHost;

/**
 * Starts the app: MainActivity under Robolectric, with this class playing Dart, the user and the
 * device. Each line of standard input is one of the kinds the README lists. Replies, calls to Dart,
 * new notifications, started activities and services and the windows over other apps are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  public static void main(String[] args) {
    // Set before the runner starts, so Robolectric reads it when it loads Android classes.
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    // JUnit runs the single test method run.
    org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
    // Counts and traces go to standard error, which keeps standard output for the transcript.
    System.err.println("ran " + result.getRunCount() + " ignored " + result.getIgnoreCount());
    for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
    // The exit code is 0 only when the run passed.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /**
   * Turns parsed JSON into plain Java values: objects become insertion-ordered maps, arrays become
   * lists, JSON null becomes null, and a string starting with base64: becomes its decoded bytes,
   * so "base64:AQI=" gives the bytes 1 and 2.
   */
  private static Object fromJson(Object value) {
    if (value instanceof JSONObject) {
      Map<String, Object> map = new LinkedHashMap<>();
      for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, fromJson(((JSONObject) value).opt(key)));
      }
      return map;
    }
    if (value instanceof JSONArray) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(fromJson(((JSONArray) value).opt(i)));
      return list;
    }
    if (value instanceof String && ((String) value).startsWith("base64:")) {
      // Seven is the length of the base64: prefix.
      return Base64.getDecoder().decode(((String) value).substring(7));
    }
    return value == JSONObject.NULL ? null : value;
  }

  /** A reply or extra as JSON, with bytes as "base64:...". */
  private static Object toJson(Object value) {
    if (value instanceof byte[]) return "base64:" + Base64.getEncoder().encodeToString((byte[]) value);
    if (value instanceof Map) {
      JSONObject json = new JSONObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        try {
          // Keys of any type are written as their string form.
          json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
        } catch (org.json.JSONException e) {
          // Rethrown unchecked so the recursion needs no throws clause.
          throw new IllegalArgumentException(e);
        }
      }
      return json;
    }
    if (value instanceof List) {
      JSONArray json = new JSONArray();
      for (Object item : (List<?>) value) json.put(toJson(item));
      return json;
    }
    if (value instanceof Bundle) {
      Map<String, Object> map = new LinkedHashMap<>();
      // A bundle is flattened into a map and then handled as one.
      for (String key : ((Bundle) value).keySet()) map.put(key, ((Bundle) value).get(key));
      return toJson(map);
    }
    // JSONObject.wrap turns null into JSON null and keeps numbers, strings and booleans.
    return JSONObject.wrap(value);
  }

  /**
   * One line per intent for the transcript; the component shows only its class name and extras go
   * through toJson's bundle case.
   */
  private static String describe(Intent intent) {
    return "action=" + intent.getAction() + " data=" + intent.getData() + " type=" + intent.getType()
        + " component=" + (intent.getComponent() == null ? null : intent.getComponent().getClassName())
        + " extras=" + toJson(intent.getExtras());
  }

  private static Object parse(String json) throws Exception {
    // An empty or missing text means no value; otherwise exactly one JSON value is read.
    return json == null || json.isEmpty() ? null : fromJson(new JSONTokener(json).nextValue());
  }

  /** An intent for ACTION, with an optional data URI, MIME type and {extras}; reply_text comes as the RemoteInput result. */
  private static Intent intent(String action, String rest) throws Exception {
    // For example, rest of "smsto:0912 text/plain {\"x\":1}" gives data smsto:0912, type
    // text/plain and extra x=1.
    Intent intent = new Intent(action);
    Uri data = null;
    String type = null;
    // Words before the opening brace are read one at a time; a word holding a colon is the data
    // URI and any other is the MIME type, and a later word of the same kind replaces an earlier
    // one.
    while (rest != null && !rest.startsWith("{")) {
      String[] word = rest.split(" ", 2);
      if (word[0].contains(":")) data = Uri.parse(word[0]);
      else type = word[0];
      rest = word.length > 1 ? word[1] : null;
    }
    // Data and type are set together because setData and setType each clear the other.
    intent.setDataAndType(data, type);
    Map<?, ?> extras = (Map<?, ?>) parse(rest);
    if (extras != null && extras.containsKey("reply_text")) {
      Bundle reply = new Bundle();
      // Removed from the map so reply_text is not also added below as a plain extra.
      reply.putCharSequence("reply_text", String.valueOf(extras.remove("reply_text")));
      RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder("reply_text").build()}, intent, reply);
    }
    if (extras != null) {
      for (Map.Entry<?, ?> extra : extras.entrySet()) {
        Object value = extra.getValue();
        String key = (String) extra.getKey();
        // Integers, longs, booleans and bytes keep their type; everything else, including doubles,
        // nested JSON and null, is put as its string form.
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else if (value instanceof Long) intent.putExtra(key, (Long) value);
        else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
        else if (value instanceof byte[]) intent.putExtra(key, (byte[]) value);
        else intent.putExtra(key, String.valueOf(value));
      }
    }
    return intent;
  }

  private static Intent intent(Application app, String[] parts) throws Exception {
    // The second word is appended to the package name as the class, so ".BootReceiver" targets
    // that receiver; the third is the action and the fourth carries the data, type and extras.
    return intent(parts[2], parts.length > 3 ? parts[3] : null)
        .setComponent(new ComponentName(app, app.getPackageName() + parts[1]));
  }

  /** Stores a Dart shared_preferences value as that plugin does. */
  private static void pref(Application app, String key, Object value) {
    android.content.SharedPreferences.Editor prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit();
    // The shared_preferences plugin keeps every Dart key under this prefix.
    key = "flutter." + key;
    if (value instanceof Boolean) prefs.putBoolean(key, (Boolean) value);
    else if (value instanceof Integer || value instanceof Long) prefs.putLong(key, ((Number) value).longValue());
    else if (value instanceof Number) prefs.putString(key, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu" + value);
    else prefs.putString(key, String.valueOf(value));
    // commit writes synchronously, so the next command already sees the value.
    prefs.commit();
  }

  @Test
  public void run() throws Exception {
    Application app = Harness.prepare();
    // Overlay permission is granted so the app can add windows over other apps.
    ShadowSettings.setCanDrawOverlays(true);
    // setup takes the activity through create, start and resume.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    ShadowActivity activity = shadowOf(controller.get());
    // The launcher places one inbox widget on the home screen.
    shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(WIDGET, new ComponentName(app, InboxWidget.class));
    // An update broadcast for that id makes the widget build its view, which show then reports.
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, InboxWidget.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {WIDGET}));
    BinaryMessenger dart = Harness.messenger(controller.get());
    // Every call the app makes to Dart is printed, and one that expects a reply gets success with
    // null.
    dart.dartSide = (channel, call, result) -> {
      System.out.println("to dart: " + channel + " " + call.method + " " + toJson(call.arguments));
      if (result != null) result.success(null);
    };
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      // parts keeps four fields for commands with a target and action; two keeps three, so the
      // last field, such as an SMS body or JSON, keeps its spaces.
      String[] parts = line.split(" ", 4);
      String[] two = line.split(" ", 3);
      try {
        if (parts[0].equals("sms")) {
          // Waiting for the SMS row count to rise means "delivered" is printed only after the
          // message is stored.
          int before = count(app);
          app.sendBroadcast(Harness.smsDeliver(two[1], two[2]));
          Harness.await(() -> count(app) > before);
          System.out.println("delivered");
        } else if (parts[0].equals("broadcast")) {
          app.sendBroadcast(intent(app, parts));
          System.out.println("broadcast sent");
        } else if (parts[0].equals("service")) {
          app.startService(intent(app, parts));
        } else if (parts[0].equals("pref")) {
          pref(app, two[1], parse(two[2]));
          System.out.println("pref set");
        } else if (parts[0].equals("intent")) {
          // The intent goes to the running activity as a new intent, with no component set.
          controller.newIntent(intent(two[1], two.length > 2 ? two[2] : null));
          System.out.println("intent delivered");
        } else if (parts[0].equals("result")) {
          // The result answers the latest activity started for a result, which show records; any
          // word but OK counts as cancelled.
          activity.receiveResult(forResult.intent, two[1].equals("OK") ? android.app.Activity.RESULT_OK
              : android.app.Activity.RESULT_CANCELED, two.length > 2 ? intent(null, two[2]) : null);
          System.out.println("result given");
        } else if (parts[0].equals("touch")) {
          // The current biometric prompt either succeeds or fails with a lockout error.
          if (parts[1].equals("ok")) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
          else ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "fail");
          System.out.println("touched");
        } else if (parts[0].equals("serve")) {
          UpdateHost.serve(two[1], new File(two[2]));
          System.out.println("serving https://updates.example" + two[1]);
        } else if (parts[0].equals("tap")) {
          // Without a label the tap lands on the newest window itself (the bubble).
          View target = parts.length > 1 ? null : windows.get(windows.size() - 1);
          // The label is everything after "tap "; windows are searched in order and the first
          // exact match wins.
          for (View window : windows) if (target == null) target = Harness.button(window, line.substring(4));
          target.performClick();
          System.out.println("tapped");
        } else if (parts[0].equals("type")) {
          // The user types into the editable field of the windows over other apps (the banner's reply field).
          EditText field = null;
          // When several windows hold editable fields, the last one found gets the text.
          for (View window : windows) for (TextView view : Harness.texts(window)) if (view instanceof EditText) field = (EditText) view;
          field.setText(line.substring(5));
          System.out.println("typed");
        } else if (parts[0].equals("home")) {
          // Leaving the app pauses and stops the activity; return restarts and resumes it.
          controller.pause().stop();
          System.out.println("at home");
        } else if (parts[0].equals("return")) {
          controller.restart().resume();
          System.out.println("back in the app");
        } else if (parts[0].equals("wait")) {
          // Idles the main looper for that many seconds, running the tasks and delays that come
          // due within them.
          org.robolectric.shadows.ShadowLooper.idleMainLooper(Long.parseLong(parts[1]), java.util.concurrent.TimeUnit.SECONDS);
          System.out.println("waited");
        } else {
          // Any other command is a method call: channel, method name, then optional JSON
          // arguments.
          String method = two[1];
          // The reply is printed when it comes; a call that waits on a screen does not hold the next line.
          pending.incrementAndGet();
          dart.send(two[0], new MethodCall(method, parse(two.length > 2 ? two[2] : null)), new MethodChannel.Result() {
            public void success(Object result) { answer("reply: " + method + " " + toJson(result)); }
            public void error(String code, String message, Object details) { answer("error: " + method + " " + code + ": " + message); }
            public void notImplemented() { answer("error: " + method + " notImplemented"); }
          });
        }
      } catch (Exception | AssertionError e) {
        // A failed command is printed and reading goes on with the next line.
        System.out.println("failed: " + e);
      }
      // Each command gets up to three seconds; after the input ends, ten more let outstanding work
      // finish.
      show(app, activity, 3000);
    }
    show(app, activity, 10000);
  }

  /**
   * Calls to the app that have not been answered yet.
   */
  private final java.util.concurrent.atomic.AtomicInteger pending = new java.util.concurrent.atomic.AtomicInteger();
  /**
   * Notifications already printed, so each is reported once.
   */
  private final List<Notification> seen = new ArrayList<>();
  /**
   * The windows over other apps as of the last show; tap and type search them.
   */
  private List<View> windows = new ArrayList<>();
  /**
   * Service controllers by class name, so a repeated start reaches the same instance until it is
   * stopped.
   */
  private final Map<String, ServiceController<? extends android.app.Service>> services = new HashMap<>();
  /**
   * The latest activity started for a result, which the result command answers.
   */
  private ShadowActivity.IntentForResult forResult;
  /**
   * Toasts shown so far, to report only new ones.
   */
  private int toasts;
  private static final int WIDGET = 1;
  /**
   * Widget text last printed, and below it the clip last seen.
   */
  private String widget;
  private ClipData clip;

  /**
   * Called from a reply callback: prints it and marks one call done.
   */
  private void answer(String reply) {
    System.out.println(reply);
    pending.decrementAndGet();
  }

  /** Lets the app work until its calls are answered or the time is up, then prints what it opened, showed and posted. */
  private void show(Application app, ShadowActivity activity, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    // Runs at least one round even when nothing is pending, then polls every 100 ms.
    do {
      Thread.sleep(100);
      org.robolectric.shadows.ShadowLooper.idleMainLooper();
    } while (pending.get() > 0 && System.currentTimeMillis() < end);
    // A further half second lets work on the app's own threads post to the looper before the last
    // idle.
    Thread.sleep(500);
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    // The system's part: started services run and stopped ones are destroyed, started activities are shown.
    stopServices(app);
    // Each started service is printed, created on its first start, given the start command, and
    // checked again for stopping, since a service may stop itself while handling it.
    for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
      System.out.println("service started: " + describe(started));
      String name = started.getComponent().getClassName();
      if (!services.containsKey(name)) {
        services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), started).create());
      }
      services.get(name).withIntent(started).startCommand(0, 1);
      stopServices(app);
    }
    for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
      System.out.println("activity started: " + describe(started));
      // The user turns on the install grant on the screen that asks for it.
      if ("android.settings.MANAGE_UNKNOWN_APP_SOURCES".equals(started.getAction())) shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }
    // Only the newest request for a result is kept.
    for (ShadowActivity.IntentForResult next; (next = activity.getNextStartedActivityForResult()) != null; ) forResult = next;
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    // When several toasts appeared, only the latest text is printed.
    if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    toasts = ShadowToast.shownToastCount();
    // The windows now shown are compared with the last list both ways to report removed and added
    // ones.
    List<View> now = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    for (View window : windows) if (!now.contains(window)) System.out.println("window removed: " + shown(window));
    for (View window : now) if (!windows.contains(window)) System.out.println("window added: " + shown(window));
    windows = new ArrayList<>(now);
    ClipData copied = app.getSystemService(ClipboardManager.class).getPrimaryClip();
    // Compared by reference, so the same clip is not printed twice.
    if (copied != null && copied != clip) System.out.println("clipboard: " + copied.getItemAt(0).getText());
    clip = copied;
    View home = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(WIDGET);
    String texts = home == null ? null : shown(home);
    // The widget is printed only when its text differs from the last print.
    if (texts != null && !texts.equals(widget)) System.out.println("widget: " + texts);
    widget = texts;
    for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
      if (seen.contains(posted)) continue;
      seen.add(posted);
      StringBuilder actions = new StringBuilder();
      // Action titles in brackets, and whether the notification carries bubble metadata.
      for (Notification.Action action : posted.actions == null ? new Notification.Action[0] : posted.actions) actions.append('[').append(action.title).append(']');
      System.out.println("notification [" + posted.getChannelId() + "] " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
        + ": " + posted.extras.getCharSequence(Notification.EXTRA_TEXT) + " actions " + actions + " bubble " + (posted.getBubbleMetadata() != null));
    }
  }

  /** Destroys each service that was stopped with stopService or stopped itself; a later start creates it again. */
  private void stopServices(Application app) {
    // Collects services stopped by an intent and those that stopped themselves; a service in both
    // lists, or one never created, finds no controller and is skipped.
    List<String> stopped = new ArrayList<>();
    for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(stop.getComponent().getClassName());
    for (Map.Entry<String, ServiceController<? extends android.app.Service>> service : services.entrySet()) {
      if (shadowOf(service.getValue().get()).isStoppedBySelf()) stopped.add(service.getKey());
    }
    for (String name : stopped) {
      ServiceController<? extends android.app.Service> service = services.remove(name);
      if (service == null) continue;
      service.destroy();
      System.out.println("service stopped: " + name);
    }
  }

  /** Every text a window shows, each in brackets. */
  private static String shown(View window) {
    // For example, a window with two labels gives "[Reply][Send]".
    StringBuilder texts = new StringBuilder();
    for (TextView view : Harness.texts(window)) texts.append('[').append(view.getText()).append(']');
    return texts.toString();
  }

  private static int count(Application app) {
    // Counts SMS rows in every box, not only the inbox.
    try (android.database.Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, null, null, null)) {
      return c.getCount();
    }
  }
}
