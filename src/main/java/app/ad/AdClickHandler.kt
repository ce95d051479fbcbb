/*
 * Routes a click to one of four targets, chosen by the secondary constructor used: an ad
 * carousel's close button, a search adapter's action, an about screen's feedback request or a
 * feedback image dialog. Each constructor fixes a private kind code, and onClick branches on it
 * and casts target back to that type. Closing the ad reports a statistics request through AdMgr,
 * stores the close time in shared preferences, then empties and hides the carousel. The feedback
 * branch marks the URL as loading, fetches it on the IO dispatcher and attaches one observer to
 * handle the result.
 */
package app.ad

import android.location.Location
import android.view.View
import androidx.lifecycle.viewModelScope
import com.quamedex.bases.ad.AdMgr
import com.quamedex.dofunweather.ad.AdSingletons
import com.quamedex.dofunweather.ad.AdvView
import com.quamedex.dofunweather.model.Result
import app.settings.ui.AboutFragment
import app.settings.ui.FeedbackImageObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import search.SearchAdapter
import app.util2.AppUtils
import app.util2.LogUtils
import widget.FeedbackImageDialog

class AdClickHandler private constructor(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {
    constructor(adapter: SearchAdapter) : this(1, adapter)

    constructor(fragment: AboutFragment) : this(2, fragment)

    constructor(dialog: FeedbackImageDialog) : this(3, dialog)

    constructor(adView: AdvView) : this(0, adView)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adView = target as AdvView
                val currentItem = adView.bannerView.viewPager.currentItem
                // Maps the pager position, which can exceed the real ad count, onto the ad list;
                // for example position 7 with 3 real ads gives index 1.
                val index = currentItem % adView.adapter.getRealCount()
                if (adView.adList.size > index) {
                    val bean = adView.adList[index]
                    // Statistics and the close time are recorded only when the bean at that index
                    // is non-null and an AdMgr exists; the carousel is still cleared below either
                    // way.
                    bean?.let {
                        AdSingletons.instance.adMgr?.let { mgr ->
                            // 上报关闭统计，并记录用户关闭时间
                            val builder = AdMgr.StatisticsRequest.Builder()
                            builder.setAsId(it.asId)
                            builder.setAdId(it.adId)
                            builder.setChannType(mgr.config.channelType)
                            if (builder.enable) {
                                builder.request.touch = "02"
                            }
                            // Coordinates are attached only when a location provider is configured
                            // and it returns a non-null location.
                            var location: Location? = null
                            val provider = mgr.config.locationProvider
                            if (provider != null) {
                                location = provider.getLocation()
                            }
                            if (location != null) {
                                builder.setXgps(location.latitude.toString())
                                builder.setYgps(location.longitude.toString())
                            }
                            mgr.enqueueStatistics(builder)
                            val asId = it.asId
                            val now = System.currentTimeMillis()
                            LogUtils.d("AdMgr", "saveUserCloseTime\u5173\u95ed\u65f6\u95f4\uff1a%s", now)
                            val context = AppUtils.getContext()
                            // The close time is stored per ad space in base_sp, e.g. key
                            // "userCloseTime42", as epoch milliseconds; AdMgr's loader reads it.
                            val key = "userCloseTime$asId"
                            val editor = context.getSharedPreferences("base_sp", 0).edit()
                            editor.putLong(key, now)
                            editor.apply()
                        }
                    }
                }
                // Runs on every close click, even when nothing was reported, so the list is
                // emptied, the close button hidden and the close listener told.
                with(adView) {
                    adList.clear()
                    adapter.refresh()
                    closeButton.visibility = View.GONE
                    closeListener?.onClose()
                }
            }
            1 -> {
                (target as SearchAdapter).listener?.onActionClick()
            }
            2 -> {
                val fragment = target as AboutFragment
                val context = view.context
                val viewModel = fragment.viewModel
                // Marked as loading on the click thread before the IO fetch is launched.
                viewModel.feedbackUrl.value = Result.loading()
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.fetchFeedbackUrl()
                }
                val liveData = viewModel.feedbackUrl
                // Attaching only when none exist keeps repeated clicks from adding duplicate
                // observers for the same fragment.
                if (!liveData.hasObservers()) {
                    liveData.observe(fragment, FeedbackImageObserver(fragment, context))
                }
            }
            else -> {
                (target as FeedbackImageDialog).dismiss()
            }
        }
    }
}
