/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, payment: billing, so it can't be had here):
 * the payment request made from the server's prepay parameters.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    /** The command type of a payment (ConstantsAPI.COMMAND_PAY_BY_WX). */
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }
}
