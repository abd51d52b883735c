/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, payment: billing, so it can't be had here).
 * No payment is made: pay answers as Alipay does when the user leaves the payment unfinished,
 * resultStatus 6001 (cancelled). Only a test's own call to answerNextPaymentForTest may make the
 * next answer a payment made (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "6001";

    /** The resultStatus of the next payment answer; 6001 (not paid) unless a test set it. */
    private static String nextStatus = CANCELLED;

    /** For tests only: the next payment answers with this resultStatus (9000 = paid), then 6001. */
    public static synchronized void answerNextPaymentForTest(String resultStatus) {
        nextStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /** Runs on the caller's worker thread, as the real one does; returns the synchronous result. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus;
            nextStatus = CANCELLED;
        }
        String memo = "9000".equals(status) ? "支付成功" : "用户中途取消";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
