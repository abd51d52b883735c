/*
 * Plain data holder for one level of the district, street and committee hierarchy, linked upward
 * through parentId; parentId has only a setter, so it can be written but not read here.
 */
package com.renvevex.helperpersonal.card_apply.entity;

/**
 * 区县、街道、居委：编号、名称、上级编号，yesNo为床位申请时是否可选。
 */
public class CountyBean {
    private String id;
    private String name;
    private String parentId;
    private String yesNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getYesNo() {
        return yesNo;
    }

    public void setYesNo(String yesNo) {
        this.yesNo = yesNo;
    }
}
