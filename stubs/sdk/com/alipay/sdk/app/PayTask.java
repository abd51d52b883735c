/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, payment: billing, so it can't be had here).
 * No payment is made: pay answers as Alipay does when the user leaves the payment unfinished,
 * resultStatus 6001 (cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** Runs on the caller's worker thread, as the real one does; returns the synchronous result. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + CANCELLED + "};memo={用户中途取消};result={}";
    }
}
