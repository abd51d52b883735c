/*
 * Fetches and shows the balance of one card, identified by the "cnum" and "type" intent extras.
 * onCreate binds the views, reads the extras, builds the handler and only then starts the request,
 * because the worker thread and the loading dialog both use handler. The worker thread stores the
 * parsed balance in a field and then posts message 1, and the handler reads that field on the UI
 * thread. Server errors and parse errors are both posted as message 2, with a text in obj.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCardBalanceActivity extends Activity {
    private ImageButton ivBack;
    private TextView tvBalance;
    /**
     * Stays 0 when the "type" extra is absent and is sent to the server as its decimal string.
     */
    private int type;
    /**
     * Written by the worker thread just before it sends message 1, and read only by the handler's
     * case 1.
     */
    private double balance;
    private String cardNum;
    private Dialog loadingDialog;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_querycard_balance);
        initView();
        initData();
        initHandler();
        getYue();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_readme_back);
        tvBalance = findViewById(R.id.tv_balance);
        ivBack.setOnClickListener(view -> finish());
    }
    private void initData(){
        Intent intent = getIntent();
        if (intent.hasExtra("cnum")) {
            cardNum = intent.getStringExtra("cnum");
        }
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0);
        }
    }
    private void initHandler(){
        // The no-argument Handler binds to the looper of the thread that creates it, which is the
        // main thread here because this runs from onCreate.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Concatenation uses Double.toString, so 12.5 shows as "12.5" and a whole
                        // 100 shows as "100.0".
                        tvBalance.setText(balance + "");
                        break;
                    case 2:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // obj holds either the server's "msg" field or the fixed parse-failure
                        // text set in getYue.
                        Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }
    /**
     * The request runs off the UI thread, and its results reach the screen only through handler
     * messages. A null response sends no message at all; a JSONException sends message 2.
     */
    private void getYue(){
        loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 3);
        new Thread(){
            @Override
            public void run() {
                HashMap<String, String> parame = new HashMap<>();
                parame.put("cnum", cardNum);
                parame.put("type", type + "");
                String res = HttpTools.getForResult(HttpUrls.BJT_ZHCX_DZQ_YUE, parame);
                if (res != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(res);
                        String status = jsonObj.getString("status");
                        // The status match is case-sensitive, so any other value takes the error
                        // branch. If "msg" is then absent, getString throws, and the catch below
                        // posts message 2 with the fixed text instead.
                        if ("Success".equals(status)) {
                            balance = jsonObj.getDouble("balance");
                            handler.sendEmptyMessage(1);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = jsonObj.getString("msg");
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = "数据解析失败";
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }
}
