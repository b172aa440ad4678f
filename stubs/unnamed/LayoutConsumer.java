/* Stand-in for androidx.core's Consumer of window layout info. */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

public interface LayoutConsumer {
    void accept(WindowLayoutInfo info);
}
