/*
 * Plain holder of three string fields, each with a getter and setter. Every field is null until
 * its setter runs, so readers must expect null for anything not filled in.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 能力评估的题目或选项：编号、内容与类型。
 */
public class AssessTestBean {
    private String id;
    private String content;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
