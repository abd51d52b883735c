/*
 * Serializable holder for one home care order as shown to the user: when it was created, the
 * service type, the service start and end times, the address, the contact's name and phone, the
 * amount and the status. Every field is a String, so times, money and status are kept as text with
 * no parsing or checking here.
 */
package com.renvevex.helperpersonal.mall.beans;

import java.io.Serializable;

/**
 * 居家照护订单
 */
public class JujiaZhaohuOrderBean implements Serializable {

    /**
     * Order creation time, kept separate from the service window in startTime and endTime.
     */
    private String createTime;
    private String type;
    private String startTime;
    private String endTime;
    private String address;
    private String name;
    private String phone;
    /**
     * Amount as text; any formatting is left to whoever displays it.
     */
    private String money;
    private String status;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
