/*
 * Serializable holder for one advert or news item: id, title, picture URL, detail URL and creation
 * time, all Strings. Nothing here parses createTime or checks the URLs.
 */
package com.dorvaza.helperpersonal.main.entity;

import java.io.Serializable;

/**
 * 一条广告/资讯: 图片、标题和它指向的内容
 */
public class NewsEntity implements Serializable {

    private String newsId;
    private String title;
    private String picurl;
    private String detailurl;
    private String createTime;

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
