/*
 * Gates debug, verbose and JSON output on the single enabled field, while the error methods always
 * write. Methods without an explicit tag take the caller's source file name from a freshly built
 * stack trace, so they cost more than the tagged ones. debug and error accept two call shapes,
 * which withTag tells apart before writing.
 */
package app.util2

import com.tencent.mars.xlog.DFLog
import org.json.JSONObject

/**
 * Log helper of the shared library: writes through [DFLog]. Debug-level lines are written only
 * while the log switch is on; errors always.
 */
object LogUtils {
    /** The log switch; [isLog] and [logEnabled] are its other names, [disableDebug] its inverse. */
    @JvmField
    var enabled = false

    /**
     * The methods here read only enabled. isLog and logEnabled follow it only when disableDebug is
     * set, because assigning enabled directly leaves them unchanged.
     */
    @JvmField
    var isLog = false

    @JvmField
    var logEnabled = false

    /** Setting it sets every name of the log switch to the opposite value. */
    @JvmStatic
    var disableDebug: Boolean
        get() = !enabled
        set(value) {
            enabled = !value
            isLog = !value
            logEnabled = !value
        }

    @JvmStatic
    fun d(tag: String?, msg: String?, vararg args: Any?) {
        if (enabled) DFLog.d(tag, msg, *args)
    }

    /** debug(tag, message, args...) or, when the first string is a format, debug(format, args...). */
    @JvmStatic
    fun debug(first: String?, vararg rest: Any?) {
        if (enabled) withTag(first, rest) { tag, msg, args -> DFLog.d(tag, msg, *args) }
    }

    @JvmStatic
    fun error(first: String?, vararg rest: Any?) {
        withTag(first, rest) { tag, msg, args -> DFLog.e(tag, msg, *args) }
    }

    @JvmStatic
    fun errorWithThrowable(tag: String?, e: Throwable?, msg: String?, vararg args: Any?) {
        DFLog.e(tag, e, msg, *args)
    }

    @JvmStatic
    fun debugWithFileTag(msg: String?, vararg args: Any?) {
        if (enabled) DFLog.d(fileTag(), msg, *args)
    }

    @JvmStatic
    fun errorWithFileTag(msg: String?, vararg args: Any?) {
        DFLog.e(fileTag(), msg, *args)
    }

    @JvmStatic
    fun verbose(msg: String?, vararg args: Any?) {
        if (enabled) DFLog.v(fileTag(), msg, *args)
    }

    @JvmStatic
    fun log(msg: String?, vararg args: Any?) {
        if (enabled) DFLog.d(fileTag(), msg, *args)
    }

    /** Logs a JSON text pretty-printed; text that isn't a JSON object is logged as it is. */
    @JvmStatic
    fun logJson(tag: String?, json: String?) {
        if (!enabled) return
        // Text that is not a JSON object falls back to the raw text. A null json parses as an
        // empty string, fails, and so null is passed on.
        val text = try {
            JSONObject(json ?: "").toString(2)
        } catch (e: Exception) {
            json
        }
        DFLog.d(tag, text)
    }

    @JvmStatic
    fun logJsonObject(title: String?, json: JSONObject?) {
        // A null object makes the second %s print as null.
        if (enabled) DFLog.d(fileTag(), "%s\n%s", title, json?.toString(2))
    }

    private inline fun withTag(first: String?, rest: Array<out Any?>, write: (String?, String?, Array<out Any?>) -> Unit) {
        // The first string is a tag only when it has no %, something follows it, and that
        // something is a String or null. For example, error("Net", "failed %d", 3) writes tag Net,
        // message failed %d and args [3], while error("failed %d", 3) uses the file tag with 3 as
        // its argument.
        if (first != null && !first.contains('%') && rest.isNotEmpty() && rest[0] is String?) {
            // copyOfRange drops the message from the arguments passed on.
            write(first, rest[0] as String?, rest.copyOfRange(1, rest.size))
        } else {
            // Note that a call such as error("done", "x") takes the first branch, with tag done
            // and message x.
            write(fileTag(), first, rest)
        }
    }

    /** The source file name of the first caller outside this class. */
    private fun fileTag(): String {
        // The first frames are fileTag and the public method that called it, both of class
        // LogUtils and skipped by name, so the first other frame is the caller.
        val frame = Throwable().stackTrace.firstOrNull { it.className != LogUtils::class.java.name }
        // A frame without source information has a null fileName, and LogUtils becomes the tag.
        return frame?.fileName ?: "LogUtils"
    }
}
