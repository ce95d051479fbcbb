/*
 * Each thread's first formats.get() creates an empty HashMap. Callers add formats to it themselves
 * and reuse them only on that same thread.
 */
package app.tools;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

/** Date formats by pattern, one map per thread (DateFormat isn't thread-safe). */
public class DateFormatCache {
    public static final ThreadLocal<Map<String, DateFormat>> formats = new ThreadLocal<Map<String, DateFormat>>() {
        @Override
        protected Map<String, DateFormat> initialValue() {
            return new HashMap<>();
        }
    };
}
