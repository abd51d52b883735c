/*
 * Lists transfer and settlement records for a card number, fetched from one of two backends chosen
 * by HttpUrls.isNewServer. onCreate reads "cardnum", attaches an empty adapter to the list, shows
 * a loading dialog, and starts a background thread. That thread either sends a GET with "pcard" or
 * posts name-value pairs, then parses the matching JSON layout into RechargeEntity objects. It
 * posts each entity to the handler to be added to the adapter, then sends one code: 0 for records
 * found, 1 for none, 2 for an error held in mError, and 3 for a server message. The handler shows
 * the matching toast and closes the dialog.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.service.adapter.RechargeAdapter;
import com.renvevex.helperpersonal.service.entity.RechargeEntity;
import com.renvevex.helperpersonal.service.http.LoadDataByPost;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCardOldSettlementActivity extends Activity {
	private ImageButton service_querycard_old_settlement_back;
	private RechargeAdapter mAdapter = null;
	/**
	 * The empty default is replaced by the intent extra in initData, which can be null if the
	 * extra is missing.
	 */
	private String mCardNumber = "";
	/**
	 * Written by the worker thread just before code 2 is sent, and read by the handler for the
	 * toast.
	 */
	private String mError = "";
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_old_settlement);
		// initData must precede getData so the request carries the card number. initView must also
		// precede it, so the adapter and dialog exist before the worker posts into them.
		initData();
		initView();
		getData();
	}

	private void initData(){
		mCardNumber = getIntent().getStringExtra("cardnum");
	}

	private void initView() {
		service_querycard_old_settlement_back = (ImageButton) findViewById(R.id.service_querycard_old_settlement_back);
		service_querycard_old_settlement_back.setOnClickListener(v -> finish());

		ListView rechargeListView = (ListView) findViewById(R.id.service_querycard_disability_lv_result_recharge);
		// The adapter starts empty, and rows arrive one at a time from the worker through
		// handler.post.
		mAdapter = new RechargeAdapter(this, new ArrayList<RechargeEntity>());
		rechargeListView.setAdapter(mAdapter);

		// The dialog is shown before the request starts, and the handler dismisses it after any
		// result code.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(QueryCardOldSettlementActivity.this, handler, 3);
	}

	private void getData(){
		new Thread() {
			@Override
			public void run() {
				// These pairs are built in both modes but are sent only on the old-server path.
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("_method", "GetTransferInfo"));
				nvps.add(new BasicNameValuePair("arg0","333"));
				nvps.add(new BasicNameValuePair("arg1",mCardNumber));
				nvps.add(new BasicNameValuePair("arg2", "0"));

				String result = null;
				// isNewServer selects both the request made here and the response layout parsed
				// below.
				if (HttpUrls.isNewServer) {
					HashMap<String, String> param = new HashMap<>();
					param.put("pcard", mCardNumber);
					result = HttpTools.getForResult(HttpUrls.BJT_KN_HZED, param);
				} else {
					result = LoadDataByPost.loadDataByPost(nvps);
				}
				
				if(result!=null){
					if (HttpUrls.isNewServer) {
						JSONObject resultJson = JsonUtil.transStringToJsonobject(result);
						// A response without "status" sends no message, so the loading dialog
						// stays up.
						if(resultJson.has("status")) {
							if("success".equals(JsonUtil.getStringFromJson(resultJson, "status"))){
								JSONArray data = JsonUtil.getJsonArrayObjFromJsonObj(resultJson, "Items");
								for(int i=0;i<data.length();i++){
									JSONObject obj = JsonUtil.getJsonObjFromJsonArray(data,i);
									RechargeEntity mRecharge = new RechargeEntity();
									// Prefixing "" turns a null return into the text "null".
									mRecharge.setMoney(""+JsonUtil.getStringFromJson(obj,"balance"));
									mRecharge.setDate(JsonUtil.getStringFromJson(obj,"time"));
									// Each record is added and the list refreshed on the UI thread.
									handler.post(() -> { mAdapter.addItem(mRecharge); mAdapter.notifyDataSetChanged(); });
								}
								// This message is queued on the same handler after the add tasks
								// above, so code 0 is handled only after every record is in the
								// adapter.
								if(data.length()>0)
									handler.sendEmptyMessage(0);
								else
									handler.sendEmptyMessage(1);
							}else{
								// On a non-success status, a total of -1 sends the server's msg as
								// code 3, and any other total sends the generic error as code 2.
								int total = JsonUtil.getIntFromJson(resultJson, "total");
								if(total == -1){
									Message message = Message.obtain();
									message.what = 3;
									message.obj = JsonUtil.getStringFromJson(resultJson, "msg");
									handler.sendMessage(message);
								}else{
									mError = "获取数据失败";
									handler.sendEmptyMessage(2);
								}
							}
						}
					} else {
						try {
							JSONObject resultJson = new JSONObject(result);
							// An iResult of 0 means success, with records under strResult.data
							// carrying HZ_MONEY and SEND_YEAR. Any other value sends the server's
							// strError as code 2.
							if(resultJson.getInt("iResult")==0){
								JSONArray data = resultJson.getJSONObject("strResult").getJSONArray("data");
								for(int i=0;i<data.length();i++){
									JSONObject obj = data.getJSONObject(i);
									RechargeEntity mRecharge = new RechargeEntity();
									mRecharge.setMoney(obj.getString("HZ_MONEY"));
									mRecharge.setDate(obj.getString("SEND_YEAR"));
									handler.post(() -> { mAdapter.addItem(mRecharge); mAdapter.notifyDataSetChanged(); });
								}
								if(data.length()>0)
									handler.sendEmptyMessage(0);
								else
									handler.sendEmptyMessage(1);

							}else{
								mError = resultJson.getString("strError");
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							// A missing key or a wrongly typed value anywhere above lands here and
							// is reported as the generic error. Records already posted stay in the
							// list.
							e.printStackTrace();
							mError = "获取数据失败";
							handler.sendEmptyMessage(2);
						}
					}
				} else {
					// A null response from either backend is reported as the generic error.
					mError = "获取数据失败";
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// For example, a success response with three items queues three add tasks and then
			// code 0. The list therefore shows three rows, is refreshed once more, and no toast
			// appears.
			switch(msg.what){
				case 0:
					mAdapter.notifyDataSetChanged();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "暂无记录", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), mError, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// Case 3 dismisses the dialog here as well. The check after the switch then
					// finds it no longer showing.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					String msgStr = (String) msg.obj;
					Toast.makeText(getApplicationContext(), msgStr, Toast.LENGTH_SHORT).show();
					break;
			}
			// This runs for every code, so the dialog closes after 0, 1, 2 or 3 alike.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		};
	};
}
