/*
 * Wraps org.json parsing and lookups so that no exception escapes. Each failure is caught, its
 * stack trace is printed, and a default is returned: null for objects, arrays and strings, 0 for
 * int and 0.0 for double. A null container or a null string also ends in the catch block. Callers
 * must therefore check for these defaults, and a numeric default cannot be told apart from a real
 * zero.
 */
package com.renvevex.helperpersonal.mall.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json数据帮助类
 **/
public class JsonUtil {

    private static String TAG = "JsonUtil";

    /**
     * 将一个string扭转为jsonObject
     *
     * @param str
     * @return
     */
    public static JSONObject transStringToJsonobject(String str) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 将一个string转为jsonArray
     */
    public static JSONArray transStringToJsonArray(String str) {
        JSONArray ja = null;
        try {
            ja = new JSONArray(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ja;
    }

    /**
     * 从一个jsonarray中获取jsonObject
     *
     * @param ja
     * @param index
     * @return
     */
    public static JSONObject getJsonObjFromJsonArray(JSONArray ja, int index) {
        JSONObject jo = null;
        try {
            // An index outside the array, or an element that is not a JSON object, yields null.
            jo = ja.getJSONObject(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 从jsonobj中获取对应key的jsonobj
     *
     * @param json
     * @param key
     * @return
     */
    public static JSONObject getJsonObjFromJsonObj(JSONObject json, String key) {
        JSONObject json1 = null;
        try {
            // A missing key, or a value that is not a JSON object, yields null.
            json1 = json.getJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json1;
    }

    /**
     * 根据key获取对应的json数组
     *
     * @param obj
     * @param key
     * @return
     */
    public static JSONArray getJsonArrayObjFromJsonObj(JSONObject obj, String key) {
        JSONArray ja = null;
        try {
            // A missing key, or a value that is not a JSON array, yields null.
            ja = obj.getJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ja;
    }


    /**
     * 根据key获取对应的json中获取string数据
     *
     * @param obj
     * @param key
     * @return
     */
    public static String getStringFromJson(JSONObject obj, String key) {
        String result = null;
        try {
            result = obj.getString(key);
            // getString reads a JSON null as the text "null", which is mapped to an empty string
            // here. A missing key still gives null.
            if ("null".equals(result)) {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 根据key获取对应的json中获取int数据
     *
     * @param obj
     * @param key
     * @return
     */
    public static int getIntFromJson(JSONObject obj, String key) {
        int result = 0;
        try {
            // getInt converts numbers and numeric text. A missing key or a non-numeric value falls
            // back to 0.
            result = obj.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据key获取对应的json中获取double数据
     *
     * @param obj
     * @param key
     * @return
     */
    public static double getDoubleFromJson(JSONObject obj, String key) {
        double result = 0.0;
        try {
            // Numbers and numeric text are converted by getDouble. A missing key or a non-numeric
            // value leaves 0.0.
            result = obj.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
