/*
 * Serializable holder for the WeChat Pay parameters returned after the server places an order.
 * Merchant id, nonce, signature, prepay id, timestamp and return code have getters; appId and
 * tradeType have only setters, so they are stored but not read back here. Every value is kept as a
 * string exactly as set.
 */
package com.renvevex.helperpersonal.mall.beans;

import java.io.Serializable;

/**
 * 服务器下单后返回的微信支付参数
 */
public class WeixinPayParamBean implements Serializable {

    private String appId;
    private String mchId;
    private String nonceStr;
    private String sign;
    private String prepayId;
    private String tradeType;
    private String timeStamp;
    /**
     * Return code as text; nothing here checks it before the other fields are read.
     */
    private String returnCode;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}
