/*
 * Fetches a feedback url from the config API and publishes it to ConfigViewModel.feedbackUrl. run
 * calls requestFeedbackUrl synchronously, then on an ERROR result substitutes the url cached by an
 * earlier success, if there is one. requestFeedbackUrl picks region-specific parameters, posts
 * them as JSON, checks the response code and takes the contactus url, else weatherqrcode, caching
 * whichever it returns.
 */
package app.viewmodel

import api.ApiConfig
import app.util.DebugConfig
import app.util.LocaleUtils
import app.util2.PrefsUtils
import com.quamedex.dofunweather.app.QuameDexApplication
import com.quamedex.dofunweather.model.RequestStatus
import com.quamedex.dofunweather.model.Result
import com.tencent.mars.xlog.DFLog
import net.http.HttpClientManager
import network.RequestParam
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Fetches the feedback url and posts it to feedbackUrl, falling back to the last cached url
 * when the request fails.
 */
class FetchFeedbackUrl(private val viewModel: ConfigViewModel) {
    suspend fun run() {
        val result = requestFeedbackUrl()

        if (result.status == RequestStatus.ERROR) {
            // Fall back to the last saved feedback url
            val cachedUrl = PrefsUtils.getSpString(QuameDexApplication.global, "feedback_url_key")
            // Only a null cache counts as missing; with no cache the original error is posted, so
            // observers still see the failure.
            val backupResult = if (cachedUrl != null) Result.success(cachedUrl) else null
            viewModel.feedbackUrl.postValue(backupResult ?: result)
        } else {
            viewModel.feedbackUrl.postValue(result)
        }
    }

    private fun requestFeedbackUrl(): Result<String> {
        val repository = viewModel.repository
        val param: RequestParam
        // China-region requests carry app credentials, and the debug flag switches appid and
        // condition to test values; other regions send only a business id.
        if (LocaleUtils.isChinaRegion()) {
            param = RequestParam()
            param.params["appId"] = "YOUR_APP_ID"
            param.params["appKey"] = "YOUR_APP_KEY"
            param.params["appid"] = if (DebugConfig.apiTestEnabled) "temp" else "YOUR_PROD_APPID"
            param.params["channel"] = "car"
            param.params["condition"] = if (DebugConfig.apiTestEnabled) "test" else "prd"
            param.params["varBusiness"] = "user_auth_weather"
            param.params["version"] = "v1.0.0"
        } else {
            param = RequestParam()
            param.params["businessId"] = "os-weather-us"
        }
        try {
            val body = JSONObject(param.build() as Map<*, *>).toString()
            DFLog.d(repository.tag, "body keys %s", param.params.keys)
            val request = Request.Builder()
                .url(ApiConfig.url)
                .post(body.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()))
                .addHeader("Origin-Flag", "car")
                .build()
            // Blocking call; a null body leaves response null and falls through to the generic
            // server error.
            val response = HttpClientManager.getInstance().getHttpClient().newCall(request).execute().body?.string()
            DFLog.d(repository.tag, "url %s \n response %s", ApiConfig.url, response)
            if (response != null) {
                try {
                    val json = JSONObject(response)
                    // Any code other than the two accepted ones returns an error naming that code,
                    // e.g. a code of 500 gives "server error 500".
                    if (json.optString("code") != "CD000001" && json.optString("code") != "0") {
                        return Result.error("server error " + json.optString("code"), null)
                    }
                    val data = json.optJSONObject("body") ?: json.optJSONObject("data")
                    val kvData = data?.optJSONObject("kvData")
                    DFLog.d(repository.tag, "kvData %s", kvData)
                    // Prefer "contactus", else "weatherqrcode"
                    var url = kvData?.optString("contactus")
                    // optString yields an empty string for a missing key and kvData may be null,
                    // so isNullOrEmpty covers both; e.g. contactus "" with weatherqrcode "q"
                    // yields "q".
                    if (url.isNullOrEmpty()) {
                        url = kvData?.optString("weatherqrcode")
                    }
                    if (!url.isNullOrEmpty()) {
                        // This cached value is what run falls back to when a later request fails.
                        PrefsUtils.putSpString(QuameDexApplication.global, "feedback_url_key", url)
                        return Result.success(url)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return Result.error("parse json error", null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached on network or body-building exceptions, null bodies, and accepted responses with
        // no usable url.
        return Result.error("server error", null)
    }
}
