/*
 * Shows a card's transactions for a chosen date range by fetching the totals first and then the
 * rows page by page. A click on the confirm button checks the range, shows a loading dialog and
 * starts a worker thread for the count and amount. The isShiNeng flag picks which totals endpoint
 * is called, and HttpUrls.isNewServer picks which response format is read. Once the totals arrive,
 * loadData bumps currentPage and fetches one page on another thread; the rows reach the UI thread
 * as Handler message 0 and are appended to the shared list behind DealAdapter. Scrolling to the
 * footer fetches the next page until currentPage times ten reaches total, and the counters are
 * plain fields written on worker threads and read on the UI thread.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.service.http.LoadDataByPost;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.DealAdapter;
import com.dorvaza.helperpersonal.service.entity.DealEntity;
import com.dorvaza.helperpersonal.util.DateUtil;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCardSubsidyDealActivity extends Activity {

	/**
	 * Built in onCreate, so it handles messages on the main thread: 0 carries a page of rows, 1
	 * resets the list and fetches page one, 2 shows a fixed no-records toast, and 3 shows the
	 * server's msg text.
	 */
	private Handler handler;
	/**
	 * Set for each query in the confirm click; every handler branch that ends a load dismisses it
	 * if it is still showing.
	 */
	private Dialog loadingDialog;
	private ImageButton ivBack;
	private TextView tvBegin, tvEnd, tvTotalNum, tvTotalMoney,titleTV;
	private RelativeLayout rlRow1, rlRow2,rlResult;
	private Button btConfig;
	private ListView lvResult;
	private LinearLayout resultTitleLL, resultTotalLL;
	private View footerView;
	/**
	 * Created on the first query and then reused; later queries clear it in place, so the adapter
	 * built on the first page keeps pointing at this same list.
	 */
	private List<DealEntity> list;
	private DealAdapter adapter;
	/**
	 * Number of pages requested so far, incremented by loadData before its thread starts; the old
	 * server gets it minus one, the new server gets it as is.
	 */
	private int currentPage;
	/**
	 * Sent only in the old-server JSON body; the new-server request fixes ten items per page
	 * itself.
	 */
	private int pageSize;
	private String cardNum,startTime, endTime,idcardnum;
	/**
	 * Adapter position of the last visible item, footer included, updated on every scroll
	 * callback.
	 */
	private int listLastItem = 0;
	private int iPageSize = 10;
	/**
	 * recordCount is the count shown on screen; total is the paging limit, which loadTotalDate
	 * sets equal to recordCount.
	 */
	private int recordCount,total;
	private double sum;
	/**
	 * Read once from the intent; it selects the totals endpoint, and it selects both the endpoint
	 * and the parser that loadData uses.
	 */
	private boolean isShiNeng = false;
	/**
	 * Strings written by the worker in loadShinengTotal and converted to numbers on the UI thread.
	 */
	private String shinengTotalCount, shinengTotalMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_deal);
		// initData must run first so the flag and card numbers are set before any request;
		// initView must run before addListener, which attaches listeners to the views it finds.
		initData();
		initView();
		initHandler();
		addListener();
	}

	private void initData() {
		// Requires the activity to be started with extras, because getExtras returns null
		// otherwise. cardNum feeds only the old-server page request, and idcardnum feeds the
		// others.
		Bundle bundle = getIntent().getExtras();
		cardNum = bundle.getString("cardnum");
		isShiNeng = getIntent().getBooleanExtra(GlobleData.IS_SHINENG, false);
		idcardnum = getIntent().getStringExtra("idcardnum");
	}

	private void initView() {
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		tvBegin = (TextView) findViewById(R.id.tv_begin);
		tvEnd = (TextView) findViewById(R.id.tv_end);
		tvTotalNum = (TextView) findViewById(R.id.tv_total_num);
		tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
		rlRow1 = (RelativeLayout) findViewById(R.id.rl_row1);
		rlRow2 = (RelativeLayout) findViewById(R.id.rl_row2);
		btConfig = (Button) findViewById(R.id.bt_config);
		rlResult = (RelativeLayout) findViewById(R.id.rl_result);
		lvResult = (ListView) findViewById(R.id.lv_result_deal);
		resultTitleLL = (LinearLayout) findViewById(R.id.ll_result_title);
		resultTotalLL = (LinearLayout) findViewById(R.id.ll_result_total);
		// The end date starts as yesterday, and the row-two picker later parses this text by fixed
		// positions.
		tvEnd.setText(DateUtil.getYesterday());
		// Inflated without a parent; it is attached as the list footer when the first page
		// arrives.
		footerView = (LayoutInflater.from(this)).inflate(
				R.layout.article_list_load_more, null);
		titleTV = (TextView) findViewById(R.id.tv_readme_title);

		lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// After a full first page the footer sits at position 10, so reaching it makes
				// listLastItem 10, a multiple of iPageSize. A partial last page of 7 rows puts the
				// footer at 7, which is not a multiple, so no further load starts.
				if (listLastItem > 0 && listLastItem % iPageSize == 0) {
					// currentPage * iPageSize < total stops
					// requests once every row is fetched, e.g. 3 * 10 >= 25.
					if (scrollState == SCROLL_STATE_IDLE
							&& currentPage * iPageSize < total) {
						loadData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 3 and visibleItemCount 8 give position 10.
				listLastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	private void initHandler() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// A page of rows in msg.obj is added to list. The footer is added only once, on
					// the first page, before setAdapter.
					case 0:
						// msg.obj is the rows list built by loadData's worker; appending it here
						// keeps every change to the list on the UI thread.
						list.addAll((List<DealEntity>) msg.obj);
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (adapter == null) {
							adapter = new DealAdapter(QueryCardSubsidyDealActivity.this, list);
							lvResult.addFooterView(footerView);
							lvResult.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// Shows the footer while rows remain. With total 12, after page one 10 <
						// 12 keeps it visible, and after page two 20 >= 12 hides it; an empty list
						// also hides it.
						if (currentPage * iPageSize < total && list.size() != 0) {
							footerView.setVisibility(View.VISIBLE);
						} else {
							footerView.setVisibility(View.GONE);
							lvResult.setFooterDividersEnabled(false);
						}
						// recordCount and sum come from the totals request, not from the rows
						// received so far.
						tvTotalNum.setText("交易笔数：" + recordCount);
						tvTotalMoney.setText("交易总金额：" + sum + "元");
						break;
					// Sent once the totals are in. Restarting at page zero and clearing the list
					// in place means the next loadData asks for page one and the adapter shows the
					// empty list first.
					case 1:
						if (list == null) {
							list = new ArrayList<DealEntity>();
							currentPage = 0;
							pageSize = 10;
							loadData();
						} else if (list != null) {
							list.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							currentPage = 0;
							pageSize = 10;
							loadData();
						}
						break;
					// Covers no records, an unknown status and parse errors: the dialog closes and
					// a fixed toast is shown.
					case 2:
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "暂无交易记录",
								Toast.LENGTH_SHORT).show();
						break;
					// The text comes from the server's msg field, passed in msg.obj.
					case 3:
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						String msgStr = (String) msg.obj;
						Toast.makeText(getApplicationContext(), msgStr, Toast.LENGTH_SHORT).show();
						break;
				}
			}

		};
	}

	private void addListener() {
		ivBack.setOnClickListener(v -> finish());
		rlRow1.setOnClickListener(v -> {
            String begin = tvBegin.getText().toString();
            // Reads the text by fixed positions as yyyy-MM-dd. A month of 03 is read from its last
            // digit as 3, and month - 1 below gives the zero-based month that DatePicker expects.
            int year = Integer.parseInt(begin.substring(0, 4));
            int month = 0;
            String monthStr = begin.substring(5, 7);
            if (monthStr.startsWith("0")) {
                month = Integer.parseInt(begin.substring(6, 7));
            } else {
                month = Integer.parseInt(monthStr);
            }

            int day = 0;
            String dayString = begin.substring(8, 10);
            if (dayString.startsWith("0")) {
                day = Integer.parseInt(begin.substring(9, 10));
            } else {
                day = Integer.parseInt(dayString);
            }

            showPickerDialog(0, year, month - 1, day);
        });
		rlRow2.setOnClickListener(v -> {
            String end = tvEnd.getText().toString();
            // Same fixed-position parse as the begin row, but it opens picker type 1 so the chosen
            // date goes to the end field.
            int year = Integer.parseInt(end.substring(0, 4));
            int month = 0;
            String monthStr = end.substring(5, 7);
            if (monthStr.startsWith("0")) {
                month = Integer.parseInt(end.substring(6, 7));
            } else {
                month = Integer.parseInt(monthStr);
            }
            int day = 0;
            String dayString = end.substring(8, 10);
            if (dayString.startsWith("0")) {
                day = Integer.parseInt(end.substring(9, 10));
            } else {
                day = Integer.parseInt(dayString);
            }
            showPickerDialog(1, year, month - 1, day);
        });
		btConfig.setOnClickListener(v -> {
            startTime = tvBegin.getText().toString().trim();
            endTime = tvEnd.getText().toString().trim();
            // Plain string comparison orders the dates correctly because both are zero-padded
            // yyyy-MM-dd, as showPickerDialog writes them.
            if (startTime.compareTo(endTime) > 0) {
                Tips.instance.tipShort("结束时间不能早于开始时间");
                return;
            }
            rlResult.setVisibility(View.VISIBLE);
            // Paging restarts for each query; the list itself is cleared later, once the totals
            // arrive.
            currentPage = 0;
            pageSize = 10;
            loadingDialog = LoadingDailogUtil.showLoadingDialog(
                    QueryCardSubsidyDealActivity.this, handler, 3);
            // loadTotalDate posts message 1, while loadShinengTotal resets the list itself on the
            // UI thread; both paths then call loadData.
            if (isShiNeng) {
                loadShinengTotal();
            } else {
                loadTotalDate();
            }
        });
	}

	private void showPickerDialog(final int pickerType, int year, int month, int day) {
		Dialog dateDialog = showDialogFrame(R.layout.dailog_date_select);
		DatePicker datePicker = (DatePicker) dateDialog.findViewById(R.id.datePick);
		Button btnOk = (Button) dateDialog.findViewById(R.id.btn_ok_date_dialog);
		// The month here is zero-based, matching the callers' month - 1.
		datePicker.updateDate(year, month, day);
		btnOk.setOnClickListener(view -> {
            datePicker.clearFocus();
            int y = datePicker.getYear();
            // Converts back to a one-based month and zero-pads month and day. For example, month
            // index 2 and day 7 become -03-07, which keeps the format that the row parsers and the
            // date comparison rely on.
            int m = datePicker.getMonth() + 1;
            int d = datePicker.getDayOfMonth();
            StringBuffer dateText = new StringBuffer();
            dateText.append(y + "-");
            if (m < 10) {
                dateText.append("0" + m + "-");
            } else {
                dateText.append(m + "-");
            }
            if (d < 10) {
                dateText.append("0" + d);
            } else {
                dateText.append(d);
            }
            if (pickerType == 0) {
                tvBegin.setText(dateText.toString());
                tvBegin.setTextColor(getResources().getColor(R.color.text_color_black));
            } else {
                tvEnd.setText(dateText.toString());
                tvEnd.setTextColor(getResources().getColor(R.color.text_color_black));
            }
            dateDialog.dismiss();
        });
	}

	private Dialog showDialogFrame(int layoutId) {
		Dialog promptDialog = new Dialog(this);
		promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		promptDialog.setContentView(layoutId);
		promptDialog.setCanceledOnTouchOutside(true);
		Window window = promptDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Sizes the dialog from the display: on a 1080 by 1920 screen it is 918 wide and 960 high.
		layoutParams.height = (int) (display.getHeight() * 0.5);
		layoutParams.width = (int) (display.getWidth() * 0.85);
		window.setAttributes(layoutParams);
		promptDialog.show();
		return promptDialog;
	}

	/**
	 * 加载消费总笔数及金额
	 */
	private void loadTotalDate() {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<>();
				params.put("cnum", idcardnum);
				params.put("btime", startTime);
				params.put("etime", endTime);
				params.put("type", "6");
				String result = HttpTools.getForResult(HttpUrls.BJT_KN_JIAOYI_ALL, params);
				if (result != null) {
					// New-server responses carry a status field. Success reads gross and times,
					// Fail forwards msg as message 3, and any other status gives message 2.
					if (HttpUrls.isNewServer) {
						JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
						if (jsonObject.has("status")) {
							String status = JsonUtil.getStringFromJson(jsonObject, "status");
							if ("Success".equals(status)) {
								String gross = "0";
								String times = "0";
								if (jsonObject.has("gross")) {
									gross = JsonUtil.getStringFromJson(jsonObject, "gross");
								}
								if (jsonObject.has("times")) {
									times = JsonUtil.getStringFromJson(jsonObject, "times");
								}
								// Missing or empty values fall back to 0 so the parses below get a
								// number; an empty times, for example, gives recordCount 0.
								if (TextUtils.isEmpty(gross)) {
									gross = "0";
								}
								if (TextUtils.isEmpty(times)) {
									times = "0";
								}
								recordCount = Integer.valueOf(times);
								sum = Double.valueOf(gross);
								// total limits paging in both the scroll listener and the footer
								// check.
								total = recordCount;
								// Posts a message instead of calling loadData here, because the
								// reset touches the list and adapter, which are used on the UI
								// thread.
								handler.sendEmptyMessage(1);
							} else if ("Fail".equals(status)) {
								Message message = Message.obtain();
								message.what = 3;
								message.obj = JsonUtil.getStringFromJson(jsonObject, "msg");
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
									} else {
											try {
												// Old-server format: iResult 0 means success, with
												// the totals under strResult; any other code, or a
												// parse error, is reported as message 2.
												JSONObject jsonObject1 = new JSONObject(result);
												int iResult = jsonObject1.getInt("iResult");
												if (iResult == 0) {
													JSONObject strResult = jsonObject1.getJSONObject("strResult");
													recordCount = strResult.getInt("recordCount");
													sum = strResult.getDouble("sum");
													total = recordCount;
													handler.sendEmptyMessage(1);
												} else {
													handler.sendEmptyMessage(2);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												handler.sendEmptyMessage(2);
											}
										}
								}
						}
				}.start();
			}
			

	/**
	 * Fetches the count and money for the ID card number and date range, then starts the first
	 * page fetch from the UI thread.
	 */
	private void loadShinengTotal() {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<>();
				params.put("idCard", idcardnum);
				params.put("btime", startTime);
				params.put("etime", endTime);
				String result = HttpTools.getForResult(HttpUrls.BJT_ZHCX_SNBT_TONGJI, params);
				// The fields are cleared first, so they stay empty when the response is empty or
				// lacks a key. The UI-thread block below then replaces empty values with "0".
				shinengTotalCount = null;
				shinengTotalMoney = null;
				if (!TextUtils.isEmpty(result)) {
					JSONObject resultJson = JsonUtil.transStringToJsonobject(result);
					if (resultJson.has("strResult")) {
						JSONObject totalObj = JsonUtil.getJsonObjFromJsonObj(resultJson, "strResult");
						if (totalObj.has("count")) {
							shinengTotalCount = JsonUtil.getStringFromJson(totalObj, "count");
						}
						if (totalObj.has("money")) {
							shinengTotalMoney = JsonUtil.getStringFromJson(totalObj, "money");
						}
					}
				}
				// Parsing and the list reset happen on the UI thread, where the list and adapter
				// are used; a count of "" becomes 0 here.
				runOnUiThread(() -> {
                    if (TextUtils.isEmpty(shinengTotalCount)) {
                        shinengTotalCount = "0";
                    }
                    if (TextUtils.isEmpty(shinengTotalMoney)) {
                        shinengTotalMoney = "0";
                    }
                    recordCount = Integer.valueOf(shinengTotalCount);
                    sum = Double.valueOf(shinengTotalMoney);
                    // The first query creates the list; later queries clear it and refresh the
                    // adapter before the new page is fetched.
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    loadData();
                });
			}
		}.start();
	}

	private void loadData() {
		// Incremented on the calling thread before the worker starts, so each call requests the
		// page after the previous one.
		currentPage++;
		new Thread() {
			@Override
			public void run() {
				List<DealEntity> rows = new ArrayList<DealEntity>();
				// Request body for the old server. currentPage - 1 turns the one-based counter
				// into a zero-based page, so the first call sends 0.
				JSONObject object = new JSONObject();
				try {
					object.put("pageSize", pageSize);
					object.put("currentPage", currentPage-1);
					object.put("consType", 6);
					object.put("cardNo", cardNum);
					object.put("startTime", startTime);
					object.put("endTime", endTime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<NameValuePair> par = new ArrayList<NameValuePair>();
				// Only the old-server branch below sends these pairs.
				par.add(new BasicNameValuePair("_method", "TradeDetailQuery"));
				par.add(new BasicNameValuePair("arg0", "333"));
				par.add(new BasicNameValuePair("arg1", object.toString()));
				String result;
				// This path asks for the rows of the whole range and passes no page parameters.
				if (isShiNeng) {
					HashMap<String, String> params = new HashMap<>();
					params.put("idCard", idcardnum);
					params.put("startTime", startTime);
					params.put("endTime", endTime);
					result = HttpTools.getForResult(HttpUrls.BJT_ZHCX_SNBT_JIAOYI_MINGXI, params);
				} else {
					if (HttpUrls.isNewServer) {
						HashMap<String, String> params = new HashMap<>();
						// The new server takes the one-based page directly, e.g. page 2 on the
						// second call, with ten items per page.
						params.put("page", currentPage + "");
						params.put("pageItemCnt", "10");
						params.put("cnum", idcardnum);
						params.put("btime", startTime);
						params.put("type", "6");
						params.put("etime", endTime);
						result = HttpTools.getForResult(HttpUrls.BJT_KN_JIAOYI, params);
					} else {
						result = LoadDataByPost.loadDataByPost(par);
					}
				}
				LogHelper.e(GlobleData.TEST_TAG, "SNBT_JIAOYI_MINGXI,result:" + result);
				if (result != null) {
					// Flagged and old-server responses share the iResult envelope: 0 is success,
					// -1 carries a msg shown as message 3, and any other code or a parse error
					// gives message 2.
					if (isShiNeng || !HttpUrls.isNewServer) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int iResult = jsonObject.getInt("iResult");
							if (iResult == 0) {
								JSONArray jsonArray;
								// Flagged rows sit directly under strResult, old-server rows sit
								// under strResult.data, and their date and money field names
								// differ.
								if (isShiNeng) {
									jsonArray = jsonObject.getJSONArray("strResult");
								} else {
									JSONObject strResult = jsonObject.getJSONObject("strResult");
									jsonArray = strResult.getJSONArray("data");
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object1 = jsonArray.getJSONObject(i);
									DealEntity dEntity = new DealEntity();
									if (isShiNeng) {
										dEntity.setDate(object1.getString("dealTime"));
										dEntity.setMoney(object1.getDouble("dealMoney"));
										dEntity.setShop(object1.getString("providerName"));
									} else {
										dEntity.setDate(object1.getString("dateTime"));
										dEntity.setMoney(object1.getDouble("money"));
										dEntity.setShop(object1.getString("providerName"));
									}
									rows.add(dEntity);
								}
								// The rows list is handed to the UI thread as msg.obj and appended
								// there; an empty array still posts message 0.
								handler.obtainMessage(0, rows).sendToTarget();
							} else if (iResult == -1) {
								Message message = Message.obtain();
								message.what = 3;
								message.obj = jsonObject.getString("msg");
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					} else {
							// New-server page: each field is copied only if present, so an item
							// without balance gets no setMoney call.
							JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
							if (jsonObject.has("status")) {
								String status = JsonUtil.getStringFromJson(jsonObject, "status");
								if ("Success".equals(status)) {
									if (jsonObject.has("Items")) {
										JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "Items");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject item = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
											DealEntity entity = new DealEntity();
											if (item.has("balance")) {
												entity.setMoney(Double.valueOf(JsonUtil.getStringFromJson(item, "balance")));
											}
											if (item.has("time")) {
												entity.setDate(JsonUtil.getStringFromJson(item, "time"));
											}
											if (item.has("sname")) {
												entity.setShop(JsonUtil.getStringFromJson(item, "sname"));
											}
											rows.add(entity);
										}
									}
									// Posted for any Success, even without Items, so the dialog is
									// dismissed and the adapter refreshed even when no rows came
									// back.
									handler.obtainMessage(0, rows).sendToTarget();
								} else {
									// Any status other than Success gives message 2.
									handler.sendEmptyMessage(2);
								}
							}
							}
					}
			}
		}.start();
	}
}
