/*
 * Runs the home weather screen: it gets location and phone-state permission, loads weather for a
 * saved city or the current location, and shows current, hourly and daily forecasts. Permission
 * results come back through PermissionChecker to onPermissionsGranted, which calls setupAndLoad.
 * setupAndLoad wires HomeViewModel LiveData into showWeatherState and registers the unit-change
 * receiver. It also picks one of two ad paths: Google banners or the app's own ad spaces. The
 * three temperature strings are shared between showWeather, updateTempUi and the unit receiver, so
 * a unit change can redraw without refetching.
 */
package com.quamedex.dofunweather.main

import weather.ui.BannerLayoutListener
import com.quamedex.dofunweather.ad.AdvView
import com.quamedex.dofunweather.ad.AdSingletons
import android.widget.FrameLayout
import adinit.AdInitializer
import ads.placement.AdSpace
import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.quamedex.dofunweather.app.QuameDexApplication
import com.quamedex.dofunweather.model.RequestStatus
import com.quamedex.dofunweather.model.Result
import com.quamedex.dofunweather.model.TempUnit
import com.quamedex.dofunweather.model.WeatherDataBean
import com.quamedex.dofunweather.ui.activity.SearchActivity
import com.quamedex.dofunweather.ui.activity.SettingActivity
import com.quamedex.dofunweather.ui.view.NoScrollLinearLayoutManager
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.tencent.mars.xlog.DFLog
import app.adapter.DayForecastAdapter
import app.adapter.HourForecastAdapter
import app.base.BaseActivity
import app.config.AdConfig
import app.helper.PermissionHelper
import app.request.PermissionRequest
import app.system.AppUtils
import app.util.DensityHelper
import app.util.DateFormatter
import app.util.LocaleUtils
import app.util.TempUnitHelper
import app.util.UpgradeChecker
import app.util2.PrefsUtils
import app.util2.ToastUtils
import app.viewmodel.HomeViewModel
import app.databinding.HomeBindingBase
import app.indicator.PermissionChecker
import dialog.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.concurrent.thread

class MainActivity : BaseActivity(),
    PermissionChecker.PermissionCallback {
    /**
     * Stays null until setupAndLoad runs, which happens only once the needed permissions are
     * granted.
     */
    private var viewModel: HomeViewModel? = null

    private lateinit var hourForecastAdapter: HourForecastAdapter

    private lateinit var dayForecastAdapter: DayForecastAdapter

    /**
     * onDestroy checks this before unregistering, because setupAndLoad, and so registerReceiver,
     * may never have run.
     */
    private var receiverRegistered = false

    @JvmField val logTag = "MainActivity"

    /**
     * Temperatures are kept as strings and hold INVALID_TEMP until the first weather data arrives;
     * updateTempUi draws nothing while any of the three is still unset.
     */
    private var currentTemp = INVALID_TEMP
    private var lowTemp = INVALID_TEMP
    private var highTemp = INVALID_TEMP

    /**
     * The binding is inflated on first access, so whichever of getRootView, initView or a data
     * update comes first creates it.
     */
    private val bindingLazy = lazy { HomeBindingBase.inflate(layoutInflater) }
    private val binding get() = bindingLazy.value


    /**
     * If all three permissions are already held, loading starts at once. Otherwise
     * PermissionHelper either shows the rationale or asks directly, and the answer arrives later
     * through onRequestPermissionsResult.
     */
    override fun requestPermissions() {
        val permissionList = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )
        if (PermissionChecker.hasPermissions(this, *permissionList)) {
            setupAndLoad()
        } else {
            val options = PermissionRequest(
                0,
                2,
                permissionList,
                getString(R.string.rationale_ask),
                getString(android.R.string.ok),
                getString(android.R.string.cancel)
            )
            // When this check passes, all-granted results are fed to PermissionChecker, so the
            // same onPermissionsGranted path runs as after a real grant.
            if (PermissionChecker.hasPermissions(this, *options.perms)) {
                PermissionChecker.onRequestPermissionsResult(
                    options.requestCode,
                    options.perms,
                    IntArray(options.perms.size) { PackageManager.PERMISSION_GRANTED },
                    this
                )
            } else {
                val helper = PermissionHelper(this)
                // The rationale is shown if any one permission needs it, and it covers the whole
                // request.
                val showRationale =
                    options.perms.any { helper.shouldShowRationale(it) }
                if (showRationale) {
                    helper.showRationale(options)
                } else {
                    helper.directRequestPermissions(options.requestCode, options.perms)
                }
            }
        }
    }

    override fun initView() {
        binding.setPresenter(ClickHandler(this))

        hourForecastAdapter = HourForecastAdapter()
        binding.rvHourForecast.let { view ->
            view.adapter = hourForecastAdapter
            // A one-span grid turned horizontal gives a single row of hourly items.
            val layoutManager = GridLayoutManager(this, 1)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            view.layoutManager = layoutManager
        }

        dayForecastAdapter = DayForecastAdapter()
        binding.rvDayForecast.let { view ->
            view.adapter = dayForecastAdapter
            view.layoutManager = NoScrollLinearLayoutManager(this)
        }
    }


    /**
     * Returns without any change when the result has no data. This happens on errors, so the last
     * good weather stays on screen.
     */
    fun showWeather(result: Result<WeatherDataBean?>) {
        val bean = result.data ?: return
        val tempUnit = TempUnitHelper.tempUnit
        binding.setWeatherData(bean)
        currentTemp = bean.temp
        lowTemp = bean.tempLow
        highTemp = bean.tempHigh
        updateTempUi(tempUnit)
        // The response time is formatted as hours and minutes, for example 14:05, into the
        // update-time string.
        binding.tvUpdateTime.text = String.format(
            getString(R.string.weather_update_time),
            DateFormatter.format(bean.responseTime, "HH:mm")
        )


        // Only the location-based city gets a 30dp-square pin drawable on the right of its name; a
        // searched city has the drawable cleared.
        if (bean.isLocationCity) {
            val drawable = @Suppress("DEPRECATION") resources.getDrawable(R.mipmap.position)
            drawable.setBounds(
                0,
                0,
                DensityHelper.dp2px(this, 30.0f),
                DensityHelper.dp2px(this, 30.0f)
            )
            binding.cityText.compoundDrawablePadding = 20
            binding.cityText.setCompoundDrawables(null, null, drawable, null)
        } else {
            binding.cityText.setCompoundDrawables(null, null, null, null)
        }

        hourForecastAdapter.also { adapter ->
            adapter.data = bean.hourly
            // Unit value 0 means Celsius here, the same rule the unit-change receiver uses.
            adapter.isCelsius = tempUnit == 0
            adapter.notifyDataSetChanged()
        }
        dayForecastAdapter.also { adapter ->
            adapter.data = bean.daily
            adapter.translation = bean.translation
            adapter.isCelsius = tempUnit == 0
            adapter.notifyDataSetChanged()
        }
        // Section titles change only when the response carries a translation; otherwise the
        // layout's titles remain.
        bean.translation?.let {
            binding.tvTitle24h.text = it.title_24h
            binding.tvTitle7d.text = it.title_7d
        }
    }

    /**
     * Must run only once permissions are granted, since the weather fetch uses location and phone
     * state.
     */
    fun setupAndLoad() {
        TempUnitHelper.setTempUnit(TempUnitHelper.tempUnit)
        viewModel =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(
                HomeViewModel::class.java
            )
        binding.setWeatherState(viewModel)
        viewModel?.also { model ->

            model.locationWeather?.observe(this@MainActivity, ::showWeatherState)
            model.cityWeather?.observe(this@MainActivity, ::showWeatherState)
        }

        val intentFilter = IntentFilter().apply {
            addAction("com.quamedex.weather.intent.action.WEATHER_UNIT_CHANGE")
        }
        // After this point onDestroy must unregister the receiver; the flag records that.
        registerReceiver(weatherUnitReceiver, intentFilter)
        receiverRegistered = true
        // Waits one second, then fetches weather for the saved search city. If no city is saved it
        // uses the device location instead.
        lifecycleScope.launch {
            delay(1000)
            viewModel?.also { model ->

                val city = PrefsUtils.getSpString(model.getApplication(), "search_city_key")
                val country = PrefsUtils.getSpString(model.getApplication(), "search_city_country_key")
                // Both the city and the country must be saved; if either one is missing, the
                // location lookup is used.
                if (city != null && country != null) {
                    model.getWeatherByCity(city, country)
                } else {
                    model.getWeatherByLocation()
                }
            }
        }

        // The Google banner path requires Play services to report SUCCESS and ads to be enabled in
        // AdConfig.
        val isGmsAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) ==
            ConnectionResult.SUCCESS

        DFLog.d(logTag, "addBannerAd %s", isGmsAvailable)

        if (isGmsAvailable && AdConfig.Settings.adEnabled) {
            Log.i("TAG", "getLanguage() " + LocaleUtils.getLocaleName())

            // Overseas ads are allowed unless the core package is installed and the overseas switch is off
            if ("zh_CN" != LocaleUtils.getLocaleName() &&
                !(AppUtils.isAppInstalled("com.tw.core") && !QuameDexApplication.instance.getSharedPreferences(
                    "base_sp",
                    Context.MODE_PRIVATE
                ).getBoolean("ad_overseas_switch_key", false))
            ) {
                // The ad SDK is initialised on a worker thread, while the banner views are built
                // on the main thread.
                thread {
                    AdInitializer.init(this)
                }
                lifecycleScope.launch(Dispatchers.Main) {
                    addBannerAd(binding.adContainer1, binding.adViewContainer1, AdConfig.BANNER_AD_UNIT_1)
                }
                lifecycleScope.launch(Dispatchers.Main) {
                    addBannerAd(binding.adContainer2, binding.adViewContainer2, AdConfig.BANNER_AD_UNIT_2)
                }
                UpgradeChecker.startUpgradeCheck(false)
                // Returning here skips the mainland ad-space path, so only one kind of ad is ever
                // set up.
                return
            }
        }

        // False only when the core package is installed and the mainland switch is off or missing;
        // for example, the package is installed and the switch was never stored, so the default is
        // false and no ads load.
        val canShowMainland = !(AppUtils.isAppInstalled("com.tw.core") && !QuameDexApplication.instance.getSharedPreferences(
            "base_sp",
            Context.MODE_PRIVATE
        ).getBoolean("ad_mainland_switch_key", false))

        if (!canShowMainland) {
            DFLog.d(logTag, "is can show mainland banner ad %s", canShowMainland)
        } else {
            lifecycleScope.launch {
                loadAdvSlot(binding.adContainer1, binding.adView1, AdConfig.HOME_AD_SPACE_1)
            }
            lifecycleScope.launch {
                loadAdvSlot(binding.adContainer2, binding.adView2, AdConfig.HOME_AD_SPACE_2)
            }
        }
        // The upgrade check also runs on the non-Google path, so every route through this method
        // starts it.
        UpgradeChecker.startUpgradeCheck(false)
    }

    override fun getRootView(): View = binding.root

    /**
     * For example, with Celsius and values "12.6", "20" and "17.9", this shows "12/20°", "17" and
     * "°C". Each value is cut to a whole number, not rounded.
     */
    fun updateTempUi(tempUnit: Int) {
        if (currentTemp == INVALID_TEMP || highTemp == INVALID_TEMP || lowTemp == INVALID_TEMP) {
            return
        }
        var displayLow = lowTemp
        var displayHigh = highTemp
        var displayCurrent = currentTemp
        val unitSymbol: String
        // Only Fahrenheit converts; any other unit value shows the stored Celsius values.
        if (tempUnit == TempUnit.TEMP_F.ordinal) {
            displayLow = LocaleUtils.toFahrenheit(displayLow)
            displayHigh = LocaleUtils.toFahrenheit(displayHigh)
            displayCurrent = LocaleUtils.toFahrenheit(displayCurrent)
            unitSymbol = "°F"
        } else {
            unitSymbol = "°C"
        }

        binding.tvTempRange.text = "${
            displayLow.toDouble()
                .toInt()
        }/${displayHigh.toDouble().toInt()}°"
        binding.tvTemp.text = "${displayCurrent.toDouble().toInt()}"
        binding.tvTempUnit.text = unitSymbol
    }

    /**
     * Gets every LiveData update from both the location and the city weather sources. The loading
     * dialog is created once and reused on later loads.
     */
    fun showWeatherState(result: Result<WeatherDataBean?>) {
        DFLog.d(logTag, "showWeatherUI %s", result)
        when (result.status) {
            RequestStatus.LOADING -> {
                binding.tvUpdateTime.text = getString(R.string.weather_refresh_loading)
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(this, R.style.dialog)
                }
                loadingDialog?.show()
            }

            RequestStatus.SUCCESS -> {
                showWeather(result)
                loadingDialog?.dismiss()
            }

            // On an error the message is shown as a toast. showWeather is still called, but it
            // returns early when there is no data.
            RequestStatus.ERROR -> {
                binding.tvUpdateTime.text = getString(R.string.weather_refresh_load_failed)
                ToastUtils.showToastText(result.message, false)
                showWeather(result)
                loadingDialog?.dismiss()
            }

            else -> {}
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        DFLog.d(logTag, "onPermissionsDenied %s", requestCode)
        ToastUtils.showToast(R.string.rationale_ask)
    }

    /**
     * Reached after both a real grant and the all-granted path in requestPermissions.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        DFLog.d(logTag, "onPermissionsGranted %s", requestCode)
        // Loading needs location and phone state; storage writes are never granted on recent
        // Android, so they don't hold it back.
        if (perms.containsAll(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE))) {
            setupAndLoad()
        }
    }

    /** The slot shows the ad space's own adverts; it is hidden while it has none and once closed. */
    private fun loadAdvSlot(slot: View, advView: AdvView, asId: String) {
        // Closing the advert hides the whole slot, not just the advert view.
        advView.setCloseListener { slot.visibility = View.GONE }
        AdSingletons.instance.requestAd(asId, object : AdSingletons.AdLoadCallback {
            override fun onAdLoaded(space: AdSpace?) {
                advView.updateAdvList(space)
                // The slot is shown only while the loaded ad space gives a non-empty list.
                slot.visibility = if (advView.adList.isEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    /** A Google banner in the slot; BannerLayoutListener loads it once the container has its width. */
    private fun addBannerAd(slot: View, container: FrameLayout, adUnitId: String) {
        slot.visibility = View.VISIBLE
        val adView = AdView(this)
        adView.adUnitId = adUnitId
        container.addView(adView)
        // The listener holds the AdView and its container, so the banner can be sized from the
        // container's laid-out width.
        container.viewTreeObserver.addOnGlobalLayoutListener(BannerLayoutListener(this, adView, container))
    }

    /**
     * finish() makes sure the activity closes even if a dispatcher callback consumes the back
     * press.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the screen_width and screen_height dimension resources, cut to whole pixels.
        DFLog.d(
            logTag,
            "当前读的资源 %sx%s",
            resources.getDimension(R.dimen.screen_width)
                .toInt(),
            resources.getDimension(R.dimen.screen_height).toInt()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiverRegistered) {
            unregisterReceiver(weatherUnitReceiver)
        }
        receiverRegistered = false

        // Every AdView in the map is destroyed here, paused in onPause and resumed in onResume,
        // following the activity's lifecycle.
        for (loadStatus in adLoadStatusMap.keys) {
            loadStatus.destroy()
        }
    }

    override fun onPause() {
        super.onPause()

        for (loadStatus in adLoadStatusMap.keys) {
            loadStatus.pause()
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw results to PermissionChecker, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()

        for (loadStatus in adLoadStatusMap.keys) {
            loadStatus.resume()
        }
    }

    /**
     * Set as the binding's presenter in initView. Each handler starts its screen from the clicked
     * view's context.
     */
    class ClickHandler(@JvmField val activity: MainActivity) {
        fun openSearch(view: View) {
            val ctx = view.context
            ctx.startActivity(Intent(ctx, SearchActivity::class.java))
        }

        fun openSettings(view: View) {
            val ctx = view.context
            ctx.startActivity(Intent(ctx, SettingActivity::class.java))
        }
    }

    /**
     * Only the keys are used, by the lifecycle hooks; the Boolean values are not read in this
     * class.
     */
    @JvmField val adLoadStatusMap = hashMapOf<AdView, Boolean>()

    /**
     * Registered only in setupAndLoad, so unit changes are handled only after loading has started.
     */
    private val weatherUnitReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            DFLog.d(logTag, "onReceive %s", intent?.action)
            if (intent != null && intent.action == "com.quamedex.weather.intent.action.WEATHER_UNIT_CHANGE") {
                // A missing extra gives 0, which is treated as Celsius.
                val unitValue = intent.getIntExtra("temperature_unit_key", 0)
                // The adapters are refreshed only once they hold data, so a unit change before the
                // first load leaves them alone.
                if (hourForecastAdapter.data != null) {
                    hourForecastAdapter.isCelsius = unitValue == 0
                    hourForecastAdapter.notifyDataSetChanged()
                }
                if (dayForecastAdapter.data != null) {
                    dayForecastAdapter.isCelsius = unitValue == 0
                    dayForecastAdapter.notifyDataSetChanged()
                }
                updateTempUi(unitValue)
            }
        }
    }



    companion object {
        const val INITIAL_VALUE = 0

        /**
         * This sentinel marks a temperature that has not been received yet. It is compared as a
         * string, never as a number.
         */
        private const val INVALID_TEMP = "-999"
    }
}
