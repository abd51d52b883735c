/*
 * Stand-in for the iFlytek speech SDK (a device: the microphone and a cloud recogniser, which
 * can't be had here). The codes its callers compare with.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int MSP_ERROR_NO_DATA = 10118;
}
