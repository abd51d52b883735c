/*
 * Sends HTTP requests with HttpURLConnection (GET with a query string, form-encoded POST, and
 * multipart file upload) and reads JSON replies that carry "result", "msg" and "data" fields. The
 * asynchronous entry points build the URL or body on the caller's thread, may show a loading
 * dialog from LoadingDailogUtil, then start a new Thread that runs httpGetRequest, postRequest or
 * uploadFile. Those workers call onSuccess on the worker thread itself, but post onFailed and
 * onConnectFailed to the activity's UI thread, and only when both an activity and a callback are
 * given; the dialog is cancelled at the end of the worker. The ForResult methods run on the
 * caller's thread and return the response body. Most paths add the GlobleData key pair to the
 * query or body; query and body strings come from getRequestParamStr.
 */
package com.dorvaza.helperpersonal.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpTools {

    /**
     * Log tag for both LogHelper and android.util.Log calls.
     */
    private static String TAG = "HttpTools";
    /**
     * Compared as a string against the reply's "result" field; any other value, or a missing
     * field, is treated as failure.
     */
    private static String REQUEST_RESULT_SUCCESS = "1";
    /**
     * JSON key that decides success or failure in every reply parser here.
     */
    private static String RESPONSE_RESULT = "result";
    /**
     * JSON key whose text is passed as the second argument to onSuccess or onFailed.
     */
    private static String RESPONSE_MSG = "msg";
    /**
     * JSON key whose string value becomes the first argument of onSuccess.
     */
    private static String RESPONSE_DATA = "data";

    /**
     * GET with an 8 second timeout that always places the GlobleData key pair first in the query.
     */
    public static void request(final Activity activity, final String requestUrl, final HashMap<String, String> paramsMap, boolean isShowLoading, final HttpRequestCallBack callBack) {
        String queryPrefix = "?";
        String paramsString = queryPrefix;

        // paramsString already holds "?", so it still equals "?" here. Only queryPrefix gains the
        // key pair, and the branch below reads queryPrefix.
        queryPrefix = queryPrefix + GlobleData.SAFE_KEY_PARAM_NAME + GlobleData.SAFE_KEY;

        if(paramsMap != null && !paramsMap.isEmpty()){
            // getRequestParamStr is called with false, so it adds no "?" of its own. {a=1} gives
            // "?" + key pair + "&a=1"; a null or empty map gives just "?" + key pair.
            paramsString = queryPrefix + "&" + getRequestParamStr(paramsMap, false);

        }else{
            paramsString = queryPrefix;
        }

        String url = requestUrl + paramsString;

        Dialog loadingDailog = null;
        if(isShowLoading && activity != null){
            // The dialog is created and shown here on the caller's thread; the worker only cancels
            // it when the request ends.
            loadingDailog = LoadingDailogUtil.getLoadingDialog(activity);
            loadingDailog.show();
        }

        // The anonymous Runnable can only capture an effectively final local, hence this copy of
        // the dialog reference.
        final Dialog tmpLoadingDailog = loadingDailog;
        Thread getThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The timeout passed here, 8000 ms, is used as both the connect timeout and the
                // read timeout.
                httpGetRequest(url, tmpLoadingDailog, activity, 8000, callBack);
            }
        });
        getThread.start();
    }
    

    /**
     * Same as the first overload, but the timeout comes from the caller and no GlobleData key pair
     * is added to the URL. A null map sends requestUrl as it is.
     */
    public static void request(final Activity activity, final String requestUrl, final HashMap<String, String> paramsMap, boolean isShowLoading, final int timeout, final HttpRequestCallBack callBack) {
        String paramsString = "";
        if(paramsMap != null){
            // With true, {a=1} becomes "?a=1", so requestUrl must not already contain a query.
            paramsString = getRequestParamStr(paramsMap, true);
        }

        String url = requestUrl + paramsString;

        Dialog loadingDailog = null;
        if(isShowLoading && activity != null){
            loadingDailog = LoadingDailogUtil.getLoadingDialog(activity);
            loadingDailog.show();
        }

        final Dialog tmpLoadingDailog = loadingDailog;
        Thread getThread = new Thread(new Runnable() {
            @Override
            public void run() {
                httpGetRequest(url, tmpLoadingDailog, activity, timeout, callBack);
            }
        });
        getThread.start();
    }

    /**
     * GET with a fixed 64000 ms timeout. Like the timeout overload of request, it adds no
     * GlobleData key pair.
     */
    public static void get(final Activity activity, final String requestUrl, final HashMap<String, String> paramsMap, boolean isShowLoading, final HttpRequestCallBack callBack) {
        String paramsString = "";
        int timeout = 64000;
        if(paramsMap != null){
            paramsString = getRequestParamStr(paramsMap, true);
        }

        String url = requestUrl + paramsString;

        Dialog loadingDailog = null;
        if(isShowLoading && activity != null){
            loadingDailog = LoadingDailogUtil.getLoadingDialog(activity);
            loadingDailog.show();
        }

        final Dialog tmpLoadingDailog = loadingDailog;
        Thread getThread = new Thread(new Runnable() {
            @Override
            public void run() {
                httpGetRequest(url, tmpLoadingDailog, activity, timeout, callBack);
            }
        });
        getThread.start();
    }

    /**
     * Blocking GET that runs on the caller's thread and returns the raw reply body, so it must not
     * be called from the UI thread.
     */
    public static String getForResult(String requestUrl, final HashMap<String, String> paramsMap) {

        String paramsString = "";

        String paramsKey = GlobleData.SAFE_KEY_PARAM_NAME + GlobleData.SAFE_KEY;
        if(paramsMap != null && !paramsMap.isEmpty()){
            // With params, {a=1} gives "?a=1&" followed by the key pair. Without a map or with an
            // empty one, the key pair is the whole query.
            paramsString = getRequestParamStr(paramsMap, true) + "&" + paramsKey;

        }else{
            paramsString = "?" + paramsKey;
        }

        String url = requestUrl + paramsString;

        // With no dialog, activity or callback, getRequest shows nothing and calls nothing back;
        // the caller only sees the body, or "" when the status is not 200 or the connection fails.
        return getRequest(url, null, null, 64000, null);

    }

    /**
     * Form POST with a 64000 ms timeout whose JSON reply is reported through the callback.
     * postRequest appends the key pair to the body.
     */
    public static void post(final Activity activity, final String requestUrl, HashMap<String, String> paramsMap, boolean isShowLoading, final HttpRequestCallBack callBack) {

        String paramsString = "";

        if(paramsMap != null){
            // With false there is no leading "?": {a=1,b=2} becomes "a=1&b=2" in HashMap iteration
            // order.
            paramsString = getRequestParamStr(paramsMap, false);
        }

        final String url = requestUrl;
        final String paramStr = paramsString;
        Dialog loadingDailog = null;
        // Unlike the other entry points, this one skips the dialog when the activity is already
        // finishing.
        if(isShowLoading && activity != null && !activity.isFinishing()){
            loadingDailog = LoadingDailogUtil.getLoadingDialog(activity);
            loadingDailog.show();
        }

        final Dialog tmpLoadingDailog = loadingDailog;
        Thread getThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // isRawJsonFormat is true, so the 200 reply is parsed as JSON and routed to
                // onSuccess or onFailed; no log file is written.
                postRequest(url, paramStr, tmpLoadingDailog, activity, 64000, false, true, callBack);
            }
        });
        getThread.start();
    }

    /**
     * Same as the post above, except that isWriteLog2File decides whether postRequest also writes
     * its log line to a file named after the URL's last path segment.
     */
    public static void post(final Activity activity, final String requestUrl, HashMap<String, String> paramsMap, boolean isShowLoading, final boolean isWriteLog2File, final HttpRequestCallBack callBack) {
        String paramsString = "";

        if(paramsMap != null){
            paramsString = getRequestParamStr(paramsMap, false);
        }

        final String url = requestUrl;
        final String paramStr = paramsString;
        Dialog loadingDailog = null;
        if(isShowLoading && activity != null){
            loadingDailog = LoadingDailogUtil.getLoadingDialog(activity);
            loadingDailog.show();
        }

        final Dialog tmpLoadingDailog = loadingDailog;
        Thread getThread = new Thread(new Runnable() {
            @Override
            public void run() {
                postRequest(url, paramStr, tmpLoadingDailog, activity, 64000, isWriteLog2File, true, callBack);
            }
        });
        getThread.start();
    }

    /**
     * Blocking POST that returns the raw reply body. Because isRawJsonFormat is false, the body is
     * not parsed and no callback runs.
     */
    public static String postForResult(String requestUrl, final HashMap<String, String> paramsMap) {

        String paramsString = "";
        if(paramsMap != null){
            paramsString = getRequestParamStr(paramsMap, false);
        }

        // A non-200 status or an exception both give "", so an empty return cannot tell the two
        // apart.
        return postRequest(requestUrl, paramsString, null, null, 64000, false, false, null);
    }

    public static String postForResult(String requestUrl, final HashMap<String, String> paramsMap, final boolean isWriteLog2File) {

        String paramsString = "";
        if(paramsMap != null){
            paramsString = getRequestParamStr(paramsMap, false);
        }

        return postRequest(requestUrl, paramsString, null, null, 64000, isWriteLog2File, false, null);
    }

    /**
     * Multipart upload of one file plus string fields, run on a new thread.
     */
    public static void fileUploadRequest(final Activity activity, final String url, final String filePath, final HashMap<String, String> paramsMap, boolean isShowLoading, final HttpRequestCallBack callBack) {

        String paramsString = "";
        if(paramsMap != null){
            // This joined string is used only in the log line below; uploadFile reads paramsMap
            // directly.
            paramsString = getRequestParamStr(paramsMap, false);
        }
        LogHelper.e(TAG, "fileupload, file path : " + filePath + "...params:" + paramsString);
        LogHelper.e(TAG, "fileupload, url : " + url);

        Dialog loadingDailog = null;

        if(isShowLoading && activity != null){
            loadingDailog = LoadingDailogUtil.getLoadingDialog(activity);
            loadingDailog.show();
        }

        final Dialog tmpLoadingDailog = loadingDailog;

        Thread fileuploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // paramsMap is sent as multipart text parts and gets no GlobleData key pair.
                uploadFile(filePath, paramsMap, activity, url, callBack, tmpLoadingDailog);
            }
        });
        fileuploadThread.start();
    }

    /**
     * Worker shared by the asynchronous GETs: fetches the URL, parses the JSON reply and calls
     * back. It returns nothing, so its outcome is visible only through the callback and the log.
     */
    private static void httpGetRequest(final String url, final Dialog loadingDialog, final Activity activity, final int timeout, final HttpRequestCallBack callBack) {
        LogHelper.e(TAG, "get,url:" + url);
        InputStream inputStream = null;
        try {
            // asciiUrl percent-encodes non-ASCII characters first, because the URL is built from
            // raw, unencoded parameter values.
            URL realUrl = new URL(asciiUrl(url));
            HttpURLConnection urlConnection = (HttpURLConnection) realUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(timeout);
            urlConnection.setConnectTimeout(timeout);

            // getResponseCode opens the connection and sends the request, so timeouts and
            // connection errors surface here and go to the catch block.
            int respCode = urlConnection.getResponseCode();

            if (respCode == 200) {
                inputStream = urlConnection.getInputStream();

                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len = 0;
                // Reads in 1 KB chunks until read returns -1 at end of stream, collecting the
                // whole body in memory.
                while ((len = inputStream.read(b)) != -1) {
                    arrayOutputStream.write(b, 0, len);
                }
                inputStream.close();
                arrayOutputStream.close();

                // The body is always decoded as UTF-8, whatever charset the server declares.
                String result = new String(arrayOutputStream.toByteArray(), "utf-8");
                LogHelper.e(TAG, "get succes,url : " + url + ",respCode: " + respCode + ", result : " + result);

                // A body that is not a JSON object throws here, and the catch block reports it as
                // onConnectFailed, not as onFailed.
                JSONObject resultObject = new JSONObject(result);
                String ret = "";
                if(resultObject.has(RESPONSE_RESULT)){
                    ret = resultObject.getString(RESPONSE_RESULT);
                }

                // Success needs "result" to be exactly "1". For example {"result":"0","msg":"x"}
                // leads to onFailed(200, "x").
                if(REQUEST_RESULT_SUCCESS.equals(ret)){
                    if(callBack != null){
                        String data = "";
                        String errmsg = "";
                        if(resultObject.has(RESPONSE_DATA)){
                            data = resultObject.getString(RESPONSE_DATA);
                        }
                        if(resultObject.has(RESPONSE_MSG)){
                            errmsg = resultObject.getString(RESPONSE_MSG);
                        }
                        // Runs on this worker thread, not on the UI thread, and runs even when
                        // activity is null.
                        callBack.onSuccess(data, errmsg);
                    }

                }else{
                    String msg = "";
                    if(resultObject.has(RESPONSE_MSG)){
                        msg = resultObject.getString(RESPONSE_MSG);
                    }


                    final String errMsg = msg;

                    if(callBack != null && activity != null){
                        // The callback is posted to the UI thread, so it runs after this worker
                        // may already have cancelled the dialog.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The code passed here is the HTTP status, which is 200 on this
                                // path; the server's own failure is carried only in errMsg.
                                callBack.onFailed(respCode, errMsg);
                            }
                        });
                    }
                }

            }else{
                LogHelper.e(TAG, "get failed,url : " + url + ", resultcode : " + respCode);

                // When activity is null, a non-200 status produces no callback and is only logged.
                if(callBack != null && activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed(respCode, "");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception, including a malformed URL, a timeout, an I/O error or JSON parsing,
            // ends here and is reported as onConnectFailed.
            LogHelper.e(TAG, "get,failed,ConnectFailed,exception,url:" + url);
            if(callBack != null && activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onConnectFailed();
                    }
                });
            }
        } finally {
            // Closes the stream on the exception path too; on success it was already closed, and
            // any error from closing again is ignored.
            closeQuietly(inputStream);
        }

        // Cancelled after every outcome, because each exception is caught above.
        if(loadingDialog != null){
            loadingDialog.cancel();
        }
    }

    /**
     * Percent-encodes (UTF-8) the characters outside ASCII, as Android's HTTP client does with a
     * query such as "?word=银行"; other characters are sent as they are.
     */
    private static String asciiUrl(String url) throws Exception {
        StringBuilder ascii = new StringBuilder();
        for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
            int c = url.codePointAt(i);
            ascii.append(c < 0x80 ? String.valueOf((char) c) : URLEncoder.encode(new String(Character.toChars(c)), "utf-8"));
        }
        return ascii.toString();
    }

    /**
     * Same flow as httpGetRequest, but it returns the body: the full text when the status is 200
     * and "" otherwise.
     */
    private static String getRequest(final String url, final Dialog loadingDialog, final Activity activity, final int timeout, final HttpRequestCallBack callBack) {
        String result = "";
        LogHelper.e(TAG, "get,url:" + url);
        InputStream inputStream = null;
        try {
            URL realUrl = new URL(asciiUrl(url));
            HttpURLConnection urlConnection = (HttpURLConnection) realUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(timeout);
            urlConnection.setConnectTimeout(timeout);

            int respCode = urlConnection.getResponseCode();

            if (respCode == 200) {
                inputStream = urlConnection.getInputStream();

                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(b)) != -1) {
                    arrayOutputStream.write(b, 0, len);
                }
                inputStream.close();
                arrayOutputStream.close();

                // The result is assigned before JSON parsing, so the body is still returned when
                // parsing throws or when "result" is not "1".
                result = new String(arrayOutputStream.toByteArray(), "utf-8");
                LogHelper.e(TAG, "get succes,url : " + url + ",respCode: " + respCode + ", result : " + result);

                JSONObject resultObject = new JSONObject(result);
                String ret = "";
                if(resultObject.has(RESPONSE_RESULT)){
                    ret = resultObject.getString(RESPONSE_RESULT);
                }

                if(REQUEST_RESULT_SUCCESS.equals(ret)){
                    if(callBack != null){
                        String data = "";
                        String errmsg = "";
                        if(resultObject.has(RESPONSE_DATA)){
                            data = resultObject.getString(RESPONSE_DATA);
                        }
                        if(resultObject.has(RESPONSE_MSG)){
                            errmsg = resultObject.getString(RESPONSE_MSG);
                        }
                        callBack.onSuccess(data, errmsg);
                    }

                }else{
                    String msg = "";
                    if(resultObject.has(RESPONSE_MSG)){
                        msg = resultObject.getString(RESPONSE_MSG);
                    }


                    final String errMsg = msg;

                    if(callBack != null && activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailed(respCode, errMsg);
                            }
                        });
                    }
                }

            }else{
                LogHelper.e(TAG, "get failed,url : " + url + ", resultcode : " + respCode);

                if(callBack != null && activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed(respCode, "");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            LogHelper.e(TAG, "get,failed,ConnectFailed,exception,url:" + url);
            if(callBack != null && activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onConnectFailed();
                    }
                });
            }
        } finally {
            closeQuietly(inputStream);
        }

        if(loadingDialog != null){
            loadingDialog.cancel();
        }

        // Only a connection failure, an I/O error or a non-200 status leaves this as "".
        return result;
    }

    /**
     * Sends paramStr plus the GlobleData key pair as a form body. It either parses the JSON reply
     * for the callback or just returns the body, depending on isRawJsonFormat.
     */
    private static String postRequest(final String url, final String paramStr, final Dialog loadingDialog, final Activity activity, final int timeout, final boolean isWriteLog2File, final boolean isRawJsonFormat, final HttpRequestCallBack callBack) {
        String params;
        // An empty paramStr gives just the key pair; "a=1" gives "a=1&" followed by the key pair,
        // so no "&" is left dangling at the front.
        if(TextUtils.isEmpty(paramStr)){
            params = paramStr + GlobleData.SAFE_KEY_PARAM_NAME + GlobleData.SAFE_KEY;
        }else{
            params = paramStr + "&" + GlobleData.SAFE_KEY_PARAM_NAME + GlobleData.SAFE_KEY;
        }
        LogHelper.e(TAG, "httppost,url:" + url + ",paramStr : " + params);

        String result = "";

        InputStream inputStream = null;
        String logContent = "";
        try {
            // Unlike the GETs, the URL is not passed through asciiUrl, because the parameters
            // travel in the body.
            URL realUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) realUrl.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setReadTimeout(timeout);
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=utf-8");

            //获取输出流
            OutputStream outputStream = urlConnection.getOutputStream();
            // String.getBytes() with no argument uses the platform default charset, while the
            // header declares utf-8; values are also written without URL-encoding.
            outputStream.write(params.getBytes());
            outputStream.flush();

            // Reading the status completes the request after the body has been written.
            int respCode = urlConnection.getResponseCode();

            if (respCode == 200) {
                inputStream = urlConnection.getInputStream();

                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(b)) != -1) {
                    arrayOutputStream.write(b, 0, len);
                }
                inputStream.close();
                arrayOutputStream.close();
                // The output stream is closed only on the 200 path.
                outputStream.close();

                // The result is set before any JSON parsing, so a parse failure below still
                // returns the body, even though the callback gets onConnectFailed.
                result = new String(arrayOutputStream.toByteArray(), "utf-8");
                logContent = "post request success,url: " + url + ",params:" + params + ",respCode : " + respCode + ",result : " + result;
                LogHelper.e(TAG, logContent);

                // Only when this is true does a 200 reply reach onSuccess or onFailed. With false,
                // a 200 reply produces no callback at all.
                if(isRawJsonFormat){
                    JSONObject resultObject = new JSONObject(result);
                    String ret = "";
                    if(resultObject.has(RESPONSE_RESULT)){
                        ret = resultObject.getString(RESPONSE_RESULT);
                    }

                    if(REQUEST_RESULT_SUCCESS.equals(ret)){
                        if(callBack != null){
                            String data = "";
                            String errmsg = "";
                            if(resultObject.has(RESPONSE_DATA)){
                                data = resultObject.getString(RESPONSE_DATA);
                            }
                            if(resultObject.has(RESPONSE_MSG)){
                                errmsg = resultObject.getString(RESPONSE_MSG);
                            }
                            callBack.onSuccess(data, errmsg);
                        }

                    }else{
                        String msg = "";
                        if(resultObject.has(RESPONSE_MSG)){
                            msg = resultObject.getString(RESPONSE_MSG);
                        }


                        final String errMsg = msg;

                        if(callBack != null && activity != null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onFailed(respCode, errMsg);
                                }
                            });
                        }
                    }
                }

            }else{
                // A non-200 status returns "" whatever the response body was.
                result = "";
                logContent = "post failed respCode:" + respCode + "url : " + url + ",params:" + params + ",resultcode : " + respCode;
                LogHelper.e(TAG, logContent);

                if(callBack != null && activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed(respCode, "");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // This message replaces whatever logContent held, so the file log records the
            // exception rather than a body read before it.
            logContent = "post,failed,ConnectFailed,exception, url:" + url + "error:" + e.toString();
            LogHelper.e(TAG, logContent);
            if(callBack != null && activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onConnectFailed();
                    }
                });
            }
        }

        if(isWriteLog2File){
            String lastSeg = url.substring(url.lastIndexOf("/") + 1);
            LogHelper.writeLog2File(logContent, lastSeg);
        }

        // Cancelled from the worker thread once the outcome is known and the callbacks have been
        // called or posted.
        if(loadingDialog != null){
            loadingDialog.cancel();
        }

        return result;
    }

    /**
     * Builds a multipart/form-data POST by hand: one file part, then one text part per map entry,
     * then the closing boundary. It reads the reply like the other workers. No timeout is set on
     * this connection.
     */
    private static void uploadFile(String file, HashMap<String, String> paramsMap, Activity activity, String url, HttpRequestCallBack callBack, Dialog tmpLoadingDailog) {

        DataOutputStream dos = null;
        HttpURLConnection conn = null;
        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            // 允许输入输出流
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 使用POST方法
            conn.setRequestMethod("POST");
            // The boundary in this header must match the delimiter that writeFileParams,
            // writeStringParams and paramsEnd write into the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            dos = new DataOutputStream(conn.getOutputStream());

            HashMap<String, File> fileMap = new HashMap<String, File>();
            // The key is the file path, but writeFileParams ignores it and always names the field
            // "file".
            fileMap.put(file, new File(file));
            // 上传文件
            writeFileParams(fileMap, dos);
            // 上传文件的时候也可以同时携带一些参数过去，比如说username之类的.
            writeStringParams(paramsMap, dos);

            // The closing delimiter must come after every part, so this call must stay last before
            // flushing.
            paramsEnd(dos);

            // 刷新
            dos.flush();

            // The status is read only after the whole body has been flushed.
            int respCode = conn.getResponseCode();
            // 读取返回数据
            if (respCode == 200) {
                InputStream is = conn.getInputStream();

                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len = 0;
                while ((len = is.read(b)) != -1) {
                    arrayOutputStream.write(b, 0, len);
                }
                is.close();
                arrayOutputStream.close();

                String result = new String(arrayOutputStream.toByteArray(), "utf-8");
                Log.i(TAG, "uploadfile,succes,result : " + result);

                JSONObject resultObject = new JSONObject(result);
                // Unlike the other parsers, getString here throws when "result" is missing, and
                // the catch block then reports onConnectFailed.
                String ret = resultObject.getString(RESPONSE_RESULT);
                if(REQUEST_RESULT_SUCCESS.equals(ret)){
                    if(callBack != null){
                        String data = "";
                        String errmsg = "";
                        if(resultObject.has(RESPONSE_DATA)){
                            data = resultObject.getString(RESPONSE_DATA);
                        }
                        if(resultObject.has(RESPONSE_MSG)){
                            errmsg = resultObject.getString(RESPONSE_MSG);
                        }
                        callBack.onSuccess(data, errmsg);
                    }

                }else{
                    String msg = "";
                    if(resultObject.has(RESPONSE_MSG)){
                        msg = resultObject.getString(RESPONSE_MSG);
                    }


                    final String errMsg = msg;

                    if(callBack != null && activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailed(respCode, errMsg);
                            }
                        });
                    }
                }
            } else{
                Log.i(TAG, "uploadfile,failed,resultcode : " + respCode);
                if(callBack != null && activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed(respCode, "");
                        }
                    });
                }
            }

            // Closed here on success; closeQuietly in finally covers the exception path.
            dos.close();

        }catch (Exception e){
            e.printStackTrace();
            // With a null activity or callback, an exception is only printed and nothing is logged
            // under TAG.
            if(callBack != null && activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onConnectFailed();
                    }
                });
                Log.i(TAG, "uploadfile,failed,ConnectFailed,exception");
            }
        } finally {
            // Disconnecting in finally releases the connection on every path, including failures.
            closeQuietly(dos);
            if(conn != null){
                conn.disconnect();
            }
        }

        // Cancelled after all outcomes, but only after the finally block has closed the stream and
        // connection.
        if(tmpLoadingDailog != null){
            tmpLoadingDailog.cancel();
        }
    }

    /**
     * Writes each map entry as a text part. A null map adds nothing, so an upload with only the
     * file is still valid.
     */
    private static void writeStringParams(Map<String, String> paramsMap, DataOutputStream out)
            throws Exception {
        if (paramsMap == null) {
            return;
        }
        Set<String> keySet = paramsMap.keySet();
        for (String key : keySet) {
            String value = paramsMap.get(key);
            // Each part opens with "--*****" and CRLF, which is twoHyphens + boundary + end.
            out.writeBytes(twoHyphens + boundary + end);
            out.writeBytes("Content-Disposition: form-data; name=\"" + key
                    + "\"" + end);
            // The empty line ends the part headers; the value follows.
            out.writeBytes(end);
            // The one-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into "+", so "a b" is sent as "a+b".
            out.writeBytes(URLEncoder.encode(value) + end);
        }
    }

    /**
     * 写入文件参数.
     */
    private static void writeFileParams(Map<String, File> fileMap,
                                        DataOutputStream out) throws Exception {
        // Each entry becomes one part. With the single entry uploadFile builds, exactly one file
        // part is written.
        Set<String> keySet = fileMap.keySet();
        for (String key : keySet) {
            File file = fileMap.get(key);

            out.writeBytes(twoHyphens + boundary + end);
            // The file name is URL-encoded, so "my photo.jpg" is sent as "my+photo.jpg".
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
                    + URLEncoder.encode(file.getName()) + "\"" + end);
            // getContentType returns application/octet-stream for every file.
            out.writeBytes("Content-Type: " + getContentType(file) + end);
            out.writeBytes(end);

            // This read only feeds the length logged below; the bytes are written from a second
            // full read of the file.
            byte[] bytes = getBytes(file);
            LogHelper.i(TAG, "uploadfile , file length:" + bytes.length);
            out.write(getBytes(file));
            out.writeBytes(end);
        }
    }

    /**
     * Reads the file fully into a byte array. The stream is closed whether or not reading
     * finishes without an exception.
     */
    private static byte[] getBytes(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = in.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            // An explicit close before returning; the second close in finally ignores any error.
            in.close();
            return bos.toByteArray();
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Swallows errors from close so that cleanup in finally blocks cannot throw over the real
     * outcome. A null argument is skipped.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Does not look at the file; every upload is labelled as raw binary.
     */
    private static String getContentType(File file) throws Exception {
        return "application/octet-stream";

    }

    /**
     * Writes the final delimiter "--*****--" with CRLF, then one more CRLF after it.
     */
    private static void paramsEnd(DataOutputStream out) throws Exception {
        out.writeBytes(twoHyphens + boundary + twoHyphens + end);
        out.writeBytes(end);
    }

    /**
     * With boundary, builds the part delimiters: "--" + boundary opens a part, and a trailing "--"
     * marks the end of the body.
     */
    private static String twoHyphens = "--";
    /**
     * Fixed boundary string; any file or field content containing "--*****" would be read by the
     * server as a delimiter.
     */
    private static String boundary = "*****";
    /**
     * Multipart headers and delimiters need CRLF line endings.
     */
    private static String end = "\r\n";

    /**
     * Joins entries as key=value pairs separated by "&", in HashMap iteration order, with no
     * encoding. isGetMethod only decides whether a leading "?" is added.
     */
    public static String getRequestParamStr(HashMap<String, String> paramsMap, boolean isGetMethod) {
        String paramsStr = "";
        Iterator iter = paramsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Each pair is prefixed with "&", so the first character is removed below. A null
            // value becomes the text "null", for example "&a=null".
            paramsStr += "&" + key + "=" + value;
        }

        if(isGetMethod){
            // For {a=1,b=2} the joined text "&a=1&b=2" becomes "?a=1&b=2". An empty map leaves "",
            // so no lone "?" is added.
            if(paramsStr.length() > 1){
                paramsStr = "?" + paramsStr.substring(1);
            }
        }else{
            if(paramsStr.length() > 1){
                // For POST bodies only the leading "&" is dropped, giving "a=1&b=2".
                paramsStr = paramsStr.substring(1);
            }
        }

        return paramsStr;

    }


}
