/*
 * Forwards a successful AdSpace result, which may be null, to the optional AdLoadCallback;
 * failures are only printed.
 */
package app.ad

import ads.placement.AdSpace
import com.quamedex.dofunweather.ad.AdSingletons
import net.rentarex.RequestCallback

class AdLoadCallbackAdapter(private val listener: AdSingletons.AdLoadCallback?) : RequestCallback<AdSpace?> {
    override fun onSuccess(data: AdSpace?) {
        listener?.onAdLoaded(data)
    }

    override fun onFailure(e: Exception) {
        e.printStackTrace()
    }
}
