/*
 * Mutable pair of display text and the value sent for it; both start null and are stored as given.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 预警类型：显示的名称与提交的值。
 */
public class WarningTypesBean {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
