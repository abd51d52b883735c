/*
 * Holds one policy item: a string id, a title shown by CommonPolicyAdapter and a URL. itemIdStr
 * can be set but not read back.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 政策快报条目
 */
public class CommonPolicyEntity {
    private String itemIdStr;
    private String title;
    private String url;

    public void setItemIdStr(String itemIdStr) {
        this.itemIdStr = itemIdStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
