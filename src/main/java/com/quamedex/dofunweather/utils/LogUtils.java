/*
 * Gates error logging behind a static switch before handing lines to DFLog.
 */
package com.quamedex.dofunweather.utils;

import com.tencent.mars.xlog.DFLog;

/** The older version's log helper: lines go to the app's log facade while {@link #logEnabled}. */
public class LogUtils {
    /**
     * False until set, so nothing is logged by default.
     */
    public static boolean logEnabled;
    public static boolean isDebug;

    public static void e(String tag, String msg, Object... args) {
        if (logEnabled) DFLog.e(tag, msg, args);
    }
}
