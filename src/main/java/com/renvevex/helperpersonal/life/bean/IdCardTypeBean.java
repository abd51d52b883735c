/*
 * Holds one ID document type option: label is shown, value is submitted. Id and sort have setters
 * but no getters, so they can be filled but not read.
 */
package com.renvevex.helperpersonal.life.bean;

/**
 * 证件类型：标识、提交的值、显示的名称与排序。
 */
public class IdCardTypeBean {
    private String id;
    private String value;
    private String label;
    private int sort;

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
