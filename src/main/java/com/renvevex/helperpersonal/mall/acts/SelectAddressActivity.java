/*
 * Shows the user's saved addresses page by page and hands the tapped address back to the caller.
 * getAddresses sends a GET request for currentPageIndex; on success it parses each entry into an
 * AddressBean and posts the batch to handler, which replaces the list for page 1 or appends it for
 * later pages, creating the adapter on the first batch. Scrolling to the last row moves
 * currentPageIndex forward, but never past pageCounts. An empty response or a failed request steps
 * the index back through rollbackPageIndex. A RESULT_OK return from the manage or add screens
 * resets both counters and reloads page 1.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.adapters.SelectAddressAdapter;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @descrption :选择地址
 * 
 */

public class SelectAddressActivity extends Activity implements View.OnClickListener {

	private String TAG = "SelectAddressActivity";
	private LinearLayout backLL;
	private LinearLayout manageLL;
	private TextView addTV;
	private ListView addressLV;
	/**
	 * Backs the adapter directly and is changed only inside handler, so each change there must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<AddressBean> addresses = new ArrayList<AddressBean>();
	private SelectAddressAdapter adapter;
	private int REQUEST_CODE_MANAGE_ADDRESS = 12;
	private int REQUEST_CODE_ADD_ADDRESS = 13;
	/**
	 * Upper bound for currentPageIndex; it starts at 1, so no second page is requested until a
	 * response supplies "isLast".
	 */
	private int pageCounts = 1;
	/**
	 * One-based page number sent as "page"; it is moved forward before a request and moved back
	 * when that request yields nothing.
	 */
	private int currentPageIndex = 1;

	/**
	 * A what value of 1 carries an ArrayList<AddressBean> in obj, and arg1 == 1 marks a first
	 * page. The handler is built with the activity, so its messages run on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					addresses.clear();
				}
				addresses.addAll((ArrayList<AddressBean>) msg.obj);
				if (adapter == null) {
					adapter = new SelectAddressAdapter(SelectAddressActivity.this, addresses);
					addressLV.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_select_address_act);
		initView();
		// Only this first load and the reloads show a progress indicator; page loads from
		// scrolling pass false.
		getAddresses(true);
	}

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		manageLL = (LinearLayout) findViewById(com.bxzk.baselib.R.id.ll_title_right);
		addTV = (TextView) findViewById(R.id.tv_add_address);
		addressLV = (ListView) findViewById(R.id.lv_addresses);
		backLL.setOnClickListener(this);
		manageLL.setOnClickListener(this);
		addTV.setOnClickListener(this);
		// The position indexes addresses directly, because no header views are added to this list.
		addressLV.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            AddressBean bean = addresses.get(position);
            Intent intent = new Intent();
            intent.putExtra(GlobleData.ADDRESS_NAME, bean.getName());
            intent.putExtra(GlobleData.ADDRESS_PHONE, bean.getPhone());
            intent.putExtra(GlobleData.ADDRESS_STR, bean.getAddress());
            setResult(RESULT_OK, intent);
            finish();
        });
		addressLV.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Fires once scrolling stops with the final row visible. For example, with 10 rows
                // loaded it fires when the last visible position is 9.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    //滚动到底部
                    LogHelper.e(TAG, "addressLV scroll to bottom");
                    // Incremented before the bound check. For example, with pageCounts 2 and index
                    // 2 it becomes 3, which exceeds 2, so it drops back to 2 and no request is
                    // sent.
                    currentPageIndex++;
                    if(currentPageIndex > pageCounts){
                        LogHelper.e(TAG, "is the last page , not to load more,newspage,max:"+pageCounts+",currentineindex:"+currentPageIndex);
                        currentPageIndex-- ;
                        return;
                    }
                    getAddresses(false);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_back) {
			finish();
		} else if (id == com.bxzk.baselib.R.id.ll_title_right) {
			Intent intent = new Intent(this, ManageAddressActivity.class);
			startActivityForResult(intent, REQUEST_CODE_MANAGE_ADDRESS);
		} else if (id == R.id.tv_add_address) {
			Intent intent2 = new Intent(this, AddAddressActivity.class);
			startActivityForResult(intent2, REQUEST_CODE_ADD_ADDRESS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns leave the list and the counters untouched.
		if (RESULT_OK != resultCode) {
			return;
		}
		if (REQUEST_CODE_MANAGE_ADDRESS == requestCode || REQUEST_CODE_ADD_ADDRESS == requestCode ) {
			currentPageIndex = 1;
			// pageCounts is reset with the index, so paging waits for a fresh "isLast" value from
			// the reload.
			pageCounts = 1;
			getAddresses(true);
		}
	}

	private void getAddresses(boolean isShowProgress) {
		// The stored "phone" preference is sent as the "id" parameter; it defaults to an empty
		// string when the preference is absent.
		String id = PreferenceHelper.getString("phone", "");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("pageItemCnt", "10");
		params.put("page", ""+currentPageIndex);
		params.put("token", GlobleData.SAFE_KEY);
		HttpTools.get(this, HttpUrls.MALL_ADDRESS_LIST_URL, params,isShowProgress, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String jsonText, String description) {
				// A blank response, or one of three characters or fewer, loads nothing: the page
				// index steps back and the current list is kept as is, even on a page 1 reload.
				if (TextUtils.isEmpty(jsonText) || jsonText.length() <= 3) {
					rollbackPageIndex();
					return;
				}
				// Decides whether the handler clears the list before adding, based on the page
				// index at the moment the response arrives.
				final boolean isFirstPage = currentPageIndex == 1;
				final ArrayList<AddressBean> loaded = new ArrayList<AddressBean>();
				JSONObject jobj = JsonUtil.transStringToJsonobject(jsonText);
				// If the key is absent, pageCounts keeps its previous value.
				if (jobj.has("isLast")) {
					pageCounts = JsonUtil.getIntFromJson(jobj, "isLast");
				}
				if (jobj.has("list")) {
					JSONArray jarry = JsonUtil.getJsonArrayObjFromJsonObj(jobj, "list");
					for (int i = 0; i < jarry.length(); i++) {
						JSONObject jitem = JsonUtil.getJsonObjFromJsonArray(jarry, i);
						AddressBean address = new AddressBean();
						// Any field missing from an entry is left at the AddressBean default.
						if (jitem.has("id")) {
							address.setId(JsonUtil.getStringFromJson(jitem, "id"));
						}
						if (jitem.has("harvestName")) {
							address.setName(JsonUtil.getStringFromJson(jitem, "harvestName"));
						}
						if (jitem.has("phone")) {
							address.setPhone(JsonUtil.getStringFromJson(jitem, "phone"));
						}
						if (jitem.has("address")) {
							address.setAddress(JsonUtil.getStringFromJson(jitem, "address"));
						}
						if (jitem.has("isDefault")) {
							String isDefault = JsonUtil.getStringFromJson(jitem, "isDefault");
							// Only an exact match marks the default address; a null or any other
							// value gives false.
							if (GlobleData.ADDRESS_DEFAULT_TRUE.equals(isDefault)) {
								address.setIsDefault(true);
							} else {
								address.setIsDefault(false);
							}

						}
						loaded.add(address);
					}
					// The refresh is posted only when the response contains "list". Otherwise, the
					// current list is kept as is.
					Message messag = Message.obtain();
					messag.what = 1;
					messag.arg1 = isFirstPage ? 1 : 0;
					messag.obj = loaded;
					handler.sendMessage(messag);
				}
			}

			@Override
			public void onFailed(int inputFlag, String error) {
				// Goes back one page so the next scroll to the bottom retries the same page.
				rollbackPageIndex();
				runOnUiThread(()->{
					DialogUtil.showTipDialog(SelectAddressActivity.this, error, "确定","", false, null);
				});
			}

			@Override
			public void onConnectFailed() {
				rollbackPageIndex();
				Tips.instance.tipShort("获取地址列表失败,请检查您的网络");
			}
		});
	}

	/**
	 * The decrement runs on the main thread, the same thread that increments the index in the
	 * scroll listener. It never drops below page 1.
	 */
	private void rollbackPageIndex() {
		runOnUiThread(() -> {
			if (currentPageIndex > 1) {
				currentPageIndex--;
			}
		});
	}

}
