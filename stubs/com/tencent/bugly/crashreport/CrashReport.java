package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Bugly's CrashReport (not served): records the calls, catches and sends nothing.
 */
public final class CrashReport {
    public static final Map<String, String> userData = new LinkedHashMap<>();
    public static String appId;
    public static boolean developmentDevice;

    private CrashReport() {
    }

    public static class UserStrategy {
        public final Context context;

        public UserStrategy(Context context) {
            this.context = context;
        }
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void setIsDevelopmentDevice(Context context, boolean development) {
        developmentDevice = development;
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        // The debug flag and strategy are dropped; Bugly uses them and begins catching crashes
        // here.
        CrashReport.appId = appId;
    }
}
