/*
 * Parses text to an int through BuilderOption.parseInt, with 0 as the default.
 */
package com.quamedex.bases.utils;

import common.BuilderOption;

public class CoverterUtil {
    /** The number in the text, or 0 when there is none. */
    public static int toInt(String text) {
        return BuilderOption.parseInt(text, 0);
    }
}
