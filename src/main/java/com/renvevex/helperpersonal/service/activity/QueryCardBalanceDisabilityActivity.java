/*
 * Shows one card balance. It reads the card number and the isShiNeng flag from the launching
 * intent, fetches the balance on a background thread, and hands the outcome to a main-thread
 * Handler that fills the balance text or shows a toast. The isShiNeng flag picks the label, the
 * endpoint and the request keys, and decides whether the reply is parsed as JSON. onCreate must
 * run initView before initData, which writes to tvText, and initHandler before getBalance, which
 * passes the handler to the loading dialog and posts to it.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查询残疾人卡余额
 *
 */
public class QueryCardBalanceDisabilityActivity extends Activity {

	private ImageButton ivBack;
	private TextView tvBalance,tvText;
	/**
	 * Message 0 carries balance text, shown with 元 appended; message 1 carries text for a toast;
	 * both dismiss the loading dialog first.
	 */
	private Handler handler;
	// 查询余额的loading框
	private Dialog loadingDialog;
	private String cardNum;
	private boolean isShiNeng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_balance_disability);
		initView();
		initData();
		initHandler();
		getBalance();
	}

	private void initView(){
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		tvText = (TextView) findViewById(R.id.tv_text);
		
		ivBack.setOnClickListener((View v) -> finish());
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		Intent intent = getIntent();
		// Without this extra the flag keeps its default false, so the card path is used.
		if(intent.hasExtra(GlobleData.IS_SHINENG)){
			isShiNeng = getIntent().getBooleanExtra(GlobleData.IS_SHINENG, false);
		}
		if(intent.hasExtra("cnum")){
			cardNum = intent.getStringExtra("cnum");
		}
		if(isShiNeng){
			tvText.setText("失能补贴余额:");
		}
	}
	
	/**
	 * 初始化消息机制
	 */
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String text;
				switch (msg.what) {
				case 0:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					text = (String) msg.obj;
					tvBalance.setText(text+"元");
					break;
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					text = (String) msg.obj;
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 获取余额
	 */
	private void getBalance(){
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this,handler, 3);
		
		new Thread(){
			public void run() {
				String result;
				// This path sends the stored number under the key idCard rather than cnum.
				if(isShiNeng){
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("idCard", cardNum);
					result = HttpTools.getForResult(HttpUrls.BJT_ZHCX_SNBT_YUE_QUERY, params);
				}else{
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("cnum",cardNum);
					params.put("type","2");
					result = HttpTools.getForResult(HttpUrls.BJT_KN_YUE,params);
				}
				
				if(result!=null){
					// The raw response body is displayed as the balance, with no parsing.
					if(isShiNeng){
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);
					}else{
						JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
						// A reply without a status key sends no message, so neither handler branch
						// runs.
						if (jsonObject.has("status")) {
							if ("Success".equals(JsonUtil.getStringFromJson(jsonObject, "status"))) {
								// A Success reply that lacks balance still shows 0元.
								String balance = "0";
								if (jsonObject.has("balance")) {
									balance = JsonUtil.getStringFromJson(jsonObject, "balance");
								}
								Message msg = Message.obtain();
								msg.what = 0;
								msg.obj = balance;
								handler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = 1;
								// Any other status shows the server's msg field as a toast.
								msg.obj = JsonUtil.getStringFromJson(jsonObject, "msg");
								handler.sendMessage(msg);
							}
						}
					}
				} else {
					handler.sendMessage(handler.obtainMessage(1, "获取数据失败"));
				}
			}
		}.start();
	}
}
