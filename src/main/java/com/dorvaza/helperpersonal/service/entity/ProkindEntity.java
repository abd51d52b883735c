/*
 * Mutable pair of an int id and a name; the id reads 0 and the name null until their setters run.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 商品种类：编号与名称。
 */
public class ProkindEntity {
    private int itemId;
    private String kindName;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }
}
