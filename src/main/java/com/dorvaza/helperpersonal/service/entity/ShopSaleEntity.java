/*
 * Mutable holder for one promotion; it implements Serializable, so it can go into a Bundle, as
 * long as the list given to setPhotoUrl is itself serializable.
 */
package com.dorvaza.helperpersonal.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商家促销：名称、起止日期、原价与现价、介绍和图片地址。
 */
public class ShopSaleEntity implements Serializable {
    private String name;
    /**
     * Begin and end are plain text; nothing here checks their format or that begin comes before
     * end.
     */
    private String begin;
    private String end;
    /**
     * Prices as doubles, with no check that after is below before; both are 0.0 until set.
     */
    private double before;
    private double after;
    private String detail;
    /**
     * setPhotoUrl stores the caller's list reference, so later changes to that list show through
     * getPhotoUrl.
     */
    private List<String> photoUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public double getBefore() {
        return before;
    }

    public void setBefore(double before) {
        this.before = before;
    }

    public double getAfter() {
        return after;
    }

    public void setAfter(double after) {
        this.after = after;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<String> getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(List<String> photoUrl) {
        this.photoUrl = photoUrl;
    }
}
