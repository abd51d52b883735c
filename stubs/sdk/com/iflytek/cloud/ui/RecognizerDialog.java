/*
 * Stand-in for the iFlytek speech SDK (a device: the microphone and a cloud recogniser, which
 * can't be had here). Shown, the dialog "hears" the text of the setting iflytek.text (or the text a
 * test hands to speak) and gives it to its listener as the SDK's JSON result; with no text it
 * answers the SDK's no-speech error.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecognizerDialog {
    private static String spoken;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> initListener.onInit(ErrorCode.SUCCESS));
        }
    }

    /** What the user will say next, for a test; it takes the place of the setting once. */
    public static void speak(String text) {
        spoken = text;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final String text = spoken != null ? spoken : System.getProperty("iflytek.text");
        spoken = null;
        final RecognizerDialogListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            if (text == null || text.isEmpty()) {
                target.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
                return;
            }
            try {
                JSONObject word = new JSONObject().put("w", text);
                JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
                target.onResult(new RecognizerResult(new JSONObject().put("ws", new JSONArray().put(ws)).toString()), true);
            } catch (Exception e) {
                target.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, e.toString()));
            }
        });
    }

    /** The stand-in shows no window, so there is none to close. */
    public void dismiss() {
    }
}
