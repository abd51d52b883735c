/*
 * Lists the user's saved addresses from the server ten at a time, loading further pages when the
 * list is scrolled to the bottom. The stored phone value is sent as id. Each reply is parsed into
 * AddressBeans and handed to the handler, which replaces or extends addresses and creates the
 * adapter on the first delivery. Coming back from the add or modify screen with RESULT_OK reloads
 * from page one. Leaving through the back key or the back row always reports RESULT_OK to the
 * caller.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.adapters.ManageAddressAdapter;
import com.renvevex.helperpersonal.mall.beans.AddressBean;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageAddressActivity extends Activity implements View.OnClickListener {
	private String TAG  = "ManageAddressActivity";
	private LinearLayout backLL;// 返回键
	private TextView addTV;// 添加地址
	private ListView addressLV;
	private ArrayList<AddressBean> addresses = new ArrayList<>();
	private ManageAddressAdapter adapter;

	/**
	 * Both this code and REQUEST_CODE_MODIFY_ADDRESS lead to the same reload in onActivityResult.
	 */
	private int REQUEST_CODE_ADD_ADDRESS = 15;
	public static final int REQUEST_CODE_MODIFY_ADDRESS = 16;

	/**
	 * Upper bound for currentPageIndex, taken from each reply's isLast value. The index is
	 * one-based and is sent as page.
	 */
	private int pageCounts = 1;// 总的页数
	private int currentPageIndex = 1;// 当前页

	/**
	 * An arg1 of 1 clears the list before appending. The adapter is created on the first delivery,
	 * so addressLV has no adapter until a reply containing a list arrives.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (msg.arg1 == 1) {
					addresses.clear();
				}
				addresses.addAll((ArrayList<AddressBean>) msg.obj);
				if (adapter == null) {
					adapter = new ManageAddressAdapter(ManageAddressActivity.this, addresses);
					addressLV.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_manage_address_act);
		initView();
		getAddresses(true);
	}

	private void initView() {
		backLL = findViewById(R.id.ll_back);
		addTV = findViewById(R.id.tv_add_address);
		addressLV = findViewById(R.id.lv_addresses);
		backLL.setOnClickListener(this);
		addTV.setOnClickListener(this);

		addressLV.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->{

		});

		addressLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This fires only once scrolling stops with the last row visible. The index is
				// raised on trial and lowered again when that would pass pageCounts.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					LogHelper.e(TAG, "addressLV scroll to bottom");
					currentPageIndex++;
					if (currentPageIndex > pageCounts) {
						LogHelper.e(TAG, "is the last page , not to load more,newspage,max:" + pageCounts + ",currentineindex:" + currentPageIndex);
						currentPageIndex--;
					} else {
						getAddresses(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	// 复写该方法 用来处理回退键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key, like the back row, returns RESULT_OK, so the caller gets RESULT_OK whether
		// or not anything changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 设置回传结果
			setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:// 返回
			// 设置回传结果
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tv_add_address:// 添加地址
			startActivityForResult(new Intent(this,AddAddressActivity.class),REQUEST_CODE_ADD_ADDRESS);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return that is not RESULT_OK from the add or modify screen leaves the list as it is.
		if (RESULT_OK != resultCode) {
			return;
		}
		if(REQUEST_CODE_ADD_ADDRESS == requestCode || REQUEST_CODE_MODIFY_ADDRESS == requestCode){
			// Paging is reset so the request is for page 1, which the handler then treats as a
			// replacement of the list.
			currentPageIndex = 1;
			pageCounts = 1;
			getAddresses(true);
		}
	}

	// 从服务器获取地址
	private void getAddresses(boolean isShowProgressDialog) {

		// The stored phone value is sent as the id parameter, with an empty string when nothing is
		// stored.
		String id = PreferenceHelper.getString("phone", "");
		HashMap<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("pageItemCnt", "10");
		params.put("page", "" + currentPageIndex);
		params.put("token", GlobleData.SAFE_KEY);
		HttpTools.get(this, HttpUrls.MALL_ADDRESS_LIST_URL, params, isShowProgressDialog, new HttpRequestCallBack() {
			@Override
			public void onSuccess(String data, String resultKey) {
				if (!TextUtils.isEmpty(data) && data.length() > 3) {
					// Page 1 replaces the list and later pages append. Clearing happens when the
					// result is delivered, so old rows stay visible until the new first page arrives.
					int replace = currentPageIndex == 1 ? 1 : 0;
					ArrayList<AddressBean> loaded = new ArrayList<>();
					JSONObject obj = JsonUtil.transStringToJsonobject(data);
					if (obj.has("isLast")) {
						pageCounts = JsonUtil.getIntFromJson(obj, "isLast");
					}
					// A reply without list delivers nothing, so the handler does not clear the
					// list even on page 1.
					if (obj.has("list")) {
						JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(obj, "list");

						for (int i = 0; i < array.length(); i++) {
							JSONObject o = JsonUtil.getJsonObjFromJsonArray(array, i);
							AddressBean ab = new AddressBean();
							if (o.has("id")) ab.setId(JsonUtil.getStringFromJson(o, "id"));
							if (o.has("harvestName")) ab.setName(JsonUtil.getStringFromJson(o, "harvestName"));
							if (o.has("phone")) ab.setPhone(JsonUtil.getStringFromJson(o, "phone"));
							if (o.has("address")) ab.setAddress(JsonUtil.getStringFromJson(o, "address"));
							
							// isDefault is compared as a string with ADDRESS_DEFAULT_TRUE, and any
							// other value sets false. A missing field leaves the flag unset on the
							// bean.
							if (o.has("isDefault")){ 
								String isD = JsonUtil.getStringFromJson(o, "isDefault");

								if(GlobleData.ADDRESS_DEFAULT_TRUE.equals(isD)){
									ab.setIsDefault(true);
								}else{
									ab.setIsDefault(false);
								}
							}
							loaded.add(ab);

						}
						Message message = Message.obtain();
						message.what = 1;
						message.arg1 = replace;
						message.obj = loaded;
						handler.sendMessage(message);
					}

				} else {
					// A body that is too short counts as a failed page and undoes the scroll
					// increment.
					rollBackPage();
				}
			}

			@Override
			public void onFailed(int statusCode, String message) {
				rollBackPage();
				runOnUiThread(() -> {
					DialogUtil.showTipDialog(ManageAddressActivity.this, message, "确定", "", false, null);
				});
			}

			@Override
			public void onConnectFailed() {
				rollBackPage();
				Tips.instance.tipShort("获取地址列表失败,请检查您的网络");
			}
		});
	}

	/**
	 * The decrement runs on the UI thread and never goes below 1. For example, a failed page-3
	 * request leaves the index at 2, so the next bottom-scroll asks for page 3 again.
	 */
	private void rollBackPage() {
		runOnUiThread(() -> {
			if (currentPageIndex > 1) {
				currentPageIndex--;
			}
		});
	}
}
