/*
 * Runs one deferred call on a CallbackTarget chosen by mode: zero calls update(false), and any
 * other value calls complete.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final CallbackTarget owner;

    public CallbackRunnable(CallbackTarget target, int mode) {
        this.mode = mode;
        this.owner = target;
    }

    public final void run() {
        if (mode == 0) {
            owner.update(false);
        } else {
            owner.complete();
        }
    }
}
