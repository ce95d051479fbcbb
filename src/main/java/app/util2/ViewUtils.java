/*
 * Applies the other ViewUtils' show or hide to each view passed in; an empty argument list does
 * nothing.
 */
package app.util2;

import android.view.View;

public class ViewUtils {
    public static void showViews(View... views) {
        for (View view : views) {
            com.quamedex.dofunweather.utils.ViewUtils.show(view);
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            com.quamedex.dofunweather.utils.ViewUtils.hide(view);
        }
    }
}
