/*
 * Draws a row of dots, one per page, and highlights the current one. onPageChanged rebuilds every
 * dot and asks the subclass for both drawables, after which setCurrent moves the highlight by
 * swapping backgrounds. setCurrent depends on the dots array that onPageChanged builds.
 */
package app.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.banner.PageChangeListener;

public abstract class DotIndicator extends LinearLayout implements PageChangeListener {

    public int count = 0;
    public ImageView[] dots;
    public int currentIndex = 0;
    public Drawable selectedDrawable;
    public Drawable defaultDrawable;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotIndicator(Context context) {
        super(context);
    }

    public abstract Drawable createSelectedDrawable();

    public abstract Drawable createDefaultDrawable();

    @Override
    public void onPageChanged(int count, int gravity) {
        this.removeAllViews();
        this.currentIndex = 0;
        this.setOrientation(LinearLayout.HORIZONTAL);
        // 0: left, 1: centered, 2: right
        switch (gravity) {
            // Any gravity code outside those three leaves the layout's gravity as it was.
            case 0:
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                setGravity(Gravity.CENTER);
                break;
            case 2:
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
        }
        this.count = count;
        // A count of 0 gives an empty array; setCurrent(0) then returns early because 0 > count -
        // 1 = -1.
        dots = new ImageView[count];
        selectedDrawable = createSelectedDrawable();
        defaultDrawable = createDefaultDrawable();
        LinearLayout.LayoutParams lp = null;
        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(getContext());
            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 10, 0);
            dots[i].setLayoutParams(lp);
            // Every default dot shares one Drawable instance, so a change to that drawable shows
            // on all of them.
            dots[i].setBackgroundDrawable(defaultDrawable);
            addView(dots[i]);
        }
        this.setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // Out-of-range indices are ignored; with count 5, only 0 to 4 move the highlight.
        if (current < 0 || current > count - 1) {
            return;
        }
        // The old dot is reset before the new one is set, so selecting the current index again
        // leaves it highlighted.
        dots[currentIndex].setBackgroundDrawable(defaultDrawable);
        dots[current].setBackgroundDrawable(selectedDrawable);
        currentIndex = current;
    }

}
