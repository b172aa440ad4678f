/*
 * Runs on a worker thread; every answer to Dart and each progress report is posted to the
 * activity's handler so it reaches Dart from that handler's thread.
 */
package unnamed;

import ir.jalleno.payamyar.MainActivity;

import java.io.File;

/** Downloads the update, reporting progress to Dart, then verifies and installs it on the main thread. */
public class UpdateInstallTask implements Runnable {
    public final MethodCall call;
    public final MainActivity activity;
    public final String url;
    public final MethodChannel.Result result;

    public UpdateInstallTask(MethodCall call, MainActivity activity, String url, MethodChannel.Result result) {
        this.call = call;
        this.activity = activity;
        this.url = url;
        this.result = result;
    }

    @Override
    public void run() {
        // Only one download may run at a time; a second call is refused at once, and because it
        // returns before the try it never clears the flag the running download holds.
        if (!AppUpdater.updateRunning.compareAndSet(false, true)) {
            activity.handler.post(() -> result.error("UPDATE", "به‌روزرسانی در حال انجام است.", null));
            return;
        }
        try {
            String sha256 = (String) call.argument("sha256");
            Number size = (Number) call.argument("size");
            // A missing hash becomes "" and a missing size becomes 0 before the download check.
            File apk = AppUpdater.downloadUpdate(activity, url, sha256 == null ? "" : sha256, size == null ? 0L : size.longValue(),
                    (percent, downloaded, total) -> activity.handler.post(() -> activity.channel.invokeMethod("updateProgress", percent, null)));
            if (apk == null) activity.handler.post(() -> result.success("failed"));
            else activity.handler.post(new TaskRunnable(activity, apk, result, 4));
        } catch (Exception e) {
            activity.handler.post(() -> result.error("UPDATE", e.getMessage(), null));
        } finally {
            // Runs on success, failure and exception alike, so the flag is cleared when the
            // download ends, before the posted install runnable runs.
            AppUpdater.updateRunning.set(false);
        }
    }
}
