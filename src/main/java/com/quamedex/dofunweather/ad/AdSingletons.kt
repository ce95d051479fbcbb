/*
 * Gives the app one shared ad manager: the lazily built singleton creates an AdMgr configured by
 * AdConfigImpl, and requestAd wraps a caller's callback and queues a request on that manager. The
 * config supplies request URLs, signing keys, channel and an image loader that fetches ad images
 * asynchronously and reports each result, or null on failure, back to the ad manager's target.
 */
package com.quamedex.dofunweather.ad

import app.ad.AdLoadCallbackAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Pair
import com.quamedex.bases.ad.AdImageLoader
import com.quamedex.bases.ad.AdMgr
import com.quamedex.dofunweather.app.QuameDexApplication
import ads.placement.AdSpace
import ads.placement.LocationProvider
import app.util.DebugConfig
import app.util.LocaleUtils
import app.util.ServerOverride
import coil.ImageLoader
import coil.request.ImageRequest

class AdSingletons private constructor()
{
    val adMgr: AdMgr?

    private val handler = Handler(Looper.getMainLooper())

    init
    {
        adMgr = AdMgr(AdConfigImpl())
    }

    fun requestAd(tag: String, callback: AdLoadCallback)
    {
        val builder = AdMgr.AdRequest.Builder(tag)
        builder.callback = AdLoadCallbackAdapter(callback)
        builder.tag = "Advertisement_Request_null"
        builder.waitingForNetwork = false
        // adMgr is always assigned in init, so the non-null assertion cannot throw here.
        adMgr!!.requestQueue.add(AdMgr.AdRequest(builder))
    }

    interface AdLoadCallback
    {
        fun onAdLoaded(space: AdSpace?)
    }


    private class AdConfigImpl : AdMgr.AdConfig()
    {
        /**
         * Recomputed on each read, so later URLs follow the current debug flag and region; the
         * debug flag wins over the region check.
         */
        private val url: String
            get() = if (DebugConfig.apiTestEnabled)
                "http://192.168.1.150:8088/ad/" else if (LocaleUtils.isChinaRegion())
                "http://next.adservice.example/ad/" else "http://overseas.next.adservice.example/ad/"

        /**
         * Appends the path straight onto the base, giving base + "uploadDateLogs"; the server
         * setting (ServerOverride) swaps the host.
         */
        override fun getUploadUrl(): String = ServerOverride.apply("${url}uploadDateLogs")

        override fun getAdUrl(): String = ServerOverride.apply("${url}getAdvertisementList")

        override fun getImageLoader(): AdImageLoader = AdImageLoaderImpl(QuameDexApplication.appContext)

        /**
         * Returns the sign key first and the API key second; both switch together on the debug
         * flag.
         */
        override fun getAppSig(): Pair<String, String>
            {
                val apiKeyTest = DebugConfig.apiTestEnabled
                val signKey = if (apiKeyTest) "temp" else "YOUR_SIGN_KEY"
                val apiKey = if (apiKeyTest) "temp" else "YOUR_API_KEY"
                return Pair(signKey, apiKey)
            }

        override fun getChannelType(): String = "topway"

        override fun getLocationProvider(): LocationProvider? = null

    }

    private class AdImageLoaderImpl(val context: Context) : AdImageLoader
    {
        override fun load(imageResult: AdMgr.DrawableTarget)
        {
            // A new ImageLoader is built for every load call, so nothing is shared between loads.
            val imageLoader = ImageLoader.Builder(context).build()
            val builder = ImageRequest.Builder(context)
            builder.data(imageResult.url)
            builder.target(object : coil.target.Target
            {
                // The loaded Drawable goes to imageResult, and so does a failure, as null.
                override fun onSuccess(result: Drawable)
                {
                    imageResult.onImageReady(result)
                }

                override fun onStart(placeholder: Drawable?) {}

                override fun onError(error: Drawable?)
                {
                    imageResult.onImageReady(null)
                }
            })
            // enqueue returns at once; the result reaches imageResult only through the target
            // callbacks.
            imageLoader.enqueue(builder.build())
        }
    }

    companion object Instance
    {
        // Built on first access to instance, once even when several threads race for it.
        val instance: AdSingletons by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdSingletons() }

    }
}
