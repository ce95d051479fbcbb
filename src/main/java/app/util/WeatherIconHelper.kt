/*
 * Shows a weather icon in an ImageView for a weather phenomenon code given as a string. Codes 00
 * to 31 each select the drawable with the same number, and a few other codes share one of those
 * drawables. Every unlisted code falls back to a single default drawable, weather_day_53.
 */
package app.util

import android.text.TextUtils
import android.widget.ImageView
import com.quamedex.dofunweather.main.R

object WeatherIconHelper {
    /**
     * Matching is by exact string, so "8" matches nothing and gets weather_day_53, while "08" gets
     * weather_day_08. Shared icons: 301 uses 08, 302 uses 15, and 32, 49, 57 and 58 use 18. Codes
     * 53 to 56 use weather_day_32, not the icon that code 32 gets.
     */
    @JvmStatic
    fun setWeatherIcon(imageView: ImageView, imageId: String) {
        // An empty or "-1" code returns without calling setImageResource, so the view keeps
        // whatever image it already had.
        if (TextUtils.isEmpty(imageId) || "-1" == imageId) {
            return
        }

        // 天气现象代码
        when (imageId) {
            "00" -> imageView.setImageResource(R.mipmap.weather_day_00)
            "01" -> imageView.setImageResource(R.mipmap.weather_day_01)
            "02" -> imageView.setImageResource(R.mipmap.weather_day_02)
            "03" -> imageView.setImageResource(R.mipmap.weather_day_03)
            "04" -> imageView.setImageResource(R.mipmap.weather_day_04)
            "05" -> imageView.setImageResource(R.mipmap.weather_day_05)
            "06" -> imageView.setImageResource(R.mipmap.weather_day_06)
            "07" -> imageView.setImageResource(R.mipmap.weather_day_07)
            "08", "301" -> imageView.setImageResource(R.mipmap.weather_day_08)
            "09" -> imageView.setImageResource(R.mipmap.weather_day_09)
            "10" -> imageView.setImageResource(R.mipmap.weather_day_10)
            "11" -> imageView.setImageResource(R.mipmap.weather_day_11)
            "12" -> imageView.setImageResource(R.mipmap.weather_day_12)
            "13" -> imageView.setImageResource(R.mipmap.weather_day_13)
            "14" -> imageView.setImageResource(R.mipmap.weather_day_14)
            "15", "302" -> imageView.setImageResource(R.mipmap.weather_day_15)
            "16" -> imageView.setImageResource(R.mipmap.weather_day_16)
            "17" -> imageView.setImageResource(R.mipmap.weather_day_17)
            "18", "32", "49", "57", "58" -> imageView.setImageResource(R.mipmap.weather_day_18)
            "19" -> imageView.setImageResource(R.mipmap.weather_day_19)
            "20" -> imageView.setImageResource(R.mipmap.weather_day_20)
            "21" -> imageView.setImageResource(R.mipmap.weather_day_21)
            "22" -> imageView.setImageResource(R.mipmap.weather_day_22)
            "23" -> imageView.setImageResource(R.mipmap.weather_day_23)
            "24" -> imageView.setImageResource(R.mipmap.weather_day_24)
            "25" -> imageView.setImageResource(R.mipmap.weather_day_25)
            "26" -> imageView.setImageResource(R.mipmap.weather_day_26)
            "27" -> imageView.setImageResource(R.mipmap.weather_day_27)
            "28" -> imageView.setImageResource(R.mipmap.weather_day_28)
            "29" -> imageView.setImageResource(R.mipmap.weather_day_29)
            "30" -> imageView.setImageResource(R.mipmap.weather_day_30)
            "31" -> imageView.setImageResource(R.mipmap.weather_day_31)
            "53", "54", "55", "56" -> imageView.setImageResource(R.mipmap.weather_day_32)
            else -> imageView.setImageResource(R.mipmap.weather_day_53)
        }
    }
}
