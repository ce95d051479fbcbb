/*
 * Groups the foreground listener contract with a static way to reach the application context
 * without passing one around.
 */
package common;

import android.app.Activity;
import android.content.Context;

import app.util2.AppUtils;

public class AppLifecycle {
    /** Told by {@link ActivityTracker} when the app's first activity starts and its last one stops. */
    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    /**
     * Returns the application object, so it outlives every activity.
     */
    public static Context getContext() {
        return AppUtils.getApplication();
    }
}
