/*
 * Location fix passed to LocationListener callbacks; WeatherService reads only latitude and
 * longitude.
 */
package com.quamedex.dofunweather.model

data class LocationDataBean(
    val locationId: String?,
    val locType: Int,
    val latitude: Double,
    val longitude: Double,
    val time: String?
)
