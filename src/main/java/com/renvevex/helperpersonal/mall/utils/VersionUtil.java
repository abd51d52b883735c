/*
 * Handles app updates. downloadApk streams a file on a background thread into the app's storage
 * directory and reports progress and the outcome to a Handler, replaceLaunchApk hands a saved APK
 * file to the system installer, and getAppVersion reads the installed version name. Message codes
 * are 3 for progress with the byte count in arg1, 1 for success with the full file path in obj,
 * and 2 for failure. The path sent with code 1 is the form replaceLaunchApk takes.
 */
package com.renvevex.helperpersonal.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.SdcardUtils;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 打开Apk
 * **/
public class VersionUtil {

    /**
     * 打开本地的apk文件
     *
     * @param filePath
     * @param mContext
     */
    public static void replaceLaunchApk(String filePath, Activity mContext) {
        File apkFile = new File(filePath);
        // A missing file returns silently, with no intent and no error.
        if (!apkFile.exists()) {
            return;
        }
        // From API 24, passing a file Uri to another app throws, so a content Uri from
        // FileProvider is used instead. getUriForFile throws unless a provider with this authority
        // is declared and covers the file's directory.
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.dorvaza.helperpersonal.provider", apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These grants let the installer open the content Uri for the lifetime of the started
            // activity.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(install);
        } else {
            // Below API 24 a plain file Uri is still accepted by the installer.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }

    /**
     * 获取相对应的APK版本
     *
     * @param mContext
     * @return
     */


    public static String getAppVersion(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // Any lookup failure leaves the empty-string default. A null versionName is returned
            // as is.
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 下载Apk
     *
     * @param handler
     */
    public static void downloadApk(Handler handler) {
        LogHelper.i("update", "downloadApk");
        // Without mounted external storage, no thread starts: a short tip is shown and the Handler
        // receives no message.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {   //有内存卡的情况

            // Network I/O runs on a new thread because Android forbids it on the main thread.
            // Results come back only through Handler messages.
            new Thread() {
                @Override
                public void run() {


                    String fileUrl = SdcardUtils.getAppPath();
                    File file = new File(fileUrl);
                    if (!file.exists()) {
                        // mkdir creates only the last path segment, so the parent directories must
                        // already exist.
                        file.mkdir();

                    }

                    String apkName = "helperPersonal.apk";

                    String filePath = fileUrl + "/" + apkName;// 完整路径名，文件保存。

                    File apkFile = new File(filePath);
                    if (apkFile.exists()) {
                        // Any earlier copy is deleted so that each download writes into a fresh,
                        // empty file.
                        apkFile.delete();// 删除文件，重新下载
                    }

                    FileOutputStream fileOutputStream = null;
                    InputStream inputStream = null;
                    HttpURLConnection httpConnection = null;
                    try {
                        apkFile.createNewFile();

                        String qzjtUrl = "";
                        URL url = new URL(qzjtUrl);

                        httpConnection = (HttpURLConnection) url.openConnection();
                        inputStream = httpConnection.getInputStream();
                        fileOutputStream = new FileOutputStream(apkFile);


                        int len = 0;
                        byte[] byffer = new byte[4096];//4K缓冲区
                        int count = 0;
                        // Each read of up to 4096 bytes is written out and the running total is
                        // sent as a code-3 message. For example, three full reads report 4096,
                        // 8192 and then 12288.
                        while ((len = inputStream.read(byffer)) != -1) {
                            fileOutputStream.write(byffer, 0, len);
                            count += len;
                            //更新进度条
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = count;
                            handler.sendMessage(message);
                        }
                        // Code 1 with the full path is sent only after the stream ends and the
                        // output is flushed.
                        fileOutputStream.flush();
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = filePath;
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        // Failures at any step, including URL parsing, connecting, reading or
                        // writing, send code 2 with no detail.
                        Message message = Message.obtain();
                        message.what = 2;
                        handler.sendMessage(message);
                        e.printStackTrace();
                    } finally {
                        // The streams are closed and the connection released whether or not the
                        // download succeeded. An error while closing is only printed, since the
                        // result message has already been sent.
                        try {
                            if (null != fileOutputStream) {
                                fileOutputStream.close();
                            }
                            if (null != inputStream) {
                                inputStream.close();
                            }
                            if (null != httpConnection) {
                                httpConnection.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        } else {
            Tips.instance.tipShort("没有SD卡,无法为您升级.");

        }
    }


}
