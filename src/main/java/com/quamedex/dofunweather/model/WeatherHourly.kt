/*
 * One hourly forecast entry, an element of WeatherDataBean.hourly.
 */
package com.quamedex.dofunweather.model

data class WeatherHourly (
    /** 温度（摄氏度） */
    val temp: String,

    /** 实况天气状况图标的代码 */
    val img: String,

    /** 当日天气预报 */
    val weather: String,

    val timestamp: Long,
    val time: String
)
