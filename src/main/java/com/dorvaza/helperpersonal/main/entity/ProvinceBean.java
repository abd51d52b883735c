/*
 * Holds the ID and NAME of one area entry. The status flag defaults to false and marks the row
 * AreaProvinceAdapter draws in the selected colour.
 */
package com.dorvaza.helperpersonal.main.entity;

/**
 * 地区选择的一级(省、市、区县或街道), 由 Gson 按 ID、NAME 从服务器的列表解析
 */
public class ProvinceBean {

    private String ID;
    private String NAME;
    /**
     * Flipped by the picker's click handling and read by AreaProvinceAdapter to pick area_selected
     * or area_normal.
     */
    private boolean status;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
