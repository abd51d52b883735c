/*
 * Mutable holder for one service shop; every field is set one by one and read back unchanged, with
 * no checks or conversion. It implements Serializable, so a filled instance can be put whole into
 * a Bundle, which works because every field is a String or a primitive.
 */
package com.dorvaza.helperpersonal.service.entity;

import java.io.Serializable;

/**
 * 服务商户：编号、名称、地址、电话、图片、介绍、评分、距离与坐标，是否可预约、是否打折，
 * 以及所属种类、区县与街道和各项服务统计。
 */
public class ShopDetailEntity implements Serializable {
    /**
     * Int identifier, 0 until set; it is stored apart from the String id below, and neither is
     * computed from the other.
     */
    private int itemId;
    private String id;
    private String name;
    private String address;
    private String phoneNum;
    private String photoUrl;
    private String detail;
    /**
     * Kept as text, so a score is never parsed or compared numerically here.
     */
    private String praise;
    /**
     * A double that starts at 0.0; this class does not compute it from lat and lon, it only holds
     * what a caller sets.
     */
    private double dis;
    /**
     * Latitude and longitude as doubles; both read 0.0 until set, so an unset shop points at 0,0.
     */
    private double lat;
    private double lon;
    /**
     * Yes/no values stored as ints, not booleans; this class gives no meaning to any particular
     * number.
     */
    private int isOrder;
    private int isSale;
    /**
     * Int ids for the shop's kind, district and street, each 0 until set; DBManager's
     * serviceshop_info table has shopid, districtid and streetid integer columns of the same kind.
     */
    private int shopKindId;
    private int districtId;
    private int streetId;
    /**
     * Counts kept as Strings, so they are shown as received and never summed or compared
     * numerically here.
     */
    private String bnum;
    private String wnum;
    private String comnum;
    private String sernum;
    private String serpeonum;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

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

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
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

    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public int getIsSale() {
        return isSale;
    }

    public void setIsSale(int isSale) {
        this.isSale = isSale;
    }

    public int getShopKindId() {
        return shopKindId;
    }

    public void setShopKindId(int shopKindId) {
        this.shopKindId = shopKindId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public int getStreetId() {
        return streetId;
    }

    public void setStreetId(int streetId) {
        this.streetId = streetId;
    }

    public String getBnum() {
        return bnum;
    }

    public void setBnum(String bnum) {
        this.bnum = bnum;
    }

    public String getWnum() {
        return wnum;
    }

    public void setWnum(String wnum) {
        this.wnum = wnum;
    }

    public String getComnum() {
        return comnum;
    }

    public void setComnum(String comnum) {
        this.comnum = comnum;
    }

    public String getSernum() {
        return sernum;
    }

    public void setSernum(String sernum) {
        this.sernum = sernum;
    }

    public String getSerpeonum() {
        return serpeonum;
    }

    public void setSerpeonum(String serpeonum) {
        this.serpeonum = serpeonum;
    }
}
