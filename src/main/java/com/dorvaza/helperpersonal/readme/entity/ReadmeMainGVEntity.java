/*
 * Plain holder for one grid menu item. itemUrl is an int that ReadmeMainAdapter passes to
 * setImageResource as a drawable id, and itemText is the label.
 */
package com.dorvaza.helperpersonal.readme.entity;

/**
 * 宫格菜单的一项：编号、图标与文字。
 */
public class ReadmeMainGVEntity {
    private int itemId;
    private int itemUrl;
    private String itemText;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(int itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }
}
