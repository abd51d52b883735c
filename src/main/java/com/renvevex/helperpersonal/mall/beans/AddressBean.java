/*
 * Serializable holder for one delivery address: recipient name, phone, full address text, and a
 * flag marking the default address. Implementing Serializable lets an instance be put in an Intent
 * or Bundle as an extra and passed between screens.
 */
package com.renvevex.helperpersonal.mall.beans;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressBean implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String address;
    /**
     * False until set, as for any unset boolean field.
     */
    private boolean isDefault;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
