/*
 * A ColorDotIndicator fixed to white and grey dots, usable wherever a PageIndicator is expected.
 */
package indicator;

import android.content.Context;
import android.graphics.Color;

import app.indicator.ColorDotIndicator;
import o3.PageIndicator;

/**
 * The upgrade banner's dots: white for the page shown, grey for the others.
 */
public class DotHintView extends ColorDotIndicator implements PageIndicator {
    public DotHintView(Context context) {
        super(context, Color.WHITE, Color.GRAY);
    }

    @Override
    public void setPageCount(int count) {
        // Passes the count with 1 to the parent's onPageChanged; setCurrent comes from
        // ColorDotIndicator.
        onPageChanged(count, 1);
    }
}
