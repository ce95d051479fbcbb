/*
 * Stores the chosen temperature unit and announces changes to it by broadcast. The tempUnit getter
 * reads the stored ordinal, falling back to Fahrenheit for a few locales and Celsius elsewhere.
 * setTempUnit saves a value and then broadcasts it, and sendUnitBroadcast suppresses repeats of
 * the last unit sent unless forced.
 */
package app.util

import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import com.quamedex.dofunweather.app.QuameDexApplication
import com.quamedex.dofunweather.model.TempUnit
import com.tencent.mars.xlog.DFLog

object TempUnitHelper {
    /**
     * Locale names whose default unit is Fahrenheit; the getter uses this default only when no
     * unit has been stored yet.
     */
    @JvmField
    val overseasLocales = arrayListOf(
        "en_BS",
        "en_BZ",
        "en_KY",
        "en_PW",
        "en_PR",
        "en_GU",
        "en_VI"
    )

    /**
     * -1 means nothing has been sent yet, so the first broadcast of a unit ordinal always goes
     * out.
     */
    @JvmField
    var lastSentUnit = -1

    @JvmStatic
    val tempUnit: Int
        get() {
            val defaultUnit = if (overseasLocales.contains(LocaleUtils.getLocaleName())) {
                TempUnit.TEMP_F
            } else {
                TempUnit.TEMP_C
            }
            return QuameDexApplication.appContext()
                .getSharedPreferences("base_sp", Context.MODE_PRIVATE).getInt(
                    "temperature_unit_key", defaultUnit.ordinal
                )
        }

    @JvmStatic
    fun notifyTempUnitChange(tempUnit: Int) {
        val context = QuameDexApplication.appContext()
        sendUnitBroadcast(context, tempUnit, false)
    }

    @JvmStatic
    fun sendUnitBroadcast(context: Context, unitType: Int, force: Boolean) {
        DFLog.d(
            "TempUnitHelper",
            "current %s sendUnitBroadcast %s",
            lastSentUnit,
            unitType
        )
        // A repeat of the same unit is dropped: sending 1 twice broadcasts once unless force is
        // true. The intent also carries the stored visibility unit, which is 0 when unset, and
        // lastSentUnit changes only after the broadcast is sent.
        if (lastSentUnit != unitType || force) {
            val intent = Intent("com.quamedex.weather.intent.action.WEATHER_UNIT_CHANGE")
            intent.putExtra("temperature_unit_key", unitType)
            intent.putExtra(
                "visibility_unit_key",
                context.getSharedPreferences("base_sp", Context.MODE_PRIVATE)
                    .getInt("visibility_unit_key", 0)
            )
            context.sendBroadcast(intent)
            DFLog.d("TempUnitHelper", "send temp unit %s", unitType)
            lastSentUnit = unitType
        }
    }

    @JvmStatic
    fun setTempUnit(unit: Int) {
        // commit = false writes the preference asynchronously, so the broadcast can go out before
        // the value reaches disk, while readers of the in-memory preferences see it at once.
        QuameDexApplication.appContext()
            .getSharedPreferences("base_sp", Context.MODE_PRIVATE).edit(
                commit = false
            ) { putInt("temperature_unit_key", unit) }
        notifyTempUnitChange(unit)
    }
}
