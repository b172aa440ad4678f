/* Stand-in for androidx.window's multicast consumer: hands the last layout info to every listener. */
package unnamed;

import android.content.Context;
import androidx.window.extensions.layout.WindowLayoutInfo;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class WindowLayoutHost {
    public final Context context;
    public final ReentrantLock lock = new ReentrantLock();
    public final Set<LayoutConsumer> listeners = new LinkedHashSet<>();
    public WindowLayoutInfo last;

    public WindowLayoutHost(Context context) {
        this.context = context;
    }

    public void accept(WindowLayoutInfo info) {
        lock.lock();
        try {
            // Stores and passes on the info unchanged, whereas androidx's MulticastConsumer first
            // translates it using the context.
            last = info;
            for (LayoutConsumer listener : listeners) listener.accept(info);
        } finally {
            lock.unlock();
        }
    }

    public void addListener(LayoutConsumer listener) {
        lock.lock();
        try {
            if (last != null) listener.accept(last);
            listeners.add(listener);
        } finally {
            lock.unlock();
        }
    }
}
