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
import e2.i_2
import g2.b_2
import ads.placement.AdSpace
import ads.placement.LocationProvider
import u1.e_2
import app.util.DebugConfig
import app.util.LocaleUtils

/**
 * Built only through Instance.instance, so the process holds a single AdMgr.
 */
class AdSingletons private constructor()
{
    private val adMgr: AdMgr?

    private val handler = Handler(Looper.getMainLooper())

    init
    {
        adMgr = AdMgr(AdConfigImpl())
    }

    /**
     * Each call adds a new request to the manager's list. Nothing here removes duplicates by tag,
     * and preload is off.
     */
    fun requestAd(tag: String, callback: AdLoadCallback)
    {
        val manager = adMgr!!
        val builder = AdMgr.AdRequest.Builder(tag)
        builder.callback = AdLoadCallbackAdapter(callback)
        builder.tag = "Advertisement_Request_null"
        builder.preload = false
        manager.requests.add(AdMgr.AdRequest(builder))
    }

    interface AdLoadCallback
    {
        fun onAdLoaded(space: AdSpace)
    }


    private class AdConfigImpl : AdMgr.AdConfig()
    {
        /**
         * A getter, so the base is chosen again on each read. The debug test server wins, then the
         * China or overseas host. Every branch ends in '/'.
         */
        private val url: String
            get() = if (DebugConfig.apiTestEnabled)
                "http://192.168.1.150:8088/ad/" else if (LocaleUtils.isChinaRegion())
                "http://next.adservice.example/ad/" else "http://overseas.next.adservice.example/ad/"

        /**
         * Appends the path straight onto the base, giving base + "uploadDateLogs".
         */
        override val uploadUrl: String
            get() = "${url}uploadDateLogs"

        override val adUrl: String
            get() = "${url}getAdvertisementList"

        /**
         * A new loader is built on every read.
         */
        override val imageLoader: AdImageLoader
            get() = AdImageLoaderImpl(QuameDexApplication.appContext)

        /**
         * Returns the pair as (signKey, apiKey), in that order. When apiTestEnabled is set, both
         * are "temp".
         */
        override val appSig: Pair<String, String>
            get()
            {
                val apiKeyTest = DebugConfig.apiTestEnabled
                val signKey = if (apiKeyTest) "temp" else "YOUR_SIGN_KEY"
                val apiKey = if (apiKeyTest) "temp" else "YOUR_API_KEY"
                return Pair(signKey, apiKey)
            }

        override val channelType: String = "topway"

        /**
         * No location provider is supplied.
         */
        override val locationProvider: LocationProvider?
            get() = null

    }

    private class AdImageLoaderImpl(val context: Context) : AdImageLoader
    {
        override fun load(imageResult: AdMgr.AdImageResult)
        {
            val imageLoader = e_2.a_2(context).a()
            val builder = i_2.a_2(context)
            builder.c = imageResult.data
            builder.d = object : b_2
            {
                // Only this callback forwards the Drawable to imageResult. The other two ignore
                // theirs.
                override fun j(result: Drawable)
                {
                    imageResult.onImageReady(result)
                }

                override fun f(drawable: Drawable?) {}

                override fun l(drawable: Drawable?) {}
            }
            builder.H = null
            builder.I = null
            builder.J = null
            imageLoader.a(builder.a())
        }

        // Errors are ignored here.
        override fun onError(error: AdMgr.AdError)
        {
        }
    }

    companion object Instance
    {
        // The first access from any thread creates the one instance; later accesses reuse it.
        val instance: AdSingletons by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdSingletons() }

    }
}
