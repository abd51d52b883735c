/*
 * Holds one transaction for DealAdapter: the date and shop as strings and the amount as a double,
 * which DealAdapter prints followed by 元.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 一笔交易：时间、金额、商户。
 */
public class DealEntity {
    private String date;
    private double money;
    private String shop;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }
}
