/*
 * One builder owns one Request from construction. The setters write into it, and build returns
 * that same object rather than a copy. build requires a url, merges the builder's headers into the
 * request options, then fills in three credential headers from SecurityHelper. The options object
 * is created on demand by either step.
 */
package builder

import android.text.TextUtils
import app.security.SecurityHelper
import net.rentarex.Request
import net.rentarex.RequestOptions

/**
 * Builds a [Request]: the caller fills [target], then [build] checks the url and adds the
 * configured headers and the credential headers.
 */
open class BaseRequestBuilder {

    @JvmField
    val target = Request()

    /** Headers given to every request of this builder, or null. */
    @JvmField
    var headers: Map<String, String>? = null

    fun build(): Request {
        with(target) {
            // setUrl must be called before this.
            require(!TextUtils.isEmpty(url)) {
                "url must be not empty."
            }
            // Runs before the credential step, so these headers are already visible to the
            // getHeader checks below.
            this@BaseRequestBuilder.headers?.run {
                if (this@with.options == null) {
                    this@with.options = RequestOptions()
                }
                this@with.options!!.setHeaders(this)
            }
            // A null from buildCredentials skips the whole step and leaves the request without
            // credential headers.
            SecurityHelper.buildCredentials(null)?.run {
                if (this@with.options == null) {
                    this@with.options = RequestOptions()
                }
                // Credential headers are added only where they are not already set, so headers
                // supplied by the caller are kept.
                if (this@with.getHeader("D-A-F") == null) {
                    this@with.options!!.putHeader("D-A-F", deviceAuth)
                }
                if (this@with.getHeader("D-S-F") == null) {
                    this@with.options!!.putHeader("D-S-F", deviceSign)
                }
                if (this@with.getHeader("D-T-F") == null) {
                    this@with.options!!.putHeader("D-T-F", deviceTime)
                }
            }
        }
        return target
    }

    /** Whether the callback runs on the main thread. */
    fun setDebug(debug: Boolean): BaseRequestBuilder {
        target.callbackOnMainThread = debug
        return this
    }

    fun setUrl(url: String): BaseRequestBuilder {
        target.url = url
        return this
    }
}
