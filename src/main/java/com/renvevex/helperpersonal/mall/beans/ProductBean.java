/*
 * Serializable holder for one mall product as used by lists, detail, cart and orders: prices kept
 * as text, gallery and description picture URLs, and cart state in shopCarNum and isSelected.
 * picUrls starts as an empty list and createDate as an empty string, so reading them before any
 * setter gives empty values rather than null; desPicUrls has no default and stays null until set.
 */
package com.renvevex.helperpersonal.mall.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城商品: 列表、详情、购物车和订单里的一件商品
 */
public class ProductBean implements Serializable {

    private String id;
    private String name;
    private String beforePrice;
    private String nowPrice;
    private String createDate = "";
    private String descript;
    private String typeId;
    private List<String> picUrls = new ArrayList<>();
    private ArrayList<String> desPicUrls;
    private int shopCarNum;
    private boolean isSelected;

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

    public String getBeforePrice() {
        return beforePrice;
    }

    public void setBeforePrice(String beforePrice) {
        this.beforePrice = beforePrice;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        // Unlike setDesPicUrls, keeps the caller's list itself, so changes to it show through.
        this.picUrls = picUrls;
    }

    public ArrayList<String> getDesPicUrls() {
        return desPicUrls;
    }

    public void setDesPicUrls(List<String> desPicUrls) {
        // Copies the given list into a new ArrayList, so later changes to the caller's list do not
        // reach this product; passing null throws NullPointerException.
        this.desPicUrls = new ArrayList<>(desPicUrls);
    }

    public int getShopCarNum() {
        return shopCarNum;
    }

    public void setShopCarNum(int shopCarNum) {
        this.shopCarNum = shopCarNum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
