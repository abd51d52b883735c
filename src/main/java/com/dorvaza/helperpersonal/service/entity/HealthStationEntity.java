/*
 * Base holder for a venue, with a getter and setter for every field; FreeParkEntity builds on it.
 * It is Serializable, so both classes can be written by Java serialization. No serialVersionUID is
 * declared, so adding or removing fields changes the default one.
 */
package com.dorvaza.helperpersonal.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 社区卫生服务站、日间照料中心等场所：编号、名称、地址、电话、图片、单位编号、距离与坐标。
 */
public class HealthStationEntity implements Serializable {
    /**
     * The venue has both an int itemId and a string itemIdStr, each set separately; neither is
     * derived from the other.
     */
    private int itemId;
    private String itemIdStr;
    private String name;
    private String address;
    private String phoneNum;
    /**
     * photoUrl stores the list reference passed to the setter, so later changes to that list show
     * through the getter. It is null until set.
     */
    private List<String> photoUrl;
    private String unitNo;
    /**
     * dis, lat and lon are doubles that read 0.0 until set.
     */
    private double dis;
    private double lat;
    private double lon;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemIdStr() {
        return itemIdStr;
    }

    public void setItemIdStr(String itemIdStr) {
        this.itemIdStr = itemIdStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public List<String> getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(List<String> photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
