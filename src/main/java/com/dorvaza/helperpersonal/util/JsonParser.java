/*
 * Turns one speech dictation result JSON into plain text.
 */
package com.dorvaza.helperpersonal.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音听写结果解析：结果JSON中 ws 的每一段取第一个候选词，依次拼接。
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only candidate 0 is used: {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} yields
                // "ab".
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // A parse error is logged and the text joined before it is returned, or "" if the JSON
            // itself fails to parse.
            LogHelper.e("JsonParser", "parseIatResult: " + e);
        }
        return text.toString();
    }
}
