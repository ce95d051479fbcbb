/*
 * Bundles ten display strings: seven week labels, a today label, and the title_24h and title_7d
 * titles.
 */
package com.quamedex.dofunweather.model

data class Translation(
    val week_1: String,
    val week_2: String,
    val week_3: String,
    val week_4: String,
    val week_5: String,
    val week_6: String,
    val week_7: String,
    val today: String,
    val title_24h: String,
    val title_7d: String,
)
