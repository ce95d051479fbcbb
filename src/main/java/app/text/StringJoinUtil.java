/*
 * Builds on the caller's builder, so text it already holds starts the result, and a null part
 * appears as null.
 */
package app.text;

public class StringJoinUtil {
    /** Appends the parts to the builder and returns its text. */
    public static String join(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
