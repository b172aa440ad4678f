package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.jalleno.payamyar.FloatingNotifications;

/** Screen off hides the overlays and unlocking brings them back; rebuildOverlays decides which. */
public class ScreenReceiver extends BroadcastReceiver {
    public final int kind;
    private final FloatingNotifications service;

    public ScreenReceiver(int kind, FloatingNotifications service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.rebuildOverlays();
    }
}
