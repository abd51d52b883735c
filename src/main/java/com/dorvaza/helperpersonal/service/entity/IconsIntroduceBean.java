/*
 * Plain holder for one icon's description; every field starts null and is read and written only
 * through its matching getter and setter, with no checks or conversion.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 床位设备卡片上一个图标的说明：图标地址、名称与说明文字。
 */
public class IconsIntroduceBean {
    private String icon;
    private String label;
    private String remarks;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
