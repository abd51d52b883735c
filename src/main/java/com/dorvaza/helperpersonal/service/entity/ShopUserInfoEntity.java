/*
 * Mutable holder for one person's booking details; fields are stored as given, with ints reading 0
 * and Strings null until set.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 预约商家服务时保存的用户信息。
 */
public class ShopUserInfoEntity {
    private int id;
    private String name;
    /**
     * Stored as an int; this class attaches no meaning to particular values and does not restrict
     * the range.
     */
    private int sex;
    private String phoneNum;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
