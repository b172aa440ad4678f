package unnamed;

import ir.jalleno.payamyar.FloatingNotifications;

/** Opens the app at the message's conversation, or just the app while previews are hidden. */
public class OpenTask implements Task {
    private final FloatingNotifications service;
    private final boolean hidePreview;
    private final BannerMessage message;

    public OpenTask(FloatingNotifications service, boolean hidePreview, BannerMessage message) {
        this.service = service;
        this.hidePreview = hidePreview;
        this.message = message;
    }

    @Override
    public Object execute() {
        service.openConversation(hidePreview ? null : message.address);
        return null;
    }
}
