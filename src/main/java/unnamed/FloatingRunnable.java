package unnamed;

import ir.jalleno.payamyar.FloatingNotifications;

/** Timers of the overlay: 0 banner timeout and 2 dismiss close the banner; 1 auto-hide forgets the queue. */
public class FloatingRunnable implements Runnable {
    private final FloatingNotifications service;
    private final int kind;

    public FloatingRunnable(FloatingNotifications service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) service.queue.clear();
        service.refreshOverlays();
    }
}
