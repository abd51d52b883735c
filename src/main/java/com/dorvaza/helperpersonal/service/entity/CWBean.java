/*
 * Holds one reading from a monitoring device as plain fields with setters and, for most fields,
 * getters. It implements Serializable, so it can go through Java serialization, for instance in an
 * Intent extra. No serialVersionUID is declared, so the default one computed from the class
 * changes whenever fields are added or removed.
 */
package com.dorvaza.helperpersonal.service.entity;

import java.io.Serializable;

/**
 * 床位监测设备的一条睡眠状态记录。
 */
public class CWBean implements Serializable {
    private String id;
    private String createDate;
    private String deviceid;
    private String type;
    /**
     * The numeric readings are plain ints, so a value that was never set reads as 0 and cannot be
     * told apart from a real zero.
     */
    private int power;
    private int hr;
    private int br;
    private int cmov;
    /**
     * status is kept as text and is not interpreted in this class; the same holds for type,
     * timestamp, notUserCount and gradeEvaluation.
     */
    private String status;
    private int tp;
    private int hu;
    private int light;
    private int ns;
    /**
     * timestamp is a String next to createDate, and neither is parsed or converted here.
     */
    private String timestamp;
    private String equipmentUserName;
    private String notUserCount;
    private String gradeEvaluation;

    /**
     * id and createDate have setters only, so code outside cannot read them back through this
     * class.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getBr() {
        return br;
    }

    public void setBr(int br) {
        this.br = br;
    }

    public int getCmov() {
        return cmov;
    }

    public void setCmov(int cmov) {
        this.cmov = cmov;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getHu() {
        return hu;
    }

    public void setHu(int hu) {
        this.hu = hu;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getNs() {
        return ns;
    }

    public void setNs(int ns) {
        this.ns = ns;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getEquipmentUserName() {
        return equipmentUserName;
    }

    public void setEquipmentUserName(String equipmentUserName) {
        this.equipmentUserName = equipmentUserName;
    }

    public String getNotUserCount() {
        return notUserCount;
    }

    public void setNotUserCount(String notUserCount) {
        this.notUserCount = notUserCount;
    }

    public String getGradeEvaluation() {
        return gradeEvaluation;
    }

    public void setGradeEvaluation(String gradeEvaluation) {
        this.gradeEvaluation = gradeEvaluation;
    }
}
