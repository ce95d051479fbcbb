/*
 * Joins any values into one string.
 */
package common;

public class StringFormatter {
    /** The parts' texts joined together ("null" for a null part). */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // concat("a", 1, null) gives "a1null"; no arguments give an empty string.
            sb.append(part);
        }
        return sb.toString();
    }
}
