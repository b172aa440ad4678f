package unnamed;

import android.os.Handler;
import java.util.concurrent.Executor;

/** Runs each command on the handler's thread; kind is not used. */
public class HandlerRunner implements Executor {
    public final Handler handler;

    public HandlerRunner(Handler handler, int kind) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
