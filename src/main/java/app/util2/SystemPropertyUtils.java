package app.util2;

import android.content.Context;

/** Reads system properties (android.os.SystemProperties, a hidden platform class). */
public class SystemPropertyUtils {
    /** Whether the head-unit class android.tw.john.TWUtil exists; set by its first reader. */
    public static Boolean cachedFlag;

    /** The property's value, or "" when it is unset or can't be read. */
    public static String getSystemProperty(Context context, String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
