/*
 * Runs one of six contact operations against the Android contacts provider, chosen by the kind
 * given at construction: merging contacts, importing vCard bytes, reading a contact photo, saving
 * a contact, deleting contacts, or setting the starred flag. Each branch reads its inputs by key
 * from the CallArguments map. Missing values become empty lists, zero, empty strings or false.
 * Each branch then works through the activity, handler and helper calls held by the HandlerHolder.
 * Merge and save build a list of ContentProviderOperation objects and apply it in a single
 * applyBatch call. Any throwable raised inside execute reaches the caller unchanged.
 */
package unnamed;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import androidx.core.content.FileProvider;

import ir.jalleno.payamyar.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

/** Contact operations; {@code kind} selects which one runs. */
public final class ContactsTask implements Task {

    /**
     * Selects the branch in execute: 0 merges, 1 imports vCard bytes, 2 reads a photo, 3 saves, 4
     * deletes, and any other value sets the starred flag.
     */
    public final int kind;
    public final HandlerHolder helper;
    /**
     * Source of each branch's inputs, read by keys such as ids, bytes, id, name or value; each
     * branch applies its own defaults for absent keys.
     */
    public final CallArguments call;

    public ContactsTask(HandlerHolder helper, CallArguments call, int kind) {
        this.kind = kind;
        this.helper = helper;
        this.call = call;
    }

    @Override
    public final Object execute() {
        try {
            switch (kind) {
                case 0: { // merge contacts: ids
                    CallArguments c = call;
                    HandlerHolder h = helper;
                    // A missing ids list becomes empty and then fails the two-contact check below;
                    // every element must be a Number, otherwise the cast throws
                    // ClassCastException, which is rethrown.
                    List idArgs = (List) c.get("ids");
                    if (idArgs == null) {
                        idArgs = CollectionsKt.emptyList();
                    }
                    List<Long> contactIds = new ArrayList<Long>(CollectionUtils.sizeOrDefault(idArgs));
                    for (Object value : idArgs) {
                        contactIds.add(((Number) value).longValue());
                    }
                    h.prepare();
                    // This check counts the requested contact ids, before they are expanded into
                    // raw contact ids.
                    if (contactIds.size() < 2) {
                        UserMessages.notify("برای ادغام دست‌کم دو مخاطب لازم است.");
                        return null;
                    }
                    List<Long> rawIds = new ArrayList<Long>();
                    for (long id : contactIds) {
                        rawIds.addAll(h.rawContactIdsFor(id));
                    }
                    // The LinkedHashSet drops duplicate raw ids but keeps first-seen order; for
                    // example, contacts 5 → [10, 11] and 7 → [11, 12] give [10, 11, 12].
                    List unique = ListUtils.toList(new LinkedHashSet<Long>(rawIds));
                    // Requested contacts that together own fewer than two distinct raw contacts
                    // return false, and no batch is applied.
                    if (unique.size() < 2) return false;
                    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                    // Every other raw id is paired with the first one, so [10, 11, 12] yields
                    // keep-together rows (10, 11) and (10, 12).
                    long first = ((Number) ListUtils.first(unique)).longValue();
                    for (Object other : ListUtils.drop(1, unique)) {
                        ops.add(ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
                            .withValue(ContactsContract.AggregationExceptions.TYPE, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER)
                            .withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, first)
                            .withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, ((Number) other).longValue())
                            .build());
                    }
                    ((MainActivity) h.activity).getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                    return true;
                }
                case 1: { // import vCard: bytes
                    CallArguments c = call;
                    HandlerHolder h = helper;
                    byte[] data = (byte[]) c.get("bytes");
                    if (data == null) {
                        data = new byte[0];
                    }
                    MainActivity activity = (MainActivity) h.activity;
                    // Both a missing and an empty byte array reach this branch, which shows a
                    // message and returns null without writing a file.
                    if (data.length == 0) {
                        UserMessages.notify("فایل خالی است.");
                        return null;
                    }
                    HandlerHolder.prepareCacheDir(h);
                    File dir = new File(activity.getCacheDir(), "updates");
                    dir.mkdirs();
                    // The file name is fixed, so each import overwrites the previous cached file.
                    File outputFile = new File(dir, "payamyar-import.vcf");
                    FilesKt.writeBytes(outputFile, data);
                    // FileProvider only resolves this if a provider is declared with the authority
                    // packageName + ".updates" that covers this cache subdirectory; otherwise
                    // getUriForFile throws.
                    final Uri uri = FileProvider.getUriForFile(
                        activity,
                        activity.getPackageName() + ".updates",
                        outputFile
                    );
                    ((Handler) h.handler).post(new UriRunnable(uri, 1, h));
                    return true;
                }
                case 2: { // contact photo: id
                    CallArguments c = call;
                    HandlerHolder h = helper;
                    Number idArg = (Number) c.get("id");
                    long id = idArg != null ? idArg.longValue() : 0L;
                    // Returns null when the read permission is missing or the id is absent, zero
                    // or negative.
                    if (!h.hasPermission(Manifest.permission.READ_CONTACTS) || id <= 0) return null;
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                    // The true argument asks for the high-resolution photo when one exists; a null
                    // stream means the contact has no photo, and null is returned.
                    try (InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                        ((MainActivity) h.activity).getContentResolver(), uri, true)) {
                        return input == null ? null : ByteStreamsKt.readBytes(input);
                    }
                }
                case 3: { // save contact
                    HandlerHolder h = helper;
                    MainActivity activity = (MainActivity) h.activity;
                    CallArguments c = call;
                    h.prepare();
                    Number idArg = (Number) c.get("id");
                    long id = idArg != null ? idArg.longValue() : 0L;
                    String nameArg = (String) c.get("name");
                    // The text fields are trimmed, and absent ones become "", so later checks only
                    // need to test length.
                    String name = nameArg != null ? StringUtils.trim(nameArg).toString() : "";
                    List phones = (List) c.get("phones");
                    if (phones == null) {
                        phones = CollectionsKt.emptyList();
                    }
                    List emails = (List) c.get("emails");
                    if (emails == null) {
                        emails = CollectionsKt.emptyList();
                    }
                    String organizationArg = (String) c.get("org");
                    String organization = organizationArg != null ? StringUtils.trim(organizationArg).toString() : "";
                    String titleArg = (String) c.get("title");
                    String title = titleArg != null ? StringUtils.trim(titleArg).toString() : "";
                    String noteArg = (String) c.get("note");
                    String note = noteArg != null ? StringUtils.trim(noteArg).toString() : "";
                    String birthdayArg = (String) c.get("birthday");
                    String birthday = birthdayArg != null ? StringUtils.trim(birthdayArg).toString() : "";
                    byte[] photo = (byte[]) c.get("photo");
                    Boolean removePhotoRaw = (Boolean) c.get("removePhoto");
                    boolean removePhoto = removePhotoRaw != null ? removePhotoRaw.booleanValue() : false;
                    // Only an empty name with empty lists is rejected; lists whose entries are all
                    // blank still pass, and the save goes ahead with no phone or email rows.
                    if (name.length() <= 0 && phones.isEmpty() && emails.isEmpty()) {
                        UserMessages.notify("نام یا شماره مخاطب را وارد کنید.");
                        return null;
                    }
                    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                    LongBox raw = new LongBox();
                    // Non-positive ids skip the lookup, and an id with no raw contacts also falls
                    // through to inserting a new raw contact.
                    List existing = id > 0 ? h.rawContactIdsFor(id) : CollectionsKt.emptyList();
                    if (existing.isEmpty()) {
                        // The insert must stay the first operation, because after applyBatch
                        // results[0] is read for the new raw contact's URI.
                        ContentProviderOperation insert =
                            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                                .build();
                        ops.add(insert);
                    } else {
                        // Deletes below cover every existing raw contact, but all new rows are
                        // attached only to this first one.
                        raw.rawContactId = ((Number) ListUtils.first(existing)).longValue();
                        List<String> mime = new ArrayList<String>(new ArrayCollection(new String[]{
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE,
                        }));
                        // Birthday rows are replaced only when a new birthday is given or
                        // clearBirthday is true, so an empty birthday otherwise keeps the stored
                        // one.
                        if (birthday.length() > 0 || Intrinsics.areEqual(c.get("clearBirthday"), Boolean.TRUE)) {
                            mime.add(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                        }
                        // Photo rows are removed only when a new photo arrives or removePhoto is
                        // set; removePhoto alone deletes without adding a replacement.
                        if (photo != null || removePhoto) {
                            mime.add(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                        }
                        for (Object rawIdValue : existing) {
                            long rawId = ((Number) rawIdValue).longValue();
                            for (String mimeType : mime) {
                                // Event rows are restricted to the birthday type, so other events
                                // such as anniversaries survive; the other kinds delete all rows
                                // of their MIME type.
                                String where = Intrinsics.areEqual(mimeType, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                    ? ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.Event.TYPE + "=" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
                                    : ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
                                ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                                    .withSelection(where, new String[]{String.valueOf(rawId), mimeType})
                                    .build());
                            }
                        }
                    }
                    if (name.length() > 0) {
                        // Every data row builder receives the same LongBox. Its rawContactId is 0
                        // on the insert path and the first existing raw id otherwise.
                        ops.add(HandlerHolder.builderFor(raw, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                            .build());
                    }
                    for (Object item : phones) {
                        Map row = (Map) item;
                        Object numberValue = row.get("value");
                        String number = numberValue != null ? StringUtils.trim(numberValue.toString()).toString() : "";
                        // Blank or missing numbers are skipped rather than stored as empty phone
                        // rows.
                        if (number.length() == 0) continue;
                        Object typeValue = row.get("type");
                        // Mobile unless a numeric type is given
                        int type = typeValue instanceof Number ? ((Number) typeValue).intValue() : 2;
                        ContentProviderOperation.Builder b = HandlerHolder.builderFor(raw, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type);
                        // Only a custom type needs a label; a missing label is stored as "".
                        if (type == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                            Object labelValue = row.get("label");
                            b = b.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, labelValue != null ? labelValue.toString() : "");
                        }
                        ops.add(b.build());
                    }
                    for (Object item : emails) {
                        Map row = (Map) item;
                        Object emailValue = row.get("value");
                        String email = emailValue != null ? StringUtils.trim(emailValue.toString()).toString() : "";
                        if (email.length() == 0) continue;
                        ContentProviderOperation.Builder b = HandlerHolder.builderFor(raw, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
                        Object typeValue = row.get("type");
                        // Home unless a numeric type is given
                        int type = typeValue instanceof Number ? ((Number) typeValue).intValue() : 1;
                        b = b.withValue(ContactsContract.CommonDataKinds.Email.TYPE, type);
                        ops.add(b.build());
                    }
                    // One organization row holds both values, so a title without a company stores
                    // the company as "".
                    if (organization.length() > 0 || title.length() > 0) {
                        ContentProviderOperation.Builder b = HandlerHolder.builderFor(raw, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization)
                            .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, title);
                        ops.add(b.build());
                    }
                    if (note.length() > 0) {
                        ops.add(HandlerHolder.builderFor(raw, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Note.NOTE, note)
                            .build());
                    }
                    if (birthday.length() > 0) {
                        ops.add(HandlerHolder.builderFor(raw, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, birthday)
                            .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                            .build());
                    }
                    // The supplied bytes pass through HandlerHolder.encodePhoto before being
                    // stored in the photo column.
                    if (photo != null) {
                        ops.add(HandlerHolder.builderFor(raw, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                            .withValue(
                                ContactsContract.CommonDataKinds.Photo.PHOTO,
                                HandlerHolder.encodePhoto(photo)
                            )
                            .build());
                    }
                    ContentProviderResult[] results = activity.getContentResolver()
                        .applyBatch(ContactsContract.AUTHORITY, ops);
                    // The raw id is still 0 only on the insert path, since the update path set it
                    // from the existing list.
                    if (raw.rawContactId == 0L) {
                        // A new raw contact was inserted by the first operation
                        ContentProviderResult result = results.length == 0 ? null : results[0];
                        Uri inserted = result == null ? null : result.uri;
                        // If no URI came back, the id stays 0, the query below finds no row, and
                        // the method returns the id it was given.
                        raw.rawContactId = inserted == null ? 0L : ContentUris.parseId(inserted);
                    }
                    // The raw contact is looked up again because the aggregated contact id it
                    // belongs to can differ from the id passed in, for example for a newly
                    // inserted contact.
                    Uri rawUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, raw.rawContactId);
                    try (Cursor cursor = activity.getContentResolver().query(rawUri, new String[]{ContactsContract.RawContacts.CONTACT_ID}, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            id = cursor.getLong(0);
                        }
                    }
                    // Returns the aggregated contact id, or the input id (0 for a new contact)
                    // when the cursor was null or empty.
                    return id;
                }
                case 4: { // delete contacts: ids
                    CallArguments c = call;
                    HandlerHolder h = helper;
                    List idArgs = (List) c.get("ids");
                    if (idArgs == null) {
                        idArgs = CollectionsKt.emptyList();
                    }
                    List<Long> ids = new ArrayList<Long>(CollectionUtils.sizeOrDefault(idArgs));
                    for (Object value : idArgs) {
                        ids.add(((Number) value).longValue());
                    }
                    h.prepare();
                    // The sum of rows reported by each per-contact delete is returned, so ids that
                    // match nothing add 0.
                    int count = 0;
                    for (long id : ids) {
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                        count += ((MainActivity) h.activity).getContentResolver().delete(uri, null, null);
                    }
                    return count;
                }
                default: { // set favorite: id + value
                    CallArguments c = call;
                    HandlerHolder h = helper;
                    Number idArg = (Number) c.get("id");
                    long id = idArg != null ? idArg.longValue() : 0L;
                    Boolean want = (Boolean) c.get("value");
                    // Only an explicit true stars the contact; a false or absent value unstars it.
                    int starred = want != null && want.booleanValue() ? 1 : 0;
                    h.prepare();
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Data.STARRED, starred);
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                    // Returns true when the provider reports at least one updated row; a missing
                    // id targets contact 0.
                    return ((MainActivity) h.activity).getContentResolver().update(uri, values, null, null) > 0;
                }
            }
        } catch (Throwable t) {
            // The rethrow helper never returns normally; the throw keyword only satisfies the
            // compiler's requirement that this path ends the method.
            throw rethrow(t);
        }
    }

    /** Rethrows any throwable, checked or not, without wrapping it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
}
