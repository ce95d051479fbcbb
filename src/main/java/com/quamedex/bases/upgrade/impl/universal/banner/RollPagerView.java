/*
 * Shows pages from a PagerAdapter in a BannerViewPager that fills the layout, with an optional
 * PageIndicator at the bottom center. Auto-play is a self-rescheduling Runnable posted on the
 * view: setPlayDelay starts it, each run moves one page forward and posts itself again, and
 * detaching removes it. A HintViewDelegate draws the indicator. refresh hands it the page count
 * and the current page, and onPageSelected and PagerObserver keep it in step.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import o3.PageIndicator;

/**
 * An image banner: a pager that turns to the next page every play delay, with a page indicator at
 * its bottom.
 */
public class RollPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    public BannerViewPager viewPager;
    public PagerAdapter adapter;
    private PageIndicator hintView;
    private HintViewDelegate hintViewDelegate;
    /**
     * Milliseconds between page turns, where 0 or less stops auto-play.
     */
    private int delay;
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // With a single page or none, no page is turned, yet the task still posts itself again
            // while delay is positive.
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            startPlay();
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        viewPager.setId(View.generateViewId());
        // Added first, so an indicator added later is drawn above the pager.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager getViewPager() {
        return viewPager;
    }

    public void setHintViewDelegate(HintViewDelegate hintViewDelegate) {
        this.hintViewDelegate = hintViewDelegate;
    }

    public void setHintView(PageIndicator hint) {
        // Only an indicator that is a View is added or removed. Any other PageIndicator is still
        // handed to the delegate.
        if (hintView instanceof View) {
            removeView((View) hintView);
        }
        hintView = hint;
        if (hint instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            // Layout margins are in pixels, so this is 16 px whatever the screen density.
            lp.bottomMargin = 16;
            addView((View) hint, lp);
        }
        // So a newly set indicator shows the count and current page at once.
        refresh();
    }

    public void setPlayDelay(int delay) {
        this.delay = delay;
        startPlay();
    }

    private void startPlay() {
        // Removing first keeps at most one playTask pending, so repeated setPlayDelay calls don't
        // speed up the turning.
        removeCallbacks(playTask);
        if (delay > 0) {
            postDelayed(playTask, delay);
        }
    }

    /** Tells the page indicator the page count and the page shown. */
    public void refresh() {
        if (hintView != null && hintViewDelegate != null && adapter != null) {
            // Does nothing until indicator, delegate and adapter are all set. initView gets the
            // page count as max, then setCurrentPosition marks the current page. An empty adapter
            // passes a max of 0.
            hintViewDelegate.initView(viewPager.getCurrentItem(), adapter.getCount(), hintView);
            hintViewDelegate.setCurrentPosition(viewPager.getCurrentItem(), hintView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending page turn, so the posted task doesn't run for a detached view.
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Unlike refresh, this needs no adapter.
        if (hintView != null && hintViewDelegate != null) {
            hintViewDelegate.setCurrentPosition(position, hintView);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Refreshes the indicator when the adapter's data change. */
    public class PagerObserver extends DataSetObserver {
        /**
         * The argument is ignored.
         */
        public PagerObserver(Object unused) {
        }

        /**
         * Both data callbacks call refresh, so the indicator's count follows the adapter.
         */
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    }

    public interface HintViewDelegate {
        void setCurrentPosition(int current, PageIndicator hint);

        /**
         * max is the adapter's page count, and current is the pager's current item.
         */
        void initView(int current, int max, PageIndicator hint);
    }
}
