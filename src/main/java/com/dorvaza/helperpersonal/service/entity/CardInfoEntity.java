/*
 * Plain holder for one remembered card record, with a getter and setter for every field. It does
 * no checking, so any int is accepted for cardType and flag.
 */
package com.dorvaza.helperpersonal.service.entity;

/**
 * 记住的北京通卡：身份证号、卡号、卡类型（1 养老，2 助残）、是否记住、持卡人姓名。
 */
public class CardInfoEntity {
    /**
     * itemId and the two int codes default to 0 until set, and 0 is neither card type 1 nor card
     * type 2.
     */
    private int itemId;
    private String idCard;
    private String oldCard;
    private int cardType;
    private int flag;
    private String username;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getOldCard() {
        return oldCard;
    }

    public void setOldCard(String oldCard) {
        this.oldCard = oldCard;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
