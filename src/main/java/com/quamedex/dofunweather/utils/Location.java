/*
 * Resolves the device's current place into a LocationBean for one LocationCallback. start asks
 * GDLocation for a fix, and one with a city or district goes straight to the callback. Otherwise a
 * LocationManagerPresent position is converted and reverse-geocoded with AMap's GeocodeSearch.
 * That fallback shares the finished flag with a ten-second main-thread timeout, which reports
 * failure only if no geocode outcome has set the flag by then.
 */
package com.quamedex.dofunweather.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quamedex.dofunweather.bean.LocationBean;

public class Location implements GeocodeSearch.OnGeocodeSearchListener, GDLocation.AMapListener {
    private static final String TAG = "Location";
    private LocationCallback callback;
    private LocationManagerPresent locationManager;
    private GeocodeSearch geocodeSearch;
    private Context context;
    private LatLonPoint point = new LatLonPoint(22.61137, 113.85839);
    /**
     * Reset to false when a fallback starts and set true by deliverResult or by a failed reverse
     * geocode; the timeout reads it.
     */
    private boolean finished;
    /**
     * Bound to the main looper, so the timeout and exception failures reach the callback on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private GDLocation gdLocation;

    public Location(Context context) {
        this.context = context;
    }

    public void start(){
        // The same GDLocation is reused on later starts, and each start restarts its client for a
        // new fix.
        if(gdLocation == null)
            gdLocation = new GDLocation(context);
        gdLocation.setListener(this);

    }

    @Override
    public void onLocationResult(LocationBean location) {
        // With no callback set, the fix is ignored and no fallback starts.
        if(callback != null){
            // Example: a bean with a city but an empty district is accepted, while a null bean or
            // one with both empty triggers the geocode fallback.
            if(location != null && (!TextUtils.isEmpty(location.getDistrict()) || !TextUtils.isEmpty(location.getCity())) ){
                callback.onSuccess(location);
            }else{
                startGeocode();
            }
        }
    }

    private void startGeocode() {
        try {
            geocodeSearch=new GeocodeSearch(context);
            geocodeSearch.setOnGeocodeSearchListener(this);
            // A previous attempt's manager is released before it is replaced.
            if(locationManager != null)
                locationManager.release();
            locationManager = new LocationManagerPresent(context);
            locationManager.setListener(locationManagerListener);
            // Cleared before the timeout is posted, so a success from an earlier attempt does not
            // suppress this attempt's timeout.
            finished = false;

            // After 10000 ms, the callback gets onFailed if neither deliverResult nor a failed
            // geocode has marked the attempt finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!finished && callback !=null) {
                        LogUtils.e("Location","Time out");
                        callback.onFailed();
                    }

                    handler.removeCallbacks(this);
                }
            }, 10000);

        }catch (Exception ex){
            LogUtils.e(TAG,"Exception");
            // Any exception while setting up the fallback is reported as a failure, posted to the
            // main thread rather than called inline.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null)
                        callback.onFailed();

                    handler.removeCallbacks(this);
                }
            });
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        //do-nothing
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        LocationBean locationBean = null;
        // A result counts only when the code is success and both the result and its address are
        // present; otherwise onFailed is sent.
        if(rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null){
            //解析result获取地址描述信息
            RegeocodeAddress regeocodeAddress =  result.getRegeocodeAddress();
            locationBean = new LocationBean();
            if(result.getRegeocodeQuery() != null && result.getRegeocodeQuery().getPoint() != null) {
                locationBean.setLatitude(result.getRegeocodeQuery().getPoint().getLatitude());
                locationBean.setLongitude(result.getRegeocodeQuery().getPoint().getLongitude());
                // The time is when the address arrived, not the fix time, and it is set only when
                // the query point is available.
                locationBean.setTime(System.currentTimeMillis());
            }
            locationBean.setCountry(regeocodeAddress.getCountry());
            locationBean.setAddress(regeocodeAddress.getFormatAddress());
            locationBean.setProvince(regeocodeAddress.getProvince());
            locationBean.setCity(regeocodeAddress.getCity());
            locationBean.setDistrict(regeocodeAddress.getDistrict());
            if(regeocodeAddress.getStreetNumber() != null){
                locationBean.setStreet(regeocodeAddress.getStreetNumber().getStreet());
                locationBean.setStreetNum(regeocodeAddress.getStreetNumber().getNumber());
            }
            locationBean.setCityCode(regeocodeAddress.getCityCode());
            locationBean.setAdCode(regeocodeAddress.getAdCode());
        }
        if(locationBean != null){
            LogUtils.e(TAG,"-----定位转换返回---locationBean:"+locationBean);
            deliverResult(locationBean);
        }else{
            finished = true;
            if(callback != null)
                callback.onFailed();
        }
    }


    LocationManagerPresent.LocationManagerListener locationManagerListener = new LocationManagerPresent.LocationManagerListener() {
        @Override
        public void onLocationChanged(double latitude, double longitude) {
            LogUtils.e(TAG,"--纬度--"+latitude+"---经度---"+longitude);
            reverseGeocode(latitude,longitude);
        }
    };

    /**
     * 响应逆地理编码
     */
    public void reverseGeocode(double latitude, double longitude) {
        LogUtils.e(TAG,"getAddress：" +latitude+"--"+longitude);
        //通过gps获取的位置需要转换坐标
        point = Converter.convert(latitude, longitude);
        // When conversion yields null, no request is sent and only the timeout can then end the
        // attempt.
        if(point == null)
            return;

        RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");//第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示坐标系
        if(query != null && geocodeSearch !=null) {
            LogUtils.e(TAG,"getFromLocationAsyn");
            geocodeSearch.getFromLocationAsyn(query);// 发起异步逆地理编码请求
        }
    }

    public void deliverResult(LocationBean locationBean){
        finished = true;
        if(callback != null) {
            callback.onSuccess(locationBean);
        }
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops the fallback manager and the GDLocation client and drops the callback, so later
     * results reach no one; start can build a new GDLocation afterwards.
     */
    public void release(){
        if(locationManager != null) {
            locationManager.release();
            locationManager = null;
        }

        geocodeSearch = null;
        callback = null;
        if(gdLocation != null){
            gdLocation.stop();
            gdLocation = null;
        }
    }

    public interface LocationCallback{
        void onSuccess(LocationBean locationBean);
        void onFailed();
    }
}
