/*
 * Stand-in for the Baidu location SDK's BDLocation (the device's position fix): a fix read from
 * the settings when it is made. See LocationClient for the settings and their defaults.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    /** How the fix was made: the stand-in's fixes come from the network. */
    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address, or null when the client's option did not ask for one. */
    public String getAddrStr() {
        return addrStr;
    }
}
