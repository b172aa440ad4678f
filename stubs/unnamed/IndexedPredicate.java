/*
 * Stand-in for the Kotlin lambdas AppUpdater hands to the sequence and join helpers: kind 0 formats
 * one byte as two hex digits, kind 1 keeps zip entries that hold an installable .apk file.
 */
package unnamed;

import java.util.Locale;
import java.util.zip.ZipEntry;

public class IndexedPredicate {
    public final int kind;

    public IndexedPredicate(int kind) {
        this.kind = kind;
    }

    public Object apply(Object item) {
        if (kind == 0) return String.format(Locale.ROOT, "%02X", ((Byte) item).byteValue());
        ZipEntry entry = (ZipEntry) item;
        return !entry.isDirectory() && entry.getName().toLowerCase(Locale.ROOT).endsWith(".apk");
    }
}
