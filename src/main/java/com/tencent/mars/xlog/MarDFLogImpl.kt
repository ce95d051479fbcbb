/*
 * Adapts the ILog interface to the xlog Log class. Each level method forwards the tag, the message
 * or Throwable, and the spread varargs unchanged. Any Exception thrown by the forwarded call is
 * caught and reported through android.util.Log.e under this class's tag, along with the raw format
 * and the argument array, so it is not passed on to the caller. appenderFlush forwards a flush
 * request.
 */
package com.tencent.mars.xlog

class MarDFLogImpl : ILog {
    private val TAG = "MarDFLogImpl"
    override fun d(tag: String?, msg: String?, vararg obj: Any?) {
        try {
            Log.d(tag, msg, *obj)
        } catch (e: Exception) {
            // The fallback writes straight to Android's log rather than back through xlog, and
            // contentToString prints the vararg elements.
            android.util.Log.e(TAG, "log fail format:" + msg + " obj:" + obj.contentToString())
        }
    }

    override fun e(tag: String?, msg: String?, vararg obj: Any?) {
        try {
            Log.e(tag, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:" + msg + " obj:" + obj.contentToString())
        }
    }

    /**
     * Unlike the other level methods, f requires a non-null format string.
     */
    override fun f(tag: String?, format: String, vararg obj: Any?) {
        try {
            Log.f(tag, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:" + format + " obj:" + obj.contentToString())
        }
    }

    override fun i(tag: String?, msg: String?, vararg obj: Any?) {
        try {
            Log.i(tag, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:" + msg + " obj:" + obj.contentToString())
        }
    }

    override fun v(tag: String?, msg: String?, vararg obj: Any?) {
        try {
            Log.v(tag, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:" + msg + " obj:" + obj.contentToString())
        }
    }

    override fun w(tag: String?, msg: String?, vararg obj: Any?) {
        try {
            Log.w(tag, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:" + msg + " obj:" + obj.contentToString())
        }
    }

    /**
     * In the Throwable overloads, the catch variable e shadows the parameter e. As a result, the
     * fallback line records only the format and arguments, not the throwable that was passed in.
     */
    override fun d(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?) {
        try {
            Log.d(tag, e, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:" + msg + " obj:" + obj.contentToString())
        }
    }

    override fun e(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?) {
        try {
            Log.e(tag, e, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:" + msg + " obj:" + obj.contentToString())
        }
    }

    override fun i(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?) {
        try {
            Log.i(tag, e, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:" + msg + " obj:" + obj.contentToString())
        }
    }

    override fun v(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?) {
        try {
            Log.v(tag, e, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:" + msg + " obj:" + obj.contentToString())
        }
    }

    override fun w(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?) {
        try {
            Log.w(tag, e, msg, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:" + msg + " obj:" + obj.contentToString())
        }
    }

    override fun appenderFlush() {
        // Passes true to Log.appenderFlush. This method has no try/catch, so an exception here
        // reaches the caller.
        Log.appenderFlush(true)
    }
}
