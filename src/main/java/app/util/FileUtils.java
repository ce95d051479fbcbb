/*
 * Pairs a whole-file read with a write that creates parent folders. Both turn failures into a
 * plain return value instead of throwing, so callers check "" or false.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads and writes small UTF-8 text files. */
public class FileUtils {

    /** The file's text, or "" when it is missing or can't be read. */
    public static String readFile(String path) {
        try {
            // readAllBytes loads the whole file before the UTF-8 decoding.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Writes (or appends) the text, creating missing parent folders; false when it fails. */
    public static boolean writeFile(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If a missing parent folder can't be made, the method returns before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // The append flag picks between truncating and appending. Try-with-resources closes the
        // writer, flushing the text, even when write throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
