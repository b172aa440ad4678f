/*
 * Runs one banner button's action, either copying a code to the clipboard or opening the dialer
 * for a number. The constructor that was used fixes which path execute takes.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import ir.jalleno.payamyar.FloatingNotifications;

/** The banner's copy-code button (code, kind) or its call button (number). */
public class ActionTask implements Task {
    private final FloatingNotifications service;
    private final String value;
    private final boolean copy;

    public ActionTask(FloatingNotifications service, String code, int kind) {
        this.service = service;
        this.value = code;
        this.copy = true;
    }

    public ActionTask(FloatingNotifications service, String number) {
        this.service = service;
        this.value = number;
        this.copy = false;
    }

    @Override
    public Object execute() {
        // The copy path returns at once and leaves the overlays as they are.
        if (copy) {
            SmsNotifier.copyCodeToClipboard(service, value);
            return null;
        }
        service.refreshOverlays();
        try {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity starts from a service
            // context. When no dialer app exists the start throws, and the catch turns that into a
            // short toast.
            service.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            Toast.makeText(service, "برنامه تماس پیدا نشد", Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
