/*
 * Shows the detail of one item, fetched by the id passed in the launching intent. onCreate builds
 * the views and the loading dialog, and getDetail then shows the dialog and starts a background
 * thread that requests the detail URL with that id. The thread stores the parsed reply in obj and
 * posts its result code to handler, which runs on the main thread. For code 0, -1 or 2 the handler
 * closes the dialog and then fills the four text views, shows a failure toast, or shows the
 * server's message in a tip dialog. obj is the state the thread and the handler share.
 */
package com.renvevex.helperpersonal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiNengItemDetailActivity extends Activity {

	private ImageButton backBtn;
	private TextView classTv,projectTv,priceTv,standardTv;
	
	private JSONObject obj;	
	private String id;
	private Dialog loadingDialog;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shineng_item_detail);
		// initView must run before initData, because getDetail calls loadingDialog.show() and
		// loadingDialog is null until initView creates it.
		initView();
		initData();
	}
	
	private void initView(){
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
		backBtn = (ImageButton)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(v->{finish();});
		classTv = (TextView)findViewById(R.id.classTvId);
		projectTv = (TextView)findViewById(R.id.projectTvId);
		priceTv = (TextView)findViewById(R.id.priceTvId);
		standardTv = (TextView)findViewById(R.id.standardTvId);
	}
	
	private void initData(){
		// The worker thread reads id when it builds its parameters, so it must be set before
		// getDetail; if the extra is absent, null goes into the map as the id value.
		id = getIntent().getStringExtra("id");
		getDetail();
	}
	
	private void getDetail(){
		loadingDialog.show();
		// The request runs on its own thread so the network call stays off the main thread; its
		// result reaches the views only through handler.
		new Thread(new detailRunnable()).start();
	}
	
	/**
	 * Runs off the UI thread. It keeps the parsed reply in obj for the handler and posts "iResult"
	 * as msg.what and "msg" as msg.obj. When the result is null or either key is missing, -1 is
	 * posted instead.
	 */
	class detailRunnable implements Runnable {

		@Override
		public void run() {
			HashMap<String,String> parMap = new HashMap<String,String>();
			parMap.put("id", id);
			String result=HttpTools.getForResult(HttpUrls.SERVICE_GET_SHINENG_ITEM_DETAIL_URL, parMap);
			if (result != null) {
				try {
					// obj is assigned before sendMessage, so the reply is already in place when
					// the handler processes code 0.
					obj = new JSONObject(result);
					String code = obj.getString("iResult");
					Message msg = new Message();
					msg.obj = obj.getString("msg");
					msg.what = Integer.valueOf(code);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			} else {
				handler.sendEmptyMessage(-1);
			}
		}
	}
			
	/**
	 * A Handler built with no Looper argument binds to the thread that creates it, which here is
	 * the main thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (obj != null) {
					try {
						// strResult holds a nested JSON string that is parsed a second time; every
						// key is read before any setText, so one missing key throws and leaves all
						// four views unchanged.
						String result = obj.getString("strResult");
						Log.e("monster",result);
						JSONObject object=new JSONObject(result);
						String name=object.getString("NAME");
						String typeName=object.getString("TYPENAME");
						String price=object.getString("PRICE");
						String description=object.getString("DESCRIPTION");
						classTv.setText(typeName);
						projectTv.setText(name);
						priceTv.setText(price);
						standardTv.setText(description);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case -1:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ShiNengItemDetailActivity.this, "加载失败！",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				String message=(String) msg.obj;
				DialogUtil.showTipDialog(ShiNengItemDetailActivity.this, message, "确定", "", false, null);
				break;
			default:
				break;
			}
		};
	};
}
