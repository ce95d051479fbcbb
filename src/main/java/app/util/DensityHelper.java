/*
 * Converts between dp and px with the display density, rounding half up by adding 0.5 before the
 * int cast truncates.
 */
package app.util;

import android.content.Context;

/** dp/px conversion with the context's display density. */
public class DensityHelper {
    /** The status bar's height in px, -1 until it is read. */
    public static int sStatusBarHeight = -1;

    public static int dpToPx(Context context, float dp) {
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
