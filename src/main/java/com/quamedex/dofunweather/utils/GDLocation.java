/*
 * Wraps an AMap location client to get a single high-accuracy fix with an address and hand it to
 * one listener as a LocationBean. The constructor builds and configures the client on the
 * application context, and setListener starts a request. The internal listener copies a successful
 * fix's coordinates and address fields, or passes null otherwise. stop destroys the client, after
 * which this instance yields no further results.
 */
package com.quamedex.dofunweather.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quamedex.dofunweather.bean.LocationBean;

public class GDLocation{
    private Context context;
    /**
     * Receives each result, and while it is null results are dropped.
     */
    private AMapListener listener;
    private AMapLocationClient locationClient = null;

    public GDLocation(Context context) {
        // The application context is kept rather than the caller's, so this object does not hold
        // on to a short-lived context such as an activity.
        this.context = context.getApplicationContext();
        locationClient = new AMapLocationClient(this.context);
        locationClient .setLocationListener(locationListener);
        configureOptions();
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {


            LocationBean locationBean = null;
            if(location != null) {

                // Only the success error code produces a bean; a non-null location with any other
                // code leaves the bean null.
                if(location.getErrorCode()== AMapLocation.LOCATION_SUCCESS){
                    locationBean = new LocationBean();
                    locationBean.setLatitude(location.getLatitude());
                    locationBean.setLongitude(location.getLongitude());
                    locationBean.setTime(location.getTime());
                    locationBean.setCountry(location.getCountry());
                    locationBean.setAddress(location.getAddress());
                    locationBean.setProvince(location.getProvince());
                    locationBean.setCity(location.getCity());
                    locationBean.setDistrict(location.getDistrict());
                    locationBean.setStreet(location.getStreet());
                    locationBean.setStreetNum(location.getStreetNum());
                    locationBean.setCityCode(location.getCityCode());
                    locationBean.setAdCode(location.getAdCode());
                }
            }

            // a failed or missing location is reported as null
            if(listener != null) {
                listener.onLocationResult(locationBean);
            }
        }
    };

    /*
     *  设置可选参数
     */
    private void configureOptions(){
        //初始化定位参数
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setNeedAddress(true);
        // One fix per start, so the stop-then-start cycle in setListener is what asks for a new
        // location.
        aMapLocationClientOption.setOnceLocation(true);
        if (aMapLocationClientOption.isOnceLocationLatest()) {
            aMapLocationClientOption.setOnceLocationLatest(true);
        }
        aMapLocationClientOption.setWifiActiveScan(true);
        aMapLocationClientOption.setMockEnable(false);
        aMapLocationClientOption.setInterval(2000L);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(aMapLocationClientOption);
    }

    /**
     * Restarts the client. After stop() the client is null, so a new GDLocation
     * is needed to get results again.
     */
    public void setListener(AMapListener listener) {
        this.listener = listener;
        if(locationClient != null){
            // Stopping first means a request already in progress is replaced by a fresh one
            // instead of being left running.
            locationClient.stopLocation();
            locationClient.startLocation();
        }
    }

    /**
     * The client is destroyed and dropped, so a second call does nothing and this instance cannot be
     * restarted.
     */
    public void stop(){
        if(locationClient != null){
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Implemented by Location, which is called here with a filled bean or with null.
     */
    public interface AMapListener{
        void onLocationResult(LocationBean locationBean);
    }
}
