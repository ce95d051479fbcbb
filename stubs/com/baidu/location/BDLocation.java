/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is not served): one fix or one failure
 * as LocationClient reports it, with the SDK's location type codes.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String time;

    BDLocation(int locType, double latitude, double longitude, String time) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    /**
     * This stub always gives null here, whereas the Baidu SDK's getLocationID returns the fix's
     * location ID.
     */
    public String getLocationID() {
        return null;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation: return "gps location";
            case TypeNetWorkLocation: return "network location";
            case TypeOffLineLocation: return "offline location";
            default: return "no location";
        }
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude + ", time=" + time + "}";
    }
}
