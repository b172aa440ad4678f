/*
 * Does a broadcast receiver's work on another thread. The birthday alarm optionally sends
 * greetings and then re-arms itself, and a boot re-arms the alarm and schedules an inbox drain
 * when incoming files wait. Any other kind refreshes the inbox widget. Every path finishes the
 * PendingResult, and runtime errors are swallowed. MethodTask also calls sendBirthdayGreetings
 * directly for birthdaySendNow.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.widget.RemoteViews;

import ir.jalleno.payamyar.BirthdayReceiver;
import ir.jalleno.payamyar.InboxWidget;
import ir.jalleno.payamyar.MainActivity;
import ir.jalleno.payamyar.R;

import java.util.Calendar;
import java.util.Locale;

/** Kind 0 sends the day's birthday greetings, 1 restores the alarms after a boot, 2 updates the inbox widget. */
public class ReceiverTask implements Runnable {
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final int kind;

    public ReceiverTask(Context context, BroadcastReceiver.PendingResult pendingResult, int kind) {
        this.context = context;
        this.pendingResult = pendingResult;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            if (kind == 0) {
                // Re-arming happens whether or not automatic greetings are on, so turning the
                // setting on later takes effect at the next 9:00.
                if (SmsNotifier.getPrefBoolean(context, "birthdayAuto", false)) sendBirthdayGreetings(context);
                scheduleBirthdays(context);
            } else if (kind == 1) {
                scheduleBirthdays(context);
                // The drain is delayed by one minute after boot.
                if (SmsEngine.hasIncomingFiles(context)) SmsEngine.scheduleInboxDrain(context, 60000L);
            } else {
                updateWidgets(context);
            }
        } catch (RuntimeException ignored) {
        } finally {
            pendingResult.finish();
        }
    }

    /** The next 9:00 wakes BirthdayReceiver. */
    public static void scheduleBirthdays(Context context) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 9);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        // Once 9:00 today has passed, the alarm moves to tomorrow: at 10:30 it is set for 9:00 the
        // next day, and at 8:00 for 9:00 today.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_MONTH, 1);
        // RTC_WAKEUP wakes the device. Because request code 0 and the same intent yield the same
        // PendingIntent, each call replaces the previous alarm.
        context.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                PendingIntent.getBroadcast(context, 0, new Intent(context, BirthdayReceiver.class), PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Sends the flutter.birthdayMessage greeting to each contact whose birthday is today, once a
     * year each; returns how many were sent.
     */
    public static int sendBirthdayGreetings(Context context) {
        Calendar now = Calendar.getInstance();
        // Birthday dates are matched by suffix, so on 5 March today is -03-05, and both 1990-03-05
        // and the yearless --03-05 match.
        String today = String.format(Locale.ROOT, "-%02d-%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        String year = String.valueOf(now.get(Calendar.YEAR));
        // The greeting comes from the Flutter side's stored setting, with a Persian default when
        // none is set.
        String message = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getString("flutter.birthdayMessage", "تولدت مبارک! 🎂");
        // Maps a contact id to the last year a greeting went out, so each contact is greeted at
        // most once per year.
        SharedPreferences sent = context.getSharedPreferences("payamyar_birthdays", Context.MODE_PRIVATE);
        int count = 0;
        try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.Event.START_DATE},
                ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.Event.TYPE + "=?",
                new String[]{ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                        String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)}, null)) {
            while (c != null && c.moveToNext()) {
                String contactId = c.getString(0);
                String date = c.getString(1);
                // Skips rows with no date, rows for other days, and contacts already greeted this
                // year.
                if (date == null || !date.endsWith(today) || year.equals(sent.getString(contactId, null))) continue;
                String number = mobileNumber(context, contactId);
                // Contacts without any phone number are skipped and not marked as sent.
                if (number == null) continue;
                SmsEngine.INSTANCE.sendMessage(context, number, message, -1);
                // The year is recorded only after the send call returns; a send that throws leaves
                // it unrecorded and ends the whole loop.
                sent.edit().putString(contactId, year).apply();
                count++;
            }
        }
        return count;
    }

    private static String mobileNumber(Context context, String contactId) {
        try (Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[]{contactId}, null)) {
            // Takes the first phone row the provider returns, whatever its type, or null when the
            // contact has none.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static void updateWidgets(Context context) {
        int unread = 0;
        try (Cursor c = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{Telephony.Sms._ID},
                Telephony.Sms.READ + "=?", new String[]{"0"}, null)) {
            // Counts unread inbox rows; a null cursor leaves the count at zero.
            if (c != null) unread = c.getCount();
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.inbox_widget);
        views.setTextViewText(R.id.unread, unread + " پیام خوانده‌نشده");
        views.setOnClickPendingIntent(R.id.unread, PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The same RemoteViews goes to every placed inbox widget, and tapping the count opens the
        // main activity.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, InboxWidget.class)), views);
    }
}
