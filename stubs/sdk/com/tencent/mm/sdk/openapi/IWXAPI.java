/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, payment: billing, so it can't be had here):
 * the API object the app registers and sends its payment requests through.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
