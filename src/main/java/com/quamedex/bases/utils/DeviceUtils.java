/*
 * Single static wrapper over app.util2.DeviceUtils for the device id.
 */
package com.quamedex.bases.utils;

public class DeviceUtils {
    /** The device id; the library's name for {@link app.util2.DeviceUtils#getUniqueId()}. */
    public static String getEmmcCid() {
        return app.util2.DeviceUtils.getUniqueId();
    }
}
