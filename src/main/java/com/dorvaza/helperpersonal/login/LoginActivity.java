/*
 * Runs the login screen. onCreate binds the views, creates a main-thread Handler, restores the
 * first saved account row, and asks for storage permission before a security check. A successful
 * security check stores a key and starts a version check. The version check, login, captcha and
 * download work all run on worker threads and reach the UI only by posting numbered messages to
 * the one Handler. Login validates the input, then either posts an MD5 password to the server or,
 * with no network, compares it with the saved row. On success it saves the row and opens the main
 * screen. An accepted update is downloaded to external storage and handed to the system package
 * installer.
 */
package com.dorvaza.helperpersonal.login;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.mall.utils.VersionUtil;
import com.renvevex.helperpersonal.utils.BitmapUtils;
import com.renvevex.helperpersonal.utils.ClickProxy;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.renvevex.helperpersonal.utils.MD5Utils;
import com.dorvaza.helperpersonal.MyService;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.login.dao.UserInfoDao;
import com.dorvaza.helperpersonal.login.entity.UserInfoEntity;
import com.dorvaza.helperpersonal.main.ui.MainActivity;
import com.dorvaza.helperpersonal.main.ui.MainTransActivity;
import com.dorvaza.helperpersonal.util.DBManager;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.SdcardUtils;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener: the login button, captcha image, remember toggle, forget link
 * and register link all reach onClick through a ClickProxy built around this activity.
 */
public class LoginActivity extends Activity implements OnClickListener {
    private String TAG = "LoginActivity";
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 101;
    /**
     * loadingDialog shows download progress, updateDialog is the upgrade prompt, and loginDialog
     * is the spinner shown while a login request runs; Handler cases dismiss them once the
     * matching work reports back.
     */
    private Dialog loadingDialog, updateDialog, loginDialog;
    private Button loginBtn;
    private TextView registerTv, forgetTv;
    private EditText etTel, etPsw, etVerifyPhotoCode;
    private ImageView ivClear, ivRememberPsw, ivGetCode;
    private Handler handler;
    /**
     * Progress-bar maximum, set by a download thread before it posts message 1; case 3 compares
     * the running byte count against it to decide when to install.
     */
    private int downloadSize;
    private ProgressBar loadingBar;
    private UserInfoEntity entity;
    /**
     * psdmd holds the password hash restored from the saved row. If the password field still
     * equals it at login, that hash is sent unchanged instead of being hashed a second time.
     * passwordmd is the value actually sent and stored.
     */
    private String psdmd, phoneNum, password, passwordmd;
    //下载链接
    private String downloadUrl = "http://203.0.113.3/files/40280000058A0F92/download.sj.qq.com/upload/connAssitantDownload/upload/MobileAssistant_1.apk";
    /**
     * Set by the cancel button on the progress dialog and polled after each chunk written by both
     * download loops; showDownloadingDialog clears it before every new download.
     */
    private boolean isStopDownload = false;
    private UserInfoDao dao;
    /**
     * flag picks the checkbox image and whether case 4 fills the saved credentials in (only when
     * it is 0). flagRe is the value written to the saved row at login. onClick always changes both
     * together.
     */
    private int flag = 0, flagRe = 0;//记住密码标示
    /**
     * Upgrade text shown in the update dialog, filled from the version response; when it is still
     * empty the dialog shows its built-in text instead.
     */
    private String info = "";
    /**
     * Address fetched by loadVersionInfo() when message 5 is handled.
     */
    private String versionURL = "http://api.fir.im/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN";

    public DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView and initHandler must run before loadUserInfo, because loadUserInfo posts
        // message 4 and case 4 touches the views through the handler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initHandler();
        loadUserInfo();
        // The database is opened and closed straight away, so this activity keeps no open handle
        // afterwards.
        dbManager = new DBManager(this);
        dbManager.openDatabase();
        dbManager.closeDatabase();
        // Runs last, so the security check and the version prompt that follows it can rely on the
        // handler and views already existing.
        checkPermissom();
    }

    public void checkPermissom() {
        // From API 23 the write permission must be granted at run time. Without it the request is
        // made and safeCheck waits for the callback; with it, or on older systems, safeCheck runs
        // at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                safeCheck();
            }
        } else {
            safeCheck();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                // An empty grantResults array, as from an interrupted request, counts as denied. A
                // denial only shows the settings tip, so neither the security check nor the
                // version check runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    safeCheck();
                } else {
                    Tips.instance.tipShort("请前往设置>开启sd卡读写权限用于更新app");
                }
                break;
            }
        }
    }

    private void safeCheck() {
        // Posts the fixed credentials from GlobleData plus MD5Utils.encode() as the app secret. A
        // non-empty body becomes GlobleData.SAFE_KEY, and only then does the version check start.
        // An empty body does nothing, with no tip shown.
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", GlobleData.SAFE_USER);
        params.put("passWord", GlobleData.SAFE_PWD);
        params.put("appSecret", MD5Utils.encode());
        HttpTools.post(this, HttpUrls.SAFE_CHECK_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String extra) {
                if (!TextUtils.isEmpty(result)) {
                    GlobleData.SAFE_KEY = result;
                    // runOnUiThread starts updateVersion from the main thread whatever thread
                    // HttpTools calls back on; updateVersion then does its own network work on a
                    // new thread.
                    runOnUiThread(() -> updateVersion());
                }
            }

            @Override
            public void onFailed(int status, String msg) {
                Tips.instance.tipShort("安全验证失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("安全验证失败,请检查您的网络");
            }
        });
    }

    private void loadUserInfo() {
        dao = new UserInfoDao(getApplicationContext());
        // Only the first row is used. With no rows, entity stays null and flag stays 0, yet
        // message 4 is still sent so the checkbox image is set either way.
        List<UserInfoEntity> list = dao.query();
        if (list.size() > 0) {
            entity = list.get(0);
            flag = entity.getFlag();
            flagRe = flag;
        }
        handler.sendEmptyMessage(4);
    }

    private void initHandler() {
        // Created with no Looper argument while onCreate runs on the main thread, so it is bound
        // to the main looper. Worker threads post here for every UI change.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        // With the new server, the local versionName is compared with the server's
                        // edition part by part. Missing parts count as "0", and the loop stops at
                        // the first part that differs. Example: local "1.9" against server "1.10"
                        // compares 1 with 1, then 9 with 10 as numbers, giving a result below zero
                        // and a prompt. Local "2.0" against server "2" compares "0" with the
                        // padded "0", giving 0 and no prompt.
                        if (HttpUrls.isNewServer) {
                            String serverVersionName = (String) msg.obj;
                            final String locaVersionName = VersionUtil.getAppVersion(LoginActivity.this);
                            String[] loc = locaVersionName.split("\\."), ser = serverVersionName.split("\\.");
                            int result = 0;
                            for (int i = 0; result == 0 && i < Math.max(loc.length, ser.length); i++) {
                                String l = i < loc.length ? loc[i] : "0", s = i < ser.length ? ser[i] : "0";
                                // Parts are compared as numbers where both are digits, so 1.10 is newer than 1.9.
                                result = l.matches("\\d+") && s.matches("\\d+") ? new BigInteger(l).compareTo(new BigInteger(s)) : l.compareTo(s);
                            }
                            // Only a local version older than the server's opens the prompt; an
                            // equal or newer one does nothing.
                            if (result < 0) {
                                showUpdateDialog();
                            }
                        } else {
                            // With the old server there is no version comparison. The prompt
                            // appears only if this activity is the front activity and a download
                            // address is set.
                            String topActivity = getTopActivity();
                            if (topActivity.equals("com.dorvaza.helperpersonal.login.LoginActivity")) {
                                if (!"".equals(downloadUrl))
                                    showUpdateDialog();
                            }
                        }
                        break;
                    case 1:
                        // loadingBar is assigned in showDownloadingDialog, which runs before any
                        // download thread starts, so it exists by the time this message arrives.
                        loadingBar.setMax(downloadSize);
                        break;
                    case 2:
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        // The offline check sends no text of its own.
                        String ret = msg.obj != null ? (String) msg.obj : "手机号或密码错误";
                        Toast.makeText(LoginActivity.this, ret, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        int downloadCount = msg.arg1;
                        loadingBar.setProgress(downloadCount);
                        // Installation starts here only when the cumulative count exactly equals
                        // downloadSize. That is the path used by downApk, whose target file is the
                        // one opened below. If the server sends no length, getContentLength gives
                        // -1 and this never matches.
                        if (downloadCount == downloadSize) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            File file = new File("/sdcard/helperPerson.apk");
                            installApk(file);
                        }
                        break;
                    case 4:
                        // flag 1 only shows the checked image and leaves the fields empty. Any
                        // other value fills phone and password from the saved row. The password
                        // restored is the stored hash, so it is copied into psdmd so that login
                        // can tell the field was not edited.
                        if (flag == 1) {
                            ivRememberPsw.setImageResource(R.drawable.select2);
                        } else {
                            ivRememberPsw.setImageResource(R.drawable.select);
                            if (entity != null) {
                                phoneNum = entity.getPhoneNum();
                                password = entity.getPassword();
                                psdmd = password;
                                etTel.setText(phoneNum);
                                // Puts the cursor after the last digit of the restored phone
                                // number.
                                etTel.setSelection(phoneNum.length());
                                etPsw.setText(password);
                            }
                        }
                        break;
                    case 5:
                        // Starts the version fetch from versionURL; its result comes back as
                        // message 0.
                        loadVersionInfo();
                        break;
                    case 6:
                        String message = (String) msg.obj;
                        // Shows the server's msg text, sent by updateVersion when the new server
                        // answers with result 0.
                        DialogUtil.showTipDialog(LoginActivity.this, message, "确定", "", false, null);
                        break;
                    case 15:
                        // Message 15 is sent by downloadApk only after an uncancelled download
                        // finishes. It closes the progress dialog and hands the saved path to the
                        // installer.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        String localhostUrl = (String) msg.obj;
                        replaceLaunchApk(localhostUrl);
                        break;
                    case 20:
                        String code = (String) msg.obj;
                        // obj is the captcha response text, which BitmapUtils turns into the
                        // image. The old-server path sends an empty string here.
                        Bitmap bitmap = BitmapUtils.stringtoBitmap(code);
                        ivGetCode.setImageBitmap(bitmap);
                        break;
                    case 100:
                        Toast.makeText(getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * 安装apk
     *
     * @param apkPath
     */
    public void replaceLaunchApk(String apkPath) {
        // Does nothing when the file is missing. Otherwise it clears the isFirstInstall preference
        // before launching the installer.
        File file = new File(apkPath);
        if (file.exists()) {
            PreferenceHelper.putBoolean("isFirstInstall", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(LoginActivity.this, "com.dorvaza.helperpersonal.provider", file);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                startActivity(install);
            } else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
    }

    public void updateVersion() {
        final String version = getVersionName();
        // A null version name, meaning the package lookup failed, skips the whole check.
        if (version != null) {
            new Thread() {
                @Override
                public void run() {
                    // These parameters are used only by the old server call; the new server
                    // request sends none.
                    JSONObject param = new JSONObject();
                    try {
                        param.put("type", "0");
                        param.put("ver", version);
                        param.put("opt", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String response = "";
                    if (HttpUrls.isNewServer) {
                        response = HttpTools.getForResult(HttpUrls.VERSION_UPDATE_URL, null);
                    } else {
                        response = LoadPersonalDataByPost.loadData(
                                "TestManagerService.asmx", "upVer", param);
                    }
                    // An empty response ends the thread silently, with no prompt and no tip.
                    if (!TextUtils.isEmpty(response)) {
                        if (HttpUrls.isNewServer) {
                            JSONObject json = JsonUtil.transStringToJsonobject(response);
                            int result = JsonUtil.getIntFromJson(json, "result");
                            // On result 1, the download address is built from PREFIX_3 plus
                            // fileName, the update reason goes to info, and the edition string is
                            // sent to case 0 for comparison. On result 0 the server msg goes to
                            // case 6. Any other result is ignored.
                            if (result == 1) {
                                JSONObject json1 = JsonUtil.getJsonObjFromJsonObj(json,
                                        "data");
                                downloadUrl = HttpUrls.PREFIX_3
                                        + JsonUtil.getStringFromJson(json1, "fileName");
                                info = JsonUtil.getStringFromJson(json1, "updateReason");
                                String versionName = JsonUtil.getStringFromJson(json1,
                                        "edition");
                                Message message = Message.obtain();
                                message.what = 0;
                                message.obj = versionName;
                                handler.sendMessage(message);
                            } else if (result == 0) {
                                Message message = Message.obtain();
                                message.obj = JsonUtil.getStringFromJson(json, "msg");
                                message.what = 6;
                                handler.sendMessage(message);
                            }
                        } else {
                            JSONObject json;
                            try {
                                json = new JSONObject(response);
                                downloadUrl = json.getString("url");
                                info = json.getString("upsion");
                                // The old server marks "no update" with the literal text "null" in
                                // url. A JSON body missing url or upsion throws, and the prompt is
                                // skipped.
                                if (!downloadUrl.equals("null")) {
                                    handler.sendEmptyMessage(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 获取当前程序的版本号
     */
    private String getVersionName() {
        try {
            // Flag 0 asks only for basic package info, which includes versionName.
            PackageManager packageManager = getPackageManager();
            // flags表示获取哪些信息 0表示基本信息
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            return packageInfo.versionName; // 当前版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void login() {
        phoneNum = etTel.getText().toString();
        password = etPsw.getText().toString();
        // Checks run in this order and stop at the first failure: phone present, phone exactly 11
        // characters, captcha present, password present, password at least 6 characters. No upper
        // length limit is checked here.
        if (TextUtils.isEmpty(phoneNum)) {
            Tips.instance.tipShort("请输入手机号码");
            return;
        } else if (phoneNum.length() != 11) {
            Tips.instance.tipShort("请输入正确手机号码");
            return;
        } else if (TextUtils.isEmpty(etVerifyPhotoCode.getText().toString())) {
            Tips.instance.tipShort("请输入图片验证码");
            return;
        } else if (TextUtils.isEmpty(password)) {
            Tips.instance.tipShort("请输入密码");
            return;
        } else if (password.length() < 6) {
            Tips.instance.tipShort("请输入6-12位密码");
            return;
        }
        // The spinner appears only when a network is present, so the offline comparison runs
        // without it. The thread below checks connectivity again on its own.
        if (NetworkUtil.isNetworkConnected(this)) {
            loginDialog = LoadingDailogUtil.showLoadingDialog(LoginActivity.this,
                    handler, 0);
        }
        new Thread() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(LoginActivity.this)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tel", phoneNum);
                    map.put("validateCodeVal", etVerifyPhotoCode.getText().toString());
                    // Example: a saved row filled the field with its hash. Untouched, password
                    // equals psdmd and that hash is sent as is. After any edit the typed text is
                    // hashed with MD5Utils.toMD5.
                    if (!password.equals(psdmd)) {
                        passwordmd = MD5Utils.toMD5(password);
                    } else {
                        passwordmd = psdmd;
                    }
                    map.put("pwd", passwordmd);
                    String result = HttpTools.postForResult(HttpUrls.LOGIN_URL, map);
                    LogHelper.e(TAG, "login resilt:" + result);
                    // A null result sends no message, so nothing further happens on this branch.
                    if (result != null) {
                        // Only the exact text "Success" counts as a login. Any other body is shown
                        // to the user through case 2 as the error message.
                        if (result.equals("Success")) {
                            if (loginDialog != null && loginDialog.isShowing()) {
                                loginDialog.dismiss();
                            }
                            // Records the phone and the logged-in flag in preferences, and sets
                            // the JPush alias to the phone number with sequence 1.
                            PreferenceHelper.putString("phone", phoneNum);
                            PreferenceHelper.putBoolean(GlobleData.isLogin, true);
                            JPushInterface.setAlias(LoginActivity.this, 1, phoneNum);
                            // When flagRe is 0 the first row is updated, or a new row is inserted
                            // if the table is empty. When it is 1 an existing row is updated but
                            // none is created. Either way the row stores the hash, not the typed
                            // password.
                            if (flagRe == 0) {
                                dao = new UserInfoDao(LoginActivity.this);
                                List<UserInfoEntity> list = dao.query();
                                if (list.size() > 0) {
                                    UserInfoEntity userInfoEntity = list.get(0);
                                    int itemId = userInfoEntity.getItemId();
                                    userInfoEntity.setItemId(itemId);
                                    userInfoEntity.setPhoneNum(phoneNum);
                                    userInfoEntity.setPassword(passwordmd);
                                    userInfoEntity.setFlag(flagRe);
                                    dao.update(userInfoEntity);
                                } else {
                                    UserInfoEntity userInfoEntity = new UserInfoEntity();
                                    userInfoEntity.setPhoneNum(phoneNum);
                                    userInfoEntity.setPassword(passwordmd);
                                    userInfoEntity.setFlag(flagRe);
                                    dao.insert(userInfoEntity);
                                }
                            } else {
                                dao = new UserInfoDao(LoginActivity.this);
                                List<UserInfoEntity> list = dao.query();
                                if (list.size() > 0) {
                                    UserInfoEntity userInfoEntity = list.get(0);
                                    int itemId = userInfoEntity.getItemId();
                                    userInfoEntity.setItemId(itemId);
                                    userInfoEntity.setPhoneNum(phoneNum);
                                    userInfoEntity.setPassword(passwordmd);
                                    userInfoEntity.setFlag(flagRe);
                                    dao.update(userInfoEntity);
                                }
                            }
                            // Starts MyService, then opens the voice-helper screen or the main
                            // screen depending on GlobleData.isAddVoiceHelper. finish removes
                            // login from the back stack.
                            Intent getPushService = new Intent(LoginActivity.this, MyService.class);
                            startService(getPushService);
                            if (GlobleData.isAddVoiceHelper) {
                                Intent intent1 = new Intent(LoginActivity.this,
                                        MainTransActivity.class);
                                startActivity(intent1);
                            } else {
                                Intent intent1 = new Intent(LoginActivity.this,
                                        MainActivity.class);
                                startActivity(intent1);
                            }
                            finish();
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    // 无网络时与本地保存的账号密码比对
                    dao = new UserInfoDao(LoginActivity.this);
                    // Offline, only the first saved row is checked. An empty table, a phone
                    // mismatch or a hash mismatch all post an empty message 2.
                    List<UserInfoEntity> list = dao.query();
                    if (list.size() > 0) {
                        String pnum = list.get(0).getPhoneNum();
                        String psd = list.get(0).getPassword();
                        // Same hash rule as the online path: an edited field is hashed before
                        // comparing, while an untouched field holding psdmd is compared directly
                        // with the stored hash.
                        if (!password.equals(psdmd)) {
                            passwordmd = MD5Utils.toMD5(password);
                            if (phoneNum.equals(pnum) && passwordmd.equals(psd)) {
                                if (GlobleData.isAddVoiceHelper) {
                                    Intent intent = new Intent(LoginActivity.this,
                                            MainTransActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(LoginActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            if (phoneNum.equals(pnum) && psdmd.equals(psd)) {
                                if (GlobleData.isAddVoiceHelper) {
                                    Intent intent = new Intent(LoginActivity.this,
                                            MainTransActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(LoginActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }.start();
    }

    private void initView() {
        loginBtn = findViewById(R.id.btn_login);
        registerTv = findViewById(R.id.tv_register);
        etTel = findViewById(R.id.et_tel_login);
        etVerifyPhotoCode = findViewById(R.id.et_verify_photo_code);
        ivGetCode = findViewById(R.id.iv_get_code);
        etPsw = findViewById(R.id.et_psw_login);
        ivRememberPsw = findViewById(R.id.iv_re_psw_login);
        forgetTv = findViewById(R.id.tv_forget);
        // Adds the underline flag to the forget link's paint so its text draws underlined.
        forgetTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new captcha is fetched each time the phone text becomes exactly 11 characters.
                // Deleting and retyping the last digit fetches again.
                if (s.length() == 11) {
                    getPhotoCode();
                }
            }
        });
        // Each listener is a separate ClickProxy around this activity, so every tap ends up in
        // onClick.
        ivGetCode.setOnClickListener(new ClickProxy(this));
        registerTv.setOnClickListener(new ClickProxy(this));
        loginBtn.setOnClickListener(new ClickProxy(this));
        ivRememberPsw.setOnClickListener(new ClickProxy(this));
        forgetTv.setOnClickListener(new ClickProxy(this));
    }

    public void getPhotoCode() {
        new Thread() {
            @Override
            public void run() {
                // The phone number is read on the worker thread, and the shared phoneNum field is
                // overwritten with it.
                phoneNum = etTel.getText().toString();
                HashMap<String, String> map = new HashMap<>();
                map.put("tel", phoneNum);
                String response = "";
                // Without the new server no request is made, but message 20 is still sent,
                // carrying an empty string.
                if (HttpUrls.isNewServer) {
                    response = HttpTools.postForResult(HttpUrls.GET_PHOTO_CODE, map);
                }
                Message message = Message.obtain();
                message.what = 20;
                message.obj = response;
                handler.sendMessage(message);
            }
        }.start();
    }

    // 显示升级dialog
    public void showUpdateDialog() {
        // The dialog takes 0.5 of the screen height and 0.9 of its width. The next line turns
        // outside-touch cancelling off, overriding the true passed here, so only the two buttons
        // close it.
        updateDialog = showDialogFrame(R.layout.dialog_update, 0.5f, 0.9f, true);
        updateDialog.setCanceledOnTouchOutside(false);
        Button btIgnore = updateDialog.findViewById(R.id.bt_ignore);
        Button btUpdate = updateDialog.findViewById(R.id.bt_update);
        TextView versioninfo = updateDialog.findViewById(R.id.tv_versioninfo);
        // Empty info, such as when the server gave no reason, falls back to the fixed notice text.
        if (!"".equals(info)) {
            versioninfo.setText(info);
        } else {
            versioninfo.setText("\n\n温馨提示:\n\n\t此次升级修复了部分bug，使系统功能更稳定。");
        }
        btIgnore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        btUpdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否有sdcard
                if (hasSdcard()) {
                    showDownloadingDialog();
                    updateDialog.dismiss();
                } else {
                    Toast.makeText(LoginActivity.this, "未检测到sd卡",
                            Toast.LENGTH_SHORT).show();
                    updateDialog.dismiss();
                }
            }
        });
    }

    // 显示下载中dialog
    public void showDownloadingDialog() {
        // The dialog takes 0.35 of the screen height and 0.9 of its width, and outside touches do
        // not close it. Cancel is the only control, and it sets isStopDownload before dismissing.
        loadingDialog = showDialogFrame(R.layout.dialog_downloading, 0.35f, 0.9f, false);
        loadingBar = loadingDialog.findViewById(R.id.pb_loading_dialog);
        Button btnCancle = loadingDialog
                .findViewById(R.id.bt_cancle_loading_dialog);
        btnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    isStopDownload = true;
                    loadingDialog.dismiss();
                }
            }
        });

        // Cleared so that a cancel from an earlier download does not stop this one at its first
        // chunk.
        isStopDownload = false;
        try {
            // The new server path saves into the app folder and installs through message 15. The
            // old path writes /sdcard/helperPerson.apk and installs through the byte-count match
            // in case 3.
            if (HttpUrls.isNewServer) {
                downloadApk(downloadUrl);
            } else {
                downApk(downloadUrl, "/sdcard/", "helperPerson.apk");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 下载
    public void downApk(final String url, final String targetDir,
                        final String name) throws IOException {
        // The work runs on a new thread, so the IOException declared by this method is never
        // thrown to the caller.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL sourceUrl = new URL(url);
                    URLConnection conn = sourceUrl.openConnection();
                    // 设置不从缓存读文件
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Cache-Control", " no-cache");
                    conn.setRequestProperty("Pragma", "no-cache");
                    // Identity encoding keeps the body uncompressed, so the content length matches
                    // the bytes actually read, which case 3 relies on.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    InputStream input = conn.getInputStream();
                    // getContentLength returns -1 when the server sends no length.
                    downloadSize = conn.getContentLength();
                    // 获取最大值
                    handler.sendEmptyMessage(1);
                    LogHelper.e(GlobleData.TEST_TAG,
                            "downloadApkurl:4,downloadSize:" + downloadSize);
                    FileOutputStream out = new FileOutputStream(targetDir + name);
                    byte[] buf = new byte[1024];
                    int sum = 0;
                    // Each 1 KB read is written, then the cumulative total is posted as message 3.
                    // Example: a 2500-byte file posts 1024, 2048 and 2500, and the last equals
                    // downloadSize, which triggers installation. A cancel is noticed only after
                    // the current chunk has been written.
                    while (true) {
                        int t = input.read(buf);
                        if (t == -1) {
                            break;
                        }
                        out.write(buf, 0, t);
                        sum += t;
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = sum;
                        handler.sendMessage(msg);
                        if (isStopDownload) {
                            break;
                        }
                    }
                    try {
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    public void downloadApk(final String downloadUrl) {
        LogHelper.e(GlobleData.TEST_TAG, "downloadApkurl:" + downloadUrl);
        // Nothing is downloaded unless external storage is mounted; otherwise a tip is shown on
        // the calling thread.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            new Thread() {
                @Override
                public void run() {
                    // mkdir creates only the last folder of the path. Any earlier copy of the file
                    // is deleted, so a partial file left by a cancelled run is replaced.
                    String filePath = SdcardUtils.getAppPath();
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String apkPath = filePath + "/helperPersonal.apk";
                    file = new File(apkPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    InputStream is = null;
                    FileOutputStream fos = null;
                    HttpURLConnection conn = null;
                    try {
                        file.createNewFile();
                        URL url = new URL(downloadUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        conn.connect();
                        is = conn.getInputStream();
                        conn.getResponseCode();
                        // 进度条使用固定的最大值
                        downloadSize = 20701275;
                        // The bar's maximum is a fixed value set just above, not the response
                        // length. Installation on this path is therefore triggered by message 15,
                        // not by case 3.
                        handler.sendEmptyMessage(1);
                        fos = new FileOutputStream(file);
                        int count = 0;
                        byte[] buf = new byte[1024 * 4];
                        int length = -1;
                        // Reads 4 KB at a time and posts the cumulative count as message 3 after
                        // every chunk. A cancel stops the loop after the current chunk has been
                        // written.
                        while ((length = is.read(buf)) != -1) {
                            fos.write(buf, 0, length);
                            count += length;
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = count;
                            handler.sendMessage(msg);
                            if (isStopDownload) {
                                break;
                            }
                        }
                        fos.flush();
                        // A cancelled download leaves its partial file on disk and sends no
                        // install message.
                        if (!isStopDownload) {
                            Message msg = new Message();
                            msg.what = 15;
                            msg.obj = apkPath;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Stream and connection are released whether the download finished, was
                        // cancelled or failed.
                        try {
                            if (fos != null)
                                fos.close();
                            if (is != null)
                                is.close();
                            if (conn != null)
                                conn.disconnect();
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

    // 安装应用
    protected void installApk(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(LoginActivity.this, "com.dorvaza.helperpersonal.provider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    // 判断是否存在sd卡
    public boolean hasSdcard() {
        // Returns true only for MEDIA_MOUNTED, so a read-only or missing card counts as absent.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 弹出框
     *
     * @param contentView
     * @param height
     * @param width
     */
    private Dialog showDialogFrame(int contentView, float height, float width,
                                   boolean isBackOut) {
        // requestWindowFeature must come before setContentView, or Android throws. The height and
        // width arguments are fractions of the display: on a 1920-pixel-tall screen, 0.5 gives 960
        // pixels.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(isBackOut);
        Window malert = dialog.getWindow();
        malert.setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = malert.getAttributes();
        params.height = (int) (display.getHeight() * height);
        params.width = (int) (display.getWidth() * width);
        malert.setAttributes(params);
        dialog.show();
        return dialog;
    }

    // 获取最前端的Activity类名
    public String getTopActivity() {
        // Asks for at most one running task, the front one, and returns the class name of its top
        // activity; case 0 compares it with this activity's full name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        return runningTaskInfo.get(0).topActivity.getClassName();
    }

    public static String loadVersionInfo(String versionURL) {
        // Returns the body only for HTTP 200. Any other status, or any exception, returns the
        // empty string, and the client's connections are shut down in every case.
        String result = "";
        HttpGet request = new HttpGet(versionURL);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    private void loadVersionInfo() {
        new Thread() {
            @Override
            public void run() {
                // Runs the blocking fetch off the main thread. An empty result sends nothing. A
                // changelog field, when present, replaces info before message 0 asks case 0 about
                // the prompt.
                String result = loadVersionInfo(versionURL);
                try {
                    if (!"".equals(result)) {
                        JSONObject json = new JSONObject(result);
                        if (json.has("changelog")) {
                            info = json.getString("changelog");
                        }
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // View ids decide the action; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.iv_get_code:
                getPhotoCode();
                break;
            case R.id.iv_re_psw_login:
                // Toggles flag and flagRe together and swaps the image. The choice takes effect
                // only when the next successful login writes flagRe to the saved row.
                if (flag == 1) {
                    ivRememberPsw.setImageResource(R.drawable.select);
                    flag = 0;
                    flagRe = 0;
                } else {
                    ivRememberPsw.setImageResource(R.drawable.select2);
                    flag = 1;
                    flagRe = 1;
                }
                break;
            case R.id.tv_forget:
                // The forget and register links open the same RegisterActivity and differ only in
                // the isforget extra, 1 here and 0 below.
                Intent intent2 = new Intent(LoginActivity.this, RegisterActivity.class);
                intent2.putExtra("isforget", 1);
                startActivity(intent2);
                break;
            case R.id.tv_register:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("isforget", 0);
                startActivity(intent);
                break;
        }
    }
}
