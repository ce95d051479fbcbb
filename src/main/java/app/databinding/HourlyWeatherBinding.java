/*
 * Binds one WeatherHourly to an hourly cell by writing a HH:mm time text and a weather icon. It
 * uses the same dirty-bit scheme as the daily row. setHourly sets bit 1, the constructor sets bit
 * 2, and executeBindings clears the flags, reads the timestamp and image when either bit is set,
 * and writes both views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.model.WeatherHourly;

import adapters.BindingAdapters;
import app.util.DateFormatter;
import app.util.WeatherIconHelper;

public class HourlyWeatherBinding extends AbstractHourlyWeatherBinding  {
    /**
     * Only the temperature view is keyed, at slot 3. Time text and icon are slots 1 and 2 and are
     * written in executeBindings().
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.hour_temp_value, 3);
    }

    public long mDirtyFlags = -1L;

    public HourlyWeatherBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sViewsWithIds));
    }

    private HourlyWeatherBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are 3 for tempText, 1 for timeText and 2 for the icon, and they must follow
        // AbstractHourlyWeatherBinding's parameter order.
        super(bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[1], (ImageView) bindings[2]);
        this.timeText.setTag(null);
        this.weatherIconImage.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        WeatherHourly hourly = this.hourly;
        long changed = dirtyFlags & 3L;
        boolean hasImg = false;
        String timeString = null;
        long timestamp;
        String img;
        boolean hasTimestamp;
        if (changed != 0L) {
            if (hourly != null) {
                timestamp = hourly.getTimestamp();
                img = hourly.getImg();
            } else {
                timestamp = 0L;
                img = null;
            }

            // A timestamp of 0 counts as no time and gives an empty string.
            hasTimestamp = timestamp != 0L;

            if (img != null) {
                hasImg = true;
            }

            if (changed != 0L) {
                if (hasTimestamp) {
                    // Bits 32 and 16 record whether there is a timestamp, and 8 and 4 whether
                    // there is an image. Only 32 is read later, to decide whether to format.
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (hasImg) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }
        } else {
            timestamp = 0L;
            img = null;
            hasTimestamp = false;
        }

        long changedAfter = dirtyFlags & 3L;
        if (changedAfter != 0L) {
            if (!hasImg) {
                img = "-1";
            }
        } else {
            // With neither bit 1 nor bit 2 set, no view is written, so this value is not used.
            img = null;
        }

        // For example, a timestamp of 0 leaves bit 32 clear, so formatting is skipped and
        // timeString becomes "".
        String formattedTime = (dirtyFlags & 32L) != 0L ? DateFormatter.format(timestamp, "HH:mm") : null;
        if (changedAfter != 0L) {
            timeString = hasTimestamp ? formattedTime : "";
        }

        if (changedAfter != 0L) {
            BindingAdapters.setText(this.timeText, timeString);
            // Both views are rewritten on every pass that has bit 1 or 2 set, even when the value
            // did not change.
            WeatherIconHelper.setWeatherIcon(this.weatherIconImage, img);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Sets bit 1 for the next executeBindings(). A null hourly gives an empty time and the "-1" icon.
     */
    @Override
    public void setHourly(WeatherHourly hourly) {
        this.hourly = hourly;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // This uses property id 4, the same id DailyWeatherBinding passes for its own variable.
        this.notifyPropertyChanged(4);
        this.requestRebind();
    }
}
