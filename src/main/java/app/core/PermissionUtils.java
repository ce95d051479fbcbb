/*
 * Checks the shared-storage write permission through the permission module's PermissionChecker,
 * returning its answer unchanged.
 */
package app.core;

import android.Manifest;
import android.content.Context;

import permission.PermissionChecker;

public class PermissionUtils {
    /** Whether the app may write to shared storage. */
    public static boolean hasStoragePermission(Context context) {
        return PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
