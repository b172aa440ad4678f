/* Stand-in for androidx.window's WindowBackend: where layout listeners are added and removed. */
package unnamed;

import android.content.Context;

public interface WindowLayoutProvider {
    void addListener(Context context, WindowLifecycle lifecycle, LayoutConsumer consumer);

    void removeListener(LayoutConsumer consumer);
}
