/*
 * Sends one JSON object by HTTP POST and reads the whole reply into a UTF-8 string.
 */
package com.dorvaza.helperpersonal.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking JSON POST to the older service interface: PREFIX_1 + service + "/" + method. Returns
 * the reply body, or null when the call fails.
 */
public class LoadPersonalDataByPost {

    /**
     * Blocks the calling thread for up to 15 s to connect plus 15 s per read, so on Android it
     * must run off the main thread, where network access throws.
     */
    public static String loadData(String serviceName, String methodName, JSONObject param) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpUrls.PREFIX_1 + serviceName + "/" + methodName).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // String.valueOf sends the text "null" when param is null.
            out.write(String.valueOf(param).getBytes("utf-8"));
            out.close();
            // Any status other than 200, even another 2xx code, gives null just as a failure does.
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until end of stream, holding the whole body in memory before
            // decoding it.
            byte[] buf = new byte[1024];
            int len;
            try {
                while ((len = in.read(buf)) != -1) {
                    bytes.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            return new String(bytes.toByteArray(), "utf-8");
        } catch (Exception e) {
            LogHelper.e("LoadPersonalDataByPost", methodName + " failed: " + e);
            return null;
        }
    }
}
