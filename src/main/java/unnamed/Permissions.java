/*
 * Forwards permission checks to the context and permission requests to the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class Permissions {
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
