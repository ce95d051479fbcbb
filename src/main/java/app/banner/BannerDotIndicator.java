/*
 * Supplies the two dot drawables that DotIndicator draws, each a GradientDrawable in the selected
 * or unselected color. The public fields are read on every create call, so changing them affects
 * only drawables made afterwards.
 */
package app.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.indicator.DotIndicator;
import util.DensityUtils;

/**
 * The banner's page dots. Both dot drawables share size and corner radius; only the color
 * differs.
 */
public class BannerDotIndicator extends DotIndicator {

    public int selectedColor = Color.WHITE;
    public int unselectedColor = Color.GRAY;
    public int dotWidth = 10;
    public int dotHeight = 10;
    public float cornerRadius = 5f;

    public BannerDotIndicator(Context context, int selectedColor, int unselectedColor) {
        super(context, null);
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        // Size and radius are reset to the same values as the field initializers; only the colors
        // come from the arguments.
        this.dotWidth = 10;
        this.dotHeight = 10;
        this.cornerRadius = 5f;
    }

    @Override
    public Drawable createSelectedDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(selectedColor);
        // Sizes and radius are in dp, converted per call. With the defaults of 10 by 10 dp and 5
        // dp radius, the dot is a circle.
        drawable.setCornerRadius(DensityUtils.dp2px(getContext(), cornerRadius));
        drawable.setSize(DensityUtils.dp2px(getContext(), dotWidth), DensityUtils.dp2px(getContext(), dotHeight));
        return drawable;
    }

    @Override
    public Drawable createDefaultDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // Apart from the color, this builds the same shape as createSelectedDrawable, so the two
        // methods must change together if size or radius handling changes.
        drawable.setColor(unselectedColor);
        drawable.setCornerRadius(DensityUtils.dp2px(getContext(), cornerRadius));
        drawable.setSize(DensityUtils.dp2px(getContext(), dotWidth), DensityUtils.dp2px(getContext(), dotHeight));
        return drawable;
    }
}
