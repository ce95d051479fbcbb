package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.model.WeatherHourly;

/**
 * Views for one hourly forecast cell, with hourly as the only bound variable. tempText is never
 * written by HourlyWeatherBinding.executeBindings().
 */
public abstract class AbstractHourlyWeatherBinding extends ViewDataBinding {
    public WeatherHourly hourly;
    public final TextView tempText;
    public final TextView timeText;
    public final ImageView weatherIconImage;

    public AbstractHourlyWeatherBinding(Object bindingComponent, View root, int localFieldCount, TextView tempText, TextView timeText, ImageView weatherIconImage) {
        super(bindingComponent, root, localFieldCount);
        this.tempText = tempText;
        this.timeText = timeText;
        this.weatherIconImage = weatherIconImage;
    }

    public abstract void setHourly(WeatherHourly hourly);
}
