/*
 * Reads a system property through reflection and returns an empty string on any failure.
 */
package com.quamedex.bases.system;

/** Reads system properties through the platform's hidden android.os.SystemProperties. */
public class SystemProperties {
    /** The property's value, or "" when it is unset or can't be read. */
    public static String get(String key) {
        try {
            // The empty default passed to get is what an unset property returns.
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
