/*
 * Binds one WeatherDataBean onto the home weather screen's texts, weather icon and label
 * visibility. It also wires the back, search, settings and refresh buttons to a
 * MainActivity.ClickHandler presenter and a HomeViewModel. Each setter stores its variable,
 * records a dirty bit under the object lock and asks for a rebind. executeBindings takes and
 * clears those bits and redoes only the affected groups, or all of them when the full-rebind bit
 * 0x10 is set. Click listeners are small cached objects that are pointed at the current presenter
 * or view model instead of being recreated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BindingAdapters;
import com.quamedex.dofunweather.ad.AdvView;
import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.model.WeatherDataBean;
import com.quamedex.dofunweather.ui.view.PressImageView;
import common.StringFormatter;
import app.util.WeatherIconHelper;
import app.viewmodel.HomeViewModel;

public class HomeWeatherBinding extends HomeBindingBase {
    /**
     * Maps view ids to slot indexes 16 to 41 in the bindings array. Slots 0 to 15 are the root and
     * the expression-bound views whose tags the constructor clears.
     */
    public static final SparseIntArray viewIdMap;
    /**
     * Cached listeners, created on the first bind that has a presenter (or a view model, for
     * viewModelListener) and reused afterwards. Only their target field is replaced.
     */
    public ActionClickListener actionListener;
    public ViewModelClickListener viewModelListener;
    public FinishClickListener finishListener;
    public ForwardClickListener forwardListener;
    /**
     * Pending work bits: 0x2 data, 0x4 presenter, 0x8 view model, 0x10 full rebind. The setters,
     * hasPendingBindings and executeBindings access it under synchronized (this).
     */
    public long dirtyFlags;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.home_weather_refresh_desc, 16);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.home_weather_temp, 17);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.home_weather_temp_unit, 18);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.view2, 19);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.view3, 20);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.textView12, 21);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.home_weather_hour_forecast, 22);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.ad_all_view1, 23);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.ad_view1, 24);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.ad_view_container1, 25);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.view4, 26);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.textView16, 27);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.home_weather_day_forecast, 28);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.ad_all_view2, 29);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.ad_view2, 30);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.ad_view_container2, 31);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline4, 32);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.weather_temp, 33);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline12, 34);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline13, 35);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.view, 36);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline14, 37);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline15, 38);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline16, 39);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline17, 40);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline18, 41);
    }

    public HomeWeatherBinding(DataBindingComponent component, View root) {
        // mapBindings walks root and fills a 42-slot array, and the private constructor then casts
        // each slot to its view type.
        this(component, root, ViewDataBinding.mapBindings(component, root, 42, viewIdMap));
    }

    private HomeWeatherBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Slots are passed in the order the HomeBindingBase constructor takes them, and the null
        // arguments leave those base-class parameters empty.
        super(component, root, 0, (FrameLayout) bindings[23], (FrameLayout) bindings[29], (AdvView) bindings[24],
                (AdvView) bindings[30], (FrameLayout) bindings[25], (FrameLayout) bindings[31], null,
                (Guideline) bindings[34], (Guideline) bindings[35], (Guideline) bindings[37], (Guideline) bindings[38],
                (Guideline) bindings[39], (Guideline) bindings[40], (Guideline) bindings[41], null, null,
                (Guideline) bindings[32], null, null, (PressImageView) bindings[5], (TextView) bindings[6],
                (TextView) bindings[3], (TextView) bindings[1], (PressImageView) bindings[8],
                (PressImageView) bindings[7], (TextView) bindings[2], (TextView) bindings[11],
                (RecyclerView) bindings[28], (RecyclerView) bindings[22], (PressImageView) bindings[9],
                (TextView) bindings[16], (TextView) bindings[17], (TextView) bindings[18], (TextView) bindings[10],
                (TextView) bindings[15], (ImageView) bindings[4], (TextView) bindings[21], (TextView) bindings[13],
                (TextView) bindings[12], (TextView) bindings[27], (View) bindings[36], (View) bindings[19],
                (View) bindings[20], (View) bindings[26], (TextView) bindings[14], (TextView) bindings[33]);
        this.dirtyFlags = -1L;
        // The tags used to locate the bound views are cleared once their slots are filled.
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
        // Registers this binding on the root under R.id.dataBinding so it can be found again from
        // the root view.
        root.setTag(com.quamedex.dofunweather.main.R.id.dataBinding, this);
        synchronized (this) {
            // Replaces the -1 set above with only the full-rebind bit, so the first
            // executeBindings applies data, presenter and view model once each.
            this.dirtyFlags = 0x10;
        }
        requestRebind();
    }

    /**
     * Handles each group for the flags taken: data on 0x2, presenter listeners on 0x4 and the
     * refresh listener on 0x8, and every group also on 0x10.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock, so a setter that runs during binding
        // sets a fresh bit for a later pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0x0L;
        }
        // Variables are read into locals once, so one pass uses a consistent set even if a setter
        // replaces a field meanwhile.
        WeatherDataBean weatherData = this.weatherData;
        MainActivity.ClickHandler presenter = this.presenter;
        HomeViewModel weatherState = this.weatherState;
        // 0x2: weather data changed, 0x10: full rebind
        long dataFlags = dirtyFlags & 0x12L;
        String windDirect = null;
        String weather = null;
        String img = null;
        String uvi = null;
        String windPower = null;
        String sunrise = null;
        String location = null;
        String sunset = null;
        String humidity = null;
        boolean windDirectAvailable = false;
        boolean imgAvailable = false;
        boolean uviAvailable = false;
        boolean windPowerAvailable = false;
        boolean sunriseAvailable = false;
        boolean locationAvailable = false;
        boolean sunsetAvailable = false;
        boolean humidityAvailable = false;
        int uviVisibility = 0;
        int humidityVisibility = 0;
        // When weatherData is null every value stays null. All texts below then become "", the
        // icon code becomes "-1" and both labels become INVISIBLE, while weather stays null.
        if (dataFlags != 0) {
            if (weatherData != null) {
                windDirect = weatherData.getWindDirect();
                weather = weatherData.getWeather();
                img = weatherData.getImg();
                uvi = weatherData.getUvi();
                windPower = weatherData.getWindPower();
                sunrise = weatherData.getSunRise();
                location = weatherData.getCity();
                sunset = weatherData.getSunSet();
                humidity = weatherData.getHumidity();
            }
            windDirectAvailable = windDirect != null;
            imgAvailable = img != null;
            uviAvailable = uvi != null;
            windPowerAvailable = windPower != null;
            sunriseAvailable = sunrise != null;
            locationAvailable = location != null;
            sunsetAvailable = sunset != null;
            humidityAvailable = humidity != null;
            // Each check ORs one of two branch bits into the local copy only, and the humidity and
            // wind-power formatting below reads these bits. For example, windPower "3" sets 0x4000
            // and a null windPower sets 0x2000.
            if ((dirtyFlags & 0x12) != 0) {
                dirtyFlags |= (windDirectAvailable ? 4096L : 2048L);
            }
            if ((dirtyFlags & 0x12) != 0) {
                dirtyFlags |= (imgAvailable ? 1048576L : 524288L);
            }
            if ((dirtyFlags & 0x12) != 0) {
                // UVI and humidity each set two bits. For humidity, 0x400000 later gates the
                // percent formatting.
                dirtyFlags |= (uviAvailable ? 0x40L | 0x100L : 0x20L | 0x80L);
            }
            if ((dirtyFlags & 0x12) != 0) {
                dirtyFlags |= (windPowerAvailable ? 0x4000L : 0x2000L);
            }
            if ((dirtyFlags & 0x12) != 0) {
                dirtyFlags |= (sunriseAvailable ? 1024L : 512L);
            }
            if ((dirtyFlags & 0x12) != 0) {
                dirtyFlags |= (locationAvailable ? 262144L : 131072L);
            }
            if ((dirtyFlags & 0x12) != 0) {
                dirtyFlags |= (sunsetAvailable ? 16777216L : 8388608L);
            }
            if ((dirtyFlags & 0x12) != 0) {
                dirtyFlags |= (humidityAvailable ? 0x10000L | 0x400000L : 0x8000L | 0x200000L);
            }
            // A missing UVI or humidity hides its label but keeps its layout space.
            uviVisibility = uviAvailable ? View.VISIBLE : View.INVISIBLE;
            humidityVisibility = humidityAvailable ? View.VISIBLE : View.INVISIBLE;
        }
        // 0x4: presenter changed
        long handlerFlags = dirtyFlags & 0x14L;
        ActionClickListener actionClickListener;
        FinishClickListener finishClickListener;
        ForwardClickListener forwardClickListener;
        // With a null presenter all three listeners stay null, and the setOnClickListener calls
        // below then remove click handling from the back, search and settings buttons.
        if (handlerFlags != 0 && presenter != null) {
            actionClickListener = this.actionListener;
            if (actionClickListener == null) {
                actionClickListener = new ActionClickListener();
                this.actionListener = actionClickListener;
            }
            // Reusing the same instance and swapping its handler keeps one listener object on each
            // view across rebinds.
            actionClickListener.handler = presenter;
            finishClickListener = this.finishListener;
            if (finishClickListener == null) {
                finishClickListener = new FinishClickListener();
                this.finishListener = finishClickListener;
            }
            finishClickListener.handler = presenter;
            forwardClickListener = this.forwardListener;
            if (forwardClickListener == null) {
                forwardClickListener = new ForwardClickListener();
                this.forwardListener = forwardClickListener;
            }
            forwardClickListener.handler = presenter;
        } else {
            forwardClickListener = null;
            actionClickListener = null;
            finishClickListener = null;
        }
        // 0x8: view model changed
        long viewModelFlags = dirtyFlags & 0x18L;
        ViewModelClickListener viewModelClickListener;
        // Same reuse for the refresh button. With no view model, its click listener is removed.
        if (viewModelFlags != 0 && weatherState != null) {
            viewModelClickListener = this.viewModelListener;
            if (viewModelClickListener == null) {
                viewModelClickListener = new ViewModelClickListener();
                this.viewModelListener = viewModelClickListener;
            }
            viewModelClickListener.viewModel = weatherState;
        } else {
            viewModelClickListener = null;
        }
        String iconCode = null;
        String sunriseDesc = null;
        String cityDesc = null;
        String sunsetDesc = null;
        String windDirectDesc = null;
        String uviDesc = null;
        if (dataFlags != 0) {
            // A missing icon code becomes "-1" and missing texts become "". weather is passed on
            // unchanged and may be null.
            iconCode = imgAvailable ? img : "-1";
            sunriseDesc = sunriseAvailable ? sunrise : "";
            cityDesc = locationAvailable ? location : "";
            sunsetDesc = sunsetAvailable ? sunset : "";
            windDirectDesc = windDirectAvailable ? windDirect : "";
            uviDesc = uviAvailable ? uvi : "";
        }
        // Each concat runs only when its branch bit was set above, so humidity and windPower are
        // non-null here.
        String humidityDesc = (0x400000L & dirtyFlags) != 0 ? StringFormatter.concat(humidity, "%") : null;
        // Example: windPower "3" gives StringFormatter.concat("Lv ", "3"). With windPower null,
        // the 0x2000 bit was set instead and windPowerDesc becomes "".
        String windPowerText = (0x4000L & dirtyFlags) != 0 ? StringFormatter.concat("Lv ", windPower) : null;
        String windPowerDesc;
        if (dataFlags != 0) {
            windPowerDesc = windPowerAvailable ? windPowerText : "";
            // Humidity text is cleared when humidity is null. Without a data change, both texts
            // stay null and are never applied.
            if (!humidityAvailable) {
                humidityDesc = "";
            }
        } else {
            humidityDesc = null;
            windPowerDesc = null;
        }
        // Listeners are reassigned only when the presenter group is dirty, so a data-only rebind
        // leaves the existing click handlers in place.
        if (handlerFlags != 0) {
            this.backButton.setOnClickListener(finishClickListener);
            this.searchButton.setOnClickListener(forwardClickListener);
            this.settingsButton.setOnClickListener(actionClickListener);
        }
        // Texts go through BindingAdapters.setText, and the icon goes through
        // WeatherIconHelper.setWeatherIcon with the icon code, which is "-1" when img was null.
        if (dataFlags != 0) {
            BindingAdapters.setText(this.cityText, cityDesc);
            this.humidityLabel.setVisibility(humidityVisibility);
            BindingAdapters.setText(this.humidityText, humidityDesc);
            this.uviLabel.setVisibility(uviVisibility);
            BindingAdapters.setText(this.uviText, uviDesc);
            BindingAdapters.setText(this.windDirectValue, windDirectDesc);
            BindingAdapters.setText(this.windPowerValue, windPowerDesc);
            WeatherIconHelper.setWeatherIcon(this.weatherIcon, iconCode);
            BindingAdapters.setText(this.sunRiseValue, sunriseDesc);
            BindingAdapters.setText(this.sunSetValue, sunsetDesc);
            BindingAdapters.setText(this.weatherDescText, weather);
        }
        // Like the presenter buttons, the refresh listener is touched only when bit 0x8 or 0x10
        // was taken.
        if (viewModelFlags != 0) {
            this.refreshButton.setOnClickListener(viewModelClickListener);
        }
    }

    /**
     * Forwards refresh clicks with the clicked view to HomeViewModel.onRefreshClick. viewModel is
     * assigned before the listener is attached.
     */
    public static class ViewModelClickListener implements View.OnClickListener {
        public HomeViewModel viewModel;

        @Override
        public void onClick(View view) {
            this.viewModel.onRefreshClick(view);
        }
    }

    /**
     * Search button: passes the clicked view to the presenter's openSearch.
     */
    public static class ForwardClickListener implements View.OnClickListener {
        public MainActivity.ClickHandler handler;

        @Override
        public void onClick(View view) {
            this.handler.openSearch(view);
        }
    }

    /**
     * Back button: finishes the activity held by the presenter and ignores the view.
     */
    public static class FinishClickListener implements View.OnClickListener {
        public MainActivity.ClickHandler handler;

        @Override
        public void onClick(View view) {
            this.handler.activity.finish();
        }
    }

    /**
     * Settings button: passes the clicked view to the presenter's openSettings.
     */
    public static class ActionClickListener implements View.OnClickListener {
        public MainActivity.ClickHandler handler;

        @Override
        public void onClick(View view) {
            this.handler.openSettings(view);
        }
    }

    /**
     * True while any bit is set, including the initial 0x10 until the first executeBindings has
     * run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0x0L;
        }
    }

    /**
     * Stores the presenter, marks bit 0x4, notifies observers with property id 2 and requests a
     * rebind. The listeners pick up the new presenter on the next executeBindings, not
     * immediately.
     */
    @Override
    public void setPresenter(MainActivity.ClickHandler variable) {
        this.presenter = variable;
        synchronized (this) {
            this.dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    /**
     * Same pattern with bit 0x8 and property id 7. Only the refresh button listener depends on it.
     */
    @Override
    public void setWeatherState(HomeViewModel variable) {
        this.weatherState = variable;
        synchronized (this) {
            this.dirtyFlags |= 0x8;
        }
        notifyPropertyChanged(7);
        requestRebind();
    }

    /**
     * Same pattern with bit 0x2 and property id 8. The whole text, icon and visibility group is
     * recomputed from the new bean, and passing null clears the texts.
     */
    @Override
    public void setWeatherData(WeatherDataBean variable) {
        this.weatherData = variable;
        synchronized (this) {
            this.dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(8);
        requestRebind();
    }
}
