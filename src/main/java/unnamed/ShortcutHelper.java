package unnamed;

import android.content.Context;
import android.content.pm.ShortcutManager;

/**
 * Publishes conversation shortcuts; its subclasses swap the fields of a future's shared state
 * atomically.
 */
public abstract class ShortcutHelper {
    public abstract boolean casState(Shared shared, State prev);

    public abstract boolean casValue(Shared shared, Object prev, Object next);

    public abstract boolean casTail(Shared shared, Waiter prev, Waiter next);

    public abstract void setNext(Waiter waiter, Waiter next);

    public abstract void setThread(Waiter waiter, Thread newThread);

    public static void pushShortcut(Context context, ShortcutInfoBuilder builder) {
        context.getSystemService(ShortcutManager.class).pushDynamicShortcut(builder.build());
    }
}
