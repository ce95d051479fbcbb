/*
 * One named weather index and its value, an element of WeatherDataBean.index.
 */
package com.quamedex.dofunweather.model

import com.google.gson.annotations.SerializedName

data class WeatherIndex (
    /**
     * 索引的参数值，如3
     */
    @SerializedName("ivalue") val iValue: String,

    /**
     * 索引指标，如紫外线指数
     */
    @SerializedName("iname") val iName: String,
)
