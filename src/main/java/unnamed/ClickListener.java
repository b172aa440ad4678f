/*
 * Routes a view click either to a task or to the floating service, as chosen by kind.
 */
package unnamed;

import android.view.View;

import ir.jalleno.payamyar.FloatingNotifications;

/** Kind 0 runs an action button's task; kind 1 opens the bubble into a banner for the latest conversation. */
public class ClickListener implements View.OnClickListener {
    private final int kind;
    private final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            try {
                ((Task) target).execute();
            } catch (Exception e) {
                Notifier.warn(String.valueOf(e));
            }
            return;
        }
        FloatingNotifications service = (FloatingNotifications) target;
        // With an empty queue the tap does nothing.
        if (service.queue.isEmpty()) return;
        // The last value in the queue's iteration order is taken as the latest conversation and
        // becomes the current notification before the banner is tried.
        BannerMessage latest = (BannerMessage) CollectionUtils.last(service.queue.values());
        service.currentNotification = latest;
        if (!FloatingNotifications.showBannerWithDefaults(service, latest, false, true, 8)) service.refreshOverlays();
    }
}
