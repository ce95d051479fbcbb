/*
 * Keeps one Google app open ad loaded and shows it over MainActivity when that activity comes to
 * the foreground, or when it is created before any activity has been destroyed. The single lazily
 * created instance registers for activity lifecycle and foreground events when it is constructed.
 * preloadAd fills appOpenAd, which stays usable for four hours after loading, and showOpenAd also
 * needs more than half an hour since the last show. A show installs an ActivityAdCallback that
 * covers the decor view with a BlackView, finishes the ad activity after three seconds and removes
 * the cover on dismissal or failure; a successful show drops the ad and starts the next load.
 */
package app.ad

import adinit.AdInitializer
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.quamedex.dofunweather.app.QuameDexApplication
import com.quamedex.dofunweather.main.MainActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.tencent.mars.xlog.DFLog
import common.ActivityTracker
import common.AppLifecycle
import common.PackageUtils
import app.util.DebugConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.Date
import kotlin.math.abs
import widget.BlackView

/**
 * 开屏广告管理器。
 *
 * 本类加载并显示开屏广告。
 * 此类跟踪用户进入应用程序的时间，并显示一个新的应用程序打开广告，当用户
 * 从后台返回的应用程序。
 */

class AppOpenAdManager : Application.ActivityLifecycleCallbacks, AppLifecycle.ForegroundListener {
    /**
     * Loaded ad waiting to be shown; it is cleared once shown, so a non-null value means an ad
     * that has not been shown.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * True while a load request is in flight; it blocks a second concurrent load and is reset on
     * success or failure.
     */
    private var isLoading: Boolean = false

    /**
     * 跟踪开屏广告加载的时间，因此我们知道何时过期。
     */
    private var loadTimeMillis: Long = 0L
    /**
     * Epoch millis of the last show; it starts at 0, so the half-hour gap always passes before the
     * first show.
     */
    private var lastShownMillis: Long = 0L

    /**
     * Callback for the activity targeted by the latest showOpenAd call; replaced on each call and
     * cleared when that activity is destroyed.
     */
    private var openAdCallback: OpenAdCallback? = null

    /**
     * Runs once, when the instance is first read, so lifecycle and foreground events only arrive
     * from that moment on.
     */
    init {
        QuameDexApplication.instance.registerActivityLifecycleCallbacks(this)
        ActivityTracker.instance.listeners.add(this)
    }

    companion object {
        /**
         * Synchronized lazy creation yields a single manager, and so a single callback
         * registration, even if several threads read it first.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppOpenAdManager()
        }
        val instance: AppOpenAdManager by instanceLazy
    }

    /**
     * Starts the Google Mobile Ads SDK; loads wait until it is ready.
     */
    fun init(context: Context) {
        AdInitializer.init(context)
    }

    /**
     * Only MainActivity triggers a show here; showOpenAd applies all the other gates.
     */
    override fun onForeground(activity: Activity) {
        DFLog.d("AppOpenAdManager", "onForeground %s", activity)
        if (activity is MainActivity) {
            showOpenAd(activity)
        }
    }

    /**
     * Leaving the foreground removes any cover still on MainActivity.
     */
    override fun onBackground(activity: Activity) {
        DFLog.d("AppOpenAdManager", "onBackground %s", activity)
        if (activity is MainActivity) {
            removeBlackView(activity)
        }
    }

    /**
     * True only when an ad is held and was loaded under four hours ago; loaded 3 h ago gives
     * 10,800,000 ms, below the 14,400,000 ms limit, and abs makes a clock set backwards count the
     * same as time passed.
     */
    private fun isAdFresh(): Boolean {
        appOpenAd?.let {
            val absDuration = abs(Date().time - loadTimeMillis)
            DFLog.d(
                "AppOpenAdManager", "show pass %s s limit %s h",
                absDuration / 1000, 4L
            )
            return absDuration < 4L * 3600L * 1000
        }
        return false
    }

    /**
     * Starts a load only when the SDK is ready, the overseas switch allows it and neither a load
     * is running nor a fresh ad is held; the result arrives in the load callback.
     */
    fun preloadAd() {

        if (!AdInitializer.State.initialized) {
            DFLog.e("AppOpenAdManager", "not Initialization")
            return
        }

        // When this package is installed, loading needs ad_overseas_switch_key in base_sp, which
        // defaults to false.
        if (PackageUtils.isInstalled("com.tw.core")) {
            val switch = QuameDexApplication.instance.getSharedPreferences(
                "base_sp",
                Context.MODE_PRIVATE
            ).getBoolean("ad_overseas_switch_key", false)
            if (!switch) {
                DFLog.e("AppOpenAdManager", "can not preLoad ad")
                return
            }
        }

        if (isLoading || isAdFresh()) {
            return
        }
        DFLog.d("AppOpenAdManager", "AppOpenAd.load.")
        isLoading = true

        val request = AdManagerAdRequest.Builder()
            .build()
        // Requests an ad that matches the current screen orientation.
        val orientation = if (AppLifecycle.getContext().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT
        } else {
            AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE
        }
        // Uses the first ad unit id when DebugConfig.apiTestEnabled is set, and the second one
        // otherwise.
        AppOpenAd.load(
            QuameDexApplication.instance,
            if (DebugConfig.apiTestEnabled) "ca-app-pub-3940256099942544/3419835294" else "ca-app-pub-0000000000000000/0000000000",
            request,
            orientation,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    DFLog.d("AppOpenAdManager", "onAdLoaded.")
                    appOpenAd = ad
                    isLoading = false
                    // Starts the four-hour freshness window that isAdFresh checks.
                    loadTimeMillis = Date().time
                    // Attaching the shared callback here sends this ad's show events into the
                    // manager's state updates.
                    appOpenAd?.setFullScreenContentCallback(fullScreenCallback)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoading = false
                    DFLog.d("AppOpenAdManager", "onAdFailedToLoad: ${loadAdError.message}")
                }
            }
        )
    }

    /**
     * Shared by every loaded ad; it forwards show events to the current openAdCallback, which may
     * be null.
     */
    val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            DFLog.d(
                "AppOpenAdManager",
                "onAdShowedFullScreenContent %s",
                Looper.myLooper(),
            )
            lastShownMillis = Date().time
            openAdCallback?.onShown()
            // Dropping the ad makes isAdFresh false, so the preloadAd call that follows is not
            // skipped and fetches a replacement.
            appOpenAd = null
            preloadAd()
        }

        override fun onAdDismissedFullScreenContent() {
            DFLog.d(
                "AppOpenAdManager",
                "onAdDismissedFullScreenContent %s",
                Looper.myLooper(),
            )
            openAdCallback?.onDismissed()
        }

        // The ad is kept on this path, so it can still be shown later while it is fresh.
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            DFLog.e(
                "AppOpenAdManager",
                "onAdFailedToShowFullScreenContent %s %s",
                adError,
                Looper.myLooper(),
            )
            openAdCallback?.onFailedToShow()
        }
    }

    /**
     * Full-screen cover placed on MainActivity's decor view while an ad shows; only one exists at
     * a time.
     */
    private var blackView: BlackView? = null

    /**
     * Does nothing when no cover exists; removal errors, such as a decor view that is not a
     * FrameLayout, are printed, and the reference is cleared anyway.
     */
    private fun removeBlackView(activity: Activity) {
        if (blackView == null) {
            return
        }
        try {
            DFLog.d("AppOpenAdManager", "removeBlackView %s", activity)
            val fl = activity.window.decorView as FrameLayout
            fl.removeView(blackView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        blackView = null
    }

    /**
     * 展示开屏广告
     */
    fun showOpenAd(activity: MainActivity) {
        DFLog.d("AppOpenAdManager", "showOpenAd %s", activity)
        if (PackageUtils.isInstalled("com.tw.core")) {
            val switch = QuameDexApplication.instance.getSharedPreferences(
                "base_sp",
                Context.MODE_PRIVATE
            ).getBoolean("ad_overseas_switch_key", false)
            if (!switch) {
                DFLog.e("AppOpenAdManager", "open ad can not show")
                return
            }
        }

        if (!AdInitializer.State.initialized) {
            DFLog.e("AppOpenAdManager", "not Initialization")
            return
        }

        // Replaced before the availability checks so that a failure below reaches this activity's
        // callback.
        openAdCallback = ActivityAdCallback(activity, this)

        // Only this gate notifies the callback and starts a preload; the earlier gates and the
        // time gap below return silently.
        if (!isAdFresh()) {
            DFLog.e("AppOpenAdManager", "open ad unavailable")
            preloadAd()
            openAdCallback?.onFailedToShow()
            return
        }
        var enoughTime = false
        if (isAdFresh()) {
            val absDuration = abs(Date().time - lastShownMillis)
            DFLog.d(
                "AppOpenAdManager", "show pass %s s limit %s h",
                absDuration / 1000, 0.5f
            )
            // Requires more than 1,800,000 ms since the last show; a show 20 minutes ago
            // (1,200,000 ms) returns below without showing or calling back.
            enoughTime = absDuration > 3600000L * 0.5f
        }
        if (!enoughTime) {
            DFLog.e("AppOpenAdManager", "open ad no enough time")
            return
        }
        appOpenAd?.show(activity)
    }

    /**
     * Ties an ad's show events to one MainActivity; each method does nothing once that activity is
     * destroyed.
     */
    class ActivityAdCallback(
        val activity: MainActivity,
        private val manager: AppOpenAdManager
    ) : OpenAdCallback {

        override fun onShown() {
            DFLog.d("AppOpenAdManager", "onAdShow")
            if (activity.isDestroyed) {
                return
            }

            // The cover is created only when none exists, so a repeated onShown does not stack
            // views.
            if (manager.blackView == null) {
                DFLog.d("AppOpenAdManager", "addBlackView %s", activity)
                manager.blackView = BlackView(activity)
                try {
                    val fl = activity.window.decorView as FrameLayout
                    fl.addView(manager.blackView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Three seconds after the ad appears, the AdActivity recorded by onActivityCreated is
            // finished on the main thread; if it was already destroyed, adActivity is null and
            // nothing happens.
            activity.lifecycleScope.launchWhenCreated {
                delay(3000L)
                withContext(Dispatchers.Main) {
                    DFLog.d(
                        "AppOpenAdManager", "finishAdActivity %s",
                        manager.adActivity
                    )
                    manager.adActivity?.finish()
                }
            }
        }

        override fun onDismissed() {
            if (activity.isDestroyed) {
                return
            }
            manager.removeBlackView(activity)
        }

        override fun onFailedToShow() {
            if (activity.isDestroyed) {
                return
            }
            manager.removeBlackView(activity)
        }
    }

    /**
     * Records the ad SDK's activity by class name; for any other activity it shows an ad only for
     * MainActivity, and only while no activity has been destroyed yet.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        DFLog.d(
            "AppOpenAdManager",
            "onActivityCreated %s",
            activity::class.java.name,
        )
        if (activity::class.java.name == "com.google.android.gms.ads.AdActivity") {
            adActivity = activity
        } else {
            if (destroyedActivities.isEmpty()) {
                if (activity is MainActivity) {
                    showOpenAd(activity)
                }
            }
        }
    }

    /**
     * Class names of destroyed activities; any entry stops the show path in onActivityCreated.
     */
    private val destroyedActivities: HashSet<String> = HashSet()

    /**
     * Activity hosting the full-screen ad; set when it is created, cleared when it is destroyed
     * and finished by ActivityAdCallback.
     */
    var adActivity: Activity? = null

    override fun onActivityStarted(activity: Activity) {
        DFLog.d(
            "AppOpenAdManager",
            "onActivityStarted %s",
            activity::class.java.name,
        )
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Every destroyed activity's class name is kept, which permanently disables the on-create
        // show path.
        destroyedActivities.add(activity::class.java.name)
        // Releases the callback when it targets this activity, so the manager stops referring to
        // it.
        if ((openAdCallback as? ActivityAdCallback)?.activity === activity) {
            openAdCallback = null
        }
        DFLog.d("AppOpenAdManager", "onActivityDestroyed %s", activity)
        if (activity::class.java.name == "com.google.android.gms.ads.AdActivity") {
            adActivity = null
        }
    }

    /**
     * Receives the outcome of one show attempt for the activity passed to showOpenAd.
     */
    interface OpenAdCallback {
        fun onShown()
        fun onDismissed()
        fun onFailedToShow()
    }
}
