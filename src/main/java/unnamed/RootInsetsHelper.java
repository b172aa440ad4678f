/*
 * Wraps a view's root window insets in an InsetsCompat, returning null when there are none. Before
 * returning, it hands the wrapper's implementation the insets, the root view and that view's
 * bounds, then completes it.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class RootInsetsHelper {

    public static InsetsCompat getRootInsets(View view) {
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        // getRootWindowInsets returns null while the view is not attached to a window.
        if (rootWindowInsets == null) return null;
        InsetsCompat insets = InsetsCompat.toCompat(rootWindowInsets, null);
        InsetsImpl impl = insets.impl;
        impl.setRootInsets(insets);
        View rootView = view.getRootView();
        impl.setRootView(rootView);
        impl.copyRootViewBounds(rootView);
        impl.completeRootInsets();
        return insets;
    }
    
}
