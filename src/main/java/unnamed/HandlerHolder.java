package unnamed;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import ir.jalleno.payamyar.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The contacts and files side of the engine: registers the ir.jalleno.payamyar/contacts channel,
 * runs its tasks on one background thread and keeps the pending picker result and bytes to save.
 */
public class HandlerHolder {
    public final MainActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Object pendingResult;
    public byte[] pendingBytes;

    public HandlerHolder(MainActivity activity, BinaryMessenger messenger) {
        this.activity = activity;
        new MethodChannel(messenger, "ir.jalleno.payamyar/contacts", 0).setMethodCallHandler(new ChannelHandler(0, this));
    }

    public void launch(MethodChannel.Result result, Task task) {
        executor.execute(new TaskRunnable(task, this, result, 0));
    }

    /** Keeps the result for onActivityResult, which answers it. */
    public void startForResult(MethodChannel.Result result, android.content.Intent intent, int requestCode) {
        pendingResult = result;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            pendingResult = null;
            pendingBytes = null;
            result.error("FILE", e.getMessage(), null);
        }
    }

    public boolean hasPermission(String permission) {
        return Permissions.checkPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Changing contacts needs the write grant. */
    public void prepare() {
        if (!hasPermission(Manifest.permission.WRITE_CONTACTS)) {
            throw new SecurityException("اجازه ویرایش مخاطبان داده نشده است.");
        }
    }

    public List<Long> rawContactIdsFor(long contactId) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) ids.add(cursor.getLong(0));
        }
        return ids;
    }

    /** A data row for the raw contact, or for the one the batch inserts first when it is new. */
    public static ContentProviderOperation.Builder builderFor(LongBox raw, String mimeType) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        if (raw.rawContactId == 0L) builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
        else builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, raw.rawContactId);
        return builder.withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /** The picked image as a JPEG the contacts provider accepts; bytes that are no image stay as they are. */
    public static byte[] encodePhoto(byte[] photo) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        if (bitmap == null) return photo;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Removes the files an earlier import left in the cache. */
    public static void prepareCacheDir(HandlerHolder holder) {
        File[] old = new File(holder.activity.getCacheDir(), "updates").listFiles((dir, name) -> name.endsWith(".vcf"));
        if (old != null) for (File file : old) file.delete();
    }

    public static Object toResult(byte[] bytes) {
        return bytes;
    }
}
