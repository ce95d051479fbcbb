/*
 * Reads the whole display's pixel size from the system resources, so no Context is needed.
 */
package com.quamedex.dofunweather.utils;

import android.content.res.Resources;

public class DisplayUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
