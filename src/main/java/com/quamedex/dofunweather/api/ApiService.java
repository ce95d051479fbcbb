/*
 * Declares the Retrofit endpoints for weather data and the city list. Each method returns an
 * RxJava Observable that sends its request when it is subscribed. The two getWeatherInfo overloads
 * reach the service either with query parameters or with a request body.
 */
package com.quamedex.dofunweather.api;

import com.quamedex.dofunweather.bean.EntityObject;
import com.quamedex.dofunweather.bean.WeatherBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @Headers("Origin-Flag:car")
    @GET("https://weather.car.example/weather/api/weather/info/get")
    Observable<WeatherBean> getWeatherInfo(@Query("version") String version, @Query("cityType") String cityType,
                                           @Query("keyword") String keyword, @Query("cid") String cid);

    @POST("dsps/plat/base/info/car/weather/info/")
    Observable<WeatherBean> getWeatherInfo(@Body EntityObject body);

    /**
     * The leading slash resolves this path from the host root of the base URL, so any path segment
     * in the base URL is dropped.
     */
    @GET("/data/weathercitys")
    Observable<String> getCitys();
}
