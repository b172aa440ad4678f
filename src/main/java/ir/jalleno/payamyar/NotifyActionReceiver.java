/*
 * Handles the reply, read and copy buttons of message notifications. Every action needs an
 * "address" extra and is refused, with a toast, while the flutter.appLock preference is set or the
 * device is locked. Reply and read share one path that passes the intent itself, the typed text
 * and the address to NotifyReplyTask on a new thread under goAsync. Copy runs synchronously and
 * copies the code only when both of its preferences allow it.
 */
package ir.jalleno.payamyar;

import android.app.KeyguardManager;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import unnamed.NotifyReplyTask;
import unnamed.SmsNotifier;

/**
 * کنش‌های اعلان پیام: پاسخ سریع، خواندن و کپی رمز پویا (OTP). پاسخ و خواندن
 * روی نخ پس‌زمینه با pendingResult اجرا می‌شوند.
 */
public final class NotifyActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String address = intent.getStringExtra("address");
        // Intents without an address are ignored before the lock checks, so no toast is shown for
        // them.
        if (address == null) return;

        // قفل برنامه یا قفل گوشی فعال باشد، اجازهٔ استفاده از دکمه‌های اعلان نیست.
        if (context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getBoolean("flutter.appLock", false)
                || context.getSystemService(KeyguardManager.class).isDeviceLocked()) {
            Toast.makeText(context,
                    "\u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u062f\u06a9\u0645\u0647\u200c\u0647\u0627\u06cc \u0627\u0639\u0644\u0627\u0646\u060c \u0642\u0641\u0644 \u0631\u0627 \u0628\u0627\u0632 \u06a9\u0646\u06cc\u062f",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case "ir.jalleno.payamyar.NOTIFY_REPLY":
            case "ir.jalleno.payamyar.NOTIFY_READ": {
                // text is null when the intent has no RemoteInput results or no "reply_text"
                // entry, as happens for a read tap. The intent is passed along, so its action
                // still reaches the task.
                final Bundle results = RemoteInput.getResultsFromIntent(intent);
                final String text = results != null
                        ? results.getCharSequence("reply_text") != null
                            ? results.getCharSequence("reply_text").toString() : null
                        : null;
                final PendingResult pr = goAsync();
                new Thread(new NotifyReplyTask(intent, text, address, context, pr)).start();
                break;
            }
            case "ir.jalleno.payamyar.NOTIFY_COPY": {
                String code = intent.getStringExtra("extra");
                if (code == null) break;
                SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                // flutter.notifyOtpCopy defaults to true but flutter.notifyPreview defaults to
                // false, so copying needs previews to have been turned on. The device lock is
                // checked again here.
                if (!prefs.getBoolean("flutter.notifyOtpCopy", true)
                        || !prefs.getBoolean("flutter.notifyPreview", false)
                        || context.getSystemService(KeyguardManager.class).isDeviceLocked()) {
                    break;
                }
                SmsNotifier.copyCodeToClipboard(context, code);
                break;
            }
            default:
                break;
        }
    }
}
