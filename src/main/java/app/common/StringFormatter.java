package app.common;

public class StringFormatter {
    public static String format(Object... parts) {
        return common.StringFormatter.concat(parts);
    }
}
