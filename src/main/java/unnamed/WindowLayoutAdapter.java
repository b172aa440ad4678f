/*
 * Shares one WindowLayoutHost per Context among any number of LayoutConsumers. The first consumer
 * added for an Activity has a layout callback registered through the bridge, and removing the last
 * consumer for that context calls the stored handle. Three maps link context to host, consumer to
 * context, and host to callback handle, all guarded by one adapter lock; each host's listener set
 * is also changed under that host's own lock. Non-Activity contexts are never registered and are
 * answered at once with an empty layout.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

public final class WindowLayoutAdapter implements WindowLayoutProvider {

    public final WindowLayoutComponent component;
    public final WindowBridge bridge;
    /**
     * Taken for the whole of each add and remove, so the three maps always change together.
     */
    public final ReentrantLock lock;
    public final LinkedHashMap contextWrappers;
    public final LinkedHashMap consumerContexts;
    /**
     * Only hosts for Activity contexts get an entry here, since only they are registered with the
     * bridge.
     */
    public final LinkedHashMap collectorHandles;

    public WindowLayoutAdapter(WindowLayoutComponent component, WindowBridge bridge) {
        super();
        this.component = component;
        this.bridge = bridge;
        this.lock = new ReentrantLock();
        this.contextWrappers = new LinkedHashMap();
        this.consumerContexts = new LinkedHashMap();
        this.collectorHandles = new LinkedHashMap();
    }

    @Override
    public final void removeListener(LayoutConsumer consumer) {
        try {
            LinkedHashMap contextWrappers = this.contextWrappers;
            LinkedHashMap consumerContexts = this.consumerContexts;
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                // An unknown consumer, or one whose context has no host left, is ignored with no
                // change.
                Context context = (Context) consumerContexts.get(consumer);
                if (context == null) {
                    return;
                }
                WindowLayoutHost wrapper = (WindowLayoutHost) contextWrappers.get(context);
                if (wrapper == null) {
                    return;
                }
                Set listeners = wrapper.listeners;
                ReentrantLock wrapperLock = wrapper.lock;
                // The listener set belongs to the host, so it is changed under the host's lock
                // while the adapter lock is also held.
                wrapperLock.lock();
                try {
                    listeners.remove(consumer);
                } finally {
                    wrapperLock.unlock();
                }
                consumerContexts.remove(consumer);
                // When the last consumer leaves, the host is dropped and the handle stored for it
                // in addListener is invoked reflectively with its receiver and arguments.
                if (listeners.isEmpty()) {
                    contextWrappers.remove(context);
                    CallbackHandle collectorHandle = (CallbackHandle) this.collectorHandles.remove(wrapper);
                    if (collectorHandle != null) {
                        collectorHandle.method.invoke(collectorHandle.receiver, collectorHandle.args);
                    }
                }
            } finally {
                lock.unlock();
            }
        } catch (Throwable undeclared) {
            // Reflective invoke throws checked exceptions; rethrow passes them on unchanged
            // without wrapping.
            throw rethrow(undeclared);
        }
    }

    @Override
    public final void addListener(Context context, WindowLifecycle lifecycle, LayoutConsumer consumer) {
        try {
            LinkedHashMap contextWrappers = this.contextWrappers;
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                WindowLayoutHost wrapper = (WindowLayoutHost) contextWrappers.get(context);
                Map consumerContexts = this.consumerContexts;
                if (wrapper != null) {
                    wrapper.addListener(consumer);
                    consumerContexts.put(consumer, context);
                } else {
                    // The host is put in both maps before the consumer is added, so the first
                    // layout it receives can reach that consumer.
                    WindowLayoutHost host = new WindowLayoutHost(context);
                    contextWrappers.put(context, host);
                    consumerContexts.put(consumer, context);
                    host.addListener(consumer);
                    if (!(context instanceof Activity)) {
                        // A non-Activity context gets an empty layout info at once and no handle,
                        // so removeListener finds nothing to invoke for it.
                        host.accept(new WindowLayoutInfo(CollectionsKt.emptyList()));
                    } else {
                        // host.accept is passed as a method reference callback, and the handle
                        // returned by the bridge is kept so the last removal can use it.
                        CallbackHandle handle = this.bridge.register(this.component, Reflection.getOrCreateKotlinClass(WindowLayoutInfo.class), (Activity) context, new BoundMethodReference(1, host, WindowLayoutHost.class, "accept", "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0, 0));
                        this.collectorHandles.put(host, handle);
                    }
                }
            } finally {
                lock.unlock();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time, so any Throwable, checked or not, is thrown as is; the
        // method never returns normally.
        throw (T) thrown;
    }
}
