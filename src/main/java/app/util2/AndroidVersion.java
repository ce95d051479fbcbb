/*
 * Compares the running platform's SDK_INT with the given API level.
 */
package app.util2;

import android.os.Build;

public class AndroidVersion {
    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
