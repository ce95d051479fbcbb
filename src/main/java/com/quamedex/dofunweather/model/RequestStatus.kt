/*
 * The three states a Result can hold, tested through its is-properties.
 */
package com.quamedex.dofunweather.model

enum class RequestStatus {
    LOADING, SUCCESS, ERROR
}
