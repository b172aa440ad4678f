package unnamed;

import android.view.View;

import ir.jalleno.payamyar.FloatingNotifications;

/**
 * Given (message, expanded) it is the banner's chevron and redraws the banner the other way; given
 * (hidePreview, message) it is a tap on the banner's body and opens the conversation.
 */
public class MessageClickListener implements View.OnClickListener {
    private final FloatingNotifications service;
    private final Object first;
    private final Object second;

    public MessageClickListener(FloatingNotifications service, Object first, Object second) {
        this.service = service;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        if (first instanceof BannerMessage) {
            service.showBanner((BannerMessage) first, false, !(Boolean) second, false);
        } else {
            new OpenTask(service, (Boolean) first, (BannerMessage) second).execute();
        }
    }
}
