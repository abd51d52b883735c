/*
 * Mutable pair of date text and a double amount, both stored as given; an unset amount reads 0.0.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 一笔充值：时间与金额。
 */
public class RechargeEntity {
    private String date;
    private double money;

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
}
