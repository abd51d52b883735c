/*
 * Mutable holder for one item, with its price kept as text and its ids held both as an int and as
 * a string. It implements Serializable, so a filled instance can be put whole into a Bundle or
 * Intent extra, which works because every field is a String or an int.
 */
package com.dorvaza.helperpersonal.service.entity;

import java.io.Serializable;

/**
 * 叫服务的一件商品。
 */
public class OrderShoppingEntity implements Serializable {
    private int itemId;
    private String name;
    /**
     * Stored as text, so nothing here checks that it is numeric; DataUtil.isNumber accepts forms
     * such as 12 or 12.50 and rejects 12. or .5.
     */
    private String price;
    private String detail;
    private String purl;
    private int isRent;
    private String cname;
    private String cphone;
    private String proIdStr;
    private String photoUrl;

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public void setIsRent(int isRent) {
        this.isRent = isRent;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setCphone(String cphone) {
        this.cphone = cphone;
    }

    public String getProIdStr() {
        return proIdStr;
    }

    public void setProIdStr(String proIdStr) {
        this.proIdStr = proIdStr;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
