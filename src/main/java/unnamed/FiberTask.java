package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import ir.jalleno.payamyar.FloatingNotifications;

/**
 * Kind 7 drops a sender from the overlay's queue; kind 8 is the overlay's timeout, posting the
 * notification itself; any other kind is the preview's end, removing the preview notification
 * unless a newer preview replaced it.
 */
public class FiberTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object extra;

    public FiberTask(Context context, int counter) {
        this(context, 0, counter);
    }

    public FiberTask(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (kind == 7) {
            FloatingNotifications service = (FloatingNotifications) extra;
            String key = SmsNotifier.normalizeAddress((String) target);
            service.queue.remove(key);
            BannerMessage current = (BannerMessage) service.currentNotification;
            if ((current != null && key.equals(SmsNotifier.normalizeAddress(current.address))) || service.queue.isEmpty()) {
                service.refreshOverlays();
            }
        } else if (kind == 8) {
            OnceFlag flag = (OnceFlag) target;
            if (flag.done) return;
            flag.done = true;
            ((CloseTask) extra).invoke(Boolean.FALSE);
        } else if ((Integer) extra == SmsNotifier.notificationCounter) {
            ((Context) target).getSystemService(NotificationManager.class).cancel(SmsNotifier.notificationId("payamyar-preview"));
        }
    }
}
