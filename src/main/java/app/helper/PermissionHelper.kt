/*
 * Wraps ActivityCompat calls for one activity. It adds a non-cancelable rationale dialog whose two
 * buttons lead either to a real request or to an all-denied result built here.
 */
package app.helper

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import app.indicator.PermissionChecker
import app.request.PermissionRequest

/** Asks an activity's permissions, directly or after a rationale dialog. */
class PermissionHelper(private val activity: Activity) {
    /**
     * True when the system suggests explaining perm before asking.
     */
    fun shouldShowRationale(perm: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)

    fun directRequestPermissions(requestCode: Int, perms: Array<String>) {
        ActivityCompat.requestPermissions(activity, perms, requestCode)
    }

    /** OK asks for the permissions; cancel reports them denied. */
    fun showRationale(request: PermissionRequest) {
        // setCancelable(false) forces a button choice, so the dialog can't be dismissed without
        // either asking or reporting a denial.
        AlertDialog.Builder(activity, request.theme)
            .setMessage(request.rationale)
            .setCancelable(false)
            .setPositiveButton(request.positiveButtonText) { _, _ ->
                directRequestPermissions(request.requestCode, request.perms)
            }
            .setNegativeButton(request.negativeButtonText) { _, _ ->
                (activity as? PermissionChecker.PermissionCallback)?.let {
                    // Reports the denial through PermissionChecker as if the system had answered,
                    // with every entry DENIED. An activity that doesn't implement
                    // PermissionCallback gets no report.
                    PermissionChecker.onRequestPermissionsResult(
                        request.requestCode, request.perms,
                        IntArray(request.perms.size) { PackageManager.PERMISSION_DENIED }, it
                    )
                }
            }
            .show()
    }
}
