/*
 * Groups small app helpers: package version lookups, application string resources, keyboard
 * hiding, a network-checked clock and a screen rotation query. formatNetworkTime depends on
 * fetchServerTime, which reads the Date header of an HTTP GET and returns 0 on any failure. Most
 * helpers print exceptions and return a default value instead of throwing.
 */
package com.quamedex.dofunweather.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.inputmethod.InputMethodManager;

import com.quamedex.dofunweather.app.BaseApplication;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

public class Tools {
    private static final String TAG = "Tools";

    /**
     * 得到程序的版本号
     *
     * @param context 上下文
     */
    public static int getVersionCode(Context context) {
        // -1 is returned when the package cannot be found.
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 得到程序的版本名称
     *
     * @param context 上下文
     */
    public static String getVersionName(Context context) {

        // Any exception leaves the empty string as the result.
        String versionName = "";

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 通过应用上下文，得到string 的数据
     */
    public static String getAppString(int id) {
        return BaseApplication.getAppResources().getString(id);
    }

    /**
     * 强制隐藏键盘
     */
    public static void hideKeyboard(Activity mActivity){
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view argument, isActive reports whether any view is currently active in the
        // input method.
        if (imm.isActive()) {
            // HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 按指定格式返回网络时间；获取失败，或与本地时间同一天且相差不到12小时时，使用本地时间
     *
     * @param format 时间格式
     * @return 格式化后的时间，出错时为null
     */
    public static String formatNetworkTime(String format)  {
        String timeStr = null;
        try {
            // A failed request or a non-200 response yields 0, which selects local time below.
            long currentTime = Tools.fetchServerTime("http://www.baidu.com");

            long now = System.currentTimeMillis();
            if(currentTime != 0) {
                // Local time is kept when it is within 12 hours of server time and falls on the
                // same calendar day. Otherwise the server time is used. For example, local 10:00
                // and server 10:03 on the same day keep the local 10:00.
                long offset = Math.abs(now - currentTime);

                // yyyyMMdd compares only the calendar date, formatted in the default time zone.
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                final String sysDate = formatter.format(now);
                final String netDate = formatter.format(currentTime);
                if(offset < 12 * 3600 * 1000 && sysDate.equals(netDate)) {
                    currentTime = now;
                }
            }else {
                currentTime = now;
            }
            SimpleDateFormat formatter1 = new SimpleDateFormat(format);
            timeStr = formatter1.format(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * 联网获取服务器时间戳
     */
    public static long fetchServerTime(String webUrl) {
        long currentTime = 0L;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(webUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the read is limited to 5 seconds. No connect timeout is set here.
            conn.setReadTimeout(5 * 1000);
            int code = conn.getResponseCode();
            if(code == 200){
                // getDate parses the Date response header to epoch milliseconds and returns 0 when
                // the header is absent.
                currentTime = conn.getDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // disconnect runs on both success and failure, so each call releases its connection.
            if(conn != null){
                conn.disconnect();
            }
        }
        return currentTime;
    }



    /**
     * 得到设备的屏幕旋转角度，获取失败时返回配置中的屏幕方向
     *
     * @return 设备的屏幕旋转角度
     */
    public static int getScreenRotation(Context context) {
        int rot = 0;
        try {
            // Configuration is searched for a public getForceRotation method. If it does not
            // exist, getMethod throws and the catch below supplies a fallback.
            Method method = Configuration.class.getMethod("getForceRotation");
            method.setAccessible(true);
            // Invoking with a null target only succeeds if the method is static.
            rot = (int) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            //通过配置得到屏幕方向
            rot = context.getResources().getConfiguration().orientation;

        }
        return rot;
    }


}
