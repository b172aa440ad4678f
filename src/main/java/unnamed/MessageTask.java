package unnamed;

import ir.jalleno.payamyar.FloatingNotifications;

/** Banner buttons on one message: 0 next conversation, 1 open the reply form, 2 mark read. */
public class MessageTask implements Task {
    private final FloatingNotifications service;
    private final BannerMessage message;
    private final int kind;

    public MessageTask(FloatingNotifications service, BannerMessage message, int kind) {
        this.service = service;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        if (kind == 1) {
            service.showBanner(message, true, true, true);
            return null;
        }
        if (kind == 2) {
            // Marking read also takes the sender off the overlay's queue and closes its banner.
            SmsEngine.markRead(service, message.address);
            return null;
        }
        String key = SmsNotifier.normalizeAddress(message.address);
        // This conversation moves to the back, so repeated taps walk through every queued one.
        service.queue.remove(key);
        service.queue.put(key, message);
        BannerMessage next = (BannerMessage) CollectionUtils.first(service.queue.values());
        service.currentNotification = next;
        if (!FloatingNotifications.showBannerWithDefaults(service, next, false, true, 8)) service.refreshOverlays();
        return null;
    }
}
