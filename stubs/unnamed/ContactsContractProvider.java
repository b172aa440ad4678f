/*
 * Stand-in for the system's contacts provider (com.android.contacts), which Robolectric does not
 * have: raw contacts and their data rows in SQLite, each raw contact its own aggregate until an
 * aggregation exception keeps two together. It serves the paths the app uses: raw_contacts, data,
 * data/phones, contacts/ID (star, delete), contacts/ID/photo (also opened for reading) and
 * phone_lookup/NUMBER (with the photo's URI when the contact has one). The start and the tests
 * register it.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import ir.jalleno.payamyar.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class ContactsContractProvider extends ContentProvider {
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts-stand-in.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_type TEXT, account_name TEXT, starred INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                        + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data15 BLOB)");
                // With no StructuredName row, display_name is null here; the real provider falls
                // back to other data such as a phone number.
                db.execSQL("CREATE VIEW view_data AS SELECT data.*, r.contact_id AS contact_id, r.starred AS starred,"
                        + " (SELECT n.data1 FROM data n JOIN raw_contacts nr ON nr._id = n.raw_contact_id WHERE nr.contact_id = r.contact_id"
                        + " AND n.mimetype = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' LIMIT 1) AS display_name"
                        + " FROM data JOIN raw_contacts r ON r._id = data.raw_contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String and(String where, String selection) {
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> path = uri.getPathSegments();
        switch (path.get(0)) {
            case "raw_contacts":
                return db.query("raw_contacts", projection, path.size() > 1 ? and("_id=" + ContentUris.parseId(uri), selection)
                        : selection, args, null, null, sortOrder);
            case "data":
                return db.query("view_data", projection, path.size() > 1 ? and("mimetype='" + PHONE + "'", selection) : selection,
                        args, null, null, sortOrder);
            case "contacts":
                // Returns only the contact's photo data rows and ignores selection, arguments and
                // sort order; the real contacts/ID gives the contact row.
                return db.query("view_data", projection, "contact_id=? AND mimetype=?", new String[]{path.get(1),
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null, null, null);
            case "phone_lookup": {
                String wanted = MainActivity.lastTenDigits(path.get(1));
                MatrixCursor found = new MatrixCursor(projection);
                try (Cursor phones = db.rawQuery("SELECT data1, display_name, contact_id, (SELECT COUNT(*) FROM view_data p"
                        + " WHERE p.contact_id = v.contact_id AND p.mimetype = ? AND p.data15 IS NOT NULL) FROM view_data v WHERE mimetype = ?",
                        new String[]{ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, PHONE})) {
                    while (phones.moveToNext()) {
                        if (wanted.isEmpty() || !MainActivity.lastTenDigits(phones.getString(0)).equals(wanted)) continue;
                        Object[] row = new Object[projection.length];
                        for (int i = 0; i < row.length; i++) {
                            if (projection[i].equals("display_name")) row[i] = phones.getString(1);
                            else if (projection[i].equals("_id")) row[i] = phones.getLong(2);
                            else if (projection[i].equals("photo_thumb_uri") && phones.getInt(3) > 0) {
                                // Other projected columns stay null, though the real provider
                                // fills every PhoneLookup column.
                                row[i] = ContactsContract.Contacts.CONTENT_URI + "/" + phones.getLong(2) + "/photo";
                            }
                        }
                        found.addRow(row);
                    }
                }
                return found;
            }
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (uri.getPathSegments().get(0).equals("raw_contacts")) {
            long id = db.insert("raw_contacts", null, values);
            // Each raw contact starts as its own contact, with contact_id equal to its _id; the
            // real provider may aggregate it with a matching contact.
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
            return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
        }
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, db.insert("data", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (uri.getPathSegments().get(0).equals("aggregation_exceptions")) {
            // TYPE is ignored and ID2's whole contact joins ID1's: raw 3 in contact 3 and raw 5 in
            // contact 5 both end in contact 3, though the real provider also supports keeping them
            // apart.
            db.execSQL("UPDATE raw_contacts SET contact_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)"
                    + " WHERE contact_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)",
                    new Object[]{values.getAsLong(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1),
                            values.getAsLong(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2)});
            return 1;
        }
        ContentValues starred = new ContentValues();
        starred.put("starred", values.getAsInteger(ContactsContract.Contacts.STARRED));
        return db.update("raw_contacts", starred, "contact_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))}) > 0 ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (uri.getPathSegments().get(0).equals("data")) return db.delete("data", selection, args);
        String[] contact = {String.valueOf(ContentUris.parseId(uri))};
        db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id=?)", contact);
        return db.delete("raw_contacts", "contact_id=?", contact) > 0 ? 1 : 0;
    }

    /** Opens contacts/ID/photo for reading: the contact's stored photo bytes. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor photo = query(uri, new String[]{"data15"}, null, null, null)) {
            if (!photo.moveToFirst() || photo.getBlob(0) == null) throw new FileNotFoundException(uri.toString());
            File file = new File(getContext().getCacheDir(), "contact-photo-" + uri.getPathSegments().get(1));
            Files.write(file.toPath(), photo.getBlob(0));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null, where the real provider returns each URI's MIME type.
        return null;
    }
}
