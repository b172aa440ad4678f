package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import ir.jalleno.payamyar.QueueReceiver;
import ir.jalleno.payamyar.R;
import ir.jalleno.payamyar.SendStatusReceiver;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.io.FilesKt;

/**
 * Stores delivered messages in the system's SMS provider and notifies about them, sends messages
 * through SmsManager and records their sent and delivered reports. A message the provider refuses
 * is kept as a file in pending_sms and imported by the DRAIN_INCOMING alarm.
 */
public final class SmsEngine {
    public static final SmsEngine INSTANCE = new SmsEngine();
    public static final String ACTION_SENT = "ir.jalleno.payamyar.SMS_SENT";
    public static final String ACTION_DELIVERED = "ir.jalleno.payamyar.SMS_DELIVERED";

    public static boolean isDefaultSmsApp(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    public void onSmsReceived(Context context, Intent intent) throws Exception {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0 || parts[0] == null) return;
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) body.append(part.getDisplayMessageBody());
        String address = parts[0].getDisplayOriginatingAddress();
        long time = System.currentTimeMillis();
        int subId = intent.getIntExtra("subscription", -1);
        try {
            store(context, address, body.toString(), time, subId);
        } catch (RuntimeException e) {
            JSONObject pending = new JSONObject().put("address", address).put("body", body.toString())
                    .put("date", time).put("sub", subId);
            File dir = new File(context.getFilesDir(), "pending_sms");
            dir.mkdirs();
            FilesKt.writeBytes(new File(dir, time + ".json"), pending.toString().getBytes(StandardCharsets.UTF_8));
            scheduleInboxDrain(context, 15L * 60000L);
        }
        boolean dark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        SmsNotifier.showMessageNotificationSimple(context, address, contactName(context, address), body.toString(),
                time, SmsNotifier.extractOtpCode(body.toString()), dark);
    }

    private static Uri store(Context context, String address, String body, long time, int subId) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, time);
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.SEEN, 0);
        values.put(Telephony.Sms.SUBSCRIPTION_ID, subId);
        Uri uri = context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
        if (uri == null) throw new IllegalStateException("SMS provider refused the message");
        return uri;
    }

    /** The contact's name for the number, or the number itself. */
    public static String contactName(Context context, String address) {
        if (Permissions.checkPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return address;
        try (Cursor c = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(address)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) return c.getString(0);
        } catch (RuntimeException ignored) {
        }
        return address;
    }

    public void importIncomingFiles(Context context) throws Exception {
        File[] files = new File(context.getFilesDir(), "pending_sms").listFiles();
        if (files == null) return;
        for (File file : files) {
            JSONObject m = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            store(context, m.getString("address"), m.getString("body"), m.getLong("date"), m.getInt("sub"));
            file.delete();
        }
    }

    public static boolean hasIncomingFiles(Context context) {
        String[] names = new File(context.getFilesDir(), "pending_sms").list();
        return names != null && names.length > 0;
    }

    public static void scheduleInboxDrain(Context context, long delayMillis) {
        Intent intent = new Intent(context, QueueReceiver.class).setAction("ir.jalleno.payamyar.DRAIN_INCOMING");
        context.getSystemService(AlarmManager.class).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMillis,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Queues the message in the provider and sends it; a time in the future sends it by alarm. */
    public String sendMessage(Context context, String to, String body, int subId) {
        return sendMessageAt(context, to, body, subId, 0L);
    }

    public String sendMessageAt(Context context, String to, String body, int subId, long at) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, to);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_QUEUED);
        values.put(Telephony.Sms.SUBSCRIPTION_ID, subId);
        String id = context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values).getLastPathSegment();
        if (at > System.currentTimeMillis()) {
            Intent intent = new Intent(context, QueueReceiver.class).setAction("ir.jalleno.payamyar.SEND_QUEUED").putExtra("id", id);
            context.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, at, PendingIntent.getBroadcast(context,
                    Integer.parseInt(id), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            sendQueued(context, id);
        }
        return id;
    }

    /** Sends the queued message with this id, marking it as in the outbox. */
    public void sendQueued(Context context, String id) {
        Uri uri = Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, id);
        try (Cursor c = context.getContentResolver().query(uri, new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY,
                Telephony.Sms.SUBSCRIPTION_ID}, Telephony.Sms.TYPE + "=?", new String[]{String.valueOf(Telephony.Sms.MESSAGE_TYPE_QUEUED)}, null)) {
            if (c == null || !c.moveToFirst()) return;
            String to = c.getString(0);
            String body = c.getString(1);
            int subId = c.getInt(2);
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_OUTBOX);
            context.getContentResolver().update(uri, values, null, null);
            SmsManager manager = subId >= 0 ? context.getSystemService(SmsManager.class).createForSubscriptionId(subId)
                    : context.getSystemService(SmsManager.class);
            ArrayList<String> parts = manager.divideMessage(body);
            ArrayList<PendingIntent> sent = new ArrayList<>();
            ArrayList<PendingIntent> delivered = new ArrayList<>();
            for (int i = 0; i < parts.size(); i++) {
                sent.add(statusIntent(context, ACTION_SENT, uri));
                delivered.add(statusIntent(context, ACTION_DELIVERED, uri));
            }
            manager.sendMultipartTextMessage(to, null, parts, sent, delivered);
        }
    }

    private static PendingIntent statusIntent(Context context, String action, Uri uri) {
        Intent intent = new Intent(action, uri, context, SendStatusReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /** Sends every queued message, oldest first. */
    public void processBulkQueue(Context context) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms._ID},
                Telephony.Sms.TYPE + "=?", new String[]{String.valueOf(Telephony.Sms.MESSAGE_TYPE_QUEUED)}, Telephony.Sms.DATE + " ASC")) {
            while (c != null && c.moveToNext()) ids.add(c.getString(0));
        }
        for (String id : ids) sendQueued(context, id);
    }

    /** Records a sent or delivered report on the message the intent's data names. */
    public void onSmsStatusIntent(Context context, Intent intent, int resultCode) {
        Uri uri = intent.getData();
        if (uri == null) return;
        boolean ok = resultCode == -1;
        ContentValues values = new ContentValues();
        if (ACTION_DELIVERED.equals(intent.getAction())) {
            values.put(Telephony.Sms.STATUS, ok ? Telephony.Sms.STATUS_COMPLETE : Telephony.Sms.STATUS_FAILED);
        } else {
            values.put(Telephony.Sms.TYPE, ok ? Telephony.Sms.MESSAGE_TYPE_SENT : Telephony.Sms.MESSAGE_TYPE_FAILED);
        }
        context.getContentResolver().update(uri, values, null, null);
        if (ACTION_DELIVERED.equals(intent.getAction())) return;
        String address = "";
        try (Cursor c = context.getContentResolver().query(uri, new String[]{Telephony.Sms.ADDRESS}, null, null, null)) {
            if (c != null && c.moveToFirst()) address = c.getString(0);
        }
        if (ok) SmsNotifier.notifySentReport(context, address);
        else showFailureNotification(context, 1, "ارسال پیامک انجام نشد", address);
    }

    /** Marks the sender's unread messages read and takes down their notification and overlay entry. */
    public static void markRead(Context context, String address) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.SEEN, 1);
        context.getContentResolver().update(Telephony.Sms.Inbox.CONTENT_URI, values,
                Telephony.Sms.ADDRESS + "=? AND " + Telephony.Sms.READ + "=0", new String[]{address});
        SmsNotifier.cancelNotification(context, address);
    }

    public static List<Map<String, Object>> listSimCards(Context context) {
        List<Map<String, Object>> cards = new ArrayList<>();
        try {
            List<SubscriptionInfo> infos = context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoList();
            if (infos != null) for (SubscriptionInfo info : infos) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("id", info.getSubscriptionId());
                card.put("label", String.valueOf(info.getDisplayName()));
                cards.add(card);
            }
        } catch (SecurityException ignored) {
        }
        return cards;
    }

    public static void showFailureNotification(Context context, int id, String title, String text) {
        SmsNotifier.createNotificationChannels(context);
        Notification notification = new Notification.Builder(context, "sent_sms_v2").setSmallIcon(R.drawable.ic_chat)
                .setContentTitle(title).setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text))
                .setAutoCancel(true).build();
        context.getSystemService(NotificationManager.class).notify(900100 + id, notification);
    }
}
