/*
 * Serializable holder for one mall order: state code, totals, receiver details, payment data, date
 * and its products. payMethod names the payment channel, while payStr and weixinPayParamBean carry
 * payment data in string and object form. OrdersAdapter reads date, state, products, productNum
 * and allMoney to build a list row.
 */
package com.renvevex.helperpersonal.mall.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商城订单
 */
public class OrderBean implements Serializable {

    private String id;
    /**
     * State code compared against the GlobleData order state constants to choose a display label.
     */
    private String state;
    /**
     * Total as text, shown after ￥ in the list row; packageMoney is kept apart from it.
     */
    private String allMoney;
    private String packageMoney;
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private String payMethod;
    private String payStr;
    private WeixinPayParamBean weixinPayParamBean;
    private String date;
    /**
     * Set directly rather than counted from products, so it need not equal products.size().
     */
    private int productNum;
    /**
     * Starts as an empty list so code iterating products, such as the order row builder, works
     * before setProducts is called.
     */
    private ArrayList<ProductBean> products = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }

    public String getPackageMoney() {
        return packageMoney;
    }

    public void setPackageMoney(String packageMoney) {
        this.packageMoney = packageMoney;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayStr() {
        return payStr;
    }

    public void setPayStr(String payStr) {
        this.payStr = payStr;
    }

    public WeixinPayParamBean getWeixinPayParamBean() {
        return weixinPayParamBean;
    }

    public void setWeixinPayParamBean(WeixinPayParamBean weixinPayParamBean) {
        this.weixinPayParamBean = weixinPayParamBean;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public ArrayList<ProductBean> getProducts() {
        return products;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up here.
     */
    public void setProducts(ArrayList<ProductBean> products) {
        this.products = products;
    }
}
