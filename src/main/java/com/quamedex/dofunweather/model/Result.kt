/*
 * Wraps a request outcome with its status, optional payload, message and cause. The companion
 * factories fix the status and fill the rest: loading and the bare error carry no data, success
 * carries no message, and the other error overloads may keep partial data and an exception.
 */
package com.quamedex.dofunweather.model

data class Result<T>(
    val status: RequestStatus, val data: T?, val message: String?, val exception: Throwable? = null
) {
    companion object {
        fun <T> loading(message: String? = null) = Result<T>(
            RequestStatus.LOADING, null, message
        )

        fun <T> success(data: T) = Result<T>(
            RequestStatus.SUCCESS, data, null
        )

        fun <T> error() = Result<T>(
            RequestStatus.ERROR, null, null
        )

        fun <T> error(message: String?, data: T?) = Result<T>(
            RequestStatus.ERROR, data, message
        )

        /**
         * A two-argument call resolves to the overload above, which gives the same result with a
         * null exception.
         */
        fun <T> error(message: String?, data: T?, exception: Throwable? = null) = Result<T>(
            RequestStatus.ERROR, data, message, exception
        )
    }

    val isLoading: Boolean get() = status == RequestStatus.LOADING

    val isSuccess: Boolean get() = status == RequestStatus.SUCCESS

    val isError: Boolean get() = status == RequestStatus.ERROR

    /**
     * The exception is left out of the text.
     */
    override fun toString(): String = "Result(status=$status, message=$message, data=$data)"
}
