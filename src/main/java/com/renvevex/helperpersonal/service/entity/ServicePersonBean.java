/*
 * Carries one service staff member's details as strings. Only name, sex, age, phone and portrait
 * have getters. Id, both dates, company, content, card, ages, count, provider name and provider
 * code can be set but not read back through this class. Unlike several other beans here, it does
 * not implement Serializable.
 */
package com.renvevex.helperpersonal.service.entity;

/**
 * 养老机构的一位服务人员。
 */
public class ServicePersonBean {
    private String id;
    /**
     * Both dates are kept as text, and nothing here parses or orders them.
     */
    private String createDate;
    private String updateDate;
    private String name;
    private String sex;
    /**
     * Age as text, not a number, so comparing ages needs parsing first.
     */
    private String age;
    private String company;
    private String phone;
    private String portrait;
    private String content;
    private String card;
    private String ages;
    private String count;
    /**
     * Provider name and code are set separately, and nothing keeps them matching.
     */
    private String providerName;
    private String providerCode;

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setAges(String ages) {
        this.ages = ages;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }
}
