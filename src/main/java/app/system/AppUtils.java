/*
 * Reports whether a package is installed, by delegating to PackageUtils.isInstalled.
 */
package app.system;

import common.PackageUtils;

public class AppUtils {
    public static boolean isAppInstalled(String packageName) {
        return PackageUtils.isInstalled(packageName);
    }
}
