package unnamed;

import java.io.File;
import java.util.Comparator;

/** Newest file first, so the files after the first ones kept are the oldest. */
public class FileComparator implements Comparator<File> {
    public FileComparator(int kind) {
    }

    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
