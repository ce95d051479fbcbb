package text;

/** Another name for {@link common.StringFormatter}. */
public class StringFormatter extends common.StringFormatter {
}
