/*
 * Static helpers for HTTP header values. They convert between epoch milliseconds and the RFC 1123
 * date form in GMT, and pull the charset parameter out of a Content-Type header in a plain string
 * map.
 */
package com.quamedex.bases.net.request;

import com.quamedex.bases.utils.DFLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utility methods for parsing HTTP headers.
 */
public class HttpHeaderParser {

    private static final String DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";

    /**
     * Returns the date specified in the HTTP date header.
     *
     * @param dateStr a HTTP date
     * @return the number of milliseconds since January 1, 1970, GMT.
     */
    public static long parseDate(String dateStr) {
        // A date that does not match the pattern gives 0 instead of an exception, so callers
        // cannot tell a bad date from the epoch.
        try {
            return createHttpDateFormat().parse(dateStr).getTime();
        } catch (ParseException e) {
            DFLog.i("Unable to parse dateStr: %s, falling back to 0", dateStr);
            return 0;
        }
    }

    /**
     * Retrieve a formatted HTTP Date string for the given time.
     *
     * @param timeInMills the milliseconds since January 1, 1970, GMT
     * @return a date string formatted for HTTP
     */
    static String formatDate(long timeInMills) {
        return createHttpDateFormat().format(new Date(timeInMills));
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe; Locale.US
     * keeps day and month names in English whatever the device locale.
     */
    private static SimpleDateFormat createHttpDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN,
                Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat;
    }

    private static final String DEFAULT_CHARSET = "ISO-8859-1";

    /**
     * Returns the charset specified in the Content-Type of this header,
     * or the given default charset if none can be found.
     */
    public static String parseCharsetOrDefault(Map<String, String> headers, String defaultCharset) {
        // The lookup uses the exact key Content-Type, case-sensitive. For "text/html;
        // charset=UTF-8", the split gives "text/html" and " charset=UTF-8". Index 0 is skipped,
        // and the second part is trimmed and split into charset and UTF-8, so UTF-8 is returned.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return defaultCharset;
    }

    /**
     * Returns the charset specified in the Content-Type of this header,
     * or the HTTP default (ISO-8859-1) if none can be found.
     */
    public static String parseCharset(Map<String, String> headers) {
        return parseCharsetOrDefault(headers, DEFAULT_CHARSET);
    }
}
