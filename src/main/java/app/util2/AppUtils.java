/*
 * Finds the running Application by asking the platform through reflection first, with the static
 * field as the fallback. Package data is read from a Context's PackageManager. The version getters
 * share one private PackageInfo fetch that turns a missing package into null. Each getter maps
 * that null to its own default. ToastUtils, NetworkUtils and AppContextHolder all go through
 * getApplication.
 */
package app.util2;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.Locale;

/** The application, and this package's name, version and label. */
public class AppUtils {
    /** Set by AdMgr.init; used when the platform doesn't report its current application. */
    public static Application application;

    public static Application getApplication() {
        try {
            // currentApplication is a hidden static method of ActivityThread reached by
            // reflection. Any failure, such as a missing class or method, lands in the catch.
            Application current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            // A null from the platform also falls back to the field, so both paths end at the same
            // return.
            if (current != null) {
                return current;
            }
        } catch (Exception e) {
            // not on an app process: the one set by AdMgr
        }
        // This is null when neither the platform nor the field has an application.
        return application;
    }

    public static Context getContext() {
        return getApplication();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 fetch only the basic fields, which include versionCode and versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version code, or -1 when the package can't be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** The current locale as language_COUNTRY, e.g. zh_CN. */
    public static String getLocaleString() {
        // API 24 and later read the first entry of the locale list; older releases read the single
        // locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? getApplication().getResources().getConfiguration().getLocales().get(0)
                : getApplication().getResources().getConfiguration().locale;
        // Locale.toString gives only the language when there is no country, for example en.
        return locale.toString();
    }

    public static AppInfo getAppInfo(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        PackageManager pm = context.getPackageManager();
        CharSequence label = info.loadLabel(pm);
        // The label becomes a plain String, or null; the icon Drawable is passed on as loaded.
        return new AppInfo(label == null ? null : label.toString(), info.loadIcon(pm));
    }

    /**
     * An immutable pair of label and icon; the getters return the same public final fields.
     */
    public static class AppInfo {
        public final String appName;
        public final Drawable icon;

        public AppInfo(String appName, Drawable icon) {
            this.appName = appName;
            this.icon = icon;
        }

        public String getAppName() {
            return appName;
        }

        public Drawable getIcon() {
            return icon;
        }
    }
}
