/*
 * Keeps weather data refreshing from a started service. On creation it enters the foreground on
 * Android O and later, listens for network changes and four broadcast actions, and starts a
 * request loop on its own handler thread. Each loop tick, GET_WEATHER broadcast or reconnect runs
 * requestWeatherData. That method asks WeatherRequestMgr for the stored searched city, or
 * otherwise starts a location source and waits for onLocationConverted to request weather by
 * coordinates. The handler, receiver and network listener are all released in onDestroy, so that
 * teardown must stay paired with onCreate.
 */
package com.quamedex.dofunweather.main

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message

import app.util2.NetworkUtils.NetworkType
import app.util2.NetworkUtils.OnNetworkStatusChangedListener
import com.quamedex.dofunweather.main.R
import com.quamedex.dofunweather.app.QuameDexApplication
import com.quamedex.dofunweather.model.LocationDataBean
import com.tencent.mars.xlog.DFLog

import app.util.TempUnitHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import app.util2.NetworkUtils
import app.util2.PrefsUtils

import location.BaiduLocationSource
import location.LocationListener
import location.LocationSource
import location.MockLocationSource
import location.RequestConfig

import weather.repo.WeatherRequestMgr

class WeatherService : Service(), LocationListener, OnNetworkStatusChangedListener {
    /**
     * Message code that marks a refresh tick; only messages with this what value re-arm the loop.
     */
    private val requestWhat = 100
    /**
     * Interval between refreshes: 5 * 60 * 1000 = 300000 ms, that is five minutes.
     */
    private val requestIntervalMillis: Long = 5 * 60 * 1000
    /**
     * Also used as the notification channel id in onCreate.
     */
    private val logTag = WeatherService::class.java.simpleName
    /**
     * Created once by startRequestLoop on a dedicated HandlerThread, whose looper onDestroy quits.
     */
    var requestHandler: Handler? = null
    /**
     * Holds the latest location source so onLocationConverted can detach the service from its
     * listeners.
     */
    var fetcher: LocationSource? = null
    /**
     * Handles the four actions registered in onCreate; any other action matches no branch and does
     * nothing.
     */
    val weatherReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            DFLog.d(logTag, "onReceive %s", intent.action)
            when {
                // Replies by rebroadcasting the current temperature unit.
                intent.action == ACTION_GET_WEATHER_UNIT -> TempUnitHelper.sendUnitBroadcast(
                    context, TempUnitHelper.tempUnit, true
                )

                intent.action == ACTION_GET_WEATHER -> requestWeatherData()
                // ACTION_EMQ and ACTION_FLOW each only set their preference flag to true; nothing
                // here ever sets them back to false.
                intent.action == ACTION_EMQ -> PrefsUtils.putSpBoolean(
                    QuameDexApplication.appContext, AD_OVERSEA_SHOW_KEY, true
                )

                intent.action == ACTION_FLOW -> PrefsUtils.putSpBoolean(
                    QuameDexApplication.appContext, AD_MAINLAND_SHOW_KEY, true
                )
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The channel and foreground notification exist only on API 26 and later; on older
        // versions startForeground is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(
                    logTag,
                    "Foreground service",
                    NotificationManager.IMPORTANCE_MIN
                )
            )

            // The builder's channel id is logTag, so it must match the channel created just above.
            startForeground(
                10, Notification.Builder(this, logTag).setContentTitle("Weather Service")
                    .setSmallIcon(R.mipmap.weather_logo).build()
            )
        }
        NetworkUtils.registerNetworkStatusChangedListener(this)
        // The first tick is sent at once, so a request runs as soon as the service is created.
        startRequestLoop()
        TempUnitHelper.notifyTempUnitChange(TempUnitHelper.tempUnit)
        registerReceiver(weatherReceiver, IntentFilter().apply {
            addAction(ACTION_GET_WEATHER_UNIT)
            addAction(ACTION_GET_WEATHER)
            addAction(ACTION_EMQ)
            addAction(ACTION_FLOW)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending ticks are removed first, then the handler thread's looper is quit so the thread
        // ends.
        requestHandler?.removeCallbacksAndMessages(null)
        requestHandler?.looper?.quitSafely()
        unregisterReceiver(weatherReceiver)
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    override fun onDisconnected() {
        DFLog.d(logTag, "onDisconnected")
    }

    /**
     * Each reconnect restarts the loop, which requests at once and resets the five-minute timer.
     */
    override fun onConnected(networkType: NetworkType?) {
        DFLog.d(logTag, "onConnected")
        startRequestLoop()
    }

    private fun requestWeatherData() {
        DFLog.d(logTag, "requestWeatherData")
        // An offline tick is skipped, but the loop still schedules the next one, and onConnected
        // triggers an immediate request.
        if (!NetworkUtils.isNetworkConnected(this)) {
            DFLog.e(logTag, "无网络")
            return
        }
        val cityName = PrefsUtils.getSpString(this, "search_city_key")
        val cityAdm = PrefsUtils.getSpString(this, "search_city_country_key")
        // A stored city takes priority over location; both stored strings must be non-null,
        // otherwise the device is located.
        if (cityName != null && cityAdm != null) {
            MainScope().launch {
                WeatherRequestMgr.instance.requestWeatherByCity(cityName, cityAdm) { }
            }

            return
        }
        // No searched city stored: locate the device first
        fetcher = if (RequestConfig.mockEnabled) MockLocationSource(this) else BaiduLocationSource(this)
        // A new source is made on every call without a city, and the service registers as listener
        // before start so it gets the converted location.
        fetcher?.run {
            listeners.add(this@WeatherService)
            start()
        }
    }

    private fun startRequestLoop() {
        DFLog.d(logTag, "loopRequestWeatherData")
        // Handler and thread are built only once; later calls reuse them.
        if (null == requestHandler) {
            requestHandler = object : Handler(HandlerThread("weather_request").run {
                start()
                return@run looper
            }) {
                // Overriding dispatchMessage lets the rescheduling run after the message's normal
                // handling.
                override fun dispatchMessage(msg: Message) {
                    super.dispatchMessage(msg)
                    // Each request schedules the next one after the interval
                    if (msg.what == requestWhat) {
                        requestWeatherData()
                        sendEmptyMessageDelayed(requestWhat, requestIntervalMillis)
                    }
                }
            }
        }
        // Clearing queued ticks before sending keeps a single chain, so repeated calls such as
        // several reconnects never stack parallel five-minute loops.
        requestHandler?.removeMessages(requestWhat)
        requestHandler?.sendEmptyMessage(requestWhat)
    }

    /**
     * Raw locations are ignored; only converted coordinates trigger a request.
     */
    override fun onLocationReceived(data: LocationDataBean) {
    }

    override fun onLocationConverted(data: LocationDataBean) {
        // Detaches first so later callbacks from this source no longer reach the service.
        fetcher?.listeners?.remove(this)
        // The GPS request runs on the IO dispatcher, while the city request uses MainScope's main
        // dispatcher.
        MainScope().launch(Dispatchers.IO) {
            WeatherRequestMgr.instance.requestWeatherByGps(
                data.latitude,
                data.longitude
            ) { }
        }
    }

    /**
     * Errors are ignored; the next tick tries again with a new source.
     */
    override fun onLocationError(errorId: String, message: String?) {
    }

    /**
     * Binding is not supported: null makes clients start the service instead.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        private const val ACTION_GET_WEATHER_UNIT = "com.quamedex.weather.intent.action.GET_WEATHER_UNIT"
        private const val ACTION_GET_WEATHER = "com.quamedex.weather.intent.action.GET_WEATHER"
        private const val ACTION_EMQ = "quamedex.intent.EMQ_CONNECT_TEN"
        private const val ACTION_FLOW = "quamedex.intent.SHOW_FLOW"
        private const val AD_OVERSEA_SHOW_KEY = "ad_overseas_switch_key"
        private const val AD_MAINLAND_SHOW_KEY = "ad_mainland_switch_key"
    }
}
