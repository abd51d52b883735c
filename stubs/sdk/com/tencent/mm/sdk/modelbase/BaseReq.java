/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, payment: billing, so it can't be had here):
 * a request the app sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
