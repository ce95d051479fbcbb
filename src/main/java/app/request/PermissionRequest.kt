package app.request

/** A permission request with its rationale dialog's texts; theme is an AlertDialog theme. */
class PermissionRequest(
    val requestCode: Int,
    val theme: Int,
    val perms: Array<String>,
    val rationale: String,
    val positiveButtonText: String,
    val negativeButtonText: String
)
