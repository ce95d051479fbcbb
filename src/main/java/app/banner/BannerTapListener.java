/*
 * Turns single taps on the carousel into item-click callbacks that carry the current page's index.
 */
package app.banner;

import android.view.GestureDetector;
import android.view.MotionEvent;

import pager.CarouselPagerAdapter;

public class BannerTapListener extends GestureDetector.SimpleOnGestureListener {
    public final CarouselView carousel;

    public BannerTapListener(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        final CarouselView carouselView = carousel;
        if (carouselView.itemClickListener != null) {
            if (carouselView.adapter instanceof CarouselPagerAdapter) {
                // With a looping adapter there are more pager positions than items, so the index
                // is taken modulo getRealCount. With 4 items, pager item 9 reports 1. The count
                // must not be zero.
                carouselView.itemClickListener.onItemClick(carouselView.viewPager.getCurrentItem() % ((CarouselPagerAdapter)carousel.adapter).getRealCount());
            } else {
                carouselView.itemClickListener.onItemClick(carouselView.viewPager.getCurrentItem());
            }
        }
        // Returns the default result, so the tap is not reported as consumed.
        return super.onSingleTapUp(e);
    }
}
