/*
 * Groups the app's fixed values into two inner classes. Other holds the success code, weather
 * index codes paired with their display names, broadcast intent actions and the two request type
 * values. PreKey holds the keys under which data is stored. All members are compile-time
 * constants, so callers read them through the class names and need no instance.
 */
package com.quamedex.dofunweather.app;

public class AppConstant {
    /**
     * 常量
     */
    public class Other {
        public final static int successCode = 200;

        public final static String resultKey = "result";

        public final static String uvIndexCode = "CD000001";

        public final static String defaultCode="0";

        public final static String carWashIndexCode = "CD001015";

        public final static String uvIndexTypeName = "紫外线指数";

        public final static String carWashIndexTypeName = "洗车指数";

        public static final String tempKey = "temp";
        public static final String tempAltKey = "temp";

        /**
         * Intent action strings are matched by exact string equality, so a sender and a receiver's
         * filter must use the same constant.
         */
        public static final String ACTION_RECEIVE_WEATHER = "quamedex.intent.receive.weather";

        public static final String ACTION_GET_WEATHER = "quamedex.intent.GET_WEATHER";

        public static final String ACTION_GET_CACHE_WEATHER = "quamedex.intent.GET_CACHE_WEATHER";

        public static final String ACTION_LOCATION_FAILURE = "quamedex.intent.LOCATION_FAILURE";

        public static final String ACTION_GET_WEATHER_FAILURE = "quamedex.intent.GET_WEATHER_FAILURE";

        /**
         * With the value 1, this is the type for which fetchWeather's contract sends "lon,lat"
         * coordinates in place of an address.
         */
        public static final int LOCATION_TYPE = 1;

        public static final int CITY_TYPE = 2;
    }
    /**
     * 存储数据对应的key
     */
    public class PreKey {

        /**
         * Storage keys; renaming one makes data saved under the old key unreachable.
         */
        public final static String weatherCacheKey = "WeatherCache";

        public final static String cityNameKey = "CityName";

        public final static String locationCityNameKey = "LocationCityName";

        public final static String lastLngKey = "LAST_LNG";

        public final static String lastLatKey = "LAST_LAT";

        public final static String locationAddressKey = "LocationAddress";
        //下载城市成功
        public final static String cityDownloadSuccessKey = "CityDownloadSuccess";
    }

}
