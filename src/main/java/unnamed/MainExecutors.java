/*
 * Gives the executor that runs tasks on the context's main thread.
 */
package unnamed;

import android.content.Context;
import java.util.concurrent.Executor;

public class MainExecutors {
    public static Executor of(Context context) {
        return context.getMainExecutor();
    }
}
