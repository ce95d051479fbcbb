/*
 * Holds one day's weather record; only timestamp is var, so it alone can change after
 * construction.
 */
package com.quamedex.dofunweather.model

data class WeatherDaily(
    val date: String,
    var timestamp: Long,
    val sunrise: String,
    val week: String,
    val sunset: String,
    val air: String,
    val airColor: String,
    val night: Night,
    val day: Day,
)
