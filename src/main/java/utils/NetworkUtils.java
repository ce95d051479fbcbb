package utils;

/** Another name for {@link app.util2.NetworkUtils}. */
public class NetworkUtils extends app.util2.NetworkUtils {
}
