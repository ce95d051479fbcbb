/*
 * Adds a cache-path lookup to the file helpers it extends, taking the application from AppUtils so
 * callers pass no Context.
 */
package com.quamedex.dofunweather.utils;

import android.content.Context;

import java.io.File;

import app.util2.AppUtils;

/** The older version's name for {@link app.util.FileUtils}, with the app's cache folder. */
public class FileUtils extends app.util.FileUtils {
    /** The app's external cache folder (other apps read files there), else its internal one. */
    public static String getCacheDirPath() {
        Context context = AppUtils.getApplication();
        // Null when shared storage isn't available; the line below then falls back to the private
        // cache.
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }
}
