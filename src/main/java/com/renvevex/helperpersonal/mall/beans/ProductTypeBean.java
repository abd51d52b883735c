/*
 * Serializable holder for one product category: id, name, picture URL, and a sort order kept as a
 * string. Order has only a setter, so it is stored but not read by anything here.
 */
package com.renvevex.helperpersonal.mall.beans;

import java.io.Serializable;

/**
 * 商品分类
 */
public class ProductTypeBean implements Serializable {

    private String id;
    private String name;
    private String order;
    private String picUrl;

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

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
