/*
 * Logs each banner ad event (click, close, load failure, load and open) under the BannerAdListener
 * tag along with the ad unit id given at construction, and takes no other action.
 */
package app.ad

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.tencent.mars.xlog.DFLog

class BannerAdListener(private val adUnitId: String) : AdListener() {
    override fun onAdClicked() {
        DFLog.d("BannerAdListener", "onAdClicked $adUnitId")
    }

    override fun onAdClosed() {
        DFLog.d("BannerAdListener", "onAdClosed $adUnitId")
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        DFLog.d("BannerAdListener", "onAdFailedToLoad $loadAdError $adUnitId")
    }

    override fun onAdLoaded() {
        DFLog.d("BannerAdListener", "onAdLoaded $adUnitId")
    }

    override fun onAdOpened() {
        DFLog.d("BannerAdListener", "onAdOpened $adUnitId")
    }
}
