/*
 * Sizes and positions a single banner child inside this view group. Measuring uses the first
 * child's own measured size when it is present and not GONE, otherwise the pixel size of the
 * view's AdSize. It then raises the result to the suggested minimum and fits it to the parent's
 * specs, and layout centres that same first child in the space given.
 */
package ads.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.zzbzo;

public final class BannerAdView extends ViewGroup {
    public String getAdUnitId() {
        throw null;
    }

    public AdSize getAdSize() {
        throw null;
    }

    public void setAdUnitId(String s) {
        throw null;
    }


    public void setAdSize(AdSize adSize) {
        throw null;

    }

    public void setAdListener(AdListener v) {
        throw null;
    }

    public AdListener getAdListener() {
        throw null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only child 0 is laid out, with coordinates relative to this view. A 320 px wide child in
        // a 400 px wide view gets left 40 and right 360, and a child wider than the view gets a
        // negative left edge.
        View child = this.getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int childLeft = (r - l - width) / 2;
            int childTop = (b - t - height) / 2;
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AdSize adSize;
        int width;
        int height;
        View child = this.getChildAt(0);
        // With no visible child, the space is taken from the AdSize in pixels, so room is reserved
        // even though nothing is laid out.
        if (child == null || child.getVisibility() == GONE) {
            adSize = null;
            // A NullPointerException from getAdSize is logged and leaves adSize null, which yields
            // a 0 by 0 size.
            try {
                adSize = this.getAdSize();
            } catch (NullPointerException e) {
                zzbzo.zzh("Unable to retrieve ad size.", e);
            }

            if (adSize != null) {
                Context context = this.getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                width = height = 0;
            }
        } else {
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        }

        width = Math.max(width, this.getSuggestedMinimumWidth());
        height = Math.max(height, this.getSuggestedMinimumHeight());
        // resolveSize lets an EXACTLY spec replace the wanted size and an AT_MOST spec cap it.
        this.setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    protected BannerAdView() {
        super(null);
    }
}
