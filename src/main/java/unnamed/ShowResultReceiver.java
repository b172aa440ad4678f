package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** The overlay's answer whether it showed the message (1) or not; the first of it and the timeout wins. */
public class ShowResultReceiver extends ResultReceiver {
    public final Handler handler;
    public final FiberTask timeout;
    public final OnceFlag flag;
    public final CloseTask closeTask;

    public ShowResultReceiver(Handler handler, FiberTask timeout, OnceFlag flag, CloseTask closeTask) {
        super(handler);
        this.handler = handler;
        this.timeout = timeout;
        this.flag = flag;
        this.closeTask = closeTask;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        handler.removeCallbacks(timeout);
        if (flag.done) return;
        flag.done = true;
        closeTask.invoke(resultCode == 1);
    }
}
