/*
 * Gson model for a night forecast, shaped like Day but carrying the low temperature instead of the
 * high.
 */
package com.quamedex.dofunweather.model

import com.google.gson.annotations.SerializedName

data class Night(
    @SerializedName("templow") val tempLow: String,
    val img: String,
    @SerializedName("winddirect") val windDirect: String,
    @SerializedName("windpower") val windPower: String,
    val weather: String
)
