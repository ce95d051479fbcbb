/*
 * Keeps the AutoSize library's screen size current and picks the design width that layouts are
 * scaled against. Registered as activity lifecycle callbacks, the object pushes the activity's
 * pixel width and height into AutoSizeConfig on every create and start. applyDesignWidth
 * separately chooses a design width in dp from the display metrics it is given, after turning on
 * device-size mode.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import com.tencent.mars.xlog.DFLog
import me.jessyan.autosize.AutoSizeConfig

object ScreenAdaptCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Both creation and start refresh the size, so an activity that restarts after a display
     * change still updates AutoSizeConfig; the remaining callbacks do nothing.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AutoSizeConfig.getInstance().setScreenWidth(
            activity.resources.displayMetrics.widthPixels
        )
        AutoSizeConfig.getInstance().setScreenHeight(
            activity.resources.displayMetrics.heightPixels
        )
    }

    override fun onActivityStarted(activity: Activity) {
        AutoSizeConfig.getInstance().setScreenWidth(
            activity.resources.displayMetrics.widthPixels
        )
        AutoSizeConfig.getInstance().setScreenHeight(
            activity.resources.displayMetrics.heightPixels
        )
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Portrait uses 768 dp, except exactly 768x880, which uses 960. Landscape is tested in order:
     * 2560x720 gives 1600 and 1920x720 gives 1280 through the first branch. 2400x900 gives 1280
     * and 1920x1080 gives 1400. Anything else, such as 1280x800 (height over 720, width under
     * 1920), falls through to 1024.
     */
    fun applyDesignWidth(res: Resources) {
        val height = res.displayMetrics.heightPixels
        val width = res.displayMetrics.widthPixels
        AutoSizeConfig.getInstance().setUseDeviceSize(true)
        DFLog.d("AdaptUtils", "width " + width + " height " + height)
        if (width < height) {
            if (height == 880 && width == 768) {
                AutoSizeConfig.getInstance().setBaseOnWidth(true).setDesignWidthInDp(960)
            } else {
                AutoSizeConfig.getInstance().setBaseOnWidth(true).setDesignWidthInDp(768)
            }
        } else if (width >= 1280 && height <= 720) {
            if (width > 1920) {
                AutoSizeConfig.getInstance().setBaseOnWidth(true).setDesignWidthInDp(1600)
            } else {
                AutoSizeConfig.getInstance().setBaseOnWidth(true).setDesignWidthInDp(1280)
            }
        } else if (width >= 1920 && height <= 900) {
            AutoSizeConfig.getInstance().setBaseOnWidth(true).setDesignWidthInDp(1280)
        } else if (width >= 1920 && height <= 1100) {
            AutoSizeConfig.getInstance().setBaseOnWidth(true).setDesignWidthInDp(1400)
        } else {
            AutoSizeConfig.getInstance().setBaseOnWidth(true).setDesignWidthInDp(1024)
        }
    }
}
