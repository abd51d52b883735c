/*
 * Holds one discounted service unit as plain strings, including distance and coordinates, so any
 * numeric use needs parsing by the caller. Implementing Serializable lets a whole unit pass
 * through Java serialization.
 */
package com.renvevex.helperpersonal.service.entity;

import java.io.Serializable;

/**
 * 打折服务单位：编号、名称、地址、距离、图片、经纬度与月评分。
 */
public class SaleServiceDetailEntity implements Serializable {
    private String id;
    private String name;
    private String address;
    /**
     * Text as given, with no unit fixed here.
     */
    private String distance;
    /**
     * A single string, and nothing here splits it.
     */
    private String images;
    /**
     * Longitude and latitude are strings, unlike the double coordinates in
     * PersonServiceRecordListBean. Double.parseDouble on either throws for null or non-numeric
     * text.
     */
    private String longitude;
    private String latitude;
    /**
     * Kept as text, with no numeric range enforced.
     */
    private String monthWord;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getMonthWord() {
        return monthWord;
    }

    public void setMonthWord(String monthWord) {
        this.monthWord = monthWord;
    }
}
