/*
 * Holds one record's date and amount as plain strings, both null until set. RechargeAdapter shows
 * them as a list row.
 */
package com.renvevex.helperpersonal.service.entity;

/**
 * 补贴的一笔充值或划转：时间与金额（服务端给出的文字）。
 */
public class RechargeEntity {
    private String date;
    private String money;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
