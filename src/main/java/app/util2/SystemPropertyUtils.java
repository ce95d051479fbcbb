/*
 * Reads system properties through SystemProperties.get without using the context. cachedFlag is a
 * boxed Boolean, so null means nobody has checked yet.
 */
package app.util2;

import android.content.Context;

import com.quamedex.bases.system.SystemProperties;

public class SystemPropertyUtils {
    /** Whether the head-unit class android.tw.john.TWUtil exists; set by its first reader. */
    public static Boolean cachedFlag;

    /** The property's value, or "" when it is unset or can't be read. */
    public static String getSystemProperty(Context context, String key) {
        return SystemProperties.get(key);
    }
}
