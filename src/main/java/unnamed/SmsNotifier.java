/*
 * Builds and routes SMS notifications. Incoming messages go through showMessageNotification, which
 * moves onto the main thread, makes sure the channels exist, tries a floating overlay, and passes
 * a Boolean result to CloseTask. notifySentReport posts a send report, and notifyIncomingMessage
 * posts a sample message. Senders are keyed by normalizeAddress, and notificationId, muteSender
 * and cancelNotification all use that key, so they agree on which sender is meant. Settings are
 * read from the FlutterSharedPreferences store through getPrefBoolean, and the remaining helpers
 * draw avatars, build action PendingIntents, and extract, label and copy one-time codes.
 */
package unnamed;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import ir.jalleno.payamyar.FloatingNotifications;
import ir.jalleno.payamyar.MainActivity;
import ir.jalleno.payamyar.NotifyActionReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SmsNotifier {
  /**
   * Incremented by notifyIncomingMessage on each call, and the new value is handed to the delayed
   * FiberTask.
   */
  public static int notificationCounter;
  /**
   * createAvatarBitmap indexes this palette with a hash modulo 8, so it must keep at least eight
   * entries.
   */
  public static final int[] AVATAR_COLORS = {-16220287, -13607023, -9088102, -6335639, -12093857, -6194633, -4171717, -12944219};
  public static final List QUICK_REPLIES = ArraysKt.asList(new String[]{"باشه 👍", "ممنون", "\u0627\u0644\u0627\u0646 \u0646\u0645\u06cc\u200c\u062a\u0648\u0646\u0645 \u0635\u062d\u0628\u062a \u06a9\u0646\u0645", "بعداً تماس می‌گیرم", "رسیدم"});
  // links with embedded credentials or punycode hosts
  public static final RegexRule SUSPICIOUS_LINK = new RegexRule("https?://[^/\\s]+@|(?:https?://|\\.)xn--", 0);
  public static final RegexRule CARD_SECRET_REQUEST = new RegexRule("رمز دوم|cvv2|تاریخ انقضا", 0);

  /**
   * Shortcut for a real incoming message: isEditing is false and no accent source is given.
   */
  public static final void showMessageNotificationSimple(Context context, String address, String name, String body, long time, String otp, boolean isDarkMode) {
    showMessageNotification(context, address, name, body, time, otp, isDarkMode, false, null);
  }

  /**
   * Produces the sender key used for notification ids and mute entries, so differently formatted
   * copies of one phone number map to the same key.
   */
  public static final String normalizeAddress(String address) {
    StringBuilder sb = new StringBuilder();
    int length = address.length();
    for (int i = 0; i < length; i++) {
      // Character.digit also accepts Persian and other Unicode decimal digits, so numbers written
      // in those scripts give the same ASCII digit string.
      int digit = Character.digit(address.charAt(i), 10);
      if (digit >= 0) {
        sb.append(digit);
      }
    }
    String digits = sb.toString();
    // Example: "+98 912 345 6789" gives digits "989123456789" (length 12, no letters) and returns
    // "9123456789", the same key as "09123456789".
    if ((digits.startsWith("09") || digits.startsWith("989") || digits.startsWith("00989") || (digits.length() == 10 && digits.startsWith("9"))) && digits.length() >= 10) {
      boolean hasLetter = false;
      for (int i = 0; i < address.length(); i++) {
        if (Character.isLetter(address.charAt(i))) {
          hasLetter = true;
          break;
        }
      }
      // phone numbers are keyed by their last ten digits
      if (!hasLetter) {
        return StringUtils.takeLast(digits, 10);
      }
    }
    // Any other sender, such as an alphanumeric name, is compared case-insensitively, with
    // characters that PermissionHelper.isInvisible reports removed.
    String lowerCase = address.toLowerCase(Locale.ROOT);
    StringBuilder visible = new StringBuilder();
    for (int i = 0; i < lowerCase.length(); i++) {
      char c = lowerCase.charAt(i);
      if (!PermissionHelper.isInvisible(c)) {
        visible.append(c);
      }
    }
    return visible.toString();
  }

  /**
   * Posts at most one send report per 2.5 seconds, and only when the notifySent setting is on and
   * notification permission is granted.
   */
  public static final void notifySentReport(Context context, String address) {
    if (getPrefBoolean(context, "notifySent", true)) {
      int prefInt;
      try {
        // SharedPreferences throws ClassCastException when a key holds another type, so the value
        // is read as a long first and then as an int, and 0 is used if both reads fail.
        prefInt = (int) context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getLong("flutter.sentFeedback", 0L);
      } catch (ClassCastException e) {
        try {
          prefInt = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getInt("flutter.sentFeedback", 0);
        } catch (Exception e2) {
          prefInt = 0;
        }
      }
      // A value of 0 shows the feedback prompt instead of a notification; a value of 2 suppresses
      // the report entirely.
      if (prefInt == 0) {
        BubbleAllowed.showFeedbackPrompt(context);
      } else if (prefInt != 2 && (Build.VERSION.SDK_INT < 33 || Permissions.checkPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED)) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sms_engine_v1", Context.MODE_PRIVATE);
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a report at t=1000 ms followed by one at t=3000 ms posts only the first,
        // because 2000 ms is less than the 2500 ms gap.
        if (currentTimeMillis - sharedPreferences.getLong("last_success_notification", 0L) >= 2500L) {
          sharedPreferences.edit().putLong("last_success_notification", currentTimeMillis).apply();
          createNotificationChannels(context);
          PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
          NotificationBuilder builder = new NotificationBuilder(context, "sent_sms_v2");
          builder.platformNotification.icon = 2131230835;
          long accent = 4278747009L;
          try {
            SharedPreferences flutterPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            accent = flutterPreferences.getLong("flutter." + "notifyAccent", 4278747009L);
          } catch (ClassCastException e) {
            // stored with another type: keep the default accent
          }
          builder.color = (int) accent;
          builder.contentTitle = NotificationBuilder.limitLength("پیامک به شبکه ارسال شد");
          builder.contentText = NotificationBuilder.limitLength("وضعیت ارسال توسط شبکه تأیید شد.");
          TextStyleCompat textStyleCompat = new TextStyleCompat(0);
          textStyleCompat.bigText = NotificationBuilder.limitLength("شبکه ارسال پیامک را پذیرفت. تحویل قطعی به گوشی گیرنده فقط با گزارش تحویل مشخص می‌شود.");
          builder.setStyle(textStyleCompat);
          builder.subText = NotificationBuilder.limitLength("پیام‌یار • گزارش ارسال");
          builder.priority = 0;
          builder.category = "status";
          builder.contentIntent = openApp;
          builder.addFlag(Notification.FLAG_AUTO_CANCEL);
          Notification notification = builder.build();
          // The fixed id 900001 makes each new report replace the previous one instead of stacking
          // up.
          new NotificationManagerWrapper(context).notify(900001, notification);
        }
      }
    }
  }

  /**
   * Returns true only when the sample notification was actually requested.
   */
  public static final boolean notifyIncomingMessage(Context context, String namespace) {
    AccentSource source;
    int index = 0;
    boolean preview = true;
    // The sample is skipped if the notifyIncoming setting is off, the app's notifications are
    // disabled, or POST_NOTIFICATIONS is denied on API 33+.
    if (!getPrefBoolean(context, "notifyIncoming", true) || !new NotificationManagerWrapper(context).manager.areNotificationsEnabled() || (Build.VERSION.SDK_INT >= 33 && Permissions.checkPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)) {
      return false;
    }
    createNotificationChannels(context);
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationChannel findChannel = ChannelFactory.findChannel(context.getSystemService(NotificationManager.class));
      // IMPORTANCE_NONE means the user has blocked the channel.
      if (findChannel != null && findChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
        return false;
      }
    }
    // After this step, preview is true only when notifyPreview is on and appLock is off; the same
    // flag decides the accent lookup, the body text and the sample code.
    if (!getPrefBoolean(context, "notifyPreview", false) || getPrefBoolean(context, "appLock", false)) {
      preview = false;
    }
    if (preview) {
      AccentSource[] values = AccentSource.values();
      int length = values.length;
      // Linear search for the AccentSource whose name equals namespace; source stays null if
      // none matches.
      while (true) {
        if (index >= length) {
          source = null;
          break;
        }
        source = values[index];
        if (Intrinsics.areEqual(source.name(), namespace)) {
          break;
        }
        index++;
      }
    } else {
      source = null;
    }
    // Sent with isEditing true, so it follows the sample path in showMessageNotification, which
    // skips the MainActivity/bubble check.
    showMessageNotification(context, "payamyar-preview", source != null ? source.label : "پیام‌یار", preview ? "سلام! کد تأیید آزمایشی شما ۱۲۳۴۵ است." : "پیامک جدید", System.currentTimeMillis(), (!preview || !getPrefBoolean(context, "notifyOtpCopy", true)) ? null : "12345", false, true, source);
    int counter = notificationCounter + 1;
    notificationCounter = counter;
    // The FiberTask receives the counter value belonging to this call and runs 10 seconds later on
    // the main thread.
    new Handler(Looper.getMainLooper()).postDelayed(new FiberTask(context, counter), 10000L);
    return true;
  }

  /**
   * Keys are stored with the "flutter." prefix, and a value stored under another type falls back
   * to the default instead of throwing.
   */
  public static final boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
    try {
      SharedPreferences sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
      return sharedPreferences.getBoolean("flutter." + key, defaultValue);
    } catch (ClassCastException e) {
      return defaultValue;
    }
  }

  /**
   * Removes a sender's floating entry first, by posting to the overlay's handler when an overlay
   * instance exists, and then cancels the system notification with the id derived from
   * notificationId.
   */
  public static final void cancelNotification(Context context, String namespace) {
    context.getClass();
    namespace.getClass();
    FloatingNotifications current = FloatingNotifications.instance;
    if (current != null) {
      current.handler.post(new FiberTask(namespace, 7, current));
    }
    context.getSystemService(NotificationManager.class).cancel(notificationId(namespace));
  }

  // stable notification id per normalized sender address
  public static final int notificationId(String address) {
    // Masking to 27 bits and adding 100000 keeps ids between 100000 and 134317727, above the fixed
    // id 900001 only when the hash is large enough; equal normalized addresses always share an id.
    return (normalizeAddress(address).hashCode() & 0x7ffffff) + 100000;
  }

  public static final void showMessageNotification(Context context, String address, String name, String body, long time, String otp, boolean isDarkMode, boolean isEditing, AccentSource source) {
    // Everything below touches views and services, so calls from other threads are re-posted to
    // the main looper with the same arguments.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      new Handler(Looper.getMainLooper()).post(new ShowNotificationTask(context, address, name, body, time, otp, isDarkMode, isEditing, source));
      return;
    }
    createNotificationChannels(context);
    NotificationManagerWrapper notificationManagerWrapper = new NotificationManagerWrapper(context);
    // When the app's notifications are disabled, nothing is shown and closeTask is never invoked.
    if (notificationManagerWrapper.manager.areNotificationsEnabled()) {
      String sourceName = source != null ? source.name() : null;
      CloseTask closeTask = new CloseTask(context, address, name, body, time, otp, isDarkMode, isEditing, source);
      name.getClass();
      // The floating path needs all four conditions: OverlayUtils.isEnabled, overlay permission, an
      // unlocked keyguard and an interactive screen; otherwise the code falls through to closeTask
      // with FALSE.
      if (OverlayUtils.isEnabled(context) && Settings.canDrawOverlays(context)
          && !context.getSystemService(KeyguardManager.class).isKeyguardLocked()
          && context.getSystemService(PowerManager.class).isInteractive()) {
        if (!isEditing) {
          // For real messages, an existing MainActivity instance or bubble support skips the
          // overlay; samples always try the overlay.
          if (MainActivity.instance != null || BubbleAllowed.canShowBubble(context)) {
            closeTask.invoke(Boolean.FALSE);
            return;
          }
        }
        FloatingNotifications instance = FloatingNotifications.instance;
        if (instance != null) {
          // When the service is already running, its showIncoming result goes straight to
          // closeTask.
          closeTask.invoke(instance.showIncoming(address, name, body, isEditing, time, sourceName));
          return;
        }
        // start the floating service and fall back if it does not answer within two seconds
        Handler handler = new Handler(Looper.getMainLooper());
        OnceFlag flag = new OnceFlag();
        FiberTask timeout = new FiberTask(flag, 8, closeTask);
        ShowResultReceiver receiver = new ShowResultReceiver(handler, timeout, flag, closeTask);
        try {
          // The deadline uses elapsedRealtime, so the service can check the same 2000 ms bound
          // that the timeout task enforces.
          long deadline = SystemClock.elapsedRealtime() + 2000L;
          Intent intent = new Intent(context, FloatingNotifications.class)
              .setAction("payamyar.SHOW_INCOMING_FLOATING").putExtra("address", address).putExtra("name", name)
              .putExtra("body", body).putExtra("sample", isEditing).putExtra("time", time)
              .putExtra("sampleSource", sourceName).putExtra("deadline", deadline).putExtra("result", receiver);
          if (Build.VERSION.SDK_INT >= 26) {
            // On API 26+, a background start has to be a foreground-service start.
            ServiceStarter.startForegroundService(context, intent);
          } else {
            context.startService(intent);
          }
          handler.postDelayed(timeout, 2000L);
          return;
        } catch (RuntimeException e) {
          // The shared OnceFlag is checked and set here, so closeTask is not invoked a second time
          // if another path has already finished.
          if (flag.done) {
            return;
          }
          flag.done = true;
          closeTask.invoke(Boolean.FALSE);
          return;
        }
      }
      closeTask.invoke(Boolean.FALSE);
    }
  }

  /**
   * Does nothing below API 26; recreating an existing channel does not reset the sound or
   * importance the user has chosen, so calling this before each notification is harmless.
   */
  public static final void createNotificationChannels(Context context) {
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
      Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
      NotificationChannel messageChannel = ChannelFactory.createMessageChannel();
      ChannelFactory.applyBase(messageChannel);
      ChannelFactory.applyLights(messageChannel);
      // Pattern: 0 ms delay, 150 ms on, 100 ms off, 160 ms on.
      messageChannel.setVibrationPattern(new long[]{0, 150, 100, 160});
      messageChannel.setSound(sound, attributes);
      ChannelFactory.applyBadge(messageChannel);
      if (Build.VERSION.SDK_INT >= 29) {
        Api29.apply(messageChannel);
      }
      notificationManager.createNotificationChannel(messageChannel);
      NotificationChannel quietChannel = ChannelFactory.createQuietChannel();
      ChannelFactory.applyGroup(quietChannel);
      ChannelFactory.applyDefaults(quietChannel);
      ChannelFactory.applyPriority(quietChannel);
      ChannelFactory.applyBadge(quietChannel);
      notificationManager.createNotificationChannel(quietChannel);
      NotificationChannel soundChannel = ChannelFactory.createSoundChannel();
      ChannelFactory.applyTags(soundChannel);
      soundChannel.setSound(sound, attributes);
      ChannelFactory.applyPriority(soundChannel);
      ChannelFactory.applyBadge(soundChannel);
      notificationManager.createNotificationChannel(soundChannel);
    }
  }

  /**
   * Draws a 160×160 avatar whose colour is fixed by key and whose glyph is the first letter of
   * the trimmed name, or a silhouette when name has no letter.
   */
  public static final Bitmap createAvatarBitmap(String name, String key) {
    Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    String initial = null;
    // Clearing the sign bit keeps the index in the range 0 to 7, so a given key always gets the
    // same colour.
    int color = AVATAR_COLORS[(key.hashCode() & Integer.MAX_VALUE) % 8];
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The gradient runs diagonally from 28% lighter at the top-left to 22% darker at the
    // bottom-right.
    paint.setShader(new LinearGradient(0.0f, 0.0f, 160.0f, 160.0f, lighten(color, 0.28f), darken(color, 0.22f), Shader.TileMode.CLAMP));
    canvas.drawRect(0, 0, 160, 160, paint);
    paint.setShader(null);
    paint.setColor(Color.WHITE);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    Character character = null;
    for (char c : StringUtils.trim(name).toString().toCharArray()) {
      if (Character.isLetter(c)) {
        character = Character.valueOf(c);
        break;
      }
    }
    if (character != null) {
      initial = String.valueOf(character.charValue());
    }
    if (initial == null) {
      // generic person silhouette when the name has no letter
      // Head circle at (80, 64) with radius 27.2; the body circle is centred at y=147.2 with
      // radius 54.4, so its lower part is clipped at the bitmap edge.
      canvas.drawCircle(80, 64, 34.0f * 0.8f, paint);
      canvas.drawCircle(80, 184.0f * 0.8f, 68.0f * 0.8f, paint);
    } else {
      paint.setTextSize(100.0f * 0.8f);
      // Subtracting half of (descent + ascent) moves the baseline so the glyph is centred
      // vertically at y=80.
      canvas.drawText(initial, 80, 80 - ((paint.descent() + paint.ascent()) / 2.0f), paint);
    }
    return bitmap;
  }

  /**
   * Moves each channel toward 255 by fraction; example: red 100 with fraction 0.28 gives
   * 100 + 155×0.28 = 143. The result is always opaque.
   */
  public static final int lighten(int color, float fraction) {
    return Color.rgb((int) ((255 - Color.red(color)) * fraction + Color.red(color)), (int) ((255 - Color.green(color)) * fraction + Color.green(color)), (int) ((255 - Color.blue(color)) * fraction + Color.blue(color)));
  }

  /**
   * Scales each channel by 1−fraction; example: red 100 with fraction 0.22 gives 78.
   */
  public static final int darken(int color, float fraction) {
    float scale = 1.0f - fraction;
    return Color.rgb((int) (Color.red(color) * scale), (int) (Color.green(color) * scale), (int) (Color.blue(color) * scale));
  }

  /**
   * Flag bit 8 drops the extra, and flag bit 16 makes the intent immutable.
   */
  public static final PendingIntent createActionIntent(Context context, String action, String address, String extra, int flags) {
    if ((flags & 8) != 0) {
      extra = null;
    }
    boolean mutable = (flags & 16) == 0;
    // The data URI encodes both address and action, so intents for different senders or actions
    // are not merged, even though the request code is always 0.
    Intent data = new Intent(context, NotifyActionReceiver.class).setAction(action).setData(Uri.parse("payamyar:notify/" + Uri.encode(address) + "/" + action));
    data.putExtra("address", address);
    data.putExtra("extra", extra);
    // FLAG_UPDATE_CURRENT, plus FLAG_MUTABLE on API 31+ when mutable, otherwise FLAG_IMMUTABLE.
    PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, data, PendingIntent.FLAG_UPDATE_CURRENT | (mutable ? (Build.VERSION.SDK_INT >= 31) ? PendingIntent.FLAG_MUTABLE : 0 : PendingIntent.FLAG_IMMUTABLE));
    return broadcast;
  }

  public static final void muteSender(Context context, String address, int hours) {
    // Accepts only 0 (unmute), 1 or 8 hours, or −1 (forever); any other value fails
    // Checks.require.
    if (CollectionsKt.listOf(new Integer[]{0, 1, 8, -1}).contains(hours)) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("muted_sms", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      String key = normalizeAddress(address);
      if (hours == 0) {
        editor.remove(key);
      } else {
        // The stored value is an expiry time; example: 8 hours gives now + 28,800,000 ms, and −1
        // stores Long.MAX_VALUE.
        editor.putLong(key, hours < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + hours * 3600000L);
      }
      // commit writes synchronously, so the notification is cancelled only after the mute has been
      // saved; a failed write goes to Checks.check.
      if (editor.commit()) {
        if (hours != 0) {
          cancelNotification(context, address);
        }
        return;
      }
      Checks.check("Check failed.");
      return;
    }
    Checks.require("Failed requirement.");
  }

  public static final void copyCodeToClipboard(Context context, String code) {
    ClipData clip = ClipData.newPlainText("کد تأیید", code);
    ClipDescription description = clip.getDescription();
    PersistableBundle persistableBundle = new PersistableBundle();
    // The platform's IS_SENSITIVE extra hides the clip's content in clipboard previews.
    persistableBundle.putBoolean("android.content.extra.IS_SENSITIVE", true);
    description.setExtras(persistableBundle);
    context.getSystemService(ClipboardManager.class).setPrimaryClip(clip);
    // Android 13+ shows its own confirmation after a copy, so the toast is only needed on older
    // versions.
    if (Build.VERSION.SDK_INT < 33) {
      Toast.makeText(context, "کد تأیید کپی شد", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns the button label, adding the code itself only when the bannerActionCode setting is on.
   */
  public static final String describeCopiedCode(Context context, String otp) {
    if (!getPrefBoolean(context, "bannerActionCode", false)) {
      return "کپی کد";
    }
    // shows the code in Persian digits
    ArrayList digits = new ArrayList(otp.length());
    for (int i = 0; i < otp.length(); i++) {
      // Adding 1728 turns ASCII digits into Persian digits, for example '1' (49) becomes U+06F1;
      // the input is expected to contain only ASCII digits, as extractOtpCode returns.
      digits.add(Character.valueOf((char) (otp.charAt(i) + 1728)));
    }
    return "کپی کد " + CollectionUtils.joinToString(digits, "", null, null, null, 62);
  }

  /**
   * Returns the first 4–8 digit run that follows a code-related keyword, or null if there is none.
   */
  public static final String extractOtpCode(String text) {
    // Up to 25 non-digit, non-newline characters may separate the keyword from the digits, and
    // (?!\d) rejects longer digit runs.
    Pattern pattern = Pattern.compile("(?:کد|رمز|code|otp|password|pin)[^\\d\\n]{0,25}(\\d{4,8})(?!\\d)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    StringBuilder sb = new StringBuilder();
    // Persian and Arabic-Indic digits become ASCII digits
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Persian digits (U+06F0–U+06F9) and Arabic-Indic digits (U+0660–U+0669) are shifted to
      // '0'–'9', so "code ۴۸۲۹" yields "4829".
      if (1776 <= c && c < 1786) {
        c = (char) (c - 1728);
      } else if (1632 <= c && c < 1642) {
        c = (char) (c - 1584);
      }
      sb.append(c);
    }
    String normalized = sb.toString();
    Matcher matcher = pattern.matcher(normalized);
    RegexMatch regexMatch = !matcher.find(0) ? null : new RegexMatch(matcher, normalized);
    if (regexMatch != null) {
      return (String) ((GroupValues) regexMatch.groupValues()).get(1);
    }
    return null;
  }
}
