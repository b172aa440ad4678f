/* Stand-in for androidx.core's WindowInsetsCompat.Impl: the root state the helper copies in. */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public abstract class InsetsImpl {
    public InsetsCompat rootInsets;
    public View rootView;
    public Rect rootViewBounds;

    public void setRootInsets(InsetsCompat insets) {
        rootInsets = insets;
    }

    public void setRootView(View view) {
        rootView = view;
    }

    public void copyRootViewBounds(View view) {
        rootViewBounds = new Rect(0, 0, view.getWidth(), view.getHeight());
    }

    public void completeRootInsets() {
    }

    public abstract void onAttachedToView(View view);

    public abstract InsetsValues getInsets(int typeMask);

    public abstract InsetsValues getInsetsIgnoringVisibility(int typeMask);

    public abstract boolean isVisible(int typeMask);
}
