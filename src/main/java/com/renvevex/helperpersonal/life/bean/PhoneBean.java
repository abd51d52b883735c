/*
 * Serves both levels of the phone directory: a category uses name and type, a number entry uses
 * name and phone. Id has only a setter, so it is stored but never read here.
 */
package com.renvevex.helperpersonal.life.bean;

/**
 * 号码大全：一类号码（编号、名称、类型值），或一个号码（编号、单位名称、电话）。
 */
public class PhoneBean {
    private String id;
    private String name;
    private String type;
    private String phone;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
