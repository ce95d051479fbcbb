/*
 * Keeps one count of started activities across the app and turns changes between zero and one into
 * foreground and background events for its listeners.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.AppUtils;

/** Counts the app's started activities and tells its listeners when the app comes to the foreground or leaves it. */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Built on first use of the class, which registers it with the application;
     * AppUtils.getApplication must already return the application by then.
     */
    public static final ActivityTracker instance = new ActivityTracker();

    /**
     * Copy-on-write, so listeners may add or remove themselves during a callback; callers add to
     * this list directly.
     */
    public final List<AppLifecycle.ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private int started;

    private ActivityTracker() {
        // Activities started before this runs are never counted.
        AppUtils.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from zero to one fires. When A starts B, B's start comes before A's stop,
        // so the count goes 1, 2, 1 and no event fires.
        if (started++ == 0) {
            for (AppLifecycle.ForegroundListener listener : listeners) listener.onForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when an activity started before
        // registration stops; such a stop fires no background event.
        if (started > 0 && --started == 0) {
            for (AppLifecycle.ForegroundListener listener : listeners) listener.onBackground(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
