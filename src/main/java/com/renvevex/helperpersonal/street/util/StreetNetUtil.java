/*
 * Sends one form-encoded POST to the service endpoint and returns the response body as text. The
 * URL is built from ConfigUtil.SERVER_IP and the interface name. Each call opens its own client
 * and shuts it down in the finally block. The I/O blocks, so callers must run it off the UI
 * thread.
 */
package com.renvevex.helperpersonal.street.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class StreetNetUtil {

	public static HttpClient client;
	public static Context context;

	public static String loadData(String inter, List<NameValuePair> params) {
		String uri = ConfigUtil.SERVER_IP + "?_method=" + inter;
		HttpPost hpost = new HttpPost(uri);
		String result = "";
		HttpClient hClient = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					"UTF-8");
			hpost.setEntity(formEntity);
			HttpResponse response = hClient.execute(hpost);
			int code = response.getStatusLine().getStatusCode();
			// Any status other than 200, or a caught exception, returns the empty string, so
			// callers cannot tell a failure from an empty body.
			if (code == 200) {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
				Log.i("flt", " inter = " + inter + " result = " + result
						+ "params = ");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			hClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
