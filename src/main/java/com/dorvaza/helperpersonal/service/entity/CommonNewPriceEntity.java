/*
 * Holds one commodity's daily price row: a category name, a wholesale volume and three prices as
 * doubles.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 生活指南: 一种商品的每日价格
 */
public class CommonNewPriceEntity {
    private String category;
    private int wholesaleVolume;
    private double wholesalePrice;
    /**
     * The prices are doubles and read 0.0 until set.
     */
    private double ruralRetailPrice;
    private double supermarketRetailPrice;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * wholesaleVolume and wholesalePrice can be set but have no getters, so only category and the
     * two retail prices can be read from this class.
     */
    public void setWholesaleVolume(int wholesaleVolume) {
        this.wholesaleVolume = wholesaleVolume;
    }

    public void setWholesalePrice(double wholesalePrice) {
        this.wholesalePrice = wholesalePrice;
    }

    public double getRuralRetailPrice() {
        return ruralRetailPrice;
    }

    public void setRuralRetailPrice(double ruralRetailPrice) {
        this.ruralRetailPrice = ruralRetailPrice;
    }

    public double getSupermarketRetailPrice() {
        return supermarketRetailPrice;
    }

    public void setSupermarketRetailPrice(double supermarketRetailPrice) {
        this.supermarketRetailPrice = supermarketRetailPrice;
    }
}
