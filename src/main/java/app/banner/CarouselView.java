/*
 * Builds its own ViewPager and drives auto-play with a main-thread Handler. playTask advances one
 * page and reposts itself. Every path that starts or restarts play goes through setPlayDelay,
 * which first removes any pending post, so only one turn is ever queued. A finger down pauses
 * play, and detaching stops it. The adapter, hint view and delay are public fields, but they
 * should be changed through their setters, which keep the pager, dots and timer in step.
 */
package app.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import pager.CarouselPagerAdapter;

/**
 * Rolling banner: a ViewPager that turns to the next page every play delay while it holds more than
 * one item, with a dot hint view at the bottom. Its adapter is a CarouselPagerAdapter, which loops.
 */
public class CarouselView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public final ViewPager viewPager;
    public PagerAdapter adapter;
    public OnItemClickListener itemClickListener;
    public PageChangeListener hintView;
    public int playDelay = 5000;
    /**
     * Uses the main looper, so playTask always runs on the UI thread, where the pager may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once fewer than two items remain; a later setPlayDelay call
            // restarts it.
            if (realCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                // Reposts with the current playDelay, so a new delay applies from the next turn.
                handler.postDelayed(this, playDelay);
            }
        }
    };

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(this);
        // The detector is fed in dispatchTouchEvent, before any child sees the event.
        gestureDetector = new GestureDetector(context, new BannerTapListener(this));
    }

    /**
     * For a looping CarouselPagerAdapter, the real item count decides play and dots, not the page
     * count. No adapter counts as 0.
     */
    private int realCount() {
        return adapter instanceof CarouselPagerAdapter ? ((CarouselPagerAdapter) adapter).getRealCount()
                : adapter == null ? 0 : adapter.getCount();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    /**
     * Starts over after the items changed: the adapter is set anew on the first item, far from both
     * ends of the looping pages (set as the pager's restored item, so that the pager doesn't walk
     * every page up to it), dots for each item, play restarted.
     */
    public void refresh() {
        int count = realCount();
        // With one item or none, no start page is preset and play stays off.
        if (count > 1) {
            int middle = Integer.MAX_VALUE / 2;
            try {
                // If the private field can't be reached, the exception is printed and the adapter
                // is set without a preset page.
                Field restored = ViewPager.class.getDeclaredField("mRestoredCurItem");
                restored.setAccessible(true);
                // Starts on a multiple of count near Integer.MAX_VALUE / 2, so position % count is
                // 0, the first item. For example, with count 4: 1073741823 - 1073741823 % 4 =
                // 1073741820.
                restored.setInt(viewPager, middle - middle % count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewPager.setAdapter(adapter);
        if (hintView != null) {
            hintView.onPageChanged(count, 1);
        }
        // Restarts the timer with the current delay and clears any post left from the old adapter.
        setPlayDelay(playDelay);
    }

    public void setHintView(PageChangeListener hint) {
        // The previous hint view is removed from the layout first, so replacing it never leaves
        // two.
        if (hintView instanceof View) {
            removeView((View) hintView);
        }
        hintView = hint;
        if (hint instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            // bottomMargin is in pixels, not dp.
            lp.bottomMargin = 10;
            addView((View) hint, lp);
            // A hint that is not a View is stored, but it is neither added to the layout nor given
            // the count here.
            hint.onPageChanged(realCount(), 1);
        }
    }

    /** Milliseconds between two pages. */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        // Removing before posting keeps at most one playTask pending, however often this is
        // called.
        handler.removeCallbacks(playTask);
        if (realCount() > 1) {
            // The first turn comes a full delay after the call, not at once.
            handler.postDelayed(playTask, delay);
        }
    }

    /** Duration of a page turn, in milliseconds. */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // Replaces the pager's scroller with one that ignores the requested duration and
            // always uses the given one, keeping ViewPager's own interpolator. If either private
            // field can't be reached, the default scrolling stays.
            field.set(viewPager, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including ones a child later consumes, because it runs
        // before super.
        gestureDetector.onTouchEvent(ev);
        // no turning while a finger is down
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(playTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // UP or CANCEL restarts the timer, so the next turn comes a full delay after the
            // finger lifts.
            setPlayDelay(playDelay);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the pending turn so the handler stops posting once the view leaves the window.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageSelected(int position) {
        int count = realCount();
        if (hintView != null && count > 0) {
            // Maps the looping page index back to an item; for example, page 1073741821 with 4
            // items is item 1.
            hintView.setCurrent(position % count);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
