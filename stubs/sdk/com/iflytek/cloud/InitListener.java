/*
 * Stand-in for the iFlytek speech SDK (a device: the microphone and a cloud recogniser, which
 * can't be had here). The recogniser reports its start-up code here (0: ready).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
