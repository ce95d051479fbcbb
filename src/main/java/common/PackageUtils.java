/*
 * Checks for an installed package by asking the package manager for its info and treating the
 * not-found exception as absence.
 */
package common;

import android.content.pm.PackageManager;

import app.util2.AppUtils;

public class PackageUtils {
    /** Whether a package of that name is installed on the device. */
    public static boolean isInstalled(String packageName) {
        try {
            // Package visibility rules can hide installed packages from this app, which also gives
            // false.
            AppUtils.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
