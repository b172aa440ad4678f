/*
 * Builds and posts the conversation notification for one incoming SMS, choosing its content from
 * stored preferences. invoke first checks that incoming notifications are wanted and allowed, then
 * applies the app-lock and preview settings to the title, body and actions. It works out an accent
 * colour, loads or generates a sender avatar, and renders that avatar into a 160 px rounded tile.
 * When previews are shown, it appends the message to any messaging-style history already posted
 * under the same id. Finally it attaches a conversation shortcut and the copy, reply and mark-read
 * actions, then posts through NotificationManagerWrapper.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import ir.jalleno.payamyar.BubbleActivity;
import ir.jalleno.payamyar.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Holds one message's data, set once in the constructor; invoke can run more than once and reads
 * these fields without changing them.
 */
public final class NotificationPoster implements Function1 {
   public final Context context;
   public final String address;
   public final String title;
   public final String body;
   public final long timestamp;
   /**
    * Text offered by the copy action; it is used only when previews are on, and a null value means
    * no copy action.
    */
   public final String copyText;
   /**
    * Requests reply actions; invoke still drops them while the app lock is on.
    */
   public final boolean quickReplies;
   /**
    * When true, the tap intent carries no conversation extras, and no shortcut or mark-read action
    * is added; it is separate from the silentPost argument of invoke.
    */
   public final boolean silent;
   /**
    * Optional colour source for the sender; when it is null, invoke asks AccentResolver, using the
    * address.
    */
   public final AccentSource accentSource;

   /**
    * Stores the arguments without checking them; a null accentSource is allowed and resolved
    * later.
    */
   public NotificationPoster(Context context, String address, String title, String body, long timestamp, String copyText, boolean quickReplies, boolean silent, AccentSource accentSource) {
      this.context = context;
      this.address = address;
      this.title = title;
      this.body = body;
      this.timestamp = timestamp;
      this.copyText = copyText;
      this.quickReplies = quickReplies;
      this.silent = silent;
      this.accentSource = accentSource;
   }

   @Override
   public final Object invoke(Object arg) {
      // The argument must be a Boolean; it picks the channel, the group alert behaviour and
      // alert-once, while the silent field controls the other features.
      boolean silentPost = (Boolean) arg;
      // Nothing is built and Unit is returned when incoming notifications are switched off in
      // preferences or blocked for the app.
      if (SmsNotifier.getPrefBoolean(this.context, "notifyIncoming", true)
            && new NotificationManagerWrapper(this.context).manager.areNotificationsEnabled()) {
         boolean locked = SmsNotifier.getPrefBoolean(this.context, "appLock", false);
         // The lock overrides the preview setting, so a locked app never shows message text, even
         // with previews on.
         boolean preview = !locked && SmsNotifier.getPrefBoolean(this.context, "notifyPreview", false);
         String title = locked ? "پیام\u200cیار" : this.title;
         // With previews off, the body becomes the fixed generic text, so the warning-prefix test
         // below can only match when previews are on.
         String body = preview ? this.body : "پیامک جدید";
         // A null here removes the copy action later, so copy codes never appear without a
         // preview.
         String copyText = preview ? this.copyText : null;
         boolean quickReplies = this.quickReplies && !locked;
         NotificationManager manager = this.context.getSystemService(NotificationManager.class);
         // silentPost posts on the floating channel; every other post uses the standard incoming
         // channel.
         String channelId = silentPost ? "incoming_sms_floating_v2" : "incoming_sms_v4";
         // The id comes from the address alone, so each new message from a sender replaces that
         // sender's previous notification instead of adding another.
         int notificationId = SmsNotifier.notificationId(this.address);
         int accentColor;

         // Messages already flagged with the fraud warning prefix always get one fixed accent,
         // whatever colour settings are in use.
         if (body.startsWith("\u26A0 احتمال کلاهبرداری")) {
            accentColor = -5491417;
         } else {
            boolean useSourceColors = SmsNotifier.getPrefBoolean(
               this.context, "bannerSourceColors", true);
            long accent;

            // Per-sender colours apply only when all three hold: source colours enabled, previews
            // on and app unlocked; any other combination uses the single stored accent.
            if (!useSourceColors
                  || !SmsNotifier.getPrefBoolean(this.context, "notifyPreview", false)
                  || SmsNotifier.getPrefBoolean(this.context, "appLock", false)) {
               try {
                  SharedPreferences prefs = this.context.getSharedPreferences(
                     "FlutterSharedPreferences", Context.MODE_PRIVATE);
                  // The value is stored as a long; if the key holds another type, getLong throws
                  // ClassCastException and the default is used.
                  accent = prefs.getLong("flutter.notifyAccent", 4278747009L);
               } catch (ClassCastException ex) {
                  accent = 4278747009L;
               }
               // The int cast keeps the low 32 bits, which hold the ARGB colour.
               accentColor = (int)accent;
            } else {
               AccentSource source = this.accentSource;
               if (source == null) {
                  // Resolved from the address only when no source was passed to the constructor; a
                  // null result falls back to the stored accent below.
                  source = AccentResolver.resolve(this.address);
               }
               if (source != null) {
                  SharedPreferences prefs = this.context.getSharedPreferences(
                     "FlutterSharedPreferences", Context.MODE_PRIVATE);
                  accentColor = source.read(prefs);
               } else {
                  try {
                     SharedPreferences prefs = this.context.getSharedPreferences(
                        "FlutterSharedPreferences", Context.MODE_PRIVATE);
                     accent = prefs.getLong(
                        "flutter.notifyAccent", 4278747009L);
                  } catch (ClassCastException ex) {
                     accent = 4278747009L;
                  }
                  accentColor = (int)accent;
               }
            }
         }

         Bitmap bitmap;
         if (SmsNotifier.getPrefBoolean(this.context, "appLock", false)) {
            // While locked, a generic avatar with fixed arguments is drawn, so no contact photo or
            // name reaches the notification.
            bitmap = SmsNotifier.createAvatarBitmap("س", "private");
         } else {
            boolean includeAvatar = SmsNotifier.getPrefBoolean(this.context, "notifyPreview", false);
            if (includeAvatar) {
               // The cache is consulted only with previews on; otherwise bitmap stays null and the
               // contact lookup below still runs.
               bitmap = AvatarCache.INSTANCE.load(this.context, this.address);
            } else {
               bitmap = null;
            }

            if (bitmap == null) {
               // The contact photo is looked up only when the permission check returns 0;
               // otherwise the generated avatar is used.
               if (Permissions.checkPermission(this.context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                  try {
                     Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(this.address));
                     String[] projection = new String[]{"photo_thumb_uri"};
                     // PhoneLookup matches contacts by the encoded address, and only the thumbnail
                     // URI column is requested; the first matching row is used.
                     Cursor cursor = this.context.getContentResolver().query(uri, projection, null, null, null);
                     if (cursor != null) {
                        try (Cursor c = cursor) {
                           if (c.moveToFirst()) {
                              String thumbPath = c.getString(0);
                              if (thumbPath != null && !StringUtils.isBlank(thumbPath)) {
                                 InputStream inputStream = this.context.getContentResolver()
                                    .openInputStream(Uri.parse(thumbPath));
                                 if (inputStream != null) {
                                    byte[] bytes;
                                    try (InputStream in = inputStream) {
                                       ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                       // Reads in 32 KiB chunks and counts the total, so an
                                       // oversized photo fails before it is fully buffered.
                                       byte[] buf = new byte[32768];
                                       long total = 0L;

                                       while (true) {
                                          int len = in.read(buf);
                                          if (len < 0) {
                                             break;
                                          }

                                          // Contact photos larger than 6 MiB are rejected
                                          total += len;
                                          if (total > 6291456L) {
                                             // The exception is caught by the outer catch, which
                                             // turns it into the generated avatar.
                                             throw new IllegalStateException("حجم فایل بیش از حد مجاز است.");
                                          }

                                          buffer.write(buf, 0, len);
                                       }
                                       bytes = buffer.toByteArray();
                                    }

                                    // The first decode reads only the dimensions, so sampleSize
                                    // can be chosen without allocating the full image.
                                    BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
                                    boundsOpts.inJustDecodeBounds = true;
                                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, boundsOpts);
                                    // Example: for a 1000x800 photo, halving gives 500x400, then
                                    // 250x200, and the next step would give 125, below 192, so
                                    // sampleSize ends at 4.
                                    int sampleSize = 1;

                                    // Downsample while both sides stay at least 192 px
                                    while (boundsOpts.outWidth / (sampleSize * 2) >= 192
                                          && boundsOpts.outHeight / (sampleSize * 2) >= 192) {
                                       sampleSize *= 2;
                                    }

                                    BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
                                    decodeOpts.inSampleSize = sampleSize;
                                    // The real decode may return null for bytes it cannot read;
                                    // the null check below then falls back to the generated
                                    // avatar.
                                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOpts);
                                 }
                              }
                           }
                        }
                     }
                  } catch (Exception ex) {
                     // Any failure in the lookup, reading or decoding is treated as having no
                     // photo.
                     bitmap = null;
                  }
               }

               if (bitmap == null) {
                  // The generated avatar uses the displayed title and the address, so the title is
                  // the fixed lock text only when locked.
                  bitmap = SmsNotifier.createAvatarBitmap(title, this.address);
               }
            }
         }

         boolean roundedSquare;
         try {
            SharedPreferences prefs = this.context.getSharedPreferences(
               "FlutterSharedPreferences", Context.MODE_PRIVATE);
            // A stored shape of 1 selects a rounded square; any other value, a missing key or a
            // wrong type gives a circle.
            long shape = prefs.getLong("flutter.notifyAvatarShape", 0L);
            roundedSquare = shape == 1L;
         } catch (ClassCastException ex) {
            roundedSquare = false;
         }

         boolean glass = SmsNotifier.getPrefBoolean(this.context, "notifyGlassAvatar", true);
         // The avatar is always redrawn into a fresh 160x160 bitmap, whichever source it came
         // from.
         Bitmap avatar = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(avatar);
         RectF rect = new RectF(0.0F, 0.0F, 160.0F, 160.0F);
         // 80 is half the side, which makes the tile a circle; 44.8 is 28% of the side, which
         // gives a rounded square.
         float radius = roundedSquare ? 44.8F : 80.0F;
         // The larger scale makes the image cover the tile, and the translate centres it. Example:
         // for 250x200, the scale is max(0.64, 0.8) = 0.8, giving 200x160 shifted by -20 px in x,
         // so the sides are cropped.
         float scale = Math.max(160.0F / bitmap.getWidth(),
            160.0F / bitmap.getHeight());
         Matrix matrix = new Matrix();
         matrix.setScale(scale, scale);
         matrix.postTranslate(
            (160.0F - bitmap.getWidth() * scale) / 2.0F,
            (160.0F - bitmap.getHeight() * scale) / 2.0F
         );
         Paint paint = new Paint(3);
         BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP);
         shader.setLocalMatrix(matrix);
         paint.setShader(shader);
         // The CLAMP shader fills the rounded rect with the scaled bitmap, so corners outside the
         // shape stay transparent.
         canvas.drawRoundRect(rect, radius, radius, paint);

         if (glass) {
            // Gradient rim drawn over the avatar
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3.0F);
            // Insetting by half of the 3 px stroke keeps the rim inside the 160 px bounds, and the
            // radius shrinks by the same 1.5 px to stay concentric.
            rect.inset(1.5F, 1.5F);

            // The rim runs diagonally from a fixed first colour to a lighter and then a darker
            // version of the accent.
            paint.setShader(new LinearGradient(
               0.0F, 0.0F, 160.0F, 160.0F,
               new int[]{-637534209,
                  SmsNotifier.lighten(accentColor, 0.38F), SmsNotifier.darken(accentColor, 0.12F)},
               null, Shader.TileMode.CLAMP
            ));
            canvas.drawRoundRect(rect, radius - 1.5F, radius - 1.5F, paint);
         }

         IconCompat displayIcon = IconCompat.d(avatar);
         SenderInfo sender = new SenderInfo();
         sender.name = title;
         sender.icon = displayIcon;
         sender.uri = null;
         // The address serves as the sender key, so messages from the same address group under one
         // person in the style and the shortcut.
         sender.key = this.address;
         sender.bot = false;
         sender.important = true;

         MessagingStyleCompat messageStyle = null;
         boolean previewEnabled = SmsNotifier.getPrefBoolean(this.context, "notifyPreview", false);
         Notification existing;
         // Earlier history is reused only when previews are on and the app is unlocked, so hidden
         // text is never carried forward.
         if (previewEnabled && !SmsNotifier.getPrefBoolean(this.context, "appLock", false)) {
            StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
            StatusBarNotification notification = null;

            for (StatusBarNotification sbn : activeNotifications) {
               // Finds the active notification with this sender's id; the first match wins.
               if (sbn.getId() == notificationId) {
                  notification = sbn;
                  break;
               }
            }

            existing = null;
            if (notification != null) {
               existing = notification.getNotification();
            }
         } else {
            existing = null;
         }

         // Continue the conversation already shown for this sender
         if (existing != null) {
            Bundle extras = existing.extras;
            StyleCompat decoded;

            if (extras != null) {
               // The compat template name is checked first, then known extras keys, then the
               // platform template name; the first that identifies a style decides the type.
               String template = extras.getString("androidx.core.app.extra.COMPAT_TEMPLATE");

               if (template != null) {
                  switch (template) {
                     case "androidx.core.app.NotificationCompat$ProgressStyle":
                        decoded = new ProgressStyleCompat();
                        break;
                     case "androidx.core.app.NotificationCompat$DecoratedCustomViewStyle":
                        decoded = new DecoratedStyleCompat();
                        break;
                     case "androidx.core.app.NotificationCompat$BigPictureStyle":
                        decoded = new BigPictureStyleCompat();
                        break;
                     case "androidx.core.app.NotificationCompat$CallStyle":
                        decoded = new CallStyleCompat();
                        break;
                     case "androidx.core.app.NotificationCompat$InboxStyle":
                        decoded = new TextStyleCompat(1);
                        break;
                     case "androidx.core.app.NotificationCompat$BigTextStyle":
                        decoded = new TextStyleCompat(0);
                        break;
                     case "androidx.core.app.NotificationCompat$MessagingStyle":
                        decoded = new MessagingStyleCompat();
                        break;
                     default:
                        decoded = null;
                        break;
                  }
               } else {
                  decoded = null;
               }

               if (decoded == null) {
                  // This fallback covers notifications without a compat template name, guessing
                  // the style from the extras each style writes.
                  if (extras.containsKey("android.selfDisplayName")
                        || extras.containsKey("android.messagingStyleUser")) {
                     decoded = new MessagingStyleCompat();
                  } else if (extras.containsKey("android.picture")
                        || extras.containsKey("android.pictureIcon")) {
                     decoded = new BigPictureStyleCompat();
                  } else if (extras.containsKey("android.bigText")) {
                     decoded = new TextStyleCompat(0);
                  } else if (extras.containsKey("android.textLines")) {
                     decoded = new TextStyleCompat(1);
                  } else if (extras.containsKey("android.callType")) {
                     decoded = new CallStyleCompat();
                  } else if (extras.containsKey("android.progressSegments")
                        || extras.containsKey("android.progressPoints")) {
                     decoded = new ProgressStyleCompat();
                  } else {
                     String androidTemplate = extras.getString("android.template");
                     if (androidTemplate != null) {
                        if (androidTemplate.equals(Notification.BigPictureStyle.class.getName())) {
                           decoded = new BigPictureStyleCompat();
                        } else if (androidTemplate.equals(Notification.BigTextStyle.class.getName())) {
                           decoded = new TextStyleCompat(0);
                        } else if (androidTemplate.equals(Notification.InboxStyle.class.getName())) {
                           decoded = new TextStyleCompat(1);
                        } else if (Build.VERSION.SDK_INT >= 36
                              && androidTemplate.equals("android.app.Notification$ProgressStyle")) {
                           decoded = new ProgressStyleCompat();
                        } else if (androidTemplate.equals(Notification.MessagingStyle.class.getName())) {
                           decoded = new MessagingStyleCompat();
                        } else if (androidTemplate.equals(Notification.DecoratedCustomViewStyle.class.getName())) {
                           decoded = new DecoratedStyleCompat();
                        } else {
                           decoded = null;
                        }
                     } else {
                        decoded = null;
                     }
                  }
               }

               if (decoded != null) {
                  try {
                     // The style restores its state from the old extras; a type mismatch there
                     // drops the history, and the conversation starts fresh.
                     decoded.restoreFrom(extras);
                  } catch (ClassCastException ex) {
                     decoded = null;
                  }
               }
            } else {
               decoded = null;
            }

            // Only a messaging style can be continued; any other decoded style is discarded.
            messageStyle = decoded instanceof MessagingStyleCompat
               ? (MessagingStyleCompat)decoded : null;
         }

         // A fresh conversation uses a fixed local user as the self person; it has no icon or key.
         if (messageStyle == null) {
            SenderInfo self = new SenderInfo();
            self.name = "شما";
            self.icon = null;
            self.uri = null;
            self.key = null;
            self.bot = false;
            self.important = false;
            messageStyle = new MessagingStyleCompat(self);
         }

         ConversationMessage message = new ConversationMessage(
            body, this.timestamp, sender
         );
         ArrayList<ConversationMessage> messages = messageStyle.messages;
         messages.add(message);
         // Keeps at most 25 messages by removing the oldest one; the 26th message evicts the
         // first.
         if (messages.size() > 25) {
            messages.remove(0);
         }

         Intent intent = new Intent(this.context, MainActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

         // Only non-silent posts carry the conversation action, data URI, address and token, so a
         // silent post's tap just opens the main activity.
         if (!this.silent) {
            intent.setAction("ir.jalleno.payamyar.OPEN_CONVERSATION")
               .setData(Uri.parse("payamyar:open/" + Uri.encode(this.address)))
               .putExtra("open_address", this.address);
            intent.putExtra("open_token", Tokens.openToken(this.context));
         }

         // The notification id doubles as the request code, so each sender gets its own
         // PendingIntent rather than sharing another sender's extras.
         PendingIntent pendingIntent = PendingIntent.getActivity(
            this.context,
            SmsNotifier.notificationId(this.address),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
         );

         NotificationBuilder notification = new NotificationBuilder(
            this.context, channelId
         );
         notification.platformNotification.icon = 2131230835;
         notification.color = accentColor;
         notification.setStyle(messageStyle);

         // Older releases need the large icon scaled down to the platform size
         Context builderContext = notification.context;
         // Below API 27, the avatar is shrunk to fit the platform's large-icon size while keeping
         // its aspect ratio; newer releases use the 160 px bitmap as is.
         if (Build.VERSION.SDK_INT < 27) {
            Resources resources = builderContext.getResources();
            int maxWidth = resources.getDimensionPixelSize(2131165270);
            int maxHeight = resources.getDimensionPixelSize(2131165269);
            if (avatar.getWidth() > maxWidth || avatar.getHeight() > maxHeight) {
               // Example: with both limits at 128 px, the factor is min(0.8, 0.8), so the 160 px
               // tile becomes 128x128; Math.max(1, …) prevents division by zero.
               double factor = Math.min((double) maxWidth / Math.max(1, avatar.getWidth()),
                  (double) maxHeight / Math.max(1, avatar.getHeight()));
               avatar = Bitmap.createScaledBitmap(avatar, (int) Math.ceil(avatar.getWidth() * factor),
                  (int) Math.ceil(avatar.getHeight() * factor), true);
            }
         }
         notification.largeIcon = IconCompat.d(avatar);
         notification.subText = NotificationBuilder.limitLength("پیام\u200cیار");
         notification.contentTitle = NotificationBuilder.limitLength(title);
         notification.contentText = NotificationBuilder.limitLength(body);
         notification.category = "msg";
         notification.group = "payamyar_incoming_sms";
         // Group alert behaviour depends only on silentPost, not on the silent field.
         notification.groupAlertBehavior = silentPost ? 0 : 1;
         notification.platformNotification.when = this.timestamp;
         notification.autoCancel = true;
         notification.contentIntent = pendingIntent;
         notification.addFlag(16);
         // Alerts once per id when posting silently or when bubbles are allowed, so updates to an
         // open conversation do not sound again.
         notification.onlyAlertOnce = silentPost || BubbleAllowed.isAllowed(this.context);

         // LED blinks in the accent colour
         Notification platform = notification.platformNotification;
         // The LED flashes in the accent colour, 600 ms on and 2400 ms off, a 3 s cycle.
         platform.ledARGB = accentColor;
         platform.ledOnMS = 600;
         platform.ledOffMS = 2400;
         platform.flags |= 1;

         NotificationBuilder publicBuilder = new NotificationBuilder(
            this.context, "incoming_sms_v4"
         );
         publicBuilder.platformNotification.icon = 2131230835;
         publicBuilder.color = accentColor;
         publicBuilder.contentTitle = NotificationBuilder.limitLength("پیام\u200cیار");
         publicBuilder.contentText = NotificationBuilder.limitLength("پیامک جدید");
         // The public version has only the fixed app name and generic text, so the lock screen
         // shows no sender or content even with previews on.
         notification.publicVersion = publicBuilder.build();

         // Shortcuts are skipped for silent posts and while locked; any failure while building one
         // is ignored, and the notification is posted without it.
         if (!this.silent && !SmsNotifier.getPrefBoolean(this.context, "appLock", false)) {
            String shortcutId = null;

            try {
               String normalized = SmsNotifier.normalizeAddress(this.address);
               StringBuilder b = new StringBuilder();

               // Only letters and digits are kept in the id. Example: if the normalised address is
               // "+98 912-345", the id is "conv_98912345"; when nothing is left, "x" keeps the id
               // non-empty.
               for (int idx = 0; idx < normalized.length(); idx++) {
                  char ch = normalized.charAt(idx);
                  if (Character.isLetterOrDigit(ch)) {
                     b.append(ch);
                  }
               }

               String suffix = b.toString();
               if (suffix.length() == 0) {
                  suffix = "x";
               }

               String sid = "conv_" + suffix;
               ShortcutInfoBuilder shortcutBuilder = new ShortcutInfoBuilder();
               shortcutBuilder.context = this.context;
               shortcutBuilder.id = sid;
               shortcutBuilder.longLived = true;
               // The label is truncated to 24 characters. An empty title fails the label check
               // below, so no shortcut is set.
               shortcutBuilder.shortLabel = StringUtils.truncate(title, 24);
               shortcutBuilder.persons = new SenderInfo[]{sender};
               shortcutBuilder.icon = displayIcon;
               shortcutBuilder.locusId = new ShortcutLocus(sid);

               // The shortcut opens BubbleActivity with the address and the same token as the tap
               // intent, under a bubble URI for this sender.
               Intent bubbleIntent = new Intent(
                  this.context, BubbleActivity.class
               );
               bubbleIntent.setAction("android.intent.action.VIEW")
                  .setData(Uri.parse("payamyar:bubble/" + Uri.encode(this.address)))
                  .putExtra("open_address", this.address);
               bubbleIntent.putExtra("open_token", Tokens.openToken(this.context));

               Intent[] intents = new Intent[]{bubbleIntent};
               shortcutBuilder.intents = intents;
               if (TextUtils.isEmpty(shortcutBuilder.shortLabel)) {
                  throw new IllegalArgumentException("Shortcut must have a non-empty label");
               }
               Intent[] shortcutIntents = shortcutBuilder.intents;
               if (shortcutIntents == null || shortcutIntents.length == 0) {
                  throw new IllegalArgumentException("Shortcut must have an intent");
               }
               // shortcutId is set only after the push returns, so a failed push leaves the
               // notification without a shortcut or locus.
               ShortcutHelper.pushShortcut(this.context, shortcutBuilder);
               shortcutId = sid;
            } catch (Exception ex) {
            }

            if (shortcutId != null) {
               notification.shortcutId = shortcutId;
               notification.locusId = new ShortcutLocus(shortcutId);
            }
         }

         boolean showIcons = SmsNotifier.getPrefBoolean(
            this.context, "bannerActionIcons", true);

         if (copyText != null) {
            // An icon of 0 is passed when action icons are turned off in preferences.
            int copyIcon = showIcons ? 2131230827 : 0;
            String copyLabel = SmsNotifier.describeCopiedCode(
               this.context, copyText);
            // The copy text goes into the action intent itself, so the copy can run from the
            // notification.
            PendingIntent copyPi = SmsNotifier.createActionIntent(
               this.context, "ir.jalleno.payamyar.NOTIFY_COPY",
               this.address, copyText, 16);
            ActionBuilder builder = new ActionBuilder(copyIcon, copyLabel, copyPi);
            builder.allowGeneratedReplies = true;
            NotificationAction action = builder.build();
            notification.actions.add(action);
         }

         // This local flag is already false while locked, so reply actions need the app unlocked.
         if (quickReplies) {
            HashSet<Object> emptyResultKeys = new HashSet<>();
            Bundle inputExtras = new Bundle();
            String prompt = "پاسخ به " + StringUtils.truncate(title, 18) + "…";

            String stored = null;
            try {
               SharedPreferences prefs = this.context.getSharedPreferences(
                  "FlutterSharedPreferences", Context.MODE_PRIVATE);
               stored = prefs.getString("flutter.notifyQuickReplies", null);
            } catch (ClassCastException ex) {
            }

            // Stored replies are one per line; blank lines are skipped
            List<String> replies;
            // A stored list is split on newlines, trimmed, and stripped of blank lines. Example:
            // "Yes\n\n Later \n" gives ["Yes", "Later"]; with no stored value, the built-in
            // defaults are used.
            if (stored != null) {
               char[] newline = new char[]{'\n'};
               List<String> lines = StringUtils.split(stored, newline);
               List<String> transformed = new ArrayList<>(
                  CollectionSizes.sizeOf(lines));

               for (String s : lines) {
                  transformed.add(StringUtils.trim(s).toString());
               }

               ArrayList<String> filtered = new ArrayList<>();

               for (String s : transformed) {
                  if (s.length() > 0) {
                     filtered.add(s);
                  }
               }

               replies = filtered;
            } else {
               replies = SmsNotifier.QUICK_REPLIES;
            }

            // At most the first 5 replies become choices; an empty list gives a reply input with
            // no suggested choices.
            List<String> limited = ListUtils.take(5, replies);
            List<String> choices = new ArrayList<>(
               CollectionSizes.sizeOf(limited));

            for (String s : limited) {
               choices.add(s);
            }

            CharSequence[] arr = choices.toArray(new CharSequence[0]);
            // The prompt shows the title truncated to 18 characters; the extras and result-key set
            // start empty.
            RemoteInputCompat remoteInput = new RemoteInputCompat(
               prompt, arr, inputExtras, emptyResultKeys);
            int repIcon = showIcons ? 2131230830 : 0;
            // No text is attached; the reply comes from the remote input when the user sends it.
            PendingIntent replyPi = SmsNotifier.createActionIntent(
               this.context, "ir.jalleno.payamyar.NOTIFY_REPLY",
               this.address, null, 8);
            ActionBuilder builder = new ActionBuilder(
               repIcon, "پاسخ سریع", replyPi);
            builder.remoteInputs = new ArrayList<>();
            builder.remoteInputs.add(remoteInput);
            builder.allowGeneratedReplies = true;
            builder.showsUserInterface = true;
            builder.semanticAction = 1;
            builder.authenticationRequired = false;
            NotificationAction replyAction = builder.build();
            notification.actions.add(replyAction);
         }

         // Mark-read needs a non-silent post, an unlocked app and the preference, which defaults
         // to on.
         if (!this.silent && !SmsNotifier.getPrefBoolean(this.context, "appLock", false) && SmsNotifier.getPrefBoolean(this.context, "notifyMarkRead", true)) {
            int readIcon = showIcons ? 2131230829 : 0;
            PendingIntent readPi = SmsNotifier.createActionIntent(
               this.context, "ir.jalleno.payamyar.NOTIFY_READ",
               this.address, null, 24);
            ActionBuilder builder = new ActionBuilder(
               readIcon, "خوانده شد", readPi);
            builder.allowGeneratedReplies = true;
            builder.semanticAction = 2;
            builder.authenticationRequired = false;
            NotificationAction readAction = builder.build();
            notification.actions.add(readAction);
         }

         NotificationManagerWrapper wrapper = new NotificationManagerWrapper(this.context);
         // Posting goes through a new wrapper under the per-sender id, replacing any earlier
         // notification from this sender.
         wrapper.post(notificationId, notification.build());
      }

      // Returns Unit in every case, including when the gate blocked posting.
      return Unit.INSTANCE;
   }
}
