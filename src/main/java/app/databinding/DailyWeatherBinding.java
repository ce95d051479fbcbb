/*
 * Binds one WeatherDaily to a forecast row, writing the air text, the air color swatch, the date,
 * the weather icon and the weather text. setWeatherDaily sets dirty bit 1, and the constructor
 * sets bit 2 for the first pass. executeBindings takes and clears the flags under the lock. When
 * bit 1 or 2 is set, it reads the model, records with extra bits which values are present, works
 * out the fallbacks and writes all five views.
 */
package app.databinding;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.model.Day;
import com.quamedex.dofunweather.model.WeatherDaily;

import adapters.BindingAdapters;
import app.util.DateFormatter;
import app.util.WeatherIconHelper;

public class DailyWeatherBinding extends AbstractDailyWeatherBinding  {

    /**
     * Only the two views without a bound value are keyed here. The other five use slots 1 to 5 and
     * are written in executeBindings().
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.day_temp_value, 6);
        sViewsWithIds.put(R.id.day2, 7);
    }

    /**
     * -1 has every bit set, and the constructor then replaces it with 2.
     */
    public long mDirtyFlags = -1L;

    public DailyWeatherBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sViewsWithIds));
    }

    private DailyWeatherBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views not keyed in sViewsWithIds are found through their layout tags and placed in slots
        // 1 to 5. Clearing those tags below frees them once the mapping is done.
        super(bindingComponent, root, 0, (TextView) bindings[7], (TextView) bindings[1], (View) bindings[3],
                (TextView) bindings[2], (TextView) bindings[6], (ImageView) bindings[4], (TextView) bindings[5]);
        this.airText.setTag(null);
        this.airColorView.setTag(null);
        this.timeText.setTag(null);
        this.weatherIconImage.setTag(null);
        this.weatherText.setTag(null);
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
        // Reading and clearing the flags together means a setter call that arrives during this
        // pass leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Copying the field into a local keeps the whole pass on one object, even if
        // setWeatherDaily runs meanwhile.
        WeatherDaily weatherDaily = this.weatherDaily;
        // Bit 1 means a new weatherDaily and bit 2 means the first pass. Either one makes every
        // view be rewritten.
        long changed = dirtyFlags & 3L;
        int airColorValue = 0;
        boolean hasImg;
        boolean hasAirColor;
        boolean hasAir;
        boolean hasTimestamp;
        String weather;
        String img;
        boolean hasWeather;
        String airColor;
        long timestamp;
        String air;
        if (changed != 0L) {
            Day day;
            if (weatherDaily != null) {
                airColor = weatherDaily.getAirColor();
                air = weatherDaily.getAir();
                day = weatherDaily.getDay();
                timestamp = weatherDaily.getTimestamp();
            } else {
                timestamp = 0L;
                airColor = null;
                air = null;
                day = null;
            }

            hasAirColor = airColor != null;
            hasAir = air != null;
            // A timestamp of 0 counts as missing and produces an empty date text.
            hasTimestamp = timestamp != 0L;

            if (changed != 0L) {
                if (hasAirColor) {
                    // Branch bits are 512 or 256 for the air color, 8 or 4 for the air text, 128
                    // or 64 for the timestamp, 2048 or 1024 for the weather and 32 or 16 for the
                    // icon. Only 512 and 128 are read later.
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (hasAir) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (hasTimestamp) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }

            if (day != null) {
                weather = day.getWeather();
                img = day.getImg();
            } else {
                weather = null;
                img = null;
            }

            hasWeather = weather != null;
            hasImg = img != null;

            if ((dirtyFlags & 3L) != 0L) {
                if (hasWeather) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (hasImg) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
        } else {
            timestamp = 0L;
            hasImg = false;
            weather = null;
            img = null;
            airColor = null;
            air = null;
            hasWeather = false;
            hasAirColor = false;
            hasAir = false;
            hasTimestamp = false;
        }

        // Formatting runs only when bit 128 is set, so a zero timestamp never reaches
        // DateFormatter.
        String formattedDate = (dirtyFlags & 128L) != 0L ? DateFormatter.format(timestamp, "MM/dd") : null;
        long changedAfter = dirtyFlags & 3L;
        if (changedAfter != 0L) {
            if (!hasAir) {
                air = "";
            }

            if (!hasImg) {
                // "-1" goes to WeatherIconHelper when the model or its Day has no image.
                img = "-1";
            }

            if (!hasWeather) {
                weather = "";
            }
        } else {
            air = null;
            weather = null;
            img = null;
        }

        // Bit 512 means airColor is non-null here, and the model value has no leading '#'. For
        // example, "FF0000" parses as opaque red, while a malformed value makes parseColor throw
        // IllegalArgumentException.
        int parsedAirColor = (dirtyFlags & 512L) != 0L ? Color.parseColor("#" + airColor) : 0;
        String dateText;
        if (changedAfter != 0L) {
            dateText = hasTimestamp ? formattedDate : "";
            // Without a model color, the swatch gets the fixed fallback color.
            airColorValue = hasAirColor ? parsedAirColor : Color.parseColor("#7ED321");
        } else {
            dateText = null;
        }

        if (changedAfter != 0L) {
            BindingAdapters.setText(this.airText, air);
            // A new ColorDrawable is created on every pass that has bit 1 or 2 set.
            this.airColorView.setBackground(new ColorDrawable(airColorValue));
            BindingAdapters.setText(this.timeText, dateText);
            WeatherIconHelper.setWeatherIcon(this.weatherIconImage, img);
            BindingAdapters.setText(this.weatherText, weather);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Sets bit 1 so the next executeBindings() reads the new value. Passing null gives empty texts, the fallback
     * color and the "-1" icon.
     */
    @Override
    public void setWeatherDaily(WeatherDaily weatherDaily) {
        this.weatherDaily = weatherDaily;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // requestRebind schedules executeBindings instead of running it here, so several setter
        // calls before the next frame lead to one pass.
        this.notifyPropertyChanged(4);
        this.requestRebind();
    }
}
