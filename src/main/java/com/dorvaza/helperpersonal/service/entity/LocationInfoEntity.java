/*
 * Mutable holder for one place record, with the same three values as a row of DBManager's
 * location_info table (id, name, parentid); the ints read 0 until set, so a record never given a
 * parent reads parentId 0.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 地区（区县、街道）或服务地址：编号、名称与上级编号；新接口的地址编号为字符串。
 */
public class LocationInfoEntity {
    /**
     * An int that stays 0 until set; the string form is kept apart in locationIdStr and neither is
     * derived from the other.
     */
    private int locationId;
    private String locationIdStr;
    private String locationName;
    private int parentId;

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setLocationIdStr(String locationIdStr) {
        this.locationIdStr = locationIdStr;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
