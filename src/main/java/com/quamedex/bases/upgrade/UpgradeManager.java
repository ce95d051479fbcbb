/*
 * A process-wide singleton that holds the application, a separate application for resources, and
 * the activity in the foreground. initialize must run exactly once before use. It stores both
 * application contexts and registers lifecycle callbacks that track the latest resumed activity
 * and clear it when that activity is destroyed. UpgradeChecker reads the current activity to host
 * the update dialog, and Utils uses the application to launch the installer. startSession and
 * finishSession only forward to the session and are marked for the main thread.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MainThread;

/**
 * 升级管理器
 */

public class UpgradeManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile UpgradeManager instance;
    /**
     * Written from lifecycle callbacks and read from posted runnables; volatile makes each read
     * see the latest write.
     */
    private volatile Activity currentActivity;
    private Application application;
    private Application resourcesApplication;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    @MainThread
    public void startSession(UpgradeSession session) {
        session.startUpgrade();
    }

    @MainThread
    public void finishSession(UpgradeSession session) {
        session.stopUpgrade();
    }

    public void initialize(Context context) {
        initialize(context, context);
    }

    public void initialize(Context context, Context resourceContext) {
        // A second call throws even with different contexts, because application is set by the
        // first call.
        if (application != null) {
            throw new IllegalStateException("Initialize only once!");
        }
        if (context == null) {
            throw new IllegalArgumentException("hostContext can not be null!");
        }
        if (resourceContext == null) {
            throw new IllegalArgumentException("resourcesContext can not be null!");
        }
        // Throws ClassCastException if the application context is not an Application instance.
        this.application = (Application) context.getApplicationContext();
        this.resourcesApplication = (Application) resourceContext.getApplicationContext();
        registerLifecycleCallbacks();
    }

    private void registerLifecycleCallbacks() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The latest resumed activity wins; pausing does not clear it, so a paused but
                // live activity stays current.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the current one, so destroying
                // an older activity does not wipe a newer one.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        };
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Application getResourcesApplication() {
        return resourcesApplication;
    }
}
