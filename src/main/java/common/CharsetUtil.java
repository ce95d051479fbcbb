/*
 * Small helpers for bit flags and for reading a charset out of HTTP headers.
 */
package common;

import java.util.Map;

public class CharsetUtil {
    /** Whether every bit of flag is set in flags. */
    public static boolean isFlagSet(int flag, int flags) {
        // Flag 6 in flags 7 gives true, and in flags 5 gives false; a flag of 0 always gives true.
        return (flags & flag) == flag;
    }

    /** The charset named in the Content-Type header, else the default. */
    public static String getCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        // Only these two spellings are looked up, since map keys are matched exactly.
        if (contentType == null && headers != null) contentType = headers.get("content-type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    // "text/html; charset=UTF-8" gives "UTF-8"; a header without a charset
                    // parameter gives the default.
                    return pair[1].trim();
                }
            }
        }
        return defaultCharset;
    }
}
