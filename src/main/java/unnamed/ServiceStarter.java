package unnamed;

import android.content.Context;
import android.content.Intent;

public class ServiceStarter {
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
