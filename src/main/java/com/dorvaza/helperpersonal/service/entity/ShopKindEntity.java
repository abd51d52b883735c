/*
 * Mutable pair of an int id and a name, the id 0 and the name null until set; nothing here
 * validates either.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 商家分类：编号与名称。
 */
public class ShopKindEntity {
    private int itemId;
    private String shopName;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
