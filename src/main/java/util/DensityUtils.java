package util;

/** The library's name for {@link app.util.DensityHelper}. */
public class DensityUtils extends app.util.DensityHelper {
}
