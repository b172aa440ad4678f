/*
 * Tracks one touch gesture on the banner. A down records the start point and stops the dismiss
 * timer, and later moves decide whether the gesture is a horizontal drag. Once it is, this view
 * takes the events, slides and fades its first child, and then either closes the banner or springs
 * back. Paths that end without closing call release, which restarts the dismiss timer only while
 * this view is still the service's banner.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import ir.jalleno.payamyar.FloatingNotifications;

/**
 * Root of the banner window. A sideways swipe past a third of its width closes the banner, touching
 * it holds the dismiss timer, and back closes an open reply form.
 */
public class NotificationItem extends FrameLayout {
    private final FloatingNotifications service;
    /**
     * Raw screen position of the last down event, the origin for every later dx.
     */
    private final TouchState dragStart;
    /**
     * Only x is used: the content's translation at the down event, so a drag continues from where
     * the content already sits.
     */
    private final TouchState dragContent;
    public final boolean forceOpenReply;
    public final boolean urgent;
    public final boolean hidePreview;
    public final BannerMessage message;
    private boolean dragging;

    public NotificationItem(FloatingNotifications service, TouchState dragStart, TouchState dragContent,
                            boolean forceOpenReply, boolean urgent, boolean hidePreview, BannerMessage message) {
        super(service);
        this.service = service;
        this.dragStart = dragStart;
        this.dragContent = dragContent;
        this.forceOpenReply = forceOpenReply;
        this.urgent = urgent;
        this.hidePreview = hidePreview;
        this.message = message;
    }

    /**
     * The first child is what slides and fades; with no children the banner itself moves.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragStart.x = event.getRawX();
            dragStart.y = event.getRawY();
            dragContent.x = content().getTranslationX();
            dragging = false;
            // Holding the timer while the finger is down keeps the banner from closing in the
            // middle of a gesture.
            service.handler.removeCallbacks(service.bannerDismissTask);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getRawX() - dragStart.x);
            // A drag needs horizontal travel past the system touch slop and larger than the
            // vertical travel. With a slop of 24, dx 40 and dy 10 start a drag, while dx 40 and dy
            // 60 leave the event to the children.
            dragging = dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(event.getRawY() - dragStart.y);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            release();
        }
        // Returning true takes the rest of the gesture from the children and routes it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getRawX() - dragStart.x;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content().setTranslationX(dragContent.x + dx);
                // Fades linearly to transparent over one full width of travel: on a 900-pixel
                // view, dx 300 gives alpha of about 0.67. Math.max with 1 avoids dividing by zero
                // before layout.
                content().setAlpha(1.0F - Math.min(1.0F, Math.abs(dx) / Math.max(1, getWidth())));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closing needs a real drag and travel beyond a third of the width, 300 pixels on
                // a 900-wide banner; shorter swipes animate back to place.
                if (dragging && Math.abs(dx) > getWidth() / 3.0F) {
                    service.refreshOverlays();
                    return true;
                }
                content().animate().translationX(0.0F).alpha(1.0F).setDuration(120L).start();
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        dragging = false;
        // A banner that has been replaced or removed must not restart the timer that now serves
        // another view.
        if (service.bannerView != this) return;
        service.handler.removeCallbacks(service.bannerDismissTask);
        // The delay comes from getBannerTimeout, chosen by whether the banner is urgent or has its
        // reply form forced open.
        service.handler.postDelayed(service.bannerDismissTask, service.getBannerTimeout(urgent || forceOpenReply));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of back closes the banner; the key-down still goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            service.refreshOverlays();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
