package utils;

/** Another name for {@link app.util2.ViewUtils}. */
public class ViewUtils extends app.util2.ViewUtils {
}
