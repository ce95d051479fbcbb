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
         * Longitude and latitude are passed as strings.
         */
        public abstract void requestWeather(int type,String address, String lng, String lat);
        /**
         * The same flag is passed on to saveCityName in the model.
         */
        public abstract void requestCachedWeather(boolean isAutoLocation);
        public abstract void requestLocationWeather();

        public abstract void stopRequest();
    }

    interface IWeatherView extends BaseView {
        void showCurrentWeather(WeatherBean.BodyBean currentWeather);
        void showHourlyWeather(List<WeatherBean.BodyBean.HourlyBean> list);
        void showDailyWeather(List<WeatherBean.BodyBean.DailyBean> list);
    }

    interface IWeatherModel extends BaseModel {
        /**
         * Takes a cid where the presenter takes coordinates.
         */
        Observable<WeatherBean> fetchWeather(int type,String address, String cid);
        Observable<WeatherBean> getCachedWeather();
        /**
         * Returns a WeatherBean, so it can sit inside an Observable chain, for example in map.
         */
        WeatherBean cacheWeather(WeatherBean weatherBean);
        void saveCityName(boolean isAutoLocation,String cityName);
    }



}
