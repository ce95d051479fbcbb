/*
 * Pager adapter that shows a list of strings as an endlessly looping image banner in a
 * RollPagerView. With more than one item it reports Integer.MAX_VALUE pages and maps each position
 * to position % real count. When it is first observed while the pager sits at 0, it moves the
 * pager to a middle position that lines up with item 0, leaving room to swipe in either direction.
 * Each page is a new ImageView filled by the BannerCallback, and LoopHintDelegate reduces
 * positions to the real count for the page indicator.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.BannerCallback;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import o3.BasePagerAdapter;
import o3.PageIndicator;

public class LoopPagerAdapter extends BasePagerAdapter {
    public ArrayList<View> views = new ArrayList<>();

    public RollPagerView rollPagerView;
    public List<String> items;
    public BannerCallback imageLoader;

    public LoopPagerAdapter(RollPagerView rollPagerView, List<String> items, BannerCallback imageLoader) {
        this.rollPagerView = rollPagerView;
        this.items = items;
        this.imageLoader = imageLoader;
        this.rollPagerView.setHintViewDelegate(new LoopHintDelegate());

    }


    @Override
    @Deprecated
    public final int getCount() {
        // With 0 or 1 items the real count is returned, so there is no looping.
        return getRealCount() <= 1 ? getRealCount() : Integer.MAX_VALUE;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
        if (rollPagerView.getViewPager().getCurrentItem() == 0 && getRealCount() > 1) {
            // start near the middle, aligned to the first real item
            int currentItemPosition = Integer.MAX_VALUE / 2;
            // Aligns the start to item 0. For example, Integer.MAX_VALUE / 2 = 1073741823; with 4
            // items, 1073741823 % 4 = 3, so the start is 1073741820, which maps to item 0.
            int n = Integer.MAX_VALUE / 2 % getRealCount();
            int currentItem = currentItemPosition - n;
            try {
                // Writes the start position into the pager's current item (mCurItem) by reflection. If that
                // fails, the trace is printed and the pager stays at 0.
                Field curItemField = ViewPager.class.getDeclaredField("mCurItem");
                curItemField.setAccessible(true);
                curItemField.set(rollPagerView.getViewPager(), currentItem);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public int getRealCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // getCount returns 0 for an empty list, so this modulo is not reached with a zero count.
        imageLoader.loadImage(view, items.get(position % getRealCount()));
        container.addView(view);
        // views tracks the pages that are currently attached; destroyItem removes them again.
        views.add(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        views.remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public class LoopHintDelegate implements RollPagerView.HintViewDelegate {

        @Override
        public void setCurrentPosition(int current, PageIndicator hint) {
            if (hint != null) {
                // Guards the modulo against an empty list.
                if (getRealCount() > 0) {
                    hint.setCurrent(current % getRealCount());
                }
            }
        }

        @Override
        public void initView(int current, int max, PageIndicator hint) {
            if (hint != null) {
                hint.setPageCount(getRealCount());
            }
        }
    }
}
