/*
 * Binds hourly forecasts to rows. Data binding fills each row from the model, and then the
 * temperature text is written by hand in the chosen unit. data and isCelsius are plain fields, so
 * the caller must notify the adapter after changing them.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AbstractHourlyWeatherBinding
import app.util.LocaleUtils
import com.quamedex.dofunweather.main.R
import com.quamedex.dofunweather.model.WeatherHourly

/** The home screen's hourly list: time, icon and temperature in °C or °F. */
class HourForecastAdapter : RecyclerView.Adapter<HourForecastAdapter.Holder>() {
    var data: List<WeatherHourly>? = null
    var isCelsius = true

    class Holder(val binding: AbstractHourlyWeatherBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_hour_forecast, parent, false))

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val hourly = data!![position]
        holder.binding.setHourly(hourly)
        holder.binding.executePendingBindings()
        // A temp of 20 shows as "20°" in Celsius; otherwise LocaleUtils.toFahrenheit converts it
        // first. The text is set after executePendingBindings so that the binding pass comes
        // first.
        holder.binding.tempText.text = "${if (isCelsius) hourly.temp else LocaleUtils.toFahrenheit(hourly.temp)}°"
    }
}
