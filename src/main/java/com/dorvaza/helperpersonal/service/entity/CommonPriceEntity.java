/*
 * Holds one vegetable price row with getters and setters. The prices and the date are strings, so
 * they are kept as received and are never parsed or compared as numbers here.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 菜价：名称、单价、超市价与日期。
 */
public class CommonPriceEntity {
    /**
     * itemId is an int and reads 0 when unset.
     */
    private int itemId;
    private String vegetableName;
    private String singlePrive;
    private String superPrice;
    private String date;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getVegetableName() {
        return vegetableName;
    }

    public void setVegetableName(String vegetableName) {
        this.vegetableName = vegetableName;
    }

    public String getSinglePrive() {
        return singlePrive;
    }

    public void setSinglePrive(String singlePrive) {
        this.singlePrive = singlePrive;
    }

    public String getSuperPrice() {
        return superPrice;
    }

    public void setSuperPrice(String superPrice) {
        this.superPrice = superPrice;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
