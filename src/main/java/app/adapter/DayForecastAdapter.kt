/*
 * Binds daily forecasts to rows. Data binding fills most fields, and then the temperature and
 * weekday texts are written by hand. The caller sets data, translation and isCelsius before the
 * list is bound. Nothing here notifies the adapter when these fields change, so the caller must do
 * it to redraw.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AbstractDailyWeatherBinding
import app.util.LocaleUtils
import com.quamedex.dofunweather.main.R
import com.quamedex.dofunweather.model.Translation
import com.quamedex.dofunweather.model.WeatherDaily
import java.util.Calendar

/**
 * The home screen's daily list: weekday (today, then the translation's week_1..week_7, Monday
 * first), date, icon, weather, air and the night low / day high in °C or °F.
 */
class DayForecastAdapter : RecyclerView.Adapter<DayForecastAdapter.Holder>() {
    var data: List<WeatherDaily>? = null
    var translation: Translation? = null
    var isCelsius = true

    class Holder(val binding: AbstractDailyWeatherBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_day_forecast, parent, false))

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // data is taken as non-null here, because getItemCount reports no rows while it is null.
        val daily = data!![position]
        holder.binding.setWeatherDaily(daily)
        // Runs the pending bindings now, so the texts set below are written after the binding pass
        // instead of before it.
        holder.binding.executePendingBindings()
        val low = daily.night.tempLow
        val high = daily.day.tempHigh
        // In Celsius, a night low of 12 and a day high of 21 show as "12/21°". Otherwise both
        // values go through LocaleUtils.toFahrenheit first.
        holder.binding.tempValueText.text = if (isCelsius) "$low/$high°" else
            "${LocaleUtils.toFahrenheit(low)}/${LocaleUtils.toFahrenheit(high)}°"
        holder.binding.day2Text.text = weekday(position, daily)
    }

    private fun weekday(position: Int, daily: WeatherDaily): String {
        // Without a translation, the model's own week text is used unchanged, even for the first
        // row.
        val names = translation ?: return daily.week
        // The first row is always labelled today, whatever its timestamp is.
        if (position == 0) return names.today
        // The weekday is read from the timestamp in milliseconds using the device's default time
        // zone.
        val calendar = Calendar.getInstance().apply { timeInMillis = daily.timestamp }
        // Only Monday to Saturday are matched; the remaining value, Sunday, falls to week_7.
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> names.week_1
            Calendar.TUESDAY -> names.week_2
            Calendar.WEDNESDAY -> names.week_3
            Calendar.THURSDAY -> names.week_4
            Calendar.FRIDAY -> names.week_5
            Calendar.SATURDAY -> names.week_6
            else -> names.week_7
        }
    }
}
