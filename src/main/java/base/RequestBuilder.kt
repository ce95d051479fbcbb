/*
 * Adds chainable url and setShouldCache methods that return this subtype. request and the parent's
 * target are the same Request object.
 */
package base

import builder.BaseRequestBuilder
import net.rentarex.Request

/**
 * The [BaseRequestBuilder] under the names the ad requests use: [request] is the request being built.
 */
open class RequestBuilder : BaseRequestBuilder() {

    @JvmField
    val request: Request = target

    fun url(url: String): RequestBuilder {
        setUrl(url)
        return this
    }

    /** Responses of this request stack are never cached, so there is nothing to switch. */
    fun setShouldCache(shouldCache: Boolean): RequestBuilder = this
}
