/*
 * Re-reads AppUtils.getApplication on every access; nothing is stored here.
 */
package app.util2

import android.content.Context

/** The application context for code that has none at hand. */
object AppContextHolder {
    @JvmStatic
    val context: Context
        get() = AppUtils.getApplication()
}
