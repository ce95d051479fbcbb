package weather.ui;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.quamedex.dofunweather.main.MainActivity;
import com.google.android.gms.internal.ads.zzbzh;
import com.tencent.mars.xlog.DFLog;

import app.ad.BannerAdListener;
import app.util.DensityHelper;
import l7.j_2;

/**
 * 布局完成后按容器宽度加载横幅广告，每个广告控件只加载一次
 * @param activity MainActivity
 * @param adView 广告UI控件
 * @param container 广告容纳器
 */
public final class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final h4.h_2 adView;
    public final FrameLayout container;

    public BannerLayoutListener(MainActivity activity, h4.h_2 adView, FrameLayout container) {
        this.activity = activity;
        this.adView = adView;
        this.container = container;
    }

    @Override
    public final void onGlobalLayout() {
        MainActivity mainActivity = this.activity;
        h4.h_2 adView = this.adView;
        FrameLayout container = this.container;
        int initialValue = MainActivity.INITIAL_VALUE;
        // onGlobalLayout fires on every layout pass, so the map entry keeps later passes from
        // requesting again.
        Object loaded = mainActivity.bannerLoadedMap.get(adView);
        Boolean loadedFlag = Boolean.TRUE;
        if (!j_2.a(loaded, loadedFlag)) {
            // The entry is marked before loading, so the width read on this first pass is the only
            // one used. A later resize never reloads.
            mainActivity.bannerLoadedMap.put(adView, loadedFlag);
            DFLog.Companion companion = DFLog.Companion;
            companion.d(mainActivity.tag, "width %s", Integer.valueOf(DensityHelper.pxToDp(mainActivity, container.getWidth())));
            // The container width in pixels is converted to dp and passed with 50 and 0 to build
            // the size.
            int width = DensityHelper.pxToDp(mainActivity, container.getWidth());
            h4.f_2 baseSize = h4.f_2.i;
            h4.f_2 adSize = zzbzh.zzc(mainActivity, width, 50, 0);
            adSize.d = true;
            h4.e_2.a_2 builder = new h4.e_2.a_2();
            h4.e_2 adRequest = new h4.e_2(builder);
            String tag = mainActivity.tag;
            String sizeText = String.valueOf(adSize);
            Context context = adView.getContext();
            companion.d(tag, "loadBanner " + sizeText + " is test devices " + adRequest.a.a(context));
            adView.setAdSize(adSize);
            adView.b(adRequest);
            String adUnitId = adView.getAdUnitId();
            adView.setAdListener(new BannerAdListener(adUnitId));
        }
    }
}
