/*
 * Fetches weather and city-search results from the weather server and hands each outcome to a
 * callback. The public request methods build a JSON body on the IO dispatcher. newCall then picks
 * the host, signing secret, RSA key and AES settings by region and test flag, and tags the request
 * with them for the HTTP client. performRequest runs the call synchronously, adds fields to the
 * returned data, writes it to the cache file that loadCachedWeather reads, and broadcasts the
 * update. Its failures fall back to that cached copy. Every callback therefore runs on an IO
 * thread, not the main thread.
 */
package weather.repo

import android.app.Application
import android.content.Intent
import android.util.Base64
import app.crypto.AesConfig
import app.crypto.RsaConfig
import app.crypto.SignConfig
import app.security.CodecFactory
import app.util.DebugConfig
import app.util.DeviceIdHelper
import app.util.FileUtils
import app.util.LocaleUtils
import app.util.ServerOverride
import app.util.TempUnitHelper
import app.util2.PrefsUtils
import com.google.gson.Gson
import com.quamedex.dofunweather.app.QuameDexApplication
import com.quamedex.dofunweather.model.Result
import com.quamedex.dofunweather.model.SearchByCityResultBean
import com.quamedex.dofunweather.model.convert2SearchCityBean
import com.quamedex.dofunweather.model.WeatherDaily
import com.quamedex.dofunweather.model.WeatherDataBean
import com.tencent.mars.xlog.DFLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.http.HttpClientManager
import net.rentarex.RequestConfig
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Date

/**
 * The class has no fields, so concurrent requests share only the cache file and the preferences
 * they write.
 */
class WeatherRequestMgr private constructor() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so every caller gets the same instance.
         */
        val instance: WeatherRequestMgr by lazy { WeatherRequestMgr() }
    }

    /** A call to the weather server's [path] with the request cipher's configuration as its tag. */
    private fun newCall(path: String, body: RequestBody): Call {
        val builder: Request.Builder = Request.Builder().url(ServerOverride.apply((if (LocaleUtils.isChinaRegion())
            if (DebugConfig.apiTestEnabled)
                "https://test.api-host.example"
            else
                "https://restapi.api-host.example"
        else
            if (DebugConfig.apiTestEnabled)
                "https://overseas.dev.api-host.example"
            else
                "https://restapi.global-host.example") + path)).post(body)
        // The app id depends only on region, not on the test flag.
        val appId = if (LocaleUtils.isChinaRegion()) "weather" else "osweather"
        var appSecret: String
        // In China the test flag picks between two secrets. Outside China the overseas secret is
        // set first and then replaced when testing is on, which gives the same outcome.
        if (LocaleUtils.isChinaRegion()) {
            appSecret = (if (DebugConfig.apiTestEnabled) "YOUR_TEST_APP_SECRET" else "YOUR_CN_APP_SECRET");
        } else {
            appSecret = "YOUR_OVERSEAS_APP_SECRET";
            if (DebugConfig.apiTestEnabled) {
                appSecret = "YOUR_TEST_APP_SECRET";
            }
        }
        // The app id and secret are paired for request signing, so they must come from the same
        // region branch.
        val signConfig = SignConfig(appId, appSecret)
        val publicKeyText: String
        // The replacement server's own key, when the server setting gives one
        publicKeyText = ServerOverride.cipherKey() ?: if (LocaleUtils.isChinaRegion()) {
            // The test-mode key text is the same in both regions. Only the production keys differ.
            if (DebugConfig.apiTestEnabled) "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDdwzSMf4RznomWNOBIZw0Jwj0pn9g0ECKuVvsHzBNvtfT4ponL+e/bJdEp5SsSzWyyBvqyo1hlxCOlXWk74MOXDsv4JGT+PKd7metAMwQrzCx/OH9inpGSNhb2rv3HYwQacw+2/eKjzkv74xX1EzAmWsS+JoCjRGdXLAr5edYxWQIDAQAB" else "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZm29BnMHqtyiNcuKEGCy/KQG3KArH0Y//I5z1ChGRbaeQSL1Rro3HTuTYxozBMnMqzhawpZW0WUdaYZXE5qTpQkY22+NBcf4erzeN3NphMSLq+a/S8JmwxQUT5kVtrKQaX+n5b6UbBkl31gDY96LuSfGInbMyr1q/Fy+DGKUHfQIDAQAB"
        } else {
            if (DebugConfig.apiTestEnabled) "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDdwzSMf4RznomWNOBIZw0Jwj0pn9g0ECKuVvsHzBNvtfT4ponL+e/bJdEp5SsSzWyyBvqyo1hlxCOlXWk74MOXDsv4JGT+PKd7metAMwQrzCx/OH9inpGSNhb2rv3HYwQacw+2/eKjzkv74xX1EzAmWsS+JoCjRGdXLAr5edYxWQIDAQAB" else "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuRh65bq3cVIYaE/uYcNBARIwllnPsuHPYTJvYoVov2L6unVuo7GesCXBnIJm61w7aD7YtTuft/y+L2RdLFTYbR160vKn0CXo0BdqE7VCPUWg6nhDp/tufIXWA3rbRbq0JJVxwloGZ9OjZ/JqHpLVkRWmVnduvsHJIgXLC4568lQIDAQAB"
        }
        // The Base64 text is decoded with the DEFAULT flag (0). Text that is not valid Base64 or
        // not an X.509 RSA public key makes these calls throw out of newCall.
        val decodeBytes: ByteArray? = Base64.decode(publicKeyText.toByteArray(Charsets.UTF_8), 0)
        val publicKey: PublicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodeBytes))
        // The RSA cipher uses PKCS#1 padding and a 1024-bit key size.
        val rsaConfig = RsaConfig(publicKey, "RSA/NONE/PKCS1Padding", 1024)
        var aesKey: String = ""
       // The AES key follows the same region and test-flag choice as the signing secret.
       if( LocaleUtils.isChinaRegion()){
           aesKey =  if (DebugConfig.apiTestEnabled) "YOUR_TEST_AES_KEY" else "YOUR_CN_AES_KEY"
       }else{
           aesKey =  if (DebugConfig.apiTestEnabled) "YOUR_TEST_AES_KEY" else "YOUR_OVERSEAS_AES_KEY"
       }
        // The AES settings combine the fixed name "weather", the chosen key and a fixed IV.
        val params = AesConfig("weather", aesKey, "YOUR_AES_IV")
        val codec = CodecFactory(rsaConfig, 1, params, null)

        // The codec and signing settings travel together in one RequestConfig.
        val config = RequestConfig(codec, null, true, true, true, true, true, true, false, false, signConfig, null, null)


        // 设置自定义请求配置
        builder.tag(RequestConfig::class.java, config)
        // 创建请求
        return HttpClientManager.getInstance().getHttpClient().newCall(builder.build())
    }

    /**
     * This runs the weather query on the calling thread. It reports loading first, then exactly
     * one success or error. Errors other than a missing "data" field also carry the last cached
     * weather, or null when there is none.
     */
    private fun performRequest(body: RequestBody, searchKey: String?, searchCountry: String?, callback: Function1<Result<WeatherDataBean?>, Unit>) {
        // Loading is reported before any network work, so observers can show progress before the
        // call blocks.
        callback.invoke(Result.Companion.loading())
        val newCall: Call = newCall("/weather/api/weather/info/query", body)

        //同步请求
        try {
            // The execute call blocks, which is why callers wrap this method in Dispatchers.IO.
            val response: Response = newCall.execute()

            if (response.isSuccessful) {
                val responseBody: ResponseBody? = response.body
                val responseContent = if (responseBody == null) null
                else responseBody.string()
                if (responseContent != null) {
                    val json = JSONObject(responseContent)
                    // The server signals success with code "0". A missing code reads as "" and is
                    // handled as a server error.
                    if (json.optString("code") == "0") {
                        // The HTTP Date header supplies the server's clock for responseTime and
                        // for the daily timestamps.
                        val header = response.header("date")
                        val data = json.optJSONObject("data")
                        if (data != null) {
                            // The response time is the server's date in milliseconds, or the
                            // device clock when the header is absent.
                            data.put("responseTime", if (header != null) Date(header).getTime() else System.currentTimeMillis())
                            // A request with no search key and no country is a GPS request, so it
                            // is marked as the location city.
                            var isLocationCity = true
                            if (searchKey != null || searchCountry != null) {
                                isLocationCity = false
                            }
                            data.put("isLocationCity", isLocationCity)
                            // "city" is copied into "cityName" before parsing, so the bean and the
                            // cached JSON both carry it.
                            data.put("cityName", data.optString("city"))
                            data.put("searchKey", searchKey)
                            data.put("searchCountry", searchCountry)
                            // The parse uses the modified JSON, so the added fields reach the
                            // bean.
                            val bean =
                                Gson().fromJson(data.toString(), WeatherDataBean::class.java)
                            if (header != null) {
                                DFLog.Companion.d("WeatherRequestMgr", "date %s", header)
                                // Each daily entry is stamped at whole days after the server time.
                                // For a header time T, entry i=2 gets T + 2 × 86400000 = T +
                                // 172800000 ms. Without the header the server's timestamps are
                                // left as they are.
                                val time: Long = Date(header).getTime()
                                val dailyIterator: Iterator<WeatherDaily> = bean.daily.iterator()
                                var i = 0
                                while (dailyIterator.hasNext()) {
                                    val daily: WeatherDaily = dailyIterator.next()
                                    daily.timestamp = i * 86400000L + time
                                    DFLog.d("WeatherRequestMgr", "时间 %s", Date(daily.timestamp))
                                    i++
                                }
                            }
                            // The last search key and country are stored. GPS requests pass null
                            // for both.
                            val searchContext: Application = QuameDexApplication.appContext;
                            val searchCityKey = "search_city_key"
                            PrefsUtils.putSpString(searchContext, searchCityKey, searchKey)
                            val countryContext: Application = QuameDexApplication.appContext
                            PrefsUtils.putSpString(countryContext, "search_city_country_key", searchCountry)
                            // The cached text is the enriched data object, so loadCachedWeather
                            // and broadcast receivers see the same added fields.
                            FileUtils.writeFile(CachePaths.cacheDir, data.toString(), false)
                            // The broadcast goes out after the cache write, so receivers that read
                            // the file get the new data.
                            broadcastWeatherUpdate(searchKey == null && searchCountry == null)
                            if (bean != null) {
                                callback.invoke(Result.Companion.success(bean))
                                return
                            }
                        }
                        // Reached when "data" is missing. This is the only error that carries no
                        // cached copy.
                        callback.invoke(Result.Companion.error("json parse error", null))
                        return
                    }
                    // The server's "msg" is appended to the message and may be empty.
                    callback.invoke(Result.Companion.error("server error " + json.optString("msg"), loadCachedWeather()))
                } else {
                    callback.invoke(Result.Companion.error("empty response", loadCachedWeather()))
                }
            } else {
                response.close()
                // The message is just the HTTP status code, for example "500".
                callback.invoke(Result.Companion.error(response.code.toString(), loadCachedWeather()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception lands here, including network failures, malformed JSON and the
            // date-header parsing.
            callback.invoke(Result.Companion.error("request error", loadCachedWeather()))
        }


    }

    /**
     * Returns the cached weather, or null when the file cannot be read or its JSON does not parse.
     */
    fun loadCachedWeather(): WeatherDataBean? {
        val readFile: String? = FileUtils.readFile(CachePaths.cacheDir)
        DFLog.Companion.d("WeatherRequestMgr", "获取的缓存数据 %s", readFile)
        return if (readFile != null) {
            try {
                Gson().fromJson(
                    readFile,
                    WeatherDataBean::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    /**
     * Queries weather for a searched city. A non-null keyword or country marks the result as not
     * the location city, and both values are stored as the last search.
     */
    suspend fun requestWeatherByCity(keyword: String?, country: String?, callback: (Result<WeatherDataBean?>) -> Unit) {
        withContext(Dispatchers.IO) {
            val type = "application/json; charset=utf-8".toMediaTypeOrNull()
            val jsonObject = JSONObject()
            jsonObject.put("version", "v2.0")
            jsonObject.put("cityType", "city")
            jsonObject.put("keyword", keyword)
            // The device id is sent as "cid" with every request.
            val cid: String? = DeviceIdHelper.deviceId
            jsonObject.put("cid", cid)
            val lang = LocaleUtils.getLanguageCode()
            // The language code is trimmed, and a null code leaves "lang" out of the JSON.
            jsonObject.put("lang", lang?.trim())
            jsonObject.put("app", "weather")
            jsonObject.put("country", country)
            val body = jsonObject.toString().toRequestBody(type)
            performRequest(body, keyword, country, callback)
        }
    }

    /**
     * Searches the weather server's cities by name for the search screen: the matches (path,
     * country, name, key), an empty list when none, or the error.
     */
    suspend fun searchCity(keyword: String, callback: (Result<List<SearchByCityResultBean>>) -> Unit) {
        // All work, including the callback, runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val jsonObject = JSONObject()
            jsonObject.put("version", "v2.0")
            jsonObject.put("keyword", keyword)
            jsonObject.put("cid", DeviceIdHelper.deviceId)
            jsonObject.put("lang", LocaleUtils.getLanguageCode()?.trim())
            jsonObject.put("app", "weather")
            val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            try {
                // The use block closes the response on every path inside it, including the early
                // return.
                newCall("/weather/api/weather/city/search", body).execute().use { response ->
                    val content = response.body?.string()
                    // JSON is parsed only for a successful response with a body. Otherwise json is
                    // null and the HTTP code becomes the error.
                    val json = if (response.isSuccessful && content != null) JSONObject(content) else null
                    if (json == null || json.optString("code") != "0") {
                        // When the JSON code is not "0", the message is the server's "msg", which
                        // is "" if absent. The HTTP code is used only when there is no JSON.
                        callback.invoke(Result.error(json?.optString("msg") ?: response.code.toString(), null))
                        return@withContext
                    }
                    val cities = json.optJSONArray("data")
                    // A missing "data" array gives length 0 and an empty list, not an error.
                    val list = (0 until (cities?.length() ?: 0)).map { cities!!.getJSONObject(it).convert2SearchCityBean() }
                    callback.invoke(Result.success(list))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Unlike the weather requests, the exception itself is passed along, and no cached
                // value is attached.
                callback.invoke(Result.error("request error", null, e))
            }
        }
    }

    /**
     * Queries weather for coordinates. The result is treated as the location city because no
     * search key or country is passed on.
     */
    suspend fun requestWeatherByGps(latitude: Double, longitude: Double, callback: (Result<WeatherDataBean?>) -> Unit) {
        withContext(Dispatchers.IO) {
            val type = "application/json; charset=utf-8".toMediaTypeOrNull()
            val jsonObject = JSONObject()
            jsonObject.put("version", "v2.0")
            jsonObject.put("cityType", "gps")
            // The keyword puts longitude first. Latitude 39.9 and longitude 116.4 give
            // "116.4,39.9".
            jsonObject.put("keyword", "$longitude,$latitude")
            val cid: String? = DeviceIdHelper.deviceId
            jsonObject.put("cid", cid)
            val lang = LocaleUtils.getLanguageCode()
            jsonObject.put("lang", lang?.trim())
            jsonObject.put("app", "weather")
            val body = jsonObject.toString().toRequestBody(type)
            performRequest(body, null, null, callback)
        }
    }

    /**
     * Announces new cached weather by sending the cache file's path, not the data. Receivers must
     * read the file themselves.
     */
    fun broadcastWeatherUpdate(isLocationCity: Boolean) {
        try {
            val application: Application = QuameDexApplication.appContext
            val intent = Intent("quamedex.intent.receive.weather")
            val cacheDir = CachePaths.cacheDir

            // The extra carries the same path that performRequest just wrote.
            intent.putExtra("weatherInfoPath", cacheDir)
            intent.putExtra("isLocationCity", isLocationCity)
            intent.putExtra(
                "temperature_unit_key", TempUnitHelper.tempUnit
            )
            val prefsContext: Application = QuameDexApplication.appContext
            // The visibility unit is read from the "base_sp" preferences in private mode (0) and
            // defaults to 0 when unset.
            intent.putExtra(
                "visibility_unit_key",
                prefsContext.getSharedPreferences("base_sp", 0).getInt("visibility_unit_key", 0)
            )
            // Any exception while building or sending the intent is only printed, so the weather
            // request still completes.
            application.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
