/*
 * Finds a sender's contact thumbnail through the contacts phone lookup and remembers the outcome
 * under the normalized address for the life of the process. The method is synchronized, so
 * concurrent callers share the one map.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Contact thumbnails by normalized sender, looked up once per process. */
public final class AvatarCache {
    public static final AvatarCache INSTANCE = new AvatarCache();
    private final Map<String, Bitmap> cache = new HashMap<>();

    public synchronized Bitmap load(Context context, String address) {
        String key = SmsNotifier.normalizeAddress(address);
        // This uses containsKey rather than a null check, so a remembered miss, stored as null, is
        // not looked up again.
        if (cache.containsKey(key)) return cache.get(key);
        Bitmap bitmap = null;
        // Without contacts permission no query is made, and the null result is still cached.
        if (Permissions.checkPermission(context, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Uri.encode keeps characters such as + or # in the address from breaking the lookup
            // path.
            try (Cursor c = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(address)), new String[]{ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI}, null, null, null)) {
                // A contact without a thumbnail gives a null URI and ends as a null bitmap. Any
                // failure while reading or decoding also leaves null.
                if (c != null && c.moveToFirst() && c.getString(0) != null) {
                    try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(c.getString(0)))) {
                        bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        cache.put(key, bitmap);
        return bitmap;
    }
}
