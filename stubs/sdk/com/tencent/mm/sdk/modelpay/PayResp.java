/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, payment: billing, so it can't be had here):
 * WeChat's answer to a payment request, of type 5.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
