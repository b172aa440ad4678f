/*
 * Implements the compare-and-set operations on Shared by locking the Shared object and comparing
 * references, swapping only when the current field matches the expected value. casState ignores
 * any caller value and always installs State.SENTINEL. setNext and setThread are plain writes
 * without locking.
 */
package unnamed;

public final class AtomicStateUpdater extends ShortcutHelper {
    @Override
    public final boolean casState(Shared shared, State prev) {
        State next = State.SENTINEL;
        synchronized (shared) {
            if (shared.state != prev) return false;
            shared.state = next;
        }
        return true;
    }

    @Override
    public final boolean casValue(Shared shared, Object prev, Object next) {
        synchronized (shared) {
            if (shared.value != prev) return false;
            shared.value = next;
        }
        return true;
    }

    @Override
    public final boolean casTail(Shared shared, Waiter prev, Waiter next) {
        synchronized (shared) {
            if (shared.tail != prev) return false;
            shared.tail = next;
        }
        return true;
    }

    @Override
    public final void setNext(Waiter waiter, Waiter next) {
        waiter.next = next;
    }

    @Override
    public final void setThread(Waiter waiter, Thread newThread) {
        waiter.thread = newThread;
    }
}
