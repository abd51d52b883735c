/*
 * Carries one transfer plan. BusLineAdapter shows lineName, duration and stationNum, while index
 * is not displayed.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 公交路线: 一条换乘方案
 */
public class BusLineEntity {
    /** index of the route among the search result's route lines */
    private int index;
    private String lineName;
    /** minutes */
    private int duration;
    /**
     * Number of stops, shown with 站 appended, so 8 appears as 8站. Like the other ints it is 0
     * until set.
     */
    private int stationNum;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStationNum() {
        return stationNum;
    }

    public void setStationNum(int stationNum) {
        this.stationNum = stationNum;
    }
}
