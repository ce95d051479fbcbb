package utils;

/** Another name for {@link app.util2.ToastUtils}. */
public class ToastUtils extends app.util2.ToastUtils {
}
