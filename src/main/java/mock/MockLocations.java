/*
 * Shared coordinates for mock locating, each 0.0 until first set.
 */
package mock;

/**
 * The position MockGpsActivity last set; MockLocationSource reports it while the mock flag is on.
 */
public class MockLocations {
    public static volatile double latitude;
    public static volatile double longitude;
}
