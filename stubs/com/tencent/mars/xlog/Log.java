package com.tencent.mars.xlog;

/**
 * Stand-in for Mars xlog's Java facade (Mars isn't served): formats each call like String.format,
 * echoes it to logcat while the console log is open, and hands the line to the appender set with
 * {@link #setLogImp} ({@link Xlog}, which writes it to the log file).
 */
public final class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    /** The appender behind the facade. */
    public interface LogImp {
        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays);

        void appenderFlush(boolean isSync);

        /**
         * A single log method taking the level stands in for Mars's per-level appender methods
         * (logV, logD and so on), which also take file, function, line and thread details.
         */
        void log(int level, String tag, String message);
    }

    /**
     * Null until setLogImp is called, so earlier lines reach logcat only while the console log is
     * open; Mars itself starts with a built-in appender that writes to logcat.
     */
    private static volatile LogImp logImp;
    private static volatile boolean consoleLogOpen;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays);
        }
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    public static void v(String tag, String format, Object... obj) {
        print(LEVEL_VERBOSE, tag, null, format, obj);
    }

    public static void d(String tag, String format, Object... obj) {
        print(LEVEL_DEBUG, tag, null, format, obj);
    }

    public static void i(String tag, String format, Object... obj) {
        print(LEVEL_INFO, tag, null, format, obj);
    }

    public static void w(String tag, String format, Object... obj) {
        print(LEVEL_WARNING, tag, null, format, obj);
    }

    public static void e(String tag, String format, Object... obj) {
        print(LEVEL_ERROR, tag, null, format, obj);
    }

    public static void f(String tag, String format, Object... obj) {
        print(LEVEL_FATAL, tag, null, format, obj);
    }

    public static void v(String tag, Throwable tr, String format, Object... obj) {
        print(LEVEL_VERBOSE, tag, tr, format, obj);
    }

    public static void d(String tag, Throwable tr, String format, Object... obj) {
        print(LEVEL_DEBUG, tag, tr, format, obj);
    }

    public static void i(String tag, Throwable tr, String format, Object... obj) {
        print(LEVEL_INFO, tag, tr, format, obj);
    }

    public static void w(String tag, Throwable tr, String format, Object... obj) {
        print(LEVEL_WARNING, tag, tr, format, obj);
    }

    public static void e(String tag, Throwable tr, String format, Object... obj) {
        print(LEVEL_ERROR, tag, tr, format, obj);
    }

    /** A format that doesn't fit its arguments throws, as String.format does. */
    private static void print(int level, String tag, Throwable tr, String format, Object[] obj) {
        String message = format == null ? "" : obj == null || obj.length == 0 ? format : String.format(format, obj);
        if (tr != null) {
            message = message + "  " + android.util.Log.getStackTraceString(tr);
        }
        if (consoleLogOpen) {
            android.util.Log.println(Math.min(level + 2, android.util.Log.ASSERT), String.valueOf(tag), message);
        }
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(level, tag, message);
        }
    }
}
