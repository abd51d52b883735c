/*
 * Sends the form through Apache HttpClient, with a new client and connection manager for each
 * call. Any failure, from encoding through reading the body, is caught and logged, so callers only
 * ever see text or null.
 */
package com.renvevex.helperpersonal.service.http;

import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 旧版卡查询服务：把 _method 与 arg0... 参数以 UTF-8 表单 POST 过去，阻塞到应答，须在子线程调用。
 * 返回应答正文；非 200 或出错时返回 null。
 */
public class LoadDataByPost {

    /**
     * Built once at class load from the server address and the service path. It is public and not
     * final, so assigning it changes the address for every later call.
     */
    public static String URL = HttpUrls._SERVER_ADDRESS + "/cardService/SfxNetPSrv.do";

    public static String loadDataByPost(List<NameValuePair> params) {
        // The finally block shuts down this client's connection manager after success, a non-200
        // status, or an exception.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(URL);
            // Each name/value pair is form-encoded as UTF-8, so Chinese values arrive intact.
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            // UTF-8 is used when the response names no charset of its own.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            LogHelper.e("LoadDataByPost", "failed: " + e);
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
