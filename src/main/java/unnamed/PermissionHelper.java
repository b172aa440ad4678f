package unnamed;

import android.content.Context;

public class PermissionHelper {
    public static int checkPermission(Context context, String permission) {
        return Permissions.checkPermission(context, permission);
    }

    /** Format characters such as the zero-width joiner and direction marks. */
    public static boolean isInvisible(char c) {
        return Character.getType(c) == Character.FORMAT;
    }
}
