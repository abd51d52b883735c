/*
 * Parses the raw synchronous payment result by splitting it on ; and taking the text between key={
 * and the last } for resultStatus and result. Other parts such as memo are ignored, and an empty
 * input leaves both fields null.
 */
package com.renvevex.helperpersonal.mall.beans;

import android.text.TextUtils;

/**
 * 支付宝同步返回的支付结果, 形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested before result, since a part starting with resultStatus
            // also starts with result.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // A part missing key={ or a closing } after it yields ""; e.g. resultStatus={9000} gives
        // 9000.
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
