/*
 * Converts between text times and epoch milliseconds with SimpleDateFormat, in the default locale
 * and time zone. Each call takes its pattern as an argument; the constants give the full timestamp
 * and the day-only form.
 */
package com.quamedex.dofunweather.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** Day precision: two times with the same text fall on the same day. */
    public static final String COMPARE_PATTERN = "yyyy-MM-dd";

    /** The time in the text, in ms; 0 when it doesn't match the pattern. */
    public static long parseToMillis(String text, String pattern) {
        try {
            // A new SimpleDateFormat on each call, since that class isn't thread-safe. It parses
            // from the start of the text and ignores anything after a match.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            // A null text or pattern also lands here, so 0 cannot tell a failure from the epoch
            // itself.
            return 0;
        }
    }

    public static String formatMillis(long millis, String pattern) {
        // Uses the default time zone, so the same millis can give different text on devices set to
        // different zones.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
