/*
 * Extends HealthStationEntity, so it keeps the name, address, phone, photos, distance and
 * coordinates and stays Serializable. It adds four venue fields with plain accessors.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 公园、博物馆、图书馆、银行、养老机构等场所：另有介绍、开放时间、票价与是否免费。
 */
public class FreeParkEntity extends HealthStationEntity {
    private String detail;
    private String openTime;
    private String price;
    /**
     * isFree is an int flag read as stored; its values are not checked here, and it is 0 until
     * set.
     */
    private int isFree;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }
}
