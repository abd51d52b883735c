/*
 * Holds one service record as plain fields set and read one by one. Most values are text. The
 * start coordinates are doubles and the amount is an int. Nothing here parses, checks or links the
 * fields. Implementing Serializable lets a whole record pass through Java serialization, for
 * example as an Intent extra.
 */
package com.renvevex.helperpersonal.service.entity;

import java.io.Serializable;

/**
 * 一条服务记录：服务类型、服务对象、服务人员、服务单位、地址与坐标、起止时间、内容、金额、
 * 是否上门、图片，以及对它的评价（真实性、满意度）。
 */
public class PersonServiceRecordListBean implements Serializable {

    /**
     * The identifier kept as text, not a number.
     */
    private String id;
    private String serviceTypeName;
    private String visitor;
    private String visitors;
    private String shopName;
    private String address;
    private String startAddress;
    /**
     * Start longitude and latitude as primitives, so a record that never sets them reads 0.0
     * rather than null.
     */
    private double startLon;
    private double startLat;
    /**
     * Start time, end time and duration are kept as the text given. Nothing here derives the
     * duration from the two times.
     */
    private String startDate;
    private String endDate;
    private String duration;
    private String visitContent;
    /**
     * Amount as an int, unlike the text fields. Left unset, it reads 0.
     */
    private int money;
    /**
     * Status kept as text, with no fixed set of values here.
     */
    private String visitingStatus;
    /**
     * Two separate picture values, each one string, with no format enforced here.
     */
    private String picture;
    /**
     * Both ratings are text, and no allowed values are checked here.
     */
    private String serviceAuthenticity;
    private String serviceSatisfaction;
    private String detailPicture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public String getVisitors() {
        return visitors;
    }

    public void setVisitors(String visitors) {
        this.visitors = visitors;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public double getStartLon() {
        return startLon;
    }

    public void setStartLon(double startLon) {
        this.startLon = startLon;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVisitContent() {
        return visitContent;
    }

    public void setVisitContent(String visitContent) {
        this.visitContent = visitContent;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getVisitingStatus() {
        return visitingStatus;
    }

    /**
     * Sets visitingStatus, the value getVisitingStatus returns.
     */
    public void setVisitingState(String visitingStatus) {
        this.visitingStatus = visitingStatus;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getServiceAuthenticity() {
        return serviceAuthenticity;
    }

    public void setServiceAuthenticity(String serviceAuthenticity) {
        this.serviceAuthenticity = serviceAuthenticity;
    }

    public String getServiceSatisfaction() {
        return serviceSatisfaction;
    }

    public void setServiceSatisfaction(String serviceSatisfaction) {
        this.serviceSatisfaction = serviceSatisfaction;
    }

    public String getDetailPicture() {
        return detailPicture;
    }

    public void setDetailPicture(String detailPicture) {
        this.detailPicture = detailPicture;
    }
}
