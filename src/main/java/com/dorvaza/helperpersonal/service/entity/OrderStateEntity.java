/*
 * Mutable holder for one row of an order list; the state int and the date text are stored as
 * given, with no range or format check.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 服务订单列表的一行：订单编号、状态与日期。
 */
public class OrderStateEntity {
    private int itemId;
    private String orderIdStr;
    private String orderName;
    /**
     * A plain int with no named values here; an unset state reads 0.
     */
    private int state;
    private String date;

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getOrderIdStr() {
        return orderIdStr;
    }

    public void setOrderIdStr(String orderIdStr) {
        this.orderIdStr = orderIdStr;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
