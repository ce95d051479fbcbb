package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.model.WeatherDaily;

/**
 * Views for one daily forecast row. weatherDaily is the only bound variable and is read in
 * DailyWeatherBinding.executeBindings().
 */
public abstract class AbstractDailyWeatherBinding extends ViewDataBinding {
    public WeatherDaily weatherDaily;
    public final TextView day2Text;
    public final TextView airText;
    public final View airColorView;
    public final TextView timeText;
    public final TextView tempValueText;
    public final ImageView weatherIconImage;
    public final TextView weatherText;

    /**
     * Argument order must match the casts in DailyWeatherBinding. day2Text and tempValueText are
     * never written by executeBindings().
     */
    public AbstractDailyWeatherBinding(Object bindingComponent, View root, int localFieldCount, TextView day2Text, TextView airText, View airColorView, TextView timeText, TextView tempValueText, ImageView weatherIconImage, TextView weatherText) {
        super(bindingComponent, root, localFieldCount);
        this.day2Text = day2Text;
        this.airText = airText;
        this.airColorView = airColorView;
        this.timeText = timeText;
        this.tempValueText = tempValueText;
        this.weatherIconImage = weatherIconImage;
        this.weatherText = weatherText;
    }

    public abstract void setWeatherDaily(WeatherDaily weatherDaily);
}
