/*
 * Tests permissions through ContextCompat and splits a request result into granted and denied
 * lists for a PermissionCallback. PermissionHelper feeds it the same way with its own all-denied
 * result.
 */
package app.indicator

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Checks runtime permissions and hands a request's result to its callback. */
object PermissionChecker {
    interface PermissionCallback {
        fun onPermissionsGranted(requestCode: Int, perms: List<String>)

        fun onPermissionsDenied(requestCode: Int, perms: List<String>)
    }

    /**
     * With no perms, all() returns true, so an empty check passes.
     */
    @JvmStatic
    fun hasPermissions(context: Context, vararg perms: String): Boolean =
        perms.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Granted permissions go to onPermissionsGranted, denied ones to onPermissionsDenied. */
    @JvmStatic
    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray, callback: PermissionCallback
    ) {
        // grantResults must be at least as long as permissions, or indexing throws. For example,
        // [A, B] with [GRANTED, DENIED] calls onPermissionsGranted with [A], then
        // onPermissionsDenied with [B].
        val granted = permissions.filterIndexed { i, _ -> grantResults[i] == PackageManager.PERMISSION_GRANTED }
        val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
        if (granted.isNotEmpty()) callback.onPermissionsGranted(requestCode, granted)
        if (denied.isNotEmpty()) callback.onPermissionsDenied(requestCode, denied)
    }
}
