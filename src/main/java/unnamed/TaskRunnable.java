/*
 * Holds three untyped slots plus an integer that picks one of seven jobs when run, so many kinds
 * of work can be posted through one Runnable class. Branch 0 and the default branch do their work
 * on the current thread and report back by posting a SuccessRunnable or FailureRunnable to a
 * Handler. Branch 4 reports straight to a MethodChannel.Result. Branches 1 to 3 finish a view
 * transition or adjust a floating banner, and branch 5 stores an incoming MMS PDU. What target,
 * extra and callback must hold depends entirely on the branch, so a mismatched combination fails
 * with ClassCastException only when run executes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import ir.jalleno.payamyar.FloatingNotifications;
import ir.jalleno.payamyar.MainActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.io.FilesKt;

public final class TaskRunnable implements Runnable {

    /**
     * Values 0 to 5 select the matching case in run; any other value runs the default channel-call
     * dispatcher.
     */
    public final int branch;

    /**
     * Cast differently in each branch; for example branch 0 expects a Task, a HandlerHolder and a
     * MethodChannel.Result in these three slots.
     */
    public final Object target;
    public final Object extra;
    public final Object callback;

    public TaskRunnable(Object target, Object extra, Object callback, int branch) {
        this.branch = branch;
        this.target = target;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.branch) {
            case 0: {
                // The task runs on the thread calling run, and only the outcome is posted, so the
                // MethodChannel.Result is always called on the handler's thread; an Exception
                // becomes a FailureRunnable instead of escaping run.
                Task task = (Task) this.target;
                Handler handler = ((HandlerHolder) this.extra).handler;
                MethodChannel.Result result = (MethodChannel.Result) this.callback;
                try {
                    Object payload = task.execute();
                    handler.post(new SuccessRunnable(result, payload, 0));
                } catch (Exception e) {
                    handler.post(new FailureRunnable(result, e, 0));
                }
                return;
            }
            case 1: {
                ViewGroup container = (ViewGroup) this.target;
                View exitingChild = (View) this.extra;
                TransitionState transitionState = (TransitionState) this.callback;
                // Ends the held transition of the exiting child first, and only then tells the
                // owner's controller that this transition state is complete.
                container.endViewTransition(exitingChild);
                transitionState.owner.controller.complete(transitionState);
                return;
            }
            case 2: {
                FloatingNotifications manager = (FloatingNotifications) this.target;
                NotificationItem banner = (NotificationItem) this.extra;
                ScrollView scroll = (ScrollView) this.callback;
                // Scrolls only if this banner is still the one the manager shows; a banner that
                // was replaced before this ran is left untouched.
                if (manager.bannerView == banner) {
                    scroll.scrollTo(0, 0);
                }
                return;
            }
            case 3: {
                FloatingNotifications manager = (FloatingNotifications) this.target;
                NotificationItem banner = (NotificationItem) this.extra;
                EditText reply = (EditText) this.callback;
                // Besides the same current-banner check, a null reply field skips focusing.
                if (manager.bannerView == banner && reply != null) {
                    reply.requestFocus();
                    manager.getSystemService(InputMethodManager.class).showSoftInput(reply, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 4: {
                MainActivity activity = (MainActivity) this.target;
                File apk = (File) this.extra;
                MethodChannel.Result result = (MethodChannel.Result) this.callback;
                try {
                    // Verification must pass before installing; if either call throws, the error
                    // goes out under code "UPDATE" with the exception message, or a fixed
                    // localized text when the message is null.
                    AppUpdater.verifyUpdatePackage(activity, apk);
                    AppUpdater.installApk(activity, apk);
                    result.success("installing");
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = "نصب انجام نشد.";
                    }
                    result.error("UPDATE", message, null);
                }
                return;
            }
            case 5: {
                Context context = (Context) this.target;
                byte[] pdu = (byte[]) this.extra;
                BroadcastReceiver.PendingResult pending = (BroadcastReceiver.PendingResult) this.callback;

                try {
                    // Stored PDUs go in a "pending_mms" folder under the app's files directory;
                    // listFiles returns null if that folder still can't be listed, which skips
                    // pruning.
                    File queueDir = new File(context.getFilesDir(), "pending_mms");
                    queueDir.mkdirs();
                    File[] existing = queueDir.listFiles();
                    if (existing != null) {
                        // Delete every stored PDU after the first 49 in sorted order.
                        FileComparator comparator = new FileComparator(0);
                        if (existing.length != 0) {
                            existing = Arrays.copyOf(existing, existing.length);
                            if (existing.length > 1) {
                                Arrays.sort(existing, comparator);
                            }
                        }
                        List sorted = Arrays.asList(existing);
                        // Keeps 49 old files so that, with the one written below and all deletes
                        // succeeding, at most 50 remain; with 60 stored, 11 are deleted. Return
                        // values of delete are ignored.
                        Iterator iterator = ListUtils.drop(49, sorted).iterator();
                        while (iterator.hasNext()) {
                            File stale = (File) iterator.next();
                            stale.delete();
                        }
                    }
                    // Each PDU is named by the current time in milliseconds plus ".pdu".
                    File storedPdu = new File(queueDir, System.currentTimeMillis() + ".pdu");
                    FilesKt.writeBytes(storedPdu, pdu);
                    // After the PDU is saved, the user is shown a notification with fixed
                    // localized text; it is not shown if writing failed.
                    SmsEngine.showFailureNotification(context, 2, "پیام چندرسانه\u200cای دریافت شد", "این نسخه MMS را دانلود نمی\u200cکند؛ برای دریافت از پیامک\u200cرسان قبلی استفاده کنید.");
                } catch (Exception e) {
                    Notifier.warn("Storing the multimedia message failed: " + e);
                } finally {
                    // The broadcast's PendingResult is finished in finally, so the broadcast
                    // completes even when storing throws; such exceptions are logged.
                    pending.finish();
                }
                return;
            }
            default: {
                // Serves key-value and PIN calls from a method channel: a missing "name" argument
                // becomes the empty key, and a missing "pin" or "value" becomes the empty string.
                MethodCall call = (MethodCall) this.target;
                BridgeContext bridgeContext = (BridgeContext) this.extra;
                Handler handler = (Handler) bridgeContext.handler;
                Context appContext = (Context) bridgeContext.context;
                MethodChannel.Result result = (MethodChannel.Result) this.callback;
                try {
                    String key = (String) call.argument("name");
                    String fallback = "";
                    if (key == null) {
                        key = "";
                    }
                    String method = call.method;
                    Object value;
                    switch (method) {
                        case "verifyPin": {
                            PinVault vault = PinVault.INSTANCE;
                            String pin = (String) call.argument("pin");
                            value = vault.verifyPin(appContext, key, pin != null ? pin : fallback);
                            break;
                        }
                        case "hasPin": {
                            PinVault vault = PinVault.INSTANCE;
                            // Reads the preferences file directly instead of asking the vault; for
                            // name "a" it checks for the key "v:pin_a".
                            value = appContext.getSharedPreferences("payamyar_vault_v1", Context.MODE_PRIVATE).contains("v:pin_".concat(key));
                            break;
                        }
                        case "remove": {
                            PinVault vault = PinVault.INSTANCE;
                            // Deletes both the entry under the name and the one under "pin_" plus
                            // the name, so for name "a" both "a" and "pin_a" are removed.
                            vault.remove(appContext, key);
                            vault.remove(appContext, "pin_".concat(key));
                            value = Boolean.TRUE;
                            break;
                        }
                        case "setPin": {
                            PinVault vault = PinVault.INSTANCE;
                            String pin = (String) call.argument("pin");
                            vault.setPin(appContext, key, pin != null ? pin : fallback);
                            value = Boolean.TRUE;
                            break;
                        }
                        case "get":
                            value = PinVault.INSTANCE.get(appContext, key);
                            break;
                        case "put": {
                            PinVault vault = PinVault.INSTANCE;
                            String stored = (String) call.argument("value");
                            vault.put(appContext, key, stored != null ? stored : fallback);
                            value = Boolean.TRUE;
                            break;
                        }
                        default: {
                            // An unrecognized method name posts a ResultNotifier and returns
                            // early, skipping the success post below.
                            handler.post(new ResultNotifier(result, 1));
                            return;
                        }
                    }
                    // Every recognized method reports through the handler; an Exception from any
                    // of them is posted as a FailureRunnable instead.
                    handler.post(new SuccessRunnable(result, value, 2));
                } catch (Exception e) {
                    handler.post(new FailureRunnable(result, e, 4));
                }
                return;
            }
        }
    }
}
