package com.quamedex.bases.utils;

public class CoverterUtil {
    /** The number in the text, or 0 when there is none. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
