/*
 * Single-permission shortcut to app.indicator.PermissionChecker.hasPermissions.
 */
package permission;

import android.content.Context;

public class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        return app.indicator.PermissionChecker.hasPermissions(context, permission);
    }
}
