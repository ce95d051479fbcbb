/*
 * Thin logging front. Each level method forwards the message and arguments under one tag when
 * enabled is true, and log, logInfo and trace are aliases for d, i and v.
 */
package com.quamedex.bases.utils;

/**
 * The library's log calls (no tag of their own): written through the app's log facade
 * {@link com.tencent.mars.xlog.DFLog} under the tag "DFLog", only while {@link #enabled}.
 */
public class DFLog {
    private static final String TAG = "DFLog";
    /**
     * A static boolean starts false, so nothing is logged until something sets it.
     */
    public static boolean enabled;

    public static void d(String msg, Object... args) {
        if (enabled) com.tencent.mars.xlog.DFLog.d(TAG, msg, args);
    }

    public static void i(String msg, Object... args) {
        if (enabled) com.tencent.mars.xlog.DFLog.i(TAG, msg, args);
    }

    public static void v(String msg, Object... args) {
        if (enabled) com.tencent.mars.xlog.DFLog.v(TAG, msg, args);
    }

    public static void w(String msg, Object... args) {
        if (enabled) com.tencent.mars.xlog.DFLog.w(TAG, msg, args);
    }

    public static void log(String msg, Object... args) {
        d(msg, args);
    }

    public static void logInfo(String msg, Object... args) {
        i(msg, args);
    }

    public static void trace(String msg, Object... args) {
        v(msg, args);
    }
}
