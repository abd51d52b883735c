/*
 * Reports a request's result: data with message, an error code, or connection failure.
 */
package com.renvevex.helperpersonal.interfaces;

public interface HttpRequestCallBack {
    void onSuccess(String data, String msg);

    void onFailed(int responseCode, String ErrorMessage);

    void onConnectFailed();
}
