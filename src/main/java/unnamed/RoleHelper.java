package unnamed;

import android.app.role.RoleManager;
import android.content.Intent;

public class RoleHelper {
    public static boolean isSmsRoleAvailable(RoleManager roleManager) {
        return roleManager.isRoleAvailable(RoleManager.ROLE_SMS);
    }

    public static Intent createSmsRoleRequest(RoleManager roleManager) {
        return roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
    }
}
