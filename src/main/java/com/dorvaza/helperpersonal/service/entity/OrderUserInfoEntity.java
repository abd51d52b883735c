/*
 * Mutable holder for one contact's details; every text field starts null and the id starts 0 until
 * set, and no setter validates its input.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 下单联系人：姓名、电话、卡号与地址。
 */
public class OrderUserInfoEntity {
    private int id;
    private String name;
    /**
     * Kept as free text; DataUtil.isValidNumber accepts 11 digits starting with 1, or 7 to 8
     * digits with an optional 0 plus 2 to 3 digit prefix.
     */
    private String phoneNum;
    private String cardNum;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
