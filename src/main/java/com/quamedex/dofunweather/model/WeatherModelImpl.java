/*
 * Fetches weather from the gateway through Retrofit and RxJava, stores successful results and
 * serves the stored copy. fetchWeather builds a new client on every call, adds the logging
 * interceptor only while logging is enabled, and queries by gps coordinates or by city name. Each
 * result goes through the private cacheWeather: for a code-0 response with data, it stores the
 * JSON in preferences and calls saveWeather, which writes the data object to a file and broadcasts
 * the file's path. getCachedWeather reads the preference back. The public cacheWeather sets the
 * current temperature from the hourly list.
 */
package com.quamedex.dofunweather.model;

import android.content.Intent;
import android.text.TextUtils;

import com.quamedex.dofunweather.api.ApiService;
import com.quamedex.dofunweather.app.AppConstant;
import com.quamedex.dofunweather.app.BaseApplication;
import com.quamedex.dofunweather.bean.WeatherBean;
import com.quamedex.dofunweather.contract.WeatherContract;
import com.quamedex.dofunweather.utils.DateTimeUtil;
import com.quamedex.dofunweather.utils.DeviceInfoUtil;
import com.quamedex.dofunweather.utils.FileUtils;
import com.quamedex.dofunweather.utils.LogUtils;
import com.quamedex.dofunweather.utils.PreferencesUtils;
import com.quamedex.dofunweather.utils.RxSchedulers;
import com.quamedex.dofunweather.utils.Tools;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 天气数据模型实现类
 */

public class WeatherModelImpl implements WeatherContract.IWeatherModel {

    private static final String LOG_TAG = WeatherModelImpl.class.getSimpleName();

    /**
     * A fixed file under the cache directory; its path travels in the broadcast, so receivers read
     * the weather from this file and not from the intent.
     */
    private String weatherCachePath = FileUtils.getCacheDirPath() + "/weather/cache.json";

    @Override
    public Observable<WeatherBean> fetchWeather(final int type, final String city, String coordinates) {
        Retrofit.Builder builder = new Retrofit.Builder();

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if(LogUtils.logEnabled) {
            client.addInterceptor(new LoggingInterceptor());
        }

        builder.client(client.build());

        // LOCATION_TYPE sends the mode gps with the coordinates; any other type sends the mode
        // city with the city name. Retrofit tries converters in order, so the scalars converter
        // handles plain strings and the WeatherBean result falls through to Gson.
        return builder.baseUrl("https://gateway.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(ApiService.class)
                .getWeatherInfo("v1.0",
                        type == AppConstant.Other.LOCATION_TYPE ? "gps" : "city",
                        type == AppConstant.Other.LOCATION_TYPE ? coordinates : city,
                        DeviceInfoUtil.readEmmcCid())
                .map(new Function<WeatherBean, WeatherBean>() {
                    @Override
                    public WeatherBean apply(WeatherBean weatherBean) throws Exception {
                        // The city argument is passed along, but the private cacheWeather uses
                        // only the type.
                        return cacheWeather(weatherBean, city, type);
                    }
                })
                .compose(RxSchedulers.<WeatherBean>applySchedulers());
    }

    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            // POST parameters are logged only for FormBody bodies; other POST bodies log nothing
            // before the call.
            if("POST".equals(request.method())) {
                RequestBody body = request.body();

                StringBuilder stringBuilder = new StringBuilder();

                if(body instanceof FormBody) {
                    FormBody formBody = (FormBody) body;
                    for (int i = 0; i < formBody.size(); i++) {
                        stringBuilder.append(formBody.encodedName(i) + "=" + formBody.encodedValue(i) + ",");
                    }
                    // 去掉末尾多余的逗号
                    if (stringBuilder.length() > 0) {
                        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                    }

                    LogUtils.e(LOG_TAG, String.format("发送请求 %s on %s %n%s %nRequestParams:{%s}",
                            request.url(), chain.connection(), request.headers(), stringBuilder.toString()));
                }

            } else {
                LogUtils.e(LOG_TAG, String.format("发送请求 %s on %s%n%s",
                        request.url(), chain.connection(), request.headers()));
            }


            Response response = chain.proceed(request);
            long t2 = System.nanoTime();

            // peekBody copies at most 1 MiB without consuming the response, so the body stays
            // readable downstream; longer bodies are logged cut short.
            ResponseBody peekBody = response.peekBody(1024 * 1024);

            // Dividing the nanosecond difference by 1e6 gives milliseconds; 12,345,678 ns logs as
            // 12.3ms.
            LogUtils.e(LOG_TAG, String.format("接收响应: [%s] %n返回json:【%s】 %.1fms %n%s",
                    response.request().url(), peekBody.string(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }

    /**
     * 缓存天气
     * @param weatherBean
     */
    private WeatherBean cacheWeather(WeatherBean weatherBean, String city, int type) {
        // Only responses with code "0" and non-null data are stored; anything else is returned
        // unchanged and leaves the previous cache in place.
        if(weatherBean != null && "0".equals(weatherBean.getCode()) && weatherBean.getData() != null) {
            Gson gson = new Gson();

            long updateTime = DateTimeUtil.parseToMillis(weatherBean.getData()
                    .getUpdatetime(), DateTimeUtil.DATE_TIME_PATTERN);
            long curTime = System.currentTimeMillis();
            // If the server's update time formats the same as now under COMPARE_PATTERN, it is
            // replaced with the current time before storing; otherwise the server's time is kept.
            if(TextUtils.equals(DateTimeUtil.formatMillis(updateTime, DateTimeUtil.COMPARE_PATTERN),
                    DateTimeUtil.formatMillis(curTime, DateTimeUtil.COMPARE_PATTERN))){
                weatherBean.getData().setUpdatetime(DateTimeUtil.formatMillis(curTime, DateTimeUtil.DATE_TIME_PATTERN));
            }
            String json = gson.toJson(weatherBean);

            LogUtils.e(LOG_TAG, "写入缓存：" + json);
            // 将天气写入缓存
            PreferencesUtils.remove(BaseApplication.getAppContext(), "WeatherCache");
            PreferencesUtils.putString(BaseApplication.getAppContext(), "WeatherCache", json);

            saveWeather(type == AppConstant.Other.LOCATION_TYPE, json);
        }

        return weatherBean;
    }

    @Override
    public WeatherBean cacheWeather(WeatherBean weatherBean) {

        // Sets the current temperature from the hourly entry for the current network hour, but
        // only when the update day equals today. An empty update time or an hour with no matching
        // entry leaves the data unchanged.
        WeatherBean.BodyBean data = weatherBean.getData();
        String updatetime = data.getUpdatetime();
        String updateDay;
        if(!TextUtils.isEmpty(updatetime)) {
            String[] split = updatetime.split(" ");
            if(split.length > 1) {
                updateDay = split[0];
            } else {
                updateDay = updatetime;
            }

            // The network time is split at the comma into a day and an hour; an hour part of 09
            // becomes the key 09:00.
            String formatNetworkTime = Tools.formatNetworkTime("yyyy-MM-dd,HH");

            String day = formatNetworkTime.split(",")[0];
            if(updateDay.equals(day)) {
                final String hour = formatNetworkTime.split(",")[1] + ":00";
                List<WeatherBean.BodyBean.HourlyBean> hourlyList = data.getHourly();
                for(WeatherBean.BodyBean.HourlyBean bean : hourlyList) {
                    String time = bean.getTime();
                    // A four-character time such as 9:00 is padded to 09:00 so it compares equal
                    // to the two-digit hour key.
                    if(time != null && time.length() == 4) {
                        time = "0" + time;
                    }
                    if (hour.equals(time)) {
                        data.setTemp(bean.getTemp());
                        break;
                    }
                }
            }
        }

        return weatherBean;
    }

    @Override
    public Observable<WeatherBean> getCachedWeather() {
        return Observable.create(new ObservableOnSubscribe<WeatherBean>() {
            @Override
            public void subscribe(ObservableEmitter<WeatherBean> e) throws Exception {
                String cachedWeatherStr = PreferencesUtils.getString(BaseApplication.getAppContext(), "WeatherCache");

                LogUtils.e(LOG_TAG, "取出缓存天气：" + cachedWeatherStr);

                WeatherBean weatherBean = null;
                // An empty or missing preference leaves weatherBean null, which ends the stream
                // with a NoSuchElementException instead of an emission.
                if(!TextUtils.isEmpty(cachedWeatherStr)) {
                    Gson gson = new Gson();
                    weatherBean = gson.fromJson(cachedWeatherStr, WeatherBean.class);
                }

                if(!e.isDisposed()) {
                    if(weatherBean != null)
                        e.onNext(weatherBean);
                    else
                        e.onError(new NoSuchElementException());
                    e.onComplete();
                }
            }
        }).switchIfEmpty(new Observable<WeatherBean>() {
            @Override
            protected void subscribeActual(Observer<? super WeatherBean> observer) {
                observer.onError(new NoSuchElementException());
            }
        }).compose(RxSchedulers.<WeatherBean>applySchedulers());
    }

    /**
     * 将天气数据写入文件并发送天气广播
     */
    @Override
    public void saveWeather(boolean isLocation, String weatherJson) {

        if(!TextUtils.isEmpty(weatherJson)) {
            try {
                // Only the data object is written. Its city field is copied to cityName, and for
                // located weather an isLocationCity flag is added to both the file and the intent.
                JSONObject jsonObject = new JSONObject(weatherJson).getJSONObject("data");

                Intent intent = new Intent("quamedex.intent.receive.weather");
                intent.putExtra("weatherInfoPath", weatherCachePath);
                if(isLocation) {
                    intent.putExtra("isLocationCity", true);
                    jsonObject.put("isLocationCity", true);
                }

                jsonObject.put("cityName", jsonObject.optString("city"));

                // The file is overwritten before the broadcast, so receivers find the new content
                // when notified. An exception while parsing or writing skips the broadcast.
                FileUtils.writeFile(weatherCachePath, jsonObject.toString(), false);
                BaseApplication.getAppContext().sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
