/* Stand-in for androidx.core's WindowInsetsCompat.Impl20..29 chain: holds the platform insets. */
package unnamed;

import android.view.WindowInsets;

public abstract class InsetsImplBase extends InsetsImpl {
    public final WindowInsets platformInsets;

    public InsetsImplBase(InsetsCompat owner, WindowInsets platformInsets) {
        this.platformInsets = platformInsets;
    }
}
