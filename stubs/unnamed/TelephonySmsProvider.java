/*
 * Stand-in for the system's SMS provider (content://sms), which Robolectric does not have: one
 * SQLite table, with the inbox, sent, outbox, queued and failed folders as views on its type
 * column and a trailing number naming one message. Each address gets its own thread, shared by
 * addresses that PhoneNumberUtils compares as one number. The start and the tests register it.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;

import java.util.Arrays;
import java.util.List;

public class TelephonySmsProvider extends ContentProvider {
    /**
     * Paths such as conversations, which the system provider serves, are not folders here, so
     * target treats them as all messages.
     */
    private static final List<String> FOLDERS = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "telephony-sms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER DEFAULT 0, address TEXT,"
                        + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
                        + " status INTEGER DEFAULT -1, type INTEGER DEFAULT 1, subject TEXT, body TEXT, locked INTEGER DEFAULT 0,"
                        + " sub_id INTEGER DEFAULT -1, error_code INTEGER DEFAULT 0, creator TEXT, service_center TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The folder's type (0 for all) and the message id (-1 for none) that the uri names. */
    private static long[] target(Uri uri) {
        List<String> path = uri.getPathSegments();
        int type = path.isEmpty() ? 0 : FOLDERS.indexOf(path.get(0));
        String last = path.isEmpty() ? "" : path.get(path.size() - 1);
        long id = last.matches("\\d+") ? Long.parseLong(last) : -1;
        return new long[]{Math.max(type, 0), id};
    }

    private static String where(Uri uri, String selection) {
        long[] target = target(uri);
        StringBuilder where = new StringBuilder("1");
        if (target[0] > 0) where.append(" AND type=").append(target[0]);
        if (target[1] >= 0) where.append(" AND _id=").append(target[1]);
        if (selection != null) where.append(" AND (").append(selection).append(')');
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("sms", projection, where(uri, selection), args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), Telephony.Sms.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long type = target(uri)[0];
        if (type > 0 && !row.containsKey(Telephony.Sms.TYPE)) row.put(Telephony.Sms.TYPE, type);
        if (!row.containsKey(Telephony.Sms.DATE)) row.put(Telephony.Sms.DATE, System.currentTimeMillis());
        if (!row.containsKey(Telephony.Sms.THREAD_ID)) row.put(Telephony.Sms.THREAD_ID, thread(row.getAsString(Telephony.Sms.ADDRESS)));
        long id = helper.getWritableDatabase().insert("sms", null, row);
        if (id < 0) return null;
        getContext().getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        return ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id);
    }

    /** The thread of the address's earlier messages, or a new one. */
    private long thread(String address) {
        long last = 0;
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT thread_id, address FROM sms", null)) {
            while (c.moveToNext()) {
                if (address != null && PhoneNumberUtils.compare(address, c.getString(1))) return c.getLong(0);
                last = Math.max(last, c.getLong(0));
            }
        }
        return last + 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = helper.getWritableDatabase().update("sms", values, where(uri, selection), args);
        if (count > 0) getContext().getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = helper.getWritableDatabase().delete("sms", where(uri, selection), args);
        if (count > 0) getContext().getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sms";
    }
}
