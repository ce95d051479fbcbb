/*
 * Requests a single location fix from the Baidu location SDK and relays the outcome to the
 * listeners held by LocationSource. start checks coarse location permission, marks a one-shot
 * request, restarts the client and registers the shared callback object. That callback passes each
 * fix or diagnostic error to every listener, then stops the client if a one-shot request was
 * pending.
 */
package location

import android.Manifest
import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.quamedex.dofunweather.model.LocationDataBean
import com.tencent.mars.xlog.DFLog
import permission.PermissionChecker

class BaiduLocationSource(private val context: Context) : LocationSource() {
    private val tag = "BaiDuLocation"
    /**
     * Stays null when the SDK client cannot be built, and every later call on it is then skipped.
     */
    private var locationClient: LocationClient? = null;
    private var locationOption: LocationClientOption? = null
    /**
     * Set by start and cleared after the first callback, so only the callback answering a start
     * request stops the client.
     */
    private var onceRequested: Boolean = false;

    /**
     * Runs after the declaration above has set locationOption to null, so the option built here is
     * kept; a declaration placed below this block would reset it.
     */
    init {
        try {
            val locationClient = LocationClient(context)
            locationClient.locOption = getLocationOption()
            this.locationClient = locationClient
        } catch (e: Exception) {
            DFLog.e(tag, e, "LocationClient")
        }
    }

    private val locationListener: BDAbstractLocationListener = object : BDAbstractLocationListener() {
        override fun onLocDiagnosticMessage(locType: Int, diagnosticType: Int, diagnosticMessage: String) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage)
            DFLog.e(
                tag,
                "onLocDiagnosticMessage locType %s diagnosticType %s diagnosticMessage %s",
                locType,
                diagnosticType,
                diagnosticMessage
            )
            for (listener in listeners) {
                listener.onLocationError(locType.toString(), diagnosticMessage);
            }
            if (onceRequested) {
                stop()
            }
            onceRequested = false
        }

        override fun onReceiveLocation(bdLocation: BDLocation) {
            DFLog.d(tag, "onReceiveLocation %s %s", bdLocation.locTypeDescription, bdLocation.toString());
            // Fixes of any type other than GPS, network and offline go to onLocationReceived.
            // Those three go to onLocationConverted. Both carry the same fields copied from
            // bdLocation.
            if (bdLocation.locType != BDLocation.TypeGpsLocation
                && bdLocation.locType != BDLocation.TypeNetWorkLocation
                && bdLocation.locType != BDLocation.TypeOffLineLocation
            ) {
                // 回调不需要转换的
                for (listener in listeners) {
                    listener.onLocationReceived(
                        LocationDataBean(
                            bdLocation.locationID,
                            bdLocation.locType,
                            bdLocation.latitude,
                            bdLocation.longitude,
                            bdLocation.time
                        )
                    );
                }
            } else {
                try {
                    val bean = LocationDataBean(
                        bdLocation.locationID,
                        bdLocation.locType,
                        bdLocation.latitude,
                        bdLocation.longitude,
                        bdLocation.time
                    )
                    DFLog.d(tag, "convert gps %s", bean)
                    for (listener in listeners) {
                        listener.onLocationConverted(bean);
                    }
                } catch (e: Exception) {
                    // A failure while building the bean or inside a listener is only printed, and
                    // the one-shot stop below still runs.
                    e.printStackTrace()
                }
            }
            if (onceRequested) {
                stop()
            }
            onceRequested = false
        }
    }

    override fun start() {
        // Without permission, every listener gets error code "-1" and the client is neither
        // stopped nor started.
        if (!PermissionChecker.hasPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            listeners.forEach { it.onLocationError("-1", "no gps permission") }
            return
        }
        onceRequested = true
        // A client that is already running is stopped first, so this request starts afresh.
        locationClient?.run {
            if (this.isStarted) {
                this.stop()
            }
        }
        DFLog.d(tag, "startOnceLocation")
        // Registering here on each start pairs with the unregister in stop.
        locationClient?.registerLocationListener(locationListener)
        locationClient?.start();
    }


    override fun stop() {
        DFLog.d(tag, "stopLocation")
        // Called directly and also from the callback after a one-shot result; it does nothing when
        // the client is null.
        locationClient?.unRegisterLocationListener(locationListener)
        locationClient?.stop();
    }


    /**
     * Builds the option once and caches it in locationOption. Later calls return the same
     * instance, so any change made to it is shared.
     */
    fun getLocationOption(): LocationClientOption {
        if (locationOption == null) {
            locationOption = LocationClientOption()
            locationOption?.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy) //设置定位模式：高精度
            locationOption?.coorType = "gcj02" //设置返回经纬度坐标类型
            // gcj02：国测局坐标；
            locationOption?.scanSpan = 0 //设置发起定位请求的间隔，单位ms
            // 设置为0代表单次定位，即仅定位一次
            locationOption?.setIsNeedAddress(false) //不需要地址信息
            locationOption?.setNeedDeviceDirect(false) //不需要设备方向
            locationOption?.setLocationNotify(false)
            locationOption?.setIgnoreKillProcess(true) //stop的时候不杀死定位服务进程
            locationOption?.setIsNeedLocationDescribe(false) //不需要位置描述信息
            locationOption?.setIsNeedLocationPoiList(false) //不需要周边POI信息
            locationOption?.SetIgnoreCacheException(false)
            locationOption?.setIsNeedAltitude(false) //不需要海拔信息
            locationOption?.setOpenGnss(true) //使用gps
        }
        return locationOption!!
    }


}
