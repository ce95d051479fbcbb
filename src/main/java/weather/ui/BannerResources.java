/*
 * Holds a shared static table of three fixed integer resource identifiers.
 */
package weather.ui;

public final class BannerResources {
    public static final int[] resourceIds = new int[] {
            2130903297, 2130903470, 2130903496};
}
