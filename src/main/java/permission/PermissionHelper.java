/*
 * Turns the boolean permission check into the platform's int result codes.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        // Lets callers compare the result with PackageManager.PERMISSION_GRANTED, just as with the
        // platform's own check.
        return PermissionChecker.hasPermission(context, permission)
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }
}
