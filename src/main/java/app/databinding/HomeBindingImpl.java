/*
 * Pushes WeatherDataBean fields and click handlers into the main screen's views, driven by a bit
 * mask of pending changes. The constructor collects the inflated views into a slot array, hands
 * them to the base class and schedules a full first pass. Each setter ORs its own bit into
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears the mask under the
 * lock, formats only the values whose branch applies, and writes only the view groups whose inputs
 * changed. Click listeners are reusable objects kept in fields and retargeted on each pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.dofunweather.ad.AdvView;
import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.model.WeatherDataBean;
import com.quamedex.dofunweather.ui.view.PressImageView;

import adapters.BindingAdapters;
import app.text.StringFormatter;
import app.util.DateFormatter;
import app.util.WeatherIconHelper;
import app.viewmodel.HomeViewModel;

public class HomeBindingImpl extends HomeBindingBase {
  /**
   * Maps resource ids of views that have no binding expression to slots 16 through 38 of the
   * bindings array. Views with expressions reach slots 0 through 15 through the binding tags the
   * layout gives them; slot 0 is the root ConstraintLayout.
   */
  public static final SparseIntArray VIEW_ID_MAP;
  static {
    VIEW_ID_MAP = new SparseIntArray();
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.guideline, 16);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.guideline2, 17);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.guideline3, 18);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.home_weather_refresh_desc, 19);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.weather_temp, 20);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.home_weather_temp, 21);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.home_weather_temp_unit, 22);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.guideline9, 23);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.view, 24);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.view2, 25);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.view3, 26);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.textView12, 27);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.home_weather_hour_forecast, 28);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.ad_all_view1, 29);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.ad_view1, 30);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.ad_view_container1, 31);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.view4, 32);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.textView16, 33);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.home_weather_day_forecast, 34);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.ad_all_view2, 35);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.ad_view2, 36);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.ad_view_container2, 37);
    VIEW_ID_MAP.put(com.quamedex.dofunweather.main.R.id.guideline6, 38);
  }

  public SearchClickListener searchListener;
  public SettingsClickListener settingsListener;
  public BackClickListener backListener;
  public RefreshClickListener refreshListener;

  public HomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root's hierarchy and fills an array of 39 slots, one more than the
    // highest index in VIEW_ID_MAP.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 39, VIEW_ID_MAP));
  }

  private HomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is cast to the type the base constructor expects at that position. A wrong index
    // or order fails here with a ClassCastException, or silently wires the wrong view. For
    // example, slot 34 (home_weather_day_forecast) goes into the day list parameter and slot 28
    // into the hour list parameter.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[29]
        , (FrameLayout) bindings[35]
        , (AdvView) bindings[30]
        , (AdvView) bindings[36]
        , (FrameLayout) bindings[31]
        , (FrameLayout) bindings[37]
        , (Guideline) bindings[16]
        , null
        , null
        , null
        , null
        , null
        , null
        , null
        , (Guideline) bindings[17]
        , (Guideline) bindings[18]
        , null
        , (Guideline) bindings[38]
        , (Guideline) bindings[23]
        , (PressImageView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[4]
        , (TextView) bindings[1]
        , (PressImageView) bindings[9]
        , (PressImageView) bindings[8]
        , (TextView) bindings[3]
        , (TextView) bindings[13]
        , (RecyclerView) bindings[34]
        , (RecyclerView) bindings[28]
        , (PressImageView) bindings[10]
        , (TextView) bindings[19]
        , (TextView) bindings[21]
        , (TextView) bindings[22]
        , (TextView) bindings[12]
        , (TextView) bindings[2]
        , (ImageView) bindings[5]
        , (TextView) bindings[27]
        , (TextView) bindings[15]
        , (TextView) bindings[14]
        , (TextView) bindings[33]
        , (View) bindings[24]
        , (View) bindings[25]
        , (View) bindings[26]
        , (View) bindings[32]
        , (TextView) bindings[11]
        , (TextView) bindings[20]
        );
    // mapBindings used these tags to locate the views. Each tag is cleared once its view is held
    // in a field.
    this.backButton.setTag(null);
    this.cityText.setTag(null);
    this.humidityLabel.setTag(null);
    this.humidityText.setTag(null);
    this.searchButton.setTag(null);
    this.settingsButton.setTag(null);
    this.uviLabel.setTag(null);
    this.uviText.setTag(null);
    this.refreshButton.setTag(null);
    this.windDirectValue.setTag(null);
    this.windPowerValue.setTag(null);
    this.weatherIcon.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.sunRiseValue.setTag(null);
    this.sunSetValue.setTag(null);
    this.weatherDescText.setTag(null);
    // This tag is what lets DataBindingUtil.getBinding(root) return this instance later.
    root.setTag(com.quamedex.dofunweather.main.R.id.dataBinding, this);
    synchronized(this) {
        // 0x10 is the invalidate-all bit. Every group test in executeBindings (0x11, 0x12, 0x18)
        // includes it, so the first pass binds all views even though no setter has run.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads under the same lock the setters and executeBindings use. Any set bit means a pass is
    // still owed.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setPresenter(@Nullable MainActivity.ClickHandler presenter) {
    this.presenter = presenter;
    synchronized(this) {
        // Bit 0x2 selects the back/search/settings listener group (mask 0x12). Repeated setter
        // calls before the next frame accumulate bits and coalesce into one pass.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    requestRebind();
  }

  @Override
  public void setWeatherState(@Nullable HomeViewModel weatherState) {
    this.weatherState = weatherState;
    synchronized(this) {
        // Bit 0x8 marks weatherState and drives the refresh button listener.
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(7);
    requestRebind();
  }

  @Override
  public void setWeatherData(@Nullable WeatherDataBean weatherData) {
    this.weatherData = weatherData;
    synchronized(this) {
        // Bit 0x1 selects every text, visibility and icon write (mask 0x11).
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // The mask is copied and zeroed atomically. A setter that runs while this pass is executing
    // sets bits for the next pass instead of being lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Fields are read once into locals, so one pass uses a consistent set of inputs even if a
    // setter replaces a field meanwhile.
    WeatherDataBean weatherData = this.weatherData;
    MainActivity.ClickHandler presenter = this.presenter;
    HomeViewModel weatherState = this.weatherState;
    String weatherDataWeather = null;
    String weatherDataWindDirect = null;
    String weatherDataWindPower = null;
    String weatherDataHumidity = null;
    String weatherDataImg = null;
    String weatherDataUvi = null;
    String weatherDataCity = null;
    long weatherDataSunSetTs = 0L;
    long weatherDataSunRiseTs = 0L;
    boolean weatherDataWindDirectJavaLangObjectNull = false;
    boolean weatherDataWindPowerJavaLangObjectNull = false;
    boolean weatherDataSunSetTs0 = false;
    boolean weatherDataSunRiseTs0 = false;
    boolean weatherDataHumidityJavaLangObjectNull = false;
    boolean weatherDataImgJavaLangObjectNull = false;
    boolean weatherDataUviJavaLangObjectNull = false;
    boolean weatherDataCityJavaLangObjectNull = false;
    int humidityVisibility = 0;
    int uviVisibility = 0;

    if ((dirtyFlags & 0x11L) != 0) {
        // With null data, every string stays null and both timestamps stay 0. Every presence flag
        // then ends up false, and the views receive the fallbacks below.
        if (weatherData != null) {
            weatherDataWindDirect = weatherData.getWindDirect();
            weatherDataWeather = weatherData.getWeather();
            weatherDataWindPower = weatherData.getWindPower();
            weatherDataSunSetTs = weatherData.getSunSetTs();
            weatherDataSunRiseTs = weatherData.getSunRiseTs();
            weatherDataHumidity = weatherData.getHumidity();
            weatherDataImg = weatherData.getImg();
            weatherDataUvi = weatherData.getUvi();
            weatherDataCity = weatherData.getCity();
        }
        // Each flag is true when its value is present: a non-null string, or a nonzero timestamp,
        // where 0 counts as missing.
        weatherDataWindDirectJavaLangObjectNull = weatherDataWindDirect != null;
        weatherDataWindPowerJavaLangObjectNull = weatherDataWindPower != null;
        weatherDataSunSetTs0 = weatherDataSunSetTs != 0L;
        weatherDataSunRiseTs0 = weatherDataSunRiseTs != 0L;
        weatherDataHumidityJavaLangObjectNull = weatherDataHumidity != null;
        weatherDataImgJavaLangObjectNull = weatherDataImg != null;
        weatherDataUviJavaLangObjectNull = weatherDataUvi != null;
        weatherDataCityJavaLangObjectNull = weatherDataCity != null;
        // mark which branch each value takes; the formatted values below are only computed when needed
        if((dirtyFlags & 0x11L) != 0) {
            if(weatherDataWindDirectJavaLangObjectNull) {
                    dirtyFlags |= 0x100000L;
            }
            else {
                    dirtyFlags |= 0x80000L;
            }
        }
        if((dirtyFlags & 0x11L) != 0) {
            // For example, a wind power of "3" sets 0x40, which later enables the "Lv "
            // formatting; a null value sets 0x20, which nothing reads.
            if(weatherDataWindPowerJavaLangObjectNull) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
        if((dirtyFlags & 0x11L) != 0) {
            if(weatherDataSunSetTs0) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }
        if((dirtyFlags & 0x11L) != 0) {
            if(weatherDataSunRiseTs0) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
        }
        if((dirtyFlags & 0x11L) != 0) {
            // Present humidity sets 0x400, which gates the percent formatting below. The paired
            // bits 0x100, 0x80 and 0x200 are not tested later.
            if(weatherDataHumidityJavaLangObjectNull) {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
            }
        }
        if((dirtyFlags & 0x11L) != 0) {
            if(weatherDataImgJavaLangObjectNull) {
                    dirtyFlags |= 0x1000000L;
            }
            else {
                    dirtyFlags |= 0x800000L;
            }
        }
        if((dirtyFlags & 0x11L) != 0) {
            if(weatherDataUviJavaLangObjectNull) {
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x40000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000L;
            }
        }
        if((dirtyFlags & 0x11L) != 0) {
            if(weatherDataCityJavaLangObjectNull) {
                    dirtyFlags |= 0x400000L;
            }
            else {
                    dirtyFlags |= 0x200000L;
            }
        }

        // INVISIBLE rather than GONE keeps the label's space in the layout when the value is
        // missing.
        humidityVisibility = weatherDataHumidityJavaLangObjectNull ? View.VISIBLE : View.INVISIBLE;
        uviVisibility = weatherDataUviJavaLangObjectNull ? View.VISIBLE : View.INVISIBLE;
    }

    SettingsClickListener settingsListener = null;
    BackClickListener backListener = null;
    SearchClickListener searchListener = null;
    // When the presenter bit is set but the presenter is null, the three locals stay null. The
    // setOnClickListener calls below then remove the buttons' listeners.
    if ((dirtyFlags & 0x12L) != 0 && presenter != null) {
        settingsListener = this.settingsListener;
        if (settingsListener == null) {
            settingsListener = new SettingsClickListener();
            this.settingsListener = settingsListener;
        }
        // The same listener object is reused across passes and only its target changes, so a new
        // presenter needs no new allocation.
        settingsListener.value = presenter;
        backListener = this.backListener;
        if (backListener == null) {
            backListener = new BackClickListener();
            this.backListener = backListener;
        }
        backListener.value = presenter;
        searchListener = this.searchListener;
        if (searchListener == null) {
            searchListener = new SearchClickListener();
            this.searchListener = searchListener;
        }
        searchListener.value = presenter;
    }

    RefreshClickListener refreshListener = null;
    // The refresh listener is reused in the same way, and is cleared when weatherState is null.
    if ((dirtyFlags & 0x18L) != 0 && weatherState != null) {
        refreshListener = this.refreshListener;
        if (refreshListener == null) {
            refreshListener = new RefreshClickListener();
            this.refreshListener = refreshListener;
        }
        refreshListener.value = weatherState;
    }

    String weatherDataHumidityPercent = null;
    // Computed only when humidity is present; otherwise humidityOrEmpty below substitutes "".
    if ((dirtyFlags & 0x400L) != 0) {
        weatherDataHumidityPercent = StringFormatter.concat(weatherDataHumidity, "%");
    }

    String cityOrEmpty = null;
    String windDirectOrEmpty = null;
    String imgOrDefault = null;
    String uviOrEmpty = null;
    if ((dirtyFlags & 0x11L) != 0) {
        cityOrEmpty = weatherDataCityJavaLangObjectNull ? weatherDataCity : "";
        windDirectOrEmpty = weatherDataWindDirectJavaLangObjectNull ? weatherDataWindDirect : "";
        // A missing image name is passed to WeatherIconHelper.setWeatherIcon as the string "-1"
        // rather than as null.
        imgOrDefault = weatherDataImgJavaLangObjectNull ? weatherDataImg : "-1";
        uviOrEmpty = weatherDataUviJavaLangObjectNull ? weatherDataUvi : "";
    }

    String sunRiseTime = null;
    if ((dirtyFlags & 0x4000L) != 0) {
        // Formatted only for a nonzero sunrise timestamp, with the 24-hour pattern "HH:mm".
        sunRiseTime = DateFormatter.format(weatherDataSunRiseTs, "HH:mm");
    }
    String sunSetTime = (dirtyFlags & 0x1000L) != 0 ? DateFormatter.format(weatherDataSunSetTs, "HH:mm") : null;
    // Both of these are null unless their branch bit was set above, so a missing value never
    // reaches the formatters.
    String weatherDataWindPowerWithLv = (dirtyFlags & 0x40L) != 0 ? StringFormatter.concat("Lv ", weatherDataWindPower) : null;

    String windPowerOrEmpty = null;
    String humidityOrEmpty = null;
    String sunSetOrEmpty = null;
    String sunRiseOrEmpty = null;
    if ((dirtyFlags & 0x11L) != 0) {
        // Each missing value becomes "", so a view cleared by a previous pass is also cleared when
        // data disappears.
        windPowerOrEmpty = weatherDataWindPowerJavaLangObjectNull ? weatherDataWindPowerWithLv : "";
        humidityOrEmpty = weatherDataHumidityJavaLangObjectNull ? weatherDataHumidityPercent : "";
        sunSetOrEmpty = weatherDataSunSetTs0 ? sunSetTime : "";
        sunRiseOrEmpty = weatherDataSunRiseTs0 ? sunRiseTime : "";
    }

    // Runs on the first pass and whenever the presenter changes, not on data-only changes.
    if ((dirtyFlags & 0x12L) != 0) {
        this.backButton.setOnClickListener(backListener);
        this.searchButton.setOnClickListener(searchListener);
        this.settingsButton.setOnClickListener(settingsListener);
    }
    if ((dirtyFlags & 0x11L) != 0) {
        BindingAdapters.setText(this.cityText, cityOrEmpty);
        this.humidityLabel.setVisibility(humidityVisibility);
        BindingAdapters.setText(this.humidityText, humidityOrEmpty);
        this.uviLabel.setVisibility(uviVisibility);
        BindingAdapters.setText(this.uviText, uviOrEmpty);
        BindingAdapters.setText(this.windDirectValue, windDirectOrEmpty);
        BindingAdapters.setText(this.windPowerValue, windPowerOrEmpty);
        WeatherIconHelper.setWeatherIcon(this.weatherIcon, imgOrDefault);
        BindingAdapters.setText(this.sunRiseValue, sunRiseOrEmpty);
        BindingAdapters.setText(this.sunSetValue, sunSetOrEmpty);
        // The weather description gets the raw value with no "" fallback. It is null when
        // weatherData or its weather field is null.
        BindingAdapters.setText(this.weatherDescText, weatherDataWeather);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        // Runs on the first pass and whenever weatherState changes; a null weatherState removes
        // the refresh listener.
        this.refreshButton.setOnClickListener(refreshListener);
    }
  }

  /**
   * Forwards to the presenter's openSearch. executeBindings attaches each of these listener types
   * only after setting value from a non-null input, and passes null to setOnClickListener
   * otherwise.
   */
  public static class SearchClickListener implements android.view.View.OnClickListener{
        public MainActivity.ClickHandler value;
        @Override
        public void onClick(android.view.View view) {
            this.value.openSearch(view);
        }
  }
  /**
   * Forwards the clicked view to the presenter's openSettings.
   */
  public static class SettingsClickListener implements android.view.View.OnClickListener{
        public MainActivity.ClickHandler value;
        @Override
        public void onClick(android.view.View view) {
            this.value.openSettings(view);
        }
  }
  /**
   * Finishes the presenter's activity rather than calling a presenter method.
   */
  public static class BackClickListener implements android.view.View.OnClickListener{
        public MainActivity.ClickHandler value;
        @Override
        public void onClick(android.view.View view) {
            this.value.activity.finish();
        }
  }
  /**
   * Holds the view model that was last bound through setWeatherState.
   */
  public static class RefreshClickListener implements android.view.View.OnClickListener{
        public HomeViewModel value;
        @Override
        public void onClick(android.view.View view) {
            // Clicking the refresh button calls onRefreshClick on the bound view model.
            this.value.onRefreshClick(view);
        }
  }

  /**
   * The constructor replaces this initial all-ones value with 0x10 before the first rebind. Only
   * bits 0x1, 0x2, 0x8 and 0x10 are stored here; the higher branch bits exist only on
   * executeBindings' local copy.
   */
  public long mDirtyFlags = 0xffffffffffffffffL;
}
