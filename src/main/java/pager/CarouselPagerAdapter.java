/*
 * Maps a huge virtual page range onto the real item list so the ViewPager can swipe endlessly. It
 * creates a fresh view for each page and drops the view when the page goes away.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.banner.CarouselView;

/**
 * Pager adapter of a CarouselView that loops: with two or more items it pretends to hold
 * Integer.MAX_VALUE pages, and page p shows item p % getRealCount().
 */
public abstract class CarouselPagerAdapter extends PagerAdapter {

    public final CarouselView carousel;

    public CarouselPagerAdapter(CarouselView carousel) {
        this.carousel = carousel;
    }

    public abstract int getRealCount();

    public abstract View createItemView(ViewGroup container, int position);

    @Override
    public final int getCount() {
        // 0 items give 0 pages and 1 item gives 1 page, so a single item never loops; 3 items give
        // Integer.MAX_VALUE.
        return getRealCount() <= 1 ? getRealCount() : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page 7 with 3 items shows item 1; with no items getCount is 0, so this isn't reached and
        // the modulo never divides by zero.
        View view = createItemView(container, position % getRealCount());
        // The adapter must add the view itself; the ViewPager only tracks the returned object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the view itself, so identity is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // every page is made anew after the items changed
        return POSITION_NONE;
    }

    /** Tells the carousel that the items changed. */
    public void refresh() {
        // Only forwards to the carousel; notifyDataSetChanged is not called here.
        carousel.refresh();
    }
}
