/*
 * Writes the overlay's appearance settings to the payamyar_overlay preferences, reads its enabled
 * switch, and asks a running overlay service to drop its banner and bubble.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import ir.jalleno.payamyar.FloatingNotifications;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** The floating overlay's settings in payamyar_overlay, and hiding its bubbles. */
public class OverlayUtils {
    /**
     * Each null argument leaves its stored value untouched, so callers can change one setting at a
     * time; the opacity is narrowed to a float before it is stored.
     */
    public static void configure(Context context, Integer bubbleSize, Integer textSize, Integer bubbleSeconds, Double bubbleOpacity,
                                 Integer bubbleStyle, Integer bubbleShape, Integer bubbleColor) {
        SharedPreferences.Editor editor = context.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE).edit();
        if (bubbleSize != null) editor.putInt("bubbleSize", bubbleSize);
        if (textSize != null) editor.putInt("textSize", textSize);
        if (bubbleSeconds != null) editor.putInt("bubbleSeconds", bubbleSeconds);
        if (bubbleOpacity != null) editor.putFloat("bubbleOpacity", bubbleOpacity.floatValue());
        if (bubbleStyle != null) editor.putInt("bubbleStyle", bubbleStyle);
        if (bubbleShape != null) editor.putInt("bubbleShape", bubbleShape);
        if (bubbleColor != null) editor.putInt("bubbleColor", bubbleColor);
        editor.apply();
    }

    public static boolean isEnabled(Context context) {
        // Reads as off until something stores enabled as true.
        return context.getSharedPreferences("payamyar_overlay", Context.MODE_PRIVATE).getBoolean("enabled", false);
    }

    public static void hideBubbles() {
        FloatingNotifications service = FloatingNotifications.instance;
        // Removal is posted to the service's handler so the views change on its thread; when no
        // service is running, nothing happens.
        if (service != null) service.handler.post(() -> {
            service.removeBanner();
            service.removeBubble();
        });
    }

    public static Set<String> setOf(String[] items) {
        // Keeps the array's order and drops duplicates: [a, b, a] gives {a, b}.
        return new LinkedHashSet<>(Arrays.asList(items));
    }
}
