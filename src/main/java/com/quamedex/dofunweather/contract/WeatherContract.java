/*
 * Defines the weather screen's MVP roles. The presenter requests weather for the device location
 * or for a given address. The model fetches, caches and saves WeatherBean data. The view shows the
 * current body and its hourly and daily lists. setAutoLocate switches the presenter between
 * location-based and hand-chosen weather, and saveWeather receives a matching flag together with
 * the weather JSON.
 */
package com.quamedex.dofunweather.contract;

import com.quamedex.dofunweather.base.BaseModel;
import com.quamedex.dofunweather.base.BasePresenter;
import com.quamedex.dofunweather.base.BaseView;
import com.quamedex.dofunweather.bean.WeatherBean;

import io.reactivex.Observable;

import java.util.List;

public interface WeatherContract {
    abstract class IWeatherPresenter extends BasePresenter<IWeatherView, IWeatherModel> {
        /**
         * Latitude and longitude arrive here as two strings, but fetchWeather takes one
         * coordinates string, so an implementation has to join them in lon,lat order.
         */
        public abstract void requestWeather(int type,String address, String lat, String lon);
        /**
         * True: weather follows the device location; false: a city chosen by hand.
         */
        public abstract void setAutoLocate(boolean isAutoLocation);
        public abstract void requestLocationWeather();

        public abstract void showCachedWeather();
    }

    interface IWeatherView extends BaseView {
        void showCurrentWeather(WeatherBean.BodyBean currentWeather);
        void showHourlyWeather(List<WeatherBean.BodyBean.HourlyBean> list);
        void showDailyWeather(List<WeatherBean.BodyBean.DailyBean> list);
    }

    interface IWeatherModel extends BaseModel {
        /**
         * coordinates ("lon,lat") are sent in place of the address for type 1.
         */
        Observable<WeatherBean> fetchWeather(int type,String address, String coordinates);
        Observable<WeatherBean> getCachedWeather();
        /**
         * Returns a WeatherBean rather than void, so the call can serve as a mapping step in a
         * stream.
         */
        WeatherBean cacheWeather(WeatherBean weatherBean);
        void saveWeather(boolean isAutoLocation,String weatherJson);
    }



}
