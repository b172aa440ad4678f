/*
 * Moves the bubble's overlay window from its touch stream. On down it records where the finger and
 * window start. On move it follows the finger once the finger passes the touch slop. On up or
 * cancel it either treats the gesture as a tap or snaps to the nearer side edge. The gesture state
 * lives in small holder objects passed in, and the final side and height are saved to the
 * payamyar_overlay preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import ir.jalleno.payamyar.FloatingNotifications;

/** Drags the bubble, snaps it to the nearer side on release and saves where it stands; a tap clicks it. */
public class BubbleTouchListener implements View.OnTouchListener {
    private final TouchState down;
    private final TouchState start;
    private final ClickState moved;
    private final WindowManager.LayoutParams params;
    private final ClickState pointer;
    private final SwipeState swipe;
    private final FloatingNotifications service;
    private final Rect bounds;
    private final int size;

    public BubbleTouchListener(TouchState down, TouchState start, ClickState moved, WindowManager.LayoutParams params,
                               ClickState pointer, SwipeState swipe, FloatingNotifications service, Rect bounds, int size) {
        this.down = down;
        this.start = start;
        this.moved = moved;
        this.params = params;
        this.pointer = pointer;
        this.swipe = swipe;
        this.service = service;
        this.bounds = bounds;
        this.size = size;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down.x = event.getRawX();
                down.y = event.getRawY();
                start.x = params.x;
                start.y = params.y;
                moved.value = 0;
                // The first pointer's id is kept so that moves driven by a second finger are
                // ignored.
                pointer.value = event.getPointerId(0);
                swipe.active = true;
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored unless a gesture is in progress and the tracked pointer is
                // still at index 0.
                if (!swipe.active || event.findPointerIndex(pointer.value) != 0) return true;
                float dx = event.getRawX() - down.x;
                float dy = event.getRawY() - down.y;
                // The slop test uses the sum of absolute offsets. Once it is passed, moved stays 1
                // for the rest of the gesture, so returning near the start does not turn the
                // gesture into a tap.
                if (Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) moved.value = 1;
                if (moved.value == 0) return true;
                // The position is clamped so the whole bubble stays inside bounds. Math.max keeps
                // the range valid when bounds are smaller than the bubble. With bounds 0..1080 and
                // size 150, x ranges over 0..930.
                params.x = Checks.clampInt((int) (start.x + dx), bounds.left, Math.max(bounds.left, bounds.right - size));
                params.y = Checks.clampInt((int) (start.y + dy), bounds.top, Math.max(bounds.top, bounds.bottom - size));
                update(view);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The active flag is cleared first, so a repeated up or cancel does nothing.
                boolean wasActive = swipe.active;
                swipe.active = false;
                if (!wasActive) return true;
                if (moved.value == 0) {
                    // A cancel without movement does not click; only a real up counts as a tap.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) view.performClick();
                    return true;
                }
                // This compares the bubble's centre with the centre of the bounds. With width 1080
                // and size 150, x 500 gives a centre of 575, which is past 540, so the bubble
                // snaps to 930.
                boolean right = params.x + size / 2 > bounds.centerX();
                params.x = right ? bounds.right - size : bounds.left;
                update(view);
                // Height is stored as a 0..1 fraction of the vertical travel, not in pixels. With
                // top 0, height 2000 and size 150, y 925 gives 0.5. Math.max(1, …) avoids dividing
                // by zero when the bubble is as tall as the bounds.
                float ratio = (float) (params.y - bounds.top) / Math.max(1, bounds.height() - size);
                SharedPreferences prefs = service.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE);
                prefs.edit().putBoolean("right", right).putFloat("y", Checks.clampFloat(ratio, 0.0F, 1.0F)).apply();
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * updateViewLayout throws when the view is no longer attached to the window manager, and that
     * case is ignored.
     */
    private void update(View view) {
        try {
            service.windowManager.updateViewLayout(view, params);
        } catch (RuntimeException ignored) {
        }
    }
}
