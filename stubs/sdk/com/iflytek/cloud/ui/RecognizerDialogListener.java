/*
 * Stand-in for the iFlytek speech SDK (a device: the microphone and a cloud recogniser, which
 * can't be had here). Receives what the dialog recognised, or its error.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
