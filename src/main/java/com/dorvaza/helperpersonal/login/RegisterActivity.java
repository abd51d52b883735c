/*
 * Serves two uses of one screen, chosen by the intent's isforget value: 0 registers a phone
 * number, 1 resets its password. Network calls run on background threads that read the input
 * fields, write shared fields and post numbered messages to a main-thread Handler, which updates
 * the code button, shows toasts, closes the loading dialog and finishes the screen. The image code
 * is fetched at start and whenever the phone number reaches 11 characters; a valid image code lets
 * the user request an SMS code, which starts a 60-second countdown; submit then checks the inputs
 * and sends them. The flags field keeps the countdown thread running and is cleared by failures
 * and by onDestroy.
 */
package com.dorvaza.helperpersonal.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.utils.BitmapUtils;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.renvevex.helperpersonal.utils.MD5Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends Activity {
    private EditText etTel, etVerify, etPsw, etInputAgin,etVerifyPhotoCode,recommendCodeEt;
    private ImageView ivBack, ivClear,ivGetCode;
    private Button registerBtn,getCodeBtn;
    private LinearLayout llContent;
    private TextView tvTitle, tvPwd;
    /**
     * massage is set by the submit thread just before message 4 is sent, and the handler's case 4
     * shows it.
     */
    private String  phoneNum, identifyCode, password, passwordmd, massage;
    private Dialog loginDialog;
    private Handler handler;
    private boolean isCanGetCode = true;
    /**
     * Loop condition of the countdown thread: set true before each SMS request, set false when
     * that request fails or the number is already registered, and on destroy.
     */
    private boolean flags = true;
    private int isForget = 0;// 0 注册 1 修改密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // The handler must exist before getPhotoCode starts its thread, which posts to it.
        initHandler();
        getPhotoCode();
        addListener();

        // The starting intent must carry extras, because getExtras() is dereferenced directly; a
        // missing isforget key reads as 0, which means register.
        isForget=getIntent().getExtras().getInt("isforget");
        if (isForget==1){
            tvTitle.setText("找回密码");
            tvPwd.setText("*新密码");
            registerBtn.setText("提交");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flags = false;
        // Clearing flags ends the countdown loop at its next check, and removing queued messages
        // keeps pending ticks or results from touching views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void initHandler() {

        // Created in onCreate, so it runs on the main thread. Codes: 0 register success, 1 empty
        // SMS reply, 2 countdown tick, 3 countdown end, 4 submit failure, 5 number already
        // registered, 6 SMS sent, 7 reset success, 19 server text in obj, 20 image data in obj,
        // 100 network error.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:// 注册成功
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        Toast.makeText(RegisterActivity.this, "恭喜您注册成功!", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 1:// 获取验证码错误
                        // Stops the countdown that getValidateCodeInter started before its
                        // request, then puts the button back in its clickable state.
                        flags = false;
                    {
                        isCanGetCode = true;
                        //获取验证码按钮恢复可点击
                        getCodeBtn.setClickable(true);
                        //获取验证码按钮恢复背景
                        getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_shape));
                        //获取验证码按钮初始化text
                        getCodeBtn.setText(getResources().getString(R.string.register_click_get));
                        //获取验证码按钮初始化字体大小
                        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
                        getCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                        Toast.makeText(RegisterActivity.this, "网络异常,无法获取验证码", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:// 倒计时显示的数字
                    {
                        //获取验证码按钮不可点击
                        getCodeBtn.setClickable(false);
                        //获取验证码按钮背景置成灰色
                        getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_click_shape));
                        //获取验证码按钮显示数字倒计时
                        int time = msg.arg1;
                        getCodeBtn.setText(time + "");
                        //获取验证码定义字体大小
                        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
                        getCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                        break;
                    case 3:// 倒计时结束
                    {
                        //获取验证码按钮变成可点击状态
                        getCodeBtn.setClickable(true);
                        //获取验证码按钮背景置成橙色
                        getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_shape));
                        //获取验证码按钮显示未发送
                        getCodeBtn.setText(getResources().getString(R.string.register_click_get));
                        //获取验证码定义字体大小
                        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
                        getCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                        break;
                    case 4:// 注册失败
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        // Only this exact server text gets the "request again" wording; any other
                        // reason asks the user to re-enter.
                        if("验证码失效".equals(massage)) {
                            Toast.makeText(RegisterActivity.this, massage+",请重新获取", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(RegisterActivity.this, massage+",请重新输入", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 5:
                        flags = false;
                    {
                        isCanGetCode = true;
                        //获取验证码按钮恢复可点击
                        getCodeBtn.setClickable(true);
                        //获取验证码按钮恢复背景
                        getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_shape));
                        //获取验证码按钮初始化text
                        getCodeBtn.setText(getResources().getString(R.string.register_click_get));
                        //获取验证码按钮初始化字体大小
                        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
                        getCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                    }
                        Toast.makeText(RegisterActivity.this,"该号码已注册", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        // Nothing to do: the countdown is already running from the request.
                        break;
                    case 7:
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        //重置密码成功
                        Toast.makeText(RegisterActivity.this,"重置密码成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 19:
                        // The server's reply, shown as is, after the button is reset the same way
                        // as in cases 1 and 5.
                        String result = (String) msg.obj;

                        flags = false;
                        isCanGetCode = true;
                        //获取验证码按钮恢复可点击
                        getCodeBtn.setClickable(true);
                        //获取验证码按钮恢复背景
                        getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_shape));
                        //获取验证码按钮初始化text
                        getCodeBtn.setText(getResources().getString(R.string.register_click_get));
                        //获取验证码按钮初始化字体大小
                        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
                        getCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                        Toast.makeText(RegisterActivity.this,result, Toast.LENGTH_SHORT).show();


                        break;

                    case 100:
                    {
                        Toast.makeText(getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 20:
                        //显示验证码图片
                        String code= (String) msg.obj;
                        // BitmapUtils turns the response string into the image; on the old-server
                        // path the string is empty.
                        Bitmap bitmapData = BitmapUtils.stringtoBitmap(code);
                        ivGetCode.setImageBitmap(bitmapData);
                        break;

                }
            }
        };
    }

    private void initView() {
        etTel = (EditText) findViewById(R.id.et_tel_register);
        etVerify = (EditText) findViewById(R.id.et_verify_register);
        etVerifyPhotoCode = (EditText) findViewById(R.id.et_verify_photo_code);
        ivGetCode = (ImageView) findViewById(R.id.iv_get_code);
        etPsw = (EditText) findViewById(R.id.et_psw_register);
        recommendCodeEt= (EditText) findViewById(R.id.et_recommend_code);
        etInputAgin = (EditText) findViewById(R.id.et_input_agin_register);
        ivBack = (ImageView) findViewById(R.id.iv_back_register);
        registerBtn = (Button) findViewById(R.id.btn_register);
        getCodeBtn = (Button) findViewById(R.id.btn_get_code);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPwd = (TextView) findViewById(R.id.tv_pwd);

        etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves exactly 11 characters fetches a new image code for that
                // number.
                if (s.length() == 11) {
                    getPhotoCode();
                }
            }
        });

    }

    private void addListener() {
        ivBack.setOnClickListener(v -> finish());
        // Checks run in order and the first failure shows a toast and stops; the password must be
        // 6 to 12 characters inclusive.
        registerBtn.setOnClickListener(v -> {
            String num = etTel.getText().toString();
            String verify = etVerify.getText().toString();
            String psw = etPsw.getText().toString();
            String inpuAgin = etInputAgin.getText().toString();
            if ("".equals(num)) {
                Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (num.length() != 11) {
                Toast.makeText(RegisterActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("".equals(verify)) {
                Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("".equals(psw)) {
                Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (psw.length()<6 ||psw.length()>12){
                Toast.makeText(RegisterActivity.this, "请输入6-12位密码", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("".equals(inpuAgin)) {
                Toast.makeText(RegisterActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!psw.equals(inpuAgin)) {
                Toast.makeText(RegisterActivity.this, "密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }

            // 提交到服务器执行注册操作

            if(isForget==0) {//注册
                // The dialog is kept in loginDialog so handler cases 0, 4 and 7 can dismiss it.
                loginDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 1);
            }else{//找回是密码
                loginDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 4);
            }
            // registerInter reads the fields again itself rather than taking these local values.
            registerInter();

        });



        ivGetCode.setOnClickListener(v -> {
            getPhotoCode();
        });

        getCodeBtn.setOnClickListener(v -> {
            String num = etTel.getText().toString();
            String photoCode = etVerifyPhotoCode.getText().toString();
            // The image code is checked before the phone number, so an empty form reports the
            // image code first.
            if ("".equals(photoCode)) {
                Toast.makeText(RegisterActivity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("".equals(num)) {
                Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (num.length() != 11) {
                Toast.makeText(RegisterActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                return;
            }

            // 发送验证码到指定手机
            flags = true;
                // flags must be true before this, or the countdown loop it starts exits at once.
                getValidateCodeInter();
        });


    }

    public void registerInter() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                phoneNum = etTel.getText().toString();
                identifyCode = etVerify.getText().toString();
                password = etPsw.getText().toString();
                // The MD5 form is sent for registration on both servers and for reset on the old
                // server; a reset on the new server sends the typed password.
                passwordmd = MD5Utils.toMD5(password);
                String recommendCode = recommendCodeEt.getText().toString().trim();

                // Used only on the old-server path, which does not send the recommendation code.
                JSONObject object = new JSONObject();
                // 用put方法添加数据
                try {
                    object.put("tel", phoneNum);
                    object.put("encode", identifyCode);
                    object.put("pwd", passwordmd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HashMap<String,String> params=new HashMap<>();
                params.put("tel",phoneNum);
                params.put("encode",identifyCode);
                params.put("recommendationCode",recommendCode);
                String result=null;
                if(isForget==0){
                    if (HttpUrls.isNewServer){
                        //注册
                        params.put("pwd",passwordmd);
                        result=HttpTools.postForResult(HttpUrls.REGISTER_URL,params);
                    }else {
                        result = LoadPersonalDataByPost.loadData("AdrPersonManagerService.asmx", "registrat", object);
                    }

                }else{
                    if (HttpUrls.isNewServer){
                        //修改密码
                        params.put("pwd",password);
                        result=HttpTools.postForResult(HttpUrls.MODIFY_PWD_URL,params);
                    }else {
                        result = LoadPersonalDataByPost.loadData("AdrPersonManagerService.asmx", "updatePwd", object);
                    }

                }
                LogHelper.e(GlobleData.TEST_TAG,"registrat or updatePwd,result:"+result);
                // The new server answers with plain text: only the exact success strings count as
                // success, any other text becomes the failure reason, and an empty or null reply
                // is reported as a network error.
                if(HttpUrls.isNewServer){
                    if(!TextUtils.isEmpty(result)){
                            if("注册成功".equals(result) || "修改成功".equals(result)){
                                if(isForget==0) {
                                    handler.sendEmptyMessage(0);
                                }else{
                                    handler.sendEmptyMessage(7);
                                }
                            }else{
                                //msg就是失败的原因
                                massage=result;
                                handler.sendEmptyMessage(4);
                            }
                    }else{
                        massage="网络异常";
                        handler.sendEmptyMessage(4);
                    }
                }else{
                    // The old server answers with JSON whose status field decides the outcome;
                    // when the reply is null or cannot be parsed, no message is sent to the
                    // handler.
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if ("Success".equals(status)) {
                                if (isForget == 0) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    handler.sendEmptyMessage(7);
                                }
                            } else {
                                massage = jsonObject.getString("msg");
                                handler.sendEmptyMessage(4);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 倒计时
     */
    public void timeListener() {

        new Thread() {

            @Override
            public void run() {
                super.run();
                // Trace: tick 60 goes out at once, then one tick per second down to tick 1 after
                // 59 s; at 60 s i reaches 0 and message 3 resets the button.
                int i = 60;

                // When flags turns false the loop ends without message 3, so the code that cleared
                // flags must reset the button itself.
                while (flags == true) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i--;
                    if (i == 0) {
                        isCanGetCode = true;
                        handler.sendEmptyMessage(3);
                        break;
                    }
                }
            }
        }.start();

    }

    /**
     * 获取验证码的接口
     */
    public void getValidateCodeInter() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The countdown starts before the request is sent, so the button greys at once; a
                // failed reply then clears flags to stop it.
                timeListener();
                phoneNum = etTel.getText().toString();
                String validateCodeVal = etVerifyPhotoCode.getText().toString();

                HashMap<String,String> params=new HashMap<>();
                params.put("tel",phoneNum);
                params.put("validateCodeVal",validateCodeVal);
                // type tells the server which use the code is for: 0 register, 1 password reset.
                if(isForget==0){//注册
                    params.put("type","0");
                }else{
                    params.put("type","1");
                }

                // Posted to HttpTools whichever server is selected.
                String result = HttpTools.postForResult(HttpUrls.REGISTER_CHECK_CODE_URL,params);
                LogHelper.e(GlobleData.TEST_TAG,"encode,result:"+result);
                // Replies map to handler codes: "发送成功" to 6, "HaveOption" to 5, other text to 19,
                // empty or null to 1.
                if (!TextUtils.isEmpty(result)) {
                    if("发送成功".equals(result.toString())){
                        handler.sendEmptyMessage(6);
                    }else if("HaveOption".equals(result.toString())){
                        handler.sendEmptyMessage(5);
                    }else{
                        Message msg = Message.obtain();
                        msg.what = 19;
                        msg.obj=result;
                        handler.sendMessage(msg);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * 请求图片验证码接口
     */
    public void getPhotoCode(){
        new Thread() {
            @Override
            public void run() {
                super.run();
                phoneNum = etTel.getText().toString();
                HashMap<String,String> params=new HashMap<>();
                params.put("tel",phoneNum);
                String result="";
                // Only the new server is asked; otherwise message 20 still goes out with an empty
                // string.
                if (HttpUrls.isNewServer){
                    result=HttpTools.postForResult(HttpUrls.GET_PHOTO_CODE,params);
                }
                Message msg = Message.obtain();
                msg.what = 20;
                msg.obj=result;
                handler.sendMessage(msg);
            }
        }.start();
    }

}
