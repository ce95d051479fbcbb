/*
 * Process-wide switch that location code reads to choose its source.
 */
package location;

/**
 * The mock-location flag: MockGpsActivity sets it, and the home screen and WeatherService then
 * locate through MockLocationSource instead of the Baidu source.
 */
public class RequestConfig {
    /**
     * Volatile, so a change on one thread is seen by reads on others.
     */
    public static volatile boolean mockEnabled;
}
