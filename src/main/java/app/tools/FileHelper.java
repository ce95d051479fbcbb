/*
 * Turns path strings into File objects and deletes folder trees depth first, stopping at the first
 * entry that won't delete.
 */
package app.tools;

import java.io.File;

public class FileHelper {
    /** The file at the path, or null for an empty path. */
    public static File fileOf(String path) {
        // A null path or one of only whitespace gives null instead of a File.
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    /** Deletes the folder with everything in it; true when it is gone. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() ? !deleteDir(child) : !child.delete()) {
                    return false;
                }
            }
        }
        // A folder that is already absent counts as deleted, so true also covers one removed by
        // someone else meanwhile.
        return dir.delete() || !dir.exists();
    }
}
