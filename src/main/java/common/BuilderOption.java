/*
 * Lenient integer parsing that never throws.
 */
package common;

public class BuilderOption {
    /** The number in the text, or the default when there is none. */
    public static int parseInt(String text, int defaultValue) {
        try {
            // " 42 " gives 42; null, "4.2" or a value beyond int range give the default.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
