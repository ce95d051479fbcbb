/*
 * Routes every log call through one static target and falls back to android.util.Log while none is
 * set. Both targets live in the companion object and are shared across the process. upload uses
 * the two together: it flushes the log target before handing the path to the upload target.
 */
package com.tencent.mars.xlog

/**
 * The app's log facade. Until a target is set with [setLogImpl] (XLogUtils sets the xlog one),
 * lines go to the platform log, formatted with String.format.
 */
class DFLog {
    companion object {
        /**
         * Either may be null; each call checks at use, so calls made before setup, or after
         * clearing with null, still work.
         */
        private var logImpl: ILog? = null
        private var logUpload: ILogUpload? = null

        @JvmStatic
        fun setLogImpl(impl: ILog?) {
            logImpl = impl
        }

        @JvmStatic
        fun setLogUploadImpl(impl: ILogUpload?) {
            logUpload = impl
        }

        /** Flushes the log and uploads the log files under [filePath] through the target set with [setLogUploadImpl]. */
        @JvmStatic
        fun upload(filePath: String) {
            // Flushes first so lines still buffered reach the files before they are sent; with no
            // target set, either step is skipped.
            logImpl?.appenderFlush()
            logUpload?.upload(filePath)
        }

        @JvmStatic
        fun d(tag: String?, msg: String?, vararg obj: Any?) {
            // The fallback runs only when logImpl is null, since a call on a set target returns
            // Unit, not null.
            logImpl?.d(tag, msg, *obj) ?: android.util.Log.d(tag, format(msg, obj))
        }

        @JvmStatic
        fun e(tag: String?, msg: String?, vararg obj: Any?) {
            logImpl?.e(tag, msg, *obj) ?: android.util.Log.e(tag, format(msg, obj))
        }

        @JvmStatic
        fun e(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?) {
            // The platform fallback keeps the throwable, so its stack trace is logged as well.
            logImpl?.e(tag, e, msg, *obj) ?: android.util.Log.e(tag, format(msg, obj), e)
        }

        @JvmStatic
        fun i(tag: String?, msg: String?, vararg obj: Any?) {
            logImpl?.i(tag, msg, *obj) ?: android.util.Log.i(tag, format(msg, obj))
        }

        @JvmStatic
        fun v(tag: String?, msg: String?, vararg obj: Any?) {
            logImpl?.v(tag, msg, *obj) ?: android.util.Log.v(tag, format(msg, obj))
        }

        @JvmStatic
        fun w(tag: String?, msg: String?, vararg obj: Any?) {
            logImpl?.w(tag, msg, *obj) ?: android.util.Log.w(tag, format(msg, obj))
        }

        /** The message with its arguments: formatted where it has placeholders, else appended. */
        @JvmStatic
        fun format(msg: String?, obj: Array<out Any?>): String {
            // With no arguments the message is returned untouched, and a null message becomes
            // "null".
            if (obj.isEmpty()) return msg.toString()
            if (msg != null && msg.contains('%')) {
                try {
                    // A mismatch such as "%d" with a String throws IllegalFormatException, which
                    // is caught below.
                    return String.format(msg, *obj)
                } catch (e: Exception) {
                    // falls through: the arguments are appended as they are
                }
            }
            // For example, "a=%d" with 5 gives "a=5", "done" with 1 and 2 gives "done 1 2", and
            // "n=%d" with "x" gives "n=%d x".
            return msg + " " + obj.joinToString(" ")
        }
    }
}
