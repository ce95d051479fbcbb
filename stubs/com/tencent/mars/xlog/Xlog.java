package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Mars xlog's native appender (libmarsxlog isn't served): appends each line as plain
 * text to {@code <logDir>/<prefix>_<yyyyMMdd>.xlog}, at or above the level given to appenderOpen.
 * When the log folder can't be used (its top folder is missing, as for the storage path when no
 * storage is mounted: a device's root is read-only), the file goes to the cache folder instead.
 * Lines are written as they come, so a flush has nothing left to do.
 */
public class Xlog implements Log.LogImp {
    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};
    private int level = Log.LEVEL_VERBOSE;
    private File dir;
    private String prefix;

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        // mode and cacheDays are ignored; in Mars they choose asynchronous or synchronous writing
        // and how long files stay in the cache folder.
        this.level = level;
        this.prefix = namePrefix;
        File logFolder = logDir == null ? null : new File(logDir).getAbsoluteFile();
        this.dir = logFolder != null && topExists(logFolder) ? logFolder : cacheDir == null ? null : new File(cacheDir);
    }

    private static boolean topExists(File file) {
        while (file.getParentFile() != null && file.getParentFile().getParentFile() != null) {
            file = file.getParentFile();
        }
        return file.exists();
    }

    @Override
    public void appenderFlush(boolean isSync) {
    }

    @Override
    public synchronized void log(int level, String tag, String message) {
        if (dir == null || level < this.level) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        dir.mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write("[" + LEVELS[Math.min(Math.max(level, 0), LEVELS.length - 1)] + "]["
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "][" + tag + "] " + message + "\n");
        } catch (IOException e) {
            android.util.Log.w("Xlog", "log write failed: " + e);
        }
    }
}
