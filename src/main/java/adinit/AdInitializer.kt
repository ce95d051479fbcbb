/*
 * Starts the ads SDK and sets a volatile flag from the SDK's completion callback, so any thread
 * can read whether setup has finished.
 */
package adinit

import android.content.Context
import com.google.android.gms.ads.MobileAds

/**
 * Starts the Google Mobile Ads SDK once; State.initialized tells the ad code when it is ready.
 */
object AdInitializer {

    object State {
        @Volatile
        @JvmField
        var initialized = false
    }

    @JvmStatic
    fun init(context: Context) {
        MobileAds.initialize(context) { State.initialized = true }
    }
}
