package ir.jalleno.payamyar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Telephony;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

import unnamed.BinaryMessenger;

/**
 * Starts the app: MainActivity under Robolectric, with this class playing Dart. Each line of
 * standard input is a channel call ("CHANNEL METHOD {json}"), an incoming SMS ("sms ADDRESS
 * TEXT"), or an intent for a manifest receiver or service ("broadcast|service .Name ACTION
 * {extras}"). Replies, calls to Dart and new notifications are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  public static void main(String[] args) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
    System.err.println("ran " + result.getRunCount() + " ignored " + result.getIgnoreCount());
    for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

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
    return value == JSONObject.NULL ? null : value;
  }

  private static Object parse(String json) throws Exception {
    return json == null || json.isEmpty() ? null : fromJson(new JSONTokener(json).nextValue());
  }

  private static Intent intent(Application app, String[] parts) throws Exception {
    Intent intent = new Intent(parts[2]).setComponent(new ComponentName(app, app.getPackageName() + parts[1]));
    Map<?, ?> extras = (Map<?, ?>) parse(parts.length > 3 ? parts[3] : null);
    if (extras != null) {
      for (Map.Entry<?, ?> extra : extras.entrySet()) {
        Object value = extra.getValue();
        String key = (String) extra.getKey();
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else if (value instanceof Long) intent.putExtra(key, (Long) value);
        else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
        else intent.putExtra(key, String.valueOf(value));
      }
    }
    return intent;
  }

  @Test
  public void run() throws Exception {
    Application app = Harness.prepare();
    BinaryMessenger dart = Harness.messenger(Robolectric.buildActivity(MainActivity.class).setup().get());
    dart.dartSide = (channel, call, result) -> {
      System.out.println("to dart: " + channel + " " + call.method + " " + JSONObject.wrap(call.arguments));
      if (result != null) result.success(null);
    };
    List<Notification> seen = new ArrayList<>();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      String[] parts = line.split(" ", 4);
      try {
        if (parts[0].equals("sms")) {
          String[] sms = line.split(" ", 3);
          int before = count(app);
          app.sendBroadcast(Harness.smsDeliver(sms[1], sms[2]));
          Harness.await(() -> count(app) > before);
          System.out.println("delivered");
        } else if (parts[0].equals("broadcast")) {
          app.sendBroadcast(intent(app, parts));
          System.out.println("broadcast sent");
        } else if (parts[0].equals("service")) {
          Robolectric.buildService(Class.forName(app.getPackageName() + parts[1]).asSubclass(android.app.Service.class),
              intent(app, parts)).create().startCommand(0, 1);
          System.out.println("service started");
        } else {
          String[] call = line.split(" ", 3);
          Object reply = Harness.call(dart, call[0], call[1], parse(call.length > 2 ? call[2] : null));
          System.out.println("reply: " + JSONObject.wrap(reply));
        }
      } catch (Harness.ChannelError e) {
        System.out.println("error: " + e.getMessage());
      } catch (RuntimeException | AssertionError e) {
        // A call that waits on the user (a picker or a system screen) times out here.
        System.out.println("failed: " + e);
      }
      Thread.sleep(200);
      Harness.await(() -> true);
      for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
        if (seen.contains(posted)) continue;
        seen.add(posted);
        System.out.println("notification [" + posted.getChannelId() + "] " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
            + ": " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
      }
    }
  }

  private static int count(Application app) {
    try (android.database.Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, null, null, null)) {
      return c.getCount();
    }
  }
}
