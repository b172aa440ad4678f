package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import ir.jalleno.payamyar.FloatingNotifications;

/** The overlay service's lazy values and its dismiss button: 0 settings store, 1 regular and 2 bold typeface, 3 dismiss. */
public class ServiceTask implements Task {
    private final FloatingNotifications service;
    private final int kind;

    public ServiceTask(FloatingNotifications service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 0:
                return service.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            case 1:
                return Typeface.DEFAULT;
            case 2:
                return Typeface.DEFAULT_BOLD;
            default:
                service.refreshOverlays();
                return null;
        }
    }
}
