package com.quamedex.dofunweather.model

import d6.b_2

/**
 * Both fields are required and non-null; the value stays text.
 */
data class WeatherIndex (
    /**
     * 索引的参数值，如3
     */
    @b_2("ivalue") val iValue: String,

    /**
     * 索引指标，如紫外线指数
     */
    @b_2("iname") val iName: String,
)
