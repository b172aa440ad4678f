/* Stand-in for androidx.core's LocusIdCompat. */
package unnamed;

import android.content.LocusId;

public class ShortcutLocus {
    public final String id;

    /**
     * No empty-id check, unlike androidx, which throws.
     */
    public ShortcutLocus(String id) {
        this.id = id;
    }

    public LocusId toLocusId() {
        return new LocusId(id);
    }
}
