/*
 * Supplies DotIndicator's two drawables as filled shapes 8 dp square with a 4 dp corner radius,
 * which makes each dot a circle. The two differ only in color: selectedColor for the current page
 * and defaultColor for the rest.
 */
package app.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import util.DensityUtils;

public class ColorDotIndicator extends DotIndicator {

    /**
     * The colors are read only when DotIndicator calls the create methods, so changing them takes
     * effect at the next onPageChanged.
     */
    public int selectedColor;
    public int defaultColor;

    public ColorDotIndicator(Context context, int selectedColor, int defaultColor) {
        super(context);
        this.selectedColor = selectedColor;
        this.defaultColor = defaultColor;
    }

    @Override
    public Drawable createSelectedDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(selectedColor);
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(getContext(), 4.0F));
        gradientDrawable.setSize(DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 8.0F));
        return gradientDrawable;
    }

    @Override
    public Drawable createDefaultDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(defaultColor);
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(getContext(), 4.0F));
        gradientDrawable.setSize(DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 8.0F));
        return gradientDrawable;
    }
}
