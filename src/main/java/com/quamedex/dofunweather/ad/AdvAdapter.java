/*
 * Binds a list of AdBean items to a CarouselView through the BannerAdapter base, and keeps a
 * reference to the owning AdvView.
 */
package com.quamedex.dofunweather.ad;

import java.util.List;

import app.banner.BannerAdapter;
import app.banner.CarouselView;
import com.quamedex.bases.ad.AdBean;

public class AdvAdapter extends BannerAdapter<AdBean> {

    public final AdvView advView;

    public AdvAdapter(AdvView advView,CarouselView rollPagerView, List<AdBean> listData) {
        super(rollPagerView, listData);
        this.advView = advView;
    }
}
