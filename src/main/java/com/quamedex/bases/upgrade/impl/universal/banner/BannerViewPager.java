/*
 * A ViewPager created from code only, from a context without attributes.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager inside {@link RollPagerView}.
 */
public class BannerViewPager extends ViewPager {
    public BannerViewPager(Context context) {
        super(context);
    }
}
