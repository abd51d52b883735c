/*
 * Stand-in for the Baidu map SDK's VehicleInfo: the bus or train line of a transit step and the
 * number of stops it passes. The stand-in's searches find no routes, so none is ever filled.
 */
package com.baidu.mapapi.search.core;

public class VehicleInfo {
    private String title;
    private int passStationNum;

    public String getTitle() {
        return title;
    }

    public int getPassStationNum() {
        return passStationNum;
    }
}
