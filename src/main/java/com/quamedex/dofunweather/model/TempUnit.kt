/*
 * Enumerates the two temperature units, TEMP_C and TEMP_F, that a value can take.
 */
package com.quamedex.dofunweather.model

enum class TempUnit {
    TEMP_C,
    TEMP_F,
}
