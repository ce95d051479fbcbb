/*
 * Gathers device identity values: the shared device id, the manufacturer string from Build, and
 * the first line of a given file.
 */
package app.util2;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

import app.util.DeviceIdHelper;

public class DeviceUtils {

    /** The device id (the one app.util.DeviceIdHelper keeps). */
    public static String getUniqueId() {
        return DeviceIdHelper.getDeviceId();
    }

    /** The OEM (maker) of the device. */
    public static String getOemId() {
        return Build.MANUFACTURER;
    }

    /** The first line of a text file, trimmed; null when it can't be read. */
    public static String readFirstLine(String path) {
        // FileReader decodes with the platform default charset. Any exception, such as a missing
        // file or a denied read, gives null.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            // An empty file gives null, and a blank first line gives an empty string.
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
