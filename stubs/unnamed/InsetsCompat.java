/* Stand-in for androidx.core's WindowInsetsCompat: platform insets behind an impl. */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class InsetsCompat {
    public final InsetsImpl impl;

    public InsetsCompat(WindowInsets insets) {
        impl = new Impl30(this, insets);
    }

    public static InsetsCompat toCompat(WindowInsets insets, View view) {
        return new InsetsCompat(insets);
    }
}
