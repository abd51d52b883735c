/*
 * Shows the signed-in user's mall orders as a list that grows one page of ten at a time. Scrolling
 * to the bottom fetches the next page, and tapping an order opens its detail screen. A successful
 * WeChat Pay broadcast, or an OK result from the detail screen, clears the list and reloads from
 * page one. Each response is parsed into order and product beans, then passed through a
 * main-thread handler that appends them. A generation counter captured with each request lets
 * responses to an older load be dropped.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.adapters.OrdersAdapter;
import com.renvevex.helperpersonal.mall.beans.OrderBean;
import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.mall.utils.TimeUtil;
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

public class MallOrdersActivity extends Activity {
	private String TAG = "MallOrdersActivity";

	private LinearLayout backLL;
	private ListView ordersLV;
	private OrdersAdapter adapter;
	private ArrayList<OrderBean> orders = new ArrayList<OrderBean>();

	/**
	 * Total page count as last reported by the server; zero until a response sets it.
	 */
	private int pageCounts = 0;
	/**
	 * One-based page number of the most recent page requested.
	 */
	private int currentPageIndex = 1;
	/**
	 * Bumped on every full reload so that responses still in flight from earlier loads can be told
	 * apart and discarded.
	 */
	private int requestGeneration = 0;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_orders_act);
		initView();

		// The first load runs before the receiver is registered, so a payment broadcast cannot
		// arrive until the initial request has been issued.
		getOrders(true);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GlobleData.WEIXINPAY_RESULT_BROADCAST);
		registerReceiver(receiver, filter);
	}

	private int REQUEST_CODE_ORDER_DETAIL = 18;

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		backLL.setOnClickListener((View v) -> {

			finish();

		});

		ordersLV = (ListView) findViewById(R.id.lv_orders);
		adapter = new OrdersAdapter(this, orders);
		ordersLV.setAdapter(adapter);
		ordersLV.setOnItemClickListener((AdapterView<?> arg0, View view, int position, long id) -> {

			// The adapter shares this same list, so a row position maps straight to an index in
			// orders.
			OrderBean order = orders.get(position);
			Intent mIntent = new Intent(MallOrdersActivity.this, MallOrderDetailActivity.class);
			mIntent.putExtra(GlobleData.ORDER_OBJ, order);
			startActivityForResult(mIntent, REQUEST_CODE_ORDER_DETAIL);

		});

		ordersLV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The bottom counts as reached only when the last row is visible and scrolling
					// has stopped.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						LogHelper.e(TAG, "ordersLV scroll to bottom");
						// The index is advanced only when a further page exists, so past the last
						// page it stays put. With pageCounts 3 and index 3, reaching the bottom
						// shows the tip, and the same happens on every later attempt.
						if (currentPageIndex >= pageCounts) {
							Tips.instance.tipShort("没有更多数据");
						} else {
							currentPageIndex += 1;
							getOrders(false);
						}

					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or other non-OK result leaves the list as it is.
		if (Activity.RESULT_OK != resultCode)
			return;

		if (REQUEST_CODE_ORDER_DETAIL == requestCode) {
			// Bumping the generation before clearing makes any page response still in flight fail
			// the handler's check, so old rows are not appended to the fresh list.
			requestGeneration++;
			pageCounts = 0;
			currentPageIndex = 1;
			orders.clear();
			getOrders(true);
		}
	}

	/**
	 * Created as a field during activity construction, so it uses the main thread's looper. The
	 * orders list is therefore only changed on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Suppose page 3 was requested under generation 2 and a refresh then raised the
				// generation to 3. That page arrives with arg1 2, so it is dropped. The adapter is
				// still notified, which keeps the view in step with the cleared list.
				if (msg.arg1 == requestGeneration) {
					orders.addAll((ArrayList<OrderBean>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The page and generation are captured at call time so the callbacks can test whether a later
	 * scroll or reload has happened since.
	 */
	private void getOrders(final boolean isShowDialog) {
		final int page = currentPageIndex;
		final int generation = requestGeneration;
		String phoneNum = PreferenceHelper.getString("phone", "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user.telNum", phoneNum);
		params.put("pageItemCnt", "" + 10);
		// The value sent here equals the captured page, because nothing changes the index between
		// the two reads.
		params.put("pages", "" + currentPageIndex);
		params.put("token", GlobleData.SAFE_KEY);
		HttpTools.get(this, HttpUrls.MALL_ORDER_LIST_URL, params, isShowDialog, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String result, String message) {
				// A blank result, or one of five characters or fewer, is ignored. In that case no
				// message is sent and the list stays unchanged.
				if (!TextUtils.isEmpty(result) && result.length() > 5) {
					JSONObject object = JsonUtil.transStringToJsonobject(result);
					// the server reports the page count under "isLast"
					if (object.has("isLast")) {
						pageCounts = JsonUtil.getIntFromJson(object, "isLast");
					}
					final ArrayList<OrderBean> pageOrders = new ArrayList<OrderBean>();
					if (object.has("list")) {
						// Only the items of this response are collected in pageOrders; the handler
						// appends them to orders, so pages accumulate in request order.
						JSONArray orderArray = JsonUtil.getJsonArrayObjFromJsonObj(object, "list");
						for (int k = 0; k < orderArray.length(); k++) {
							JSONObject orderObject = JsonUtil.getJsonObjFromJsonArray(orderArray, k);
							OrderBean order = new OrderBean();
							if (orderObject.has("id")) {
								order.setId(JsonUtil.getStringFromJson(orderObject, "id"));
							}
							if (orderObject.has("orderStatus")) {
								order.setState(JsonUtil.getStringFromJson(orderObject, "orderStatus"));
							}
							if (orderObject.has("actualPrice")) {
								order.setAllMoney(JsonUtil.getStringFromJson(orderObject, "actualPrice"));
							}
							if (orderObject.has("freight")) {
								order.setPackageMoney(JsonUtil.getStringFromJson(orderObject, "freight"));
							}
							if (orderObject.has("harvestName")) {
								order.setReceiverName(JsonUtil.getStringFromJson(orderObject, "harvestName"));
							}
							if (orderObject.has("phone")) {
								order.setReceiverPhone(JsonUtil.getStringFromJson(orderObject, "phone"));
							}
							if (orderObject.has("address")) {
								order.setReceiverAddress(JsonUtil.getStringFromJson(orderObject, "address"));
							}
							if (orderObject.has("payType")) {
								order.setPayMethod(JsonUtil.getStringFromJson(orderObject, "payType"));
							}

							if (orderObject.has("createDate")) {
								String time = JsonUtil.getStringFromJson(orderObject, "createDate");
								// Converts the server's full timestamp into a date-only string for
								// display.
								order.setDate(TimeUtil.transTimeStr2Str(time, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日"));
							}
							if (orderObject.has("bjtAppScOrderdetailList")) {
								JSONArray proArray = JsonUtil.getJsonArrayObjFromJsonObj(orderObject, "bjtAppScOrderdetailList");
								ArrayList<ProductBean> products = new ArrayList<ProductBean>();
								// Accumulates the goodsAmount of every product line, so an order
								// with quantities 2 and 3 gets a product count of 5.
								int proNum = 0;
								for (int i = 0; i < proArray.length(); i++) {
									JSONObject proObject = JsonUtil.getJsonObjFromJsonArray(proArray, i);
									ProductBean pro = new ProductBean();
									if (proObject.has("goodId")) {
										pro.setId(JsonUtil.getStringFromJson(proObject, "goodId"));
									}
									if (proObject.has("goodsPrice")) {
										pro.setNowPrice(JsonUtil.getStringFromJson(proObject, "goodsPrice"));
									}
									if (proObject.has("goodsAmount")) {
										pro.setShopCarNum(JsonUtil.getIntFromJson(proObject, "goodsAmount"));
										proNum += pro.getShopCarNum();
									}
									if (proObject.has("goodsName")) {
										pro.setName(JsonUtil.getStringFromJson(proObject, "goodsName"));
									}
									if (proObject.has("goodsPicUrl")) {
										String picStr = JsonUtil.getStringFromJson(proObject, "goodsPicUrl");
										// Picture paths arrive as one pipe-separated string. Empty
										// segments, such as the one made by a trailing pipe, are
										// skipped, and each remaining path gets the server prefix.
										String[] piUrls = picStr.split("\\|");
										ArrayList<String> picarr = new ArrayList<String>();
										for (int j = 0; j < piUrls.length; j++) {
											if (!TextUtils.isEmpty(piUrls[j])) {
												picarr.add(HttpUrls.PREFIX_3 + piUrls[j]);
											}
										}
										pro.setPicUrls(picarr);
									}
									if (proObject.has("goodsDes")) {
										pro.setDescript(JsonUtil.getStringFromJson(proObject, "goodsDes"));
									}
									products.add(pro);
								}
								order.setProductNum(proNum);
								order.setProducts(products);
							}

							pageOrders.add(order);
						}
					}
					// The parsed page is handed over together with its generation, and the handler
					// decides whether it still belongs to the current list.
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = generation;
					msg.obj = pageOrders;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailed(int errorCode, final String message) {
				// The callback may not run on the main thread, so the dialog is shown through
				// runOnUiThread.
				MallOrdersActivity.this.runOnUiThread(() -> {
					DialogUtil.showTipDialog(MallOrdersActivity.this, message, "确定", "", false, null);
				});
			}

			@Override
			public void onConnectFailed() {
				// Only loads that show a dialog (the first load and refreshes) report a lost
				// connection; page loads fail silently and step the index back, so the next scroll
				// asks for that page again.
				if (isShowDialog) {
					Tips.instance.tipShort("获取订单失败,请检查您的网络");
				} else {
					MallOrdersActivity.this.runOnUiThread(() -> {
						// The index is stepped back only if no reload has happened and no later
						// page has been requested since. This keeps a late failure from undoing a
						// refresh or a newer scroll.
						if (generation == requestGeneration && currentPageIndex == page) {
							currentPageIndex = page - 1;
						}
					});
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in onCreate. Nulling the field keeps a
		// second call from unregistering twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}


	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!TextUtils.isEmpty(intent.getAction())) {
				if (GlobleData.WEIXINPAY_RESULT_BROADCAST.equals(intent.getAction())) {
					LogHelper.e(TAG, "pay complited");
					String result = intent.getStringExtra(GlobleData.WEIXINPAY_RESULT);
					// Only the success value triggers a reload. A missing or different result just
					// shows the failure tip.
					if (!TextUtils.isEmpty(result) && GlobleData.WEIXINPAY_RESULT_SUCCESS.equals(result)) {
						LogHelper.e(TAG, "wei pay success");
						Tips.instance.tipShort("付款成功");

						// The same reset as after an OK result from the detail screen: new
						// generation, unknown page count, page one, and an empty list before
						// refetching with a dialog.
						requestGeneration++;
						pageCounts = 0;
						currentPageIndex = 1;
						orders.clear();
						getOrders(true);

					} else {
						Tips.instance.tipShort("付款失败");
					}
				}
			}

		}
	}
}
