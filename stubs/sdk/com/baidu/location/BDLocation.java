/*
 * Stand-in for the Baidu location SDK's BDLocation (the device's position fix): a fix read from
 * the settings when it is made. See LocationClient for the settings and their defaults.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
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
