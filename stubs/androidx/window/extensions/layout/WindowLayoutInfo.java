/* Stand-in for the window extensions' layout info: the display features of a window. */
package androidx.window.extensions.layout;

import java.util.List;

public class WindowLayoutInfo {
    public final List displayFeatures;

    public WindowLayoutInfo(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
