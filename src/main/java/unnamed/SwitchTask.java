/*
 * Runs one of two jobs chosen by kind on the caller's worker thread. For the listing it reads
 * every contact data row in a single query and folds rows that share a contact id into one map.
 * Maps are created in the order the rows first appear, which follows the localized name sort. For
 * the release it drops the file's absolute path from StoreFileSource's shared set, holding that
 * class's lock so it does not race other users of the set.
 */
package unnamed;

import android.Manifest;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Kind 0 lists the contacts, each as the map a save takes (id, name, phones, emails, org, title,
 * note, birthday) plus starred; kind 1 releases a store file when its connection closes.
 */
public class SwitchTask implements Task {
    public final int kind;
    public final Object target;

    public SwitchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object execute() throws Exception {
        // Any kind other than 0 is treated as the release job, and target must then be a File.
        if (kind == 0) return listContacts((HandlerHolder) target);
        synchronized (StoreFileSource.activeFilesLock) {
            StoreFileSource.activeFiles.remove(((File) target).getAbsolutePath());
        }
        return null;
    }

    private static List<Map<String, Object>> listContacts(HandlerHolder holder) {
        // Without the contacts grant the answer is null, not an empty list, so the caller can tell
        // the two cases apart.
        if (!holder.hasPermission(Manifest.permission.READ_CONTACTS)) return null;
        // Keyed by contact id, so the several data rows of one contact (phones, emails,
        // organization and so on) all land in the same map.
        Map<Long, Map<String, Object>> contacts = new LinkedHashMap<>();
        try (Cursor c = holder.activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.STARRED,
                        ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2,
                        ContactsContract.Data.DATA3, ContactsContract.Data.DATA4},
                null, null, ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC")) {
            // A null cursor skips the loop and gives an empty list.
            while (c != null && c.moveToNext()) {
                // The column indexes used below follow the order of the projection: 0 id, 1 name,
                // 2 starred, 3 mime type, then DATA1 to DATA4 as 4 to 7.
                Map<String, Object> contact = contacts.get(c.getLong(0));
                if (contact == null) {
                    contact = new LinkedHashMap<>();
                    contact.put("id", c.getLong(0));
                    // The name and starred flag are taken only from the contact's first row; a
                    // missing name becomes "".
                    contact.put("name", c.getString(1) == null ? "" : c.getString(1));
                    contact.put("starred", c.getInt(2) != 0);
                    contact.put("phones", new ArrayList<>());
                    contact.put("emails", new ArrayList<>());
                    contacts.put(c.getLong(0), contact);
                }
                String mime = c.getString(3);
                boolean phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime);
                if (phone || ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("value", c.getString(4));
                    // A null type column is kept as null rather than read as 0 by getInt.
                    entry.put("type", c.isNull(5) ? null : c.getInt(5));
                    entry.put("label", c.getString(6));
                    ((List<Object>) contact.get(phone ? "phones" : "emails")).add(entry);
                } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mime)) {
                    // For an organization row DATA1 is the company and DATA4 is the job title; a
                    // later organization row overwrites an earlier one.
                    contact.put("org", c.getString(4));
                    contact.put("title", c.getString(7));
                } else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mime)) {
                    contact.put("note", c.getString(4));
                } else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mime)
                        && String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY).equals(c.getString(5))) {
                    // Only the event row whose type column matches the birthday type is kept,
                    // compared as text because the column is read with getString.
                    contact.put("birthday", c.getString(4));
                }
            }
        }
        // A list copy of the values keeps the first-seen order.
        return new ArrayList<>(contacts.values());
    }
}
