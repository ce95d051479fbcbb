/*
 * Global-layout callback that sizes and loads a banner ad once its container has been laid out.
 * Each layout pass checks the activity's adLoadStatusMap for this AdView; the first pass marks it
 * loaded, converts the container width from pixels to dp, picks an anchored adaptive size for the
 * current orientation, sets it on the AdView, starts the load and attaches a BannerAdListener
 * built from the ad unit id.
 */
package weather.ui;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.quamedex.dofunweather.main.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tencent.mars.xlog.DFLog;

import app.ad.BannerAdListener;
import app.util.DensityHelper;
import kotlin.jvm.internal.Intrinsics;

/**
 * 布局完成后按容器宽度加载横幅广告，每个广告控件只加载一次
 * @param activity MainActivity
 * @param adView 广告UI控件
 * @param container 广告容纳器
 */
public final class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final AdView adView;
    public final FrameLayout container;

    public BannerLayoutListener(MainActivity activity, AdView adView, FrameLayout container) {
        this.activity = activity;
        this.adView = adView;
        this.container = container;
    }

    @Override
    public final void onGlobalLayout() {
        MainActivity mainActivity = this.activity;
        AdView adView = this.adView;
        FrameLayout container = this.container;
        // Null and FALSE both count as not yet loaded, because only an exact Boolean.TRUE match
        // skips the body.
        Object loaded = mainActivity.adLoadStatusMap.get(adView);
        if (!Intrinsics.areEqual(loaded, Boolean.TRUE)) {
            // The flag is set before loading, so the layout passes that the ad load itself
            // triggers return at the check above.
            mainActivity.adLoadStatusMap.put(adView, Boolean.TRUE);
            // This width conversion only feeds the log line; the size actually used is computed
            // again just below.
            DFLog.d(mainActivity.logTag, "width %s", DensityHelper.pxToDp(mainActivity, container.getWidth()));
            // The container width in pixels is converted to dp for the anchored adaptive size.
            int width = DensityHelper.pxToDp(mainActivity, container.getWidth());
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mainActivity, width);
            AdRequest adRequest = new AdRequest.Builder().build();
            DFLog.d(mainActivity.logTag, "loadBanner " + adSize + " is test devices " + adRequest.isTestDevice(adView.getContext()));
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            String adUnitId = adView.getAdUnitId();
            // The listener is attached after loadAd and receives the ad unit id read from the
            // AdView.
            adView.setAdListener(new BannerAdListener(adUnitId));
        }
    }
}
