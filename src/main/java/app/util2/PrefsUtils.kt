/*
 * Thin static wrappers around SpUtils for string and boolean preferences, plus a Context extension
 * that forwards to putSpString.
 */
package app.util2

import android.content.Context
import com.quamedex.messenger.SpUtils

/** App-wide preferences: the file base_sp, through [SpUtils]. */
object PrefsUtils {
    @JvmStatic
    fun getSpString(context: Context, key: String): String? = SpUtils.getString(context, key)

    @JvmStatic
    fun putSpString(context: Context, key: String, value: String?) = SpUtils.putString(context, key, value)

    @JvmStatic
    fun putSpBoolean(context: Context, key: String, value: Boolean) = SpUtils.putBoolean(context, key, value)
}

/**
 * Lets Kotlin callers write context.putSpString(key, value).
 */
fun Context.putSpString(key: String, value: String?) = PrefsUtils.putSpString(this, key, value)
