/*
 * Holds one city's full weather response as Gson maps it from JSON. It covers the current
 * conditions, sunrise and sunset, and nested lists of indices, daily forecasts and hourly
 * forecasts. It also carries flags and keys describing whether the city came from location or from
 * a search. Readings such as temperatures are kept as strings, and only the timestamps are Long.
 */
package com.quamedex.dofunweather.model

import com.google.gson.annotations.SerializedName

data class WeatherDataBean (
    /** 所在城市 */
    val city: String,

    /** 缓存key */
    val cacheKey: String,

    /** 星期几，如星期一 */
    val week: String,

    /** 天气数据的整体响应时间戳 */
    val responseTime: Long,

    /** 更新时间 */
    @SerializedName("updatetime") val updateTime: String,

    /** 缓存时间 */
    @SerializedName("cachetime") val cacheTime: String,

    /** 实况温度（摄氏度） */
    val temp: String,

    /** 实况体感温度（摄氏度） */
    val feelsLike: String,

    /** 当日最高温度（摄氏度） */
    @SerializedName("temphigh") val tempHigh: String,

    /** 当日最低温度（摄氏度） */
    @SerializedName("templow") val tempLow: String,

    /** 紫外线强度 */
    val uvi: String,

    /** 实况天气状况图标的代码 */
    val img: String,

    /** 当日天气预报 */
    val weather: String,

    /** 湿度 */
    val humidity: String,

    /** 能见度 */
    val visibility: String,

    /** 风向，如东北风 */
    @SerializedName("winddirect") val windDirect: String,

    /** 风力级别 */
    @SerializedName("windpower") val windPower: String,
    val windSpeed: String,

    /** 当日日出时间 */
    val sunRise: String,

    /** 当日日落时间 */
    val sunSet: String,

    /** 当日日出时间戳 */
    val sunRiseTs: Long,

    /** 当日日落时间戳 */
    val sunSetTs: Long,

    /** 天气指数列表 */
    val index: List<WeatherIndex>,

    /** 多天逐天格式 */
    val daily: List<WeatherDaily>,

    /** 逐小时格式 */
    val hourly: List<WeatherHourly>,

    /** 是否是定位城市 */
    val isLocationCity: Boolean,

    /** 搜索城市时的key */
    val searchKey: String,

    /** 搜索城市时的country */
    val searchCountry: String,

    /** 搜索城市的翻译信息 */
    @SerializedName("translation") val translation: Translation?,
)
