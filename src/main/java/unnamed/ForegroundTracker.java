/*
 * Rebuilds MainActivity.instance from the active channel, clearing it when no channel is
 * registered.
 */
package unnamed;

import ir.jalleno.payamyar.MainActivity;

public class ForegroundTracker {
    public static void refresh() {
        MethodChannel channel = MainActivity.activeChannel;
        MainActivity.instance = channel == null ? null : new ActivityHandle(channel);
    }
}
