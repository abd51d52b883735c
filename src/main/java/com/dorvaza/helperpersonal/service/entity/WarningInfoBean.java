/*
 * Mutable holder for one warning record as delivered: ids, dates and the handled flag are all
 * Strings, and num is the only number. It implements Serializable, so a record can be passed whole
 * in a Bundle; every field is a String or an int, which keeps that possible.
 */
package com.dorvaza.helperpersonal.service.entity;

import java.io.Serializable;

/**
 * 床位监测的一条预警记录。
 */
public class WarningInfoBean implements Serializable {
    private String id;
    /**
     * Dates are kept as text in whatever form they arrive; nothing here parses or orders them.
     */
    private String createDate;
    private String updateDate;
    private String uid;
    private String type;
    /**
     * The only numeric field; it reads 0 when never set.
     */
    private int num;
    /**
     * A String rather than a boolean, so this class does not decide which values mean handled.
     */
    private String ifHandle;
    private String equipmentUserName;
    private String copingStrategy;
    private String handleName;
    private String remarks;

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getIfHandle() {
        return ifHandle;
    }

    public void setIfHandle(String ifHandle) {
        this.ifHandle = ifHandle;
    }

    public String getEquipmentUserName() {
        return equipmentUserName;
    }

    public void setEquipmentUserName(String equipmentUserName) {
        this.equipmentUserName = equipmentUserName;
    }

    public String getCopingStrategy() {
        return copingStrategy;
    }

    public void setCopingStrategy(String copingStrategy) {
        this.copingStrategy = copingStrategy;
    }

    public String getHandleName() {
        return handleName;
    }

    public void setHandleName(String handleName) {
        this.handleName = handleName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
