/*
 * Holds one organisation type option; JiGouAdapter shows its label, and value is the code kept
 * alongside it.
 */
package com.renvevex.helperpersonal.life.bean;

/**
 * 机构类型：显示的名称与提交的值。
 */
public class JiGouTypeBean {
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
