package report;

import android.content.Context;

/**
 * Stand-in for the report SDK (not served): records what the application hands it, sends nothing.
 */
public final class ReportHelper {
    public static String appId;
    public static boolean debug;
    public static String appVersion;
    public static String channel;
    public static String deviceId;

    private ReportHelper() {
    }

    public static void setDevicesInfo(Context context, String appId, boolean debug) {
        ReportHelper.appId = appId;
        ReportHelper.debug = debug;
    }

    public static void setAppInfo(Context context, String appVersion) {
        ReportHelper.appVersion = appVersion;
    }

    public static void setChannel(Context context, String channel) {
        ReportHelper.channel = channel;
    }

    public static void setDeviceId(String deviceId) {
        ReportHelper.deviceId = deviceId;
    }
}
