/* Stand-in for androidx.core's Insets: left, top, right, bottom. */
package unnamed;

import android.graphics.Insets;

public class InsetsValues {
    public final int left, top, right, bottom;

    public InsetsValues(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Never gives the shared Insets.NONE that androidx uses for all zeros.
     */
    public static InsetsValues fromPlatform(Insets insets) {
        return new InsetsValues(insets.left, insets.top, insets.right, insets.bottom);
    }
}
