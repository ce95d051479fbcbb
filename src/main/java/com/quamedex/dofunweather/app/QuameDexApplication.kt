/*
 * Starts the app process: MultiDex is installed before onCreate, then onCreate publishes the
 * application through a static property, sets up reporting, logging and location consent, starts
 * WeatherService, and initialises screen scaling, networking, ads and monitoring in a fixed order.
 * In overseas mode it also initialises the app-open ad manager on a background thread and preloads
 * an ad when the main thread goes idle.
 */
package com.quamedex.dofunweather.app

import app.ad.AppOpenAdManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import androidx.multidex.MultiDex
import com.baidu.location.LocationClient
import com.quamedex.bases.ad.AdMgr
import com.quamedex.dofunweather.main.WeatherService
import com.tencent.mars.xlog.XLogUtils
import app.velvalix.VelvaLixUtil
import monitor.AppMonitor
import net.rentarex.NetworkRequestManager
import net.rentarex.RequestDispatcher
import report.ReportHelper
import app.util.DeviceIdHelper
import app.util.OverseasUtils
import app.util.ScreenAdaptCallbacks
import kotlin.concurrent.thread
import kotlin.properties.Delegates

class QuameDexApplication : BaseApplication()
{

    override fun attachBaseContext(base: Context)
    {
        super.attachBaseContext(base)
        // Done in attachBaseContext so classes from secondary dex files can load before any of
        // onCreate runs.
        MultiDex.install(this)
    }

    override fun onCreate()
    {
        // Set first, because Delegates.notNull throws if appContext is read before it is assigned,
        // for example by AdImageLoaderImpl or by BaseApplication's steps in super.onCreate().
        appContext = this
        super.onCreate()
        ReportHelper.setDevicesInfo(this, "YOUR_APP_ID", false)
        ReportHelper.setAppInfo(this, "7.3.6.240305")
        ReportHelper.setChannel(this, "Topway")
        ReportHelper.setDeviceId(DeviceIdHelper.deviceId)

        XLogUtils.init(this)

        LocationClient.setAgreePrivacy(true)
        // From API 26, startForegroundService is used, which obliges WeatherService to call
        // startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            startForegroundService(Intent(this, WeatherService::class.java))
        } else
        {
            startService(Intent(this, WeatherService::class.java))
        }

        registerActivityLifecycleCallbacks(ScreenAdaptCallbacks)

        // The callbacks only reach activities created later, so the design width is also applied
        // to the application's own resources here.
        ScreenAdaptCallbacks.applyDesignWidth(this.resources)

        VelvaLixUtil.init(this)

        RequestDispatcher.InstanceHolder.instance.init(NetworkRequestManager())

        AdMgr.init(this)
        AppMonitor.getInstance().init(this)

        // Either flag is enough to enable the app-open ad path.
        if (OverseasUtils.isOverseasFlag() || OverseasUtils.isOverseasMode())
        {
            thread {
                AppOpenAdManager.instance.init(this)
            }
            // Preload the app-open ad once the main thread is idle; runs only once
            Looper.myQueue().addIdleHandler {
                AppOpenAdManager.instance.preloadAd()
                false
            }
        }
    }


    private val TAG = "QuameDexApplication"

    companion object
    {
        var appContext: QuameDexApplication by Delegates.notNull()

        // The other names callers use for the application
        val instance get() = appContext
        val global get() = appContext
        fun appContext() = appContext
        fun getContext(): Context = appContext
    }

}
