/* Stand-in for androidx ContextCompat and Flutter's generated plugin registrant. */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class PermissionChecker {
  /** No plugins beyond the app's own channels are linked in this build. */
  public static void registerPlugins(EngineRef engine) {
  }

  public static int checkPermission(Context context, String permission) {
    return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
  }

  public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
    if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, flags);
    else context.registerReceiver(receiver, filter);
  }
}
