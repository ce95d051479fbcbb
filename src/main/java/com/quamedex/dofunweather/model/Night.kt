package com.quamedex.dofunweather.model

import d6.b_2

data class Night(
    @b_2("templow") val tempLow: String,
    val img: String,
    @b_2("winddirect") val windDirect: String,
    @b_2("windpower") val windPower: String,
    val weather: String
)
