/*
 * Declares the typed view handles and bindable inputs for the main weather screen, and leaves the
 * binding logic to a concrete subclass. The constructor receives views already located in the
 * inflated hierarchy and stores each one in a final field. The three input fields are set through
 * the abstract setters. Their implementation marks the input dirty and schedules executeBindings,
 * which pushes the values into these views. inflate creates the hierarchy and its binding
 * together.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.dofunweather.ad.AdvView;
import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.model.WeatherDataBean;
import com.quamedex.dofunweather.ui.view.PressImageView;

import app.viewmodel.HomeViewModel;

public abstract class HomeBindingBase extends ViewDataBinding {
  public static final int NO_FLAGS = 0;

  @NonNull
  public final FrameLayout adContainer1;

  @NonNull
  public final FrameLayout adContainer2;

  @NonNull
  public final AdvView adView1;

  @NonNull
  public final AdvView adView2;

  @NonNull
  public final FrameLayout adViewContainer1;

  @NonNull
  public final FrameLayout adViewContainer2;

  @NonNull
  public final PressImageView backButton;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final TextView humidityLabel;

  @NonNull
  public final TextView humidityText;

  @NonNull
  public final PressImageView searchButton;

  @NonNull
  public final PressImageView settingsButton;

  @NonNull
  public final TextView uviLabel;

  @NonNull
  public final TextView uviText;

  @NonNull
  public final RecyclerView rvHourForecast;

  @NonNull
  public final RecyclerView rvDayForecast;

  @NonNull
  public final PressImageView refreshButton;

  @NonNull
  public final TextView tvUpdateTime;

  @NonNull
  public final TextView tvTemp;

  @NonNull
  public final TextView tvTempUnit;

  @NonNull
  public final TextView windDirectValue;

  @NonNull
  public final TextView windPowerValue;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final TextView tvTitle24h;

  @NonNull
  public final TextView sunRiseValue;

  @NonNull
  public final TextView sunSetValue;

  @NonNull
  public final TextView tvTitle7d;

  @NonNull
  public final View hourDivider1;

  @NonNull
  public final View hourDivider2;

  @NonNull
  public final View hourDivider3;

  @NonNull
  public final View hourDivider4;

  @NonNull
  public final TextView weatherDescText;

  @NonNull
  public final TextView tvTempRange;

  /**
   * Click target for the back, search and settings buttons. Assigning any of these three public
   * fields directly marks nothing dirty and changes no view; only the setters trigger a rebind.
   */
  public MainActivity.ClickHandler presenter;

  /**
   * Source of the refresh button's click handler; the subclass wraps it in a listener during
   * executeBindings.
   */
  public HomeViewModel weatherState;

  /**
   * Supplies every text, visibility and icon value written by the subclass. When it is null, most
   * of those views get empty strings.
   */
  public WeatherDataBean weatherData;

  /**
   * Every argument is positional, so the subclass call must follow this exact order. Note that the
   * day forecast list comes before the hour list here, the reverse of the field order. The binding
   * component, root and local field count go to ViewDataBinding.
   */
  public HomeBindingBase(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      FrameLayout adContainer1, FrameLayout adContainer2, AdvView adView1, AdvView adView2,
      FrameLayout adViewContainer1, FrameLayout adViewContainer2, Guideline guideline,
      Guideline guideline2, Guideline guideline3, Guideline guideline4,
      Guideline guideline5, Guideline guideline6, Guideline guideline7, Guideline guideline8,
      Guideline guideline9, Guideline guideline10, Guideline guideline11, Guideline guideline12,
      Guideline guideline13, PressImageView backButton, TextView cityText,
      TextView humidityLabel, TextView humidityText, PressImageView searchButton,
      PressImageView settingsButton, TextView uviLabel, TextView uviText, RecyclerView homeDayForecast,
      RecyclerView homeHourForecast, PressImageView refreshButton, TextView tvUpdateTime,
      TextView tvTemp, TextView tvTempUnit, TextView windDirectValue, TextView windPowerValue,
      ImageView weatherIcon, TextView tvTitle24h, TextView sunRiseValue, TextView sunSetValue,
      TextView tvTitle7d, View hourDivider1, View hourDivider2, View hourDivider3, View hourDivider4,
      TextView weatherDescText, TextView tvTempRange) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer1 = adContainer1;
    this.adContainer2 = adContainer2;
    this.adView1 = adView1;
    this.adView2 = adView2;
    this.adViewContainer1 = adViewContainer1;
    this.adViewContainer2 = adViewContainer2;
    this.backButton = backButton;
    this.cityText = cityText;
    this.humidityLabel = humidityLabel;
    this.humidityText = humidityText;
    this.searchButton = searchButton;
    this.settingsButton = settingsButton;
    this.uviLabel = uviLabel;
    this.uviText = uviText;
    this.rvHourForecast = homeHourForecast;
    this.rvDayForecast = homeDayForecast;
    this.refreshButton = refreshButton;
    this.tvUpdateTime = tvUpdateTime;
    this.tvTemp = tvTemp;
    this.tvTempUnit = tvTempUnit;
    this.windDirectValue = windDirectValue;
    this.windPowerValue = windPowerValue;
    this.weatherIcon = weatherIcon;
    this.tvTitle24h = tvTitle24h;
    this.sunRiseValue = sunRiseValue;
    this.sunSetValue = sunSetValue;
    this.tvTitle7d = tvTitle7d;
    this.hourDivider1 = hourDivider1;
    this.hourDivider2 = hourDivider2;
    this.hourDivider3 = hourDivider3;
    this.hourDivider4 = hourDivider4;
    this.weatherDescText = weatherDescText;
    this.tvTempRange = tvTempRange;
  }

  /**
   * The implementation stores the handler, ORs in its dirty bit and requests a rebind. The button
   * listeners change only when executeBindings next runs, not during this call.
   */
  public abstract void setPresenter(@Nullable MainActivity.ClickHandler presenter);

  public abstract void setWeatherState(@Nullable HomeViewModel weatherState);

  /**
   * Only this setter marks the data dirty, and the subclass registers no observer on the bean.
   * Changing fields of a bean that is already set leaves the views stale until it is passed here
   * again.
   */
  public abstract void setWeatherData(@Nullable WeatherDataBean weatherData);

  /** The activity_main variant of the current configuration, bound. */
  @NonNull
  public static HomeBindingBase inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false gives a detached root, so the caller must add
    // getRoot() to a window or container itself.
    return DataBindingUtil.inflate(inflater, R.layout.activity_main, null, false);
  }
}
