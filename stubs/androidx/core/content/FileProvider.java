/*
 * Stand-in for androidx.core's FileProvider: gives a content URI under the authority for a file
 * inside the cache paths that res/xml/update_paths.xml names, and serves it for reading.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    /** The name and cache path that update_paths.xml gives. */
    private static final String NAME = "updates";

    public static Uri getUriForFile(Context context, String authority, File file) {
        File root = new File(context.getCacheDir(), NAME);
        try {
            String path = file.getCanonicalPath();
            String rootPath = root.getCanonicalPath();
            if (!path.startsWith(rootPath + File.separator)) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            return new Uri.Builder().scheme("content").authority(authority).appendPath(NAME)
                    .appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        String prefix = "/" + NAME + "/";
        if (path == null || !path.startsWith(prefix) || path.contains("..")) throw new FileNotFoundException(String.valueOf(uri));
        return new File(new File(getContext().getCacheDir(), NAME), path.substring(prefix.length()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file always opens read-only, unlike the library, which
        // honours the mode asked for.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = fileFor(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_size"});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        // Only .apk and .vcf get a specific type; the library maps any extension through
        // MimeTypeMap.
        if (path != null && path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return path != null && path.endsWith(".vcf") ? "text/x-vcard" : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and returns 0, where the library deletes the file and returns 1 if it
        // did.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
