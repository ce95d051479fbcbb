/*
 * Decides whether the app runs in overseas mode. Without the com.tw.core package installed, both
 * checks always answer true; with it installed, a persisted boolean switch decides. isOverseasFlag
 * and isOverseasMode give the same answer.
 */
package app.util

import android.content.Context
import com.quamedex.dofunweather.app.QuameDexApplication
import common.PackageUtils

object OverseasUtils {

    @JvmStatic
    fun isOverseasFlag(): Boolean {
        return if (!PackageUtils.isInstalled("com.tw.core")) {
            true
        } else {
            isOverseasSwitchOn()
        }
    }

    @JvmStatic
    fun isOverseasMode(): Boolean {
        return if (!PackageUtils.isInstalled("com.tw.core")) {
            true
        } else {
            isOverseasSwitchOn()
        }
    }

    @JvmStatic
    fun isOverseasSwitchOn(): Boolean {
        // Reads the switch from the private base_sp preferences; it stays false until something
        // writes ad_overseas_switch_key.
        return QuameDexApplication.appContext().getSharedPreferences(
            "base_sp", Context.MODE_PRIVATE
        ).getBoolean("ad_overseas_switch_key", false)
    }
}
