/*
 * Loads weather either for the device position or for a chosen city and publishes it to
 * locationWeather or cityWeather. Position requests go through a lazily built LocationSource whose
 * listener callbacks trigger the weather fetch, falling back to cached weather on error. A local
 * broadcast receiver registered in init can request weather or drop the location source, and
 * onCleared undoes both. cityKey and countryName remember the last city, so a refresh repeats the
 * same kind of request.
 */
package app.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util2.NetworkUtils
import app.util2.ToastUtils
import com.quamedex.dofunweather.app.QuameDexApplication
import com.quamedex.dofunweather.main.R
import com.quamedex.dofunweather.model.LocationDataBean
import com.quamedex.dofunweather.model.Result
import com.quamedex.dofunweather.model.WeatherDataBean
import com.tencent.mars.xlog.DFLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import location.BaiduLocationSource
import location.LocationListener
import location.LocationSource
import location.MockLocationSource
import location.RequestConfig
import weather.repo.WeatherRequestMgr

class HomeViewModel(application: Application) : AndroidViewModel(application), LocationListener {

    private val tag = "HomeViewModel"
    private val weatherRepository = WeatherRequestMgr.instance

    val locationWeather = MutableLiveData<Result<WeatherDataBean?>>()
    val cityWeather = MutableLiveData<Result<WeatherDataBean?>>()
    private var locationManager: LocationSource? = null

    private var cityKey: String? = null
    private var countryName: String? = null

    private val locationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            DFLog.d(tag, "onReceive %s", intent?.action)
            // Both extras must be present for a city request; a missing key or country falls back
            // to the device location.
            if (intent != null && intent.action == "com.quamedex.weather.intent.action.local.GET_WEATHER") {
                val key = intent.getStringExtra("key")
                val country = intent.getStringExtra("country")
                if (key != null && country != null) {
                    getWeatherByCity(key, country)
                } else {
                    getWeatherByLocation()
                }
            } else if (intent != null && intent.action == "com.quamedex.weather.intent.action.TEST_CHANGE_LOCATION_MANAGER") {
                // The old source is stopped and detached; dropping it makes the next
                // getWeatherByLocation rebuild it, choosing mock or Baidu from RequestConfig.
                locationManager?.stop()
                locationManager?.removeListener(this@HomeViewModel)
                locationManager = null
            }
        }
    }

    /**
     * Registered for the ViewModel's lifetime; onCleared must unregister it, or the manager keeps
     * this ViewModel reachable.
     */
    init {
        LocalBroadcastManager.getInstance(application)
            .registerReceiver(
                locationReceiver, IntentFilter().apply {
                    addAction("com.quamedex.weather.intent.action.local.GET_WEATHER")
                    addAction("com.quamedex.weather.intent.action.TEST_CHANGE_LOCATION_MANAGER")
                })
    }

    override fun onCleared() {
        locationManager?.stop()
        locationManager?.removeListener(this)
        locationManager = null
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(locationReceiver)
    }

    /**
     * No-op: weather is requested only from onLocationConverted.
     */
    override fun onLocationReceived(location: LocationDataBean) {
        // do nothing
    }

    override fun onLocationConverted(location: LocationDataBean) {
        // Detaching first makes one position fix produce one weather request; getWeatherByLocation
        // adds the listener again on the next request.
        locationManager?.listeners?.remove(this)
        viewModelScope.launch {
            weatherRepository.requestWeatherByGps(location.latitude, location.longitude) {
                locationWeather.postValue(it)
            }
        }
    }

    override fun onLocationError(code: String, message: String?) {
        ToastUtils.showToastText(message, false)
        // Cached weather is read on the IO dispatcher; when nothing is cached, no result is posted
        // and locationWeather keeps its previous value.
        viewModelScope.launch(Dispatchers.IO) {
            val cache = weatherRepository.loadCachedWeather()
            if (cache != null) locationWeather.postValue(Result.success<WeatherDataBean?>(cache))
        }
    }

    fun getWeatherByCity(key: String, country: String): MutableLiveData<Result<WeatherDataBean?>> {
        DFLog.d(tag, "getWeatherByCity key=%s country=%s", key, country)
        // Remembered so onRefreshClick repeats this city; the returned LiveData is filled later by
        // the coroutine.
        cityKey = key
        countryName = country
        viewModelScope.launch {
            weatherRepository.requestWeatherByCity(key, country) {
                cityWeather.postValue(it)
            }
        }
        return cityWeather
    }

    fun getWeatherByLocation(): MutableLiveData<Result<WeatherDataBean?>> {
        ToastUtils.showToastText(getApplication<QuameDexApplication>().getString(R.string.positioning), false)
        // Clearing the city makes later refreshes use the position again.
        cityKey = null
        countryName = null

        // RequestConfig.mockEnabled is only read when the source is built, so switching it takes
        // effect only after the source has been dropped.
        if (locationManager == null) {
            locationManager = if (RequestConfig.mockEnabled) {
                MockLocationSource(getApplication())
            } else {
                BaiduLocationSource(getApplication())
            }
        }
        locationManager?.listeners?.add(this)
        locationManager?.start()
        return locationWeather
    }

    /**
     * 点击刷新后默认显示加载中，如果已经请求到了城市信息执行 [getWeatherByCity]
     * 如果没有，执行 [getWeatherByLocation]
     */
    fun onRefreshClick(view: View) {
        // The refresh animation plays even when offline; only the request depends on network
        // availability.
        val animation = AnimationUtils.loadAnimation(view.context, R.anim.home_refresh_anim)
        view.startAnimation(animation)
        if (NetworkUtils.isNetworkAvailable(getApplication())) {
            // A city refresh needs both values; e.g. after getWeatherByLocation both are null, so
            // the position is requested again.
            if (cityKey != null && countryName != null) {
                getWeatherByCity(cityKey!!, countryName!!)
            } else {
                getWeatherByLocation()
            }
        } else {
            ToastUtils.showToastText(view.context?.getString(R.string.network_error), false)
        }
    }
}
