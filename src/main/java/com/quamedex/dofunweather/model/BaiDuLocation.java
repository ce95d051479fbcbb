/*
 * Wraps the Baidu LocationClient behind ILocation to get a single GCJ-02 fix and pass its latitude
 * and longitude to a LocationCallback. The constructor creates the client with the lazily built
 * option set. startLocation registers the listener before starting, and stopLocation unregisters
 * it before stopping. The callback field is read when each result arrives, so it can be set or
 * replaced after start; while it is null, results are dropped.
 */
package com.quamedex.dofunweather.model;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quamedex.bases.utils.DFLog;
import com.quamedex.dofunweather.base.ILocation;
import com.quamedex.dofunweather.bean.LocationBean;
import com.quamedex.dofunweather.utils.LocationCallback;

/**
 * 百度定位实现类
 */

public class BaiDuLocation implements ILocation {

    private static final String LOG_TAG = BaiDuLocation.class.getSimpleName();

    private Context context;
    private LocationClient locationClient;
    private LocationClientOption locationOption;
    private LocationCallback locationCallback;

    /**
     * 百度定位 监听接口
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                DFLog.log("onReceiveLocation %s", location.toString());

                // Results with location type 167 are dropped without notifying the callback; every
                // other type is forwarded as is.
                if (location.getLocType() != 167) {
                    LocationBean locationInfo = new LocationBean();

                    locationInfo.setLatitude(location.getLatitude());
                    locationInfo.setLongitude(location.getLongitude());

                    if (locationCallback != null)
                        locationCallback.onLocationResult(locationInfo);
                }
            }
        }


        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);

            DFLog.trace("onLocDiagnosticMessage locType %s diagnosticType %s diagnosticMessage %s", locType, diagnosticType, diagnosticMessage);
        }
    };

    /**
     * 构造器
     * @param context
     */
    public BaiDuLocation(Context context) {
        this.context = context;

        locationClient = new LocationClient(this.context);
        locationClient.setLocOption(getLocationOption());
    }

    @Override
    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    @Override
    public void startLocation() {
        // Registration happens on every start and is undone only in stopLocation, so starts and
        // stops are expected to be paired.
        locationClient.registerLocationListener(locationListener);

        locationClient.start();
    }

    @Override
    public void stopLocation() {
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
    }

    public LocationClientOption getLocationOption() {
        if(locationOption == null) {
            // A scan span of 0 asks for one fix per start. Address, description, direction, POI
            // list and altitude are all off, because onReceiveLocation reads only latitude and
            // longitude.
            locationOption = new LocationClientOption();
            // 高精度模式
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // 坐标系别类型
            locationOption.setCoorType("gcj02");
            // 单次定位
            locationOption.setScanSpan(0);
            // 是否需要地址信息
            locationOption.setIsNeedAddress(false);
            // 是否返回当前所对应的位置描述
            locationOption.setIsNeedLocationDescribe(false);
            // 是否需要设备方向结果
            locationOption.setNeedDeviceDirect(false);
            locationOption.setLocationNotify(false);
            locationOption.setIgnoreKillProcess(true);
            // 是否需要获取位置描述
            locationOption.setIsNeedLocationDescribe(false);
            // 是否需要获取周边POIList信息
            locationOption.setIsNeedLocationPoiList(false);
            locationOption.SetIgnoreCacheException(false);
            // 是否打开 GPS
            locationOption.setOpenGps(true);
            // 是否需要海拔信息
            locationOption.setIsNeedAltitude(false);
        }
        return locationOption;
    }
}
