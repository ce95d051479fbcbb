/*
 * Sets up process-wide services when the app process starts and exposes the application object as
 * a static context. onCreate stores the instance first. It then applies the log switch and
 * initializes AppConfig, the upgrade manager, the HTTP helper with a CommonRequestManager, and
 * crash reporting, in that order. Other code, such as BasePresenter.attach, reads the context
 * through getAppContext, so that call returns a usable value only after onCreate has run.
 */
package com.quamedex.dofunweather.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.quamedex.bases.net.request.CommonRequestManager;
import com.quamedex.bases.net.request.HttpUtils;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.utils.DFLog;
import com.quamedex.bases.utils.DeviceUtils;
import com.quamedex.dofunweather.model.AppConfig;
import com.quamedex.dofunweather.utils.LogUtils;
import com.quamedex.dofunweather.utils.TestHelper;
import com.tencent.bugly.crashreport.CrashReport;

import androidx.multidex.MultiDexApplication;

/**
 * The older version's application, now the base of QuameDexApplication (the manifest's application):
 * its onCreate runs the steps only it has (upgrade manager, the bases request stack, AppConfig, crash
 * reporting); QuameDexApplication starts WeatherService.
 */
public class BaseApplication extends MultiDexApplication {

    private static final String TAG = "BaseApplication";
    public static boolean debugMode;
    /**
     * Stays null until onCreate, so before then getAppContext returns null and getAppResources
     * throws a NullPointerException.
     */
    private static BaseApplication instance;

    public static void setDebugMode(boolean debugMode) {
        BaseApplication.debugMode = debugMode;
    }

    /**
     * 腾讯异常捕获
     */
    private void initCrashReport() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        // Device identifier and model are attached as custom data to every crash report from this
        // process.
        CrashReport.putUserData(this, "deviceId", DeviceUtils.getEmmcCid());
        CrashReport.putUserData(this, "model", Build.MODEL);
        // Both the development-device flag and the debug argument below follow LogUtils.isDebug,
        // so a debug build marks the device as a development device.
        CrashReport.setIsDevelopmentDevice(this, LogUtils.isDebug);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", LogUtils.isDebug, userStrategy);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e(TAG,"onCreate");
        // Assigned directly after super.onCreate, so the setup steps below can already reach
        // getAppContext.
        instance = this;
        // The bases library's logging follows TestHelper's switch, not debugMode.
        DFLog.enabled = TestHelper.logEnabled;
        AppConfig config = new AppConfig();
        config.init(this);
        UpgradeManager manager = UpgradeManager.getInstance();
        manager.initialize(this);
        // Installs a CommonRequestManager as the request implementation behind the HttpUtils
        // singleton.
        HttpUtils.getInstance().init(new CommonRequestManager());
        initCrashReport();
        LogUtils.e(TAG,"onCreate end");
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
