/*
 * Receives WeChat SDK callback intents and hands each to the SDK, which calls back into onReq or
 * onResp on this activity. A response whose type equals 5 is packed into a message for the
 * handler. The handler shows a success or failure text, broadcasts the outcome, and closes the
 * activity.
 */
package com.dorvaza.helperpersonal.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.LogHelper;

/**
 * 微信支付
 * <br/>
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private TextView okTV;
	private TextView payResultTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_entry_demo_act);
		// The api must be created here before any intent is handled, because onNewIntent reuses
		// this same instance.
		api = WXAPIFactory.createWXAPI(this, GlobleData.WEIXIN_APPID);
		api.handleIntent(getIntent(), this);
		
		okTV = (TextView)findViewById(R.id.tv_ok);
		payResultTV = (TextView)findViewById(R.id.tv_pay_result);
		okTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent returning the newest callback rather than
		// the one that started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.e(GlobleData.TEST_TAG, "onweixinPayFinish, errCode = " + resp.errCode + "**" + resp.getType());
		// Responses of any other type are only logged and otherwise ignored.
		if (resp.getType() == 5) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = resp;
			handler.sendMessage(msg);
		}
	}

	/**
	 * A Handler built with no looper argument binds to the creating thread's looper, so
	 * handleMessage runs where the views can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				BaseResp resp = (BaseResp)msg.obj;
				Intent intent = new Intent(GlobleData.WEIXINPAY_RESULT_BROADCAST);
				// Setting the package limits delivery to receivers inside this app.
				intent.setPackage(getPackageName());
				// Only errCode 0 counts as success; every other code is reported as failure.
				if (resp.errCode == 0)  {
					payResultTV.setText("支付结果:成功");
					intent.putExtra(GlobleData.WEIXINPAY_RESULT, GlobleData.WEIXINPAY_RESULT_SUCCESS);
				}else {
					payResultTV.setText("支付结果:失败");
					intent.putExtra(GlobleData.WEIXINPAY_RESULT, GlobleData.WEIXINPAY_RESULT_FAILED);
				}
				sendBroadcast(intent);
				finish();
			}
		}
	};

}
