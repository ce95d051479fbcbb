/*
 * Gets weather for the current position or a named city from the model and hands it to the view.
 * requestLocationWeather starts a fix through a locator created on first use. The first fix, or a
 * later one after a manual city choice, leads to requestWeather with coordinates, while a failed
 * fix falls back to a city name saved in preferences. A successful result stores the reported city
 * under CityName, and also under LocationCityName when coordinates were given, and
 * saveWeatherCache compares the two. locationIdle, autoLocate and isFirst are shared between these
 * calls and the locator's callback, and they decide whether a fix triggers a request.
 */
package com.quamedex.dofunweather.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.quamedex.dofunweather.app.AppConstant;
import com.quamedex.dofunweather.app.BaseApplication;
import com.quamedex.dofunweather.base.ILocation;
import com.quamedex.dofunweather.bean.LocationBean;
import com.quamedex.dofunweather.bean.WeatherBean;
import com.quamedex.dofunweather.contract.WeatherContract;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.model.BaiDuLocation;
import com.quamedex.dofunweather.utils.LocationCallback;
import com.quamedex.dofunweather.utils.LogUtils;
import com.quamedex.dofunweather.utils.NetworkUtil;
import com.quamedex.dofunweather.utils.PreferencesUtils;
import com.quamedex.dofunweather.utils.RxSchedulers;
import com.quamedex.dofunweather.utils.Tools;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeatherPresenterImpl extends WeatherContract.IWeatherPresenter {

    private static final String TAG = "WeatherPresenterImpl";

    /**
     * Created on the first requestLocationWeather and reused; each request replaces its callback.
     */
    private ILocation locator;

    /**
     * False means the user chose a city by hand. It is set by setAutoLocate and switched to
     * true once a location result or failure has been handled.
     */
    private boolean autoLocate;

    /**
     * Reset to true at the start of each location request and cleared after the first non-null
     * fix, so only that fix requests weather while autoLocate is true.
     */
    private boolean isFirst = true;

    private ExecutorService executor;
    /**
     * True while no location request runs; a request sets it false and either callback sets it
     * back.
     */
    private AtomicBoolean locationIdle = new AtomicBoolean(true);

    @Override
    public void onAttached() {
        super.onAttached();
        LogUtils.e(TAG, "WeatherPresenterImpl.onStart");
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public void setAutoLocate(boolean isAutoLocate) {
        autoLocate = isAutoLocate;
    }

    @Override
    public void requestLocationWeather() {
        LogUtils.e(TAG, "startLocation:" + locationIdle.get());
        // A call while a fix is pending returns at once, without showing progress.
        if (!locationIdle.get()) {
            return;
        }

        locationIdle.set(false);

        if (view != null) {
            view.showProgress();
        }

        if (locator == null) {
            locator = new BaiDuLocation(context);
        }

        // Any running fix is stopped and isFirst reset before the new callback is set, so the
        // first result of this request counts as first.
        locator.stopLocation();
        isFirst = true;

        locator.setLocationCallback(new LocationCallback() {
            @Override
            public void onSuccess(LocationBean locationBean) {
                if (locationBean != null) {
                    LogUtils.e(TAG, "gps location success city:" + locationBean);
                    // With autoLocate false, any fix requests weather and then sets autoLocate
                    // true, so a manual choice lets one fix through. For example, isFirst false
                    // with autoLocate false gives a request, and the next fix gives none.
                    if (isFirst || !autoLocate) {
                        LogUtils.e(TAG, "----mIsFirst-" + isFirst + "---isAuto--" + autoLocate);
                        autoLocate = true;
                        requestWeather(AppConstant.Other.LOCATION_TYPE
                                , null
                                , String.valueOf(locationBean.getLatitude())
                                , String.valueOf(locationBean.getLongitude()));
                    }
                    isFirst = false;
                }
                // A null bean frees locationIdle but leaves isFirst as it was.
                locationIdle.set(true);
            }

            @Override
            public void onFailure() {
                LogUtils.e(TAG, "gps location failure");
                //定位失败
                context.sendBroadcast(new Intent("quamedex.intent.LOCATION_FAILURE"));
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // After a manual choice the error is shown and the saved CityName is
                    // requested; otherwise the saved LocationCityName is used without an error
                    // message. A missing name only hides the progress.
                    if (!autoLocate) {//手动选择城市失败
                        autoLocate = true;
                        String cachedCity = PreferencesUtils.getString(BaseApplication.getAppContext(), "CityName");
                        if (view != null) {
                            view.showErrorMessage(Tools.getAppString(R.string.location_fail),"");
                        }
                        if (!TextUtils.isEmpty(cachedCity)) {
                            requestWeather(AppConstant.Other.CITY_TYPE,cachedCity, null, null);
                        } else {
                            if (view != null) {
                                view.hideProgress();
                            }
                        }
                    } else {
                        String locationCity = PreferencesUtils.getString(BaseApplication.getAppContext(), "LocationCityName");
                        if (!TextUtils.isEmpty(locationCity)) {
                            requestWeather(AppConstant.Other.CITY_TYPE,locationCity, null, null);
                        } else {
                            if (view != null) {
                                view.hideProgress();
                            }
                        }
                    }
                } else {
                    // Without network no fallback request is made, and the view gets the
                    // disconnection message.
                    if (view != null) {
                        view.hideProgress();
                        view.showErrorMessage(Tools.getAppString(R.string.netWorkDisnection),"");
                    }
                }
                locationIdle.set(true);
            }
        });

        locator.startLocation();
    }

    /**
     * Coordinates go to the model as lon + "," + lat, longitude first; for city requests both are
     * null and the string is "null,null". Result and failure are handled on whatever thread the
     * model's observable delivers.
     */
    @Override
    public void requestWeather(final int type,final String cityName, final String lat, final String lon) {
        if (view != null) {
            view.showProgress();
        }
        model.fetchWeather(type,cityName, lon + "," + lat).subscribe(new Consumer<WeatherBean>() {
            @Override
            public void accept(WeatherBean weatherBean) throws Exception {
                handleWeatherResult(type,cityName, lat, lon, weatherBean);
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                handleWeatherFailure();
            }
        });
        // When called from the location callbacks, which run before locationIdle is reset, the
        // locator is stopped here; locationIdle itself is not changed.
        if (!locationIdle.get() && locator != null) {
            locator.stopLocation();
        }
    }

    private void handleWeatherFailure() {
        // The broadcast is sent even without a view; the message shown depends on the network
        // state at the time of the failure.
        context.sendBroadcast(new Intent("quamedex.intent.GET_WEATHER_FAILURE"));
        LogUtils.e(TAG, "错误");
        if (view != null) {
            view.hideProgress();
            if (!NetworkUtil.isNetworkAvailable(context)) {
                view.showErrorMessage(Tools.getAppString(R.string.netWorkDisnection),"");
            } else {
                view.showErrorMessage(Tools.getAppString(R.string.request_fail),"");
            }
        }
    }

    private void handleWeatherResult(int type,String cityName, String lat, String lon, WeatherBean weatherBean) {
        // Without a view nothing is stored. Code "0" marks success, and any other code shows
        // request_fail and leaves preferences unchanged.
        if (view != null) {
            view.hideProgress();
            LogUtils.e(TAG, "结果：" + weatherBean.toString());
            if ("0".equals(weatherBean.getCode())) {
                WeatherBean.BodyBean bodyBean = weatherBean.getData();
                // Only coordinate requests store LocationCityName, and CityName is written in both
                // cases, so after a location request the two names are equal.
                if (lat != null && lon != null) {
                    PreferencesUtils.putString(context, "LocationCityName", bodyBean.getCity());
                }
                PreferencesUtils.putString(context, "CityName", bodyBean.getCity());
                view.showCurrentWeather(bodyBean);
                view.showDailyWeather(bodyBean.getDaily());
                view.showHourlyWeather(bodyBean.getHourly());
            } else {
                view.showErrorMessage(Tools.getAppString(R.string.request_fail),"");
            }
        }
    }

    @Override
    public void showCachedWeather() {
        LogUtils.e(TAG, "getCacheWeatherInfo");
        // A cached bean is shown only when it has code "0" and a view is attached, and it is then
        // saved again through saveWeatherCache.
        model.getCachedWeather().subscribe(new Consumer<WeatherBean>() {
            @Override
            public void accept(WeatherBean weatherBean) throws Exception {
                if (weatherBean != null && "0".equals(weatherBean.getCode())) {
                    if (view != null) {
                        LogUtils.e(TAG, "showCacheWeather success");
                        WeatherBean.BodyBean cacheBean = weatherBean.getData();
                        view.showCurrentWeather(cacheBean);
                        view.showDailyWeather(cacheBean.getDaily());
                        view.showHourlyWeather(cacheBean.getHourly());
                        saveWeatherCache(weatherBean);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                LogUtils.e(TAG, "showCacheWeather failure");
            }
        });
    }

    private void saveWeatherCache(final WeatherBean weatherBean) {
        Observable.create(new ObservableOnSubscribe<WeatherBean.BodyBean>() {
            @Override
            public void subscribe(ObservableEmitter<WeatherBean.BodyBean> em) throws Exception {
                String value = new Gson().toJson(weatherBean);
                String cityName = PreferencesUtils.getString(BaseApplication.getAppContext(), "CityName");
                String locationCityName = PreferencesUtils.getString(BaseApplication.getAppContext(), "LocationCityName");
                // The flag is true only when LocationCityName is set and equals CityName, so it is
                // true after a location request and false after a city request for a different
                // city.
                model.saveWeather(!TextUtils.isEmpty(locationCityName) && locationCityName.equals(cityName), value);
                LogUtils.e(TAG, "sendWeather:" + value);
                if (!em.isDisposed()) {
                    // The data is emitted after saving so the subscriber below can show it again.
                    em.onNext(weatherBean.getData());
                    em.onComplete();
                }
            }
        })
                .compose(RxSchedulers.<WeatherBean.BodyBean>applyObservableSchedulers())
                .subscribe(new Consumer<WeatherBean.BodyBean>() {
                    @Override
                    public void accept(WeatherBean.BodyBean bodyBean) throws Exception {
                        if (bodyBean != null) {
                            view.showCurrentWeather(bodyBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        LogUtils.e(TAG, "handleCacheWeather failure");
                    }
                });
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // The locator object is kept, so a later attach reuses it with a new callback.
        if (locator != null) {
            locator.stopLocation();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
