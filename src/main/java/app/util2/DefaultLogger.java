/*
 * Maps an android.util.Log priority onto DFLog's level methods. The throwable reaches DFLog only
 * on the error branch.
 */
package app.util2;

import android.util.Log;

import com.tencent.mars.xlog.DFLog;

/** Writes a line at an android.util.Log priority through the app's log facade. */
public class DefaultLogger {

    public static String format(String msg, Object[] args) {
        return DFLog.format(msg, args);
    }

    public static void log(int priority, String tag, String msg, Throwable tr) {
        switch (priority) {
            case Log.VERBOSE: DFLog.v(tag, msg); break;
            case Log.DEBUG: DFLog.d(tag, msg); break;
            case Log.INFO: DFLog.i(tag, msg); break;
            case Log.WARN: DFLog.w(tag, msg); break;
            // Every other value, meaning ERROR, ASSERT or any unknown number, is logged as an
            // error with the throwable.
            default: DFLog.e(tag, tr, msg);
        }
    }
}
