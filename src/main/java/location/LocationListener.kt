/*
 * Callbacks a LocationSource fires: converted fixes, unconverted fixes, or an error code with
 * message.
 */
package location

import com.quamedex.dofunweather.model.LocationDataBean

interface LocationListener {
    /**
     * 回调定位后转换回来的经纬度
     * @param bean 定位信息
     */
    fun onLocationConverted(bean: LocationDataBean)

    fun onLocationReceived(bean: LocationDataBean)

    fun onLocationError(code: String, errorMsg: String?)

}
