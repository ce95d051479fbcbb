/*
 * Writes files into an open ZipOutputStream. Folders are walked depth-first, so each entry name
 * carries its folder path. The caller owns the stream and must open, finish and close it.
 */
package app.common;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * Adds the file, or a folder with everything in it, to the zip under the given folder path
     * ("" for the top); a filter, when given, picks the files to add.
     */
    public static void zipFile(File file, String parentPath, ZipOutputStream out, FileFilter filter) throws IOException {
        // Entry names use "/" as the separator; for example, a.txt under parentPath "docs" becomes
        // "docs/a.txt".
        String name = parentPath.isEmpty() ? file.getName() : parentPath + "/" + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An unreadable folder is skipped. Empty folders add no entry at all, since only files
            // are written.
            if (children == null) return;
            for (File child : children) {
                zipFile(child, name, out, filter);
            }
        } else if (filter == null || filter.accept(file)) {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Each file is closed before its entry, so the next putNextEntry starts cleanly.
            out.closeEntry();
        }
    }
}
