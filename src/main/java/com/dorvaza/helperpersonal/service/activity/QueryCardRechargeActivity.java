/*
 * Queries a card's recharge records between a begin date and an end date chosen in date-picker
 * dialogs, and shows them in a ListView that loads more pages as the user scrolls to the bottom.
 * The card number and card type come from the intent extras. Types 2, 3 and 4 use one endpoint and
 * send a consType, while any other type uses a second endpoint. Each confirm click increments
 * query, clears the list and starts again at page 1. Every worker tags its rows with the query
 * number it started under, so the handler drops rows from an earlier query. The loading flag,
 * together with the server total, keeps the scroll listener from asking for pages that are already
 * in flight or past the end.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.RechargeAdapter;
import com.dorvaza.helperpersonal.service.entity.RechargeEntity;
import com.dorvaza.helperpersonal.util.DateUtil;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按时间段分页查询充值记录的界面
 */
public class QueryCardRechargeActivity extends Activity {
	
	private ImageButton ivBack;
	private TextView tvMoney;

	private TextView tvBegin;

	private TextView tvEnd;
	private RelativeLayout rlRow1;
	private RelativeLayout rlRow2;

	private Button btConfig;

	private RelativeLayout rlResult;

	private ListView lvResult;

	private Dialog loadingDialog;

	private Handler handler;

	private List<RechargeEntity> list;

	private RechargeAdapter adapter;

	private View footerView;
	/**
	 * Record count reported by the server, and 0 until the first page of a query arrives. It is
	 * sent back as "sum" and is compared against the row count to decide whether another page
	 * exists.
	 */
	private int total;
	private int type;

	/**
	 * Number of the last page requested. It is reset to 0 on each confirm click, so the first
	 * loadData asks for page 1. page_num is the page size and is always 10.
	 */
	private int page;
	private int page_num;
	private String btime;
	private String etime;
	private String idcard;
	/**
	 * Generation counter for queries, incremented by each confirm click. Workers and handler
	 * messages compare their captured value against it to tell stale results apart.
	 */
	private int query;
	// True while a page request of the current query is outstanding
	private boolean loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.service_querycard_recharge);
		total = 0;
		
		initData();
		initView();
		initHandler();
		addListener();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		String cardtype = bundle.getString("cardtype");
		idcard = bundle.getString("idcard");
		// An empty cardtype leaves type at 0, which selects the endpoint that is not used for
		// types 2, 3 and 4, and sends no consType.
		if(!"".equals(cardtype)){
			type = Integer.parseInt(cardtype);
		}
	}

	private void initView() {
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvBegin = (TextView) findViewById(R.id.tv_begin);
		tvEnd = (TextView) findViewById(R.id.tv_end);
		rlRow1 = (RelativeLayout) findViewById(R.id.rl_row1);
		rlRow2 = (RelativeLayout) findViewById(R.id.rl_row2);
		btConfig = (Button) findViewById(R.id.bt_config);
		rlResult = (RelativeLayout) findViewById(R.id.rl_result);
		lvResult = (ListView) findViewById(R.id.lv_result_recharge);
		
		long currentTimeMillis = System.currentTimeMillis();
		// The end date defaults to the current time. The begin date is not set here and is read
		// from whatever the begin view already shows.
		tvEnd.setText(DateUtil.getFormatDateTime(currentTimeMillis));

		// Types 2, 3 and 4 relabel the money column as recharge amount. The same three types are
		// treated specially in loadData.
		if(type == 2 || type == 3 || type == 4){
			tvMoney.setText("充值金额");
		}

		// 滑到底部且停止滚动时加载下一页
		lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
			// isLastRow is set once the last row is visible, and the next page loads only when
			// scrolling then goes idle and no page request is running. Once total is known, isLoad
			// is false while the list holds at least total rows and true while it holds fewer.
			boolean isLastRow = false;
			boolean isLoad = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(isLoad && !loading){
						loadData();
						isLastRow = false;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The last row is visible when the first visible index plus the visible count
				// reaches the item count. For example, 5 + 5 == 10 with ten rows.
				if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0){
					isLastRow = true;
				}
				if(total != 0){
					// With total 23, a list holding 20 rows gives isLoad true and allows one more
					// page. At 23 or more rows, isLoad is false and scrolling stops loading.
					isLoad = total > totalItemCount;
				}
				
			}
		});
	}
	
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// arg1 carries the query number captured by loadData. Rows from a query that
					// has since been replaced are dropped, so they never mix into the cleared
					// list.
					if (msg.arg1 != query) {
						break;
					}
					// list is never null here, because the confirm click creates it before the
					// first loadData.
					list.addAll((List<RechargeEntity>) msg.obj);
					if (list.size() > 0) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						
					}
					
					// The adapter is created with the first batch of results. Later pages only
					// notify the adapter, because it wraps the same list object that rows are
					// appended to.
					if(adapter == null){
						
						adapter = new RechargeAdapter(QueryCardRechargeActivity.this, list);
						footerView = LayoutInflater.from(QueryCardRechargeActivity.this).inflate(R.layout.article_list_load_more, null);
						lvResult.setAdapter(adapter);
						
					}else{
						adapter.notifyDataSetChanged();
					}
					
					break;
				// msg.obj is either the server's "msg" text or a local text set in loadData, such
				// as a parse failure or a network failure.
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}


	private void addListener() {
		ivBack.setOnClickListener(v -> finish());

		rlRow1.setOnClickListener(v -> {
            String text = tvBegin.getText().toString();
            // The begin text is read as year-month-day, taking characters 0–3 as the year, 5–6 as
            // the month and 8–9 as the day. For example, "2016-03-09" gives 2016, 3 and 9. The
            // month is passed as 2 because DatePicker months are zero-based.
            int year = Integer.parseInt(text.substring(0, 4));

            String monthTemp = text.substring(5, 7);
            int month = 0;
            if (monthTemp.startsWith("0")) {
                month = Integer.parseInt(text.substring(6, 7));
            } else {
                month = Integer.parseInt(monthTemp);
            }

            String dayTemp = text.substring(8, 10);
            int day = 0;
            if (dayTemp.startsWith("0")) {
                day = Integer.parseInt(text.substring(9, 10));
            } else {
                day = Integer.parseInt(dayTemp);
            }

            showPickerDialog(0, year, month - 1, day);

        });

		rlRow2.setOnClickListener(v -> {
            String text = tvEnd.getText().toString();
            // These fallbacks give 2015-01-01 when the end text is empty. Otherwise the end text
            // is parsed the same way as the begin text.
            int year = 2015;
            int month = 1;
            int day = 1;
            if (!"".equals(text)) {
                year = Integer.parseInt(text.substring(0, 4));

                String monthTemp = text.substring(5, 7);
                if (monthTemp.startsWith("0")) {
                    month = Integer.parseInt(text.substring(6, 7));
                } else {
                    month = Integer.parseInt(monthTemp);
                }

                String dayTemp = text.substring(8, 10);

                if (dayTemp.startsWith("0")) {
                    day = Integer.parseInt(text.substring(9, 10));
                } else {
                    day = Integer.parseInt(dayTemp);
                }
            }

            showPickerDialog(1, year, month - 1, day);
        });

		btConfig.setOnClickListener(v -> {
            btime = tvBegin.getText().toString();
            etime = tvEnd.getText().toString();

            // A plain string comparison orders dates correctly only when both are zero-padded
            // year-month-day, as showPickerDialog writes them. For example, "2016-03-09" sorts
            // before "2016-12-01" because '0' < '1'.
            if (btime.compareTo(etime) > 0) {
                Tips.instance.tipShort("结束时间不能早于开始时间");
            } else {
                rlResult.setVisibility(View.VISIBLE);

                loadingDialog = LoadingDailogUtil.showLoadingDialog(QueryCardRechargeActivity.this, handler, 3);
                // query is incremented before any request starts. New requests carry the new
                // number, while any worker still running for the old query has its rows dropped
                // and cannot clear the new loading flag.
                query++;
                // The first confirm click creates the list. Later clicks clear it and reset total
                // to 0, so "sum" starts at 0 again and the scroll listener cannot stop early using
                // the previous query's total.
                if (list == null) {
                    list = new ArrayList<RechargeEntity>();
                    page = 0;
                    page_num = 10;
                    loadData();
                } else {
                    if (list != null) {
                        list.clear();
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    page = 0;
                    page_num = 10;
                    total = 0;
                    loadData();
                }
            }


        });
		

		

	}

	/**
	 * page is incremented on the calling thread before the worker starts, so each call requests
	 * the next page. "sum" sends the last known total. Rows are collected on the worker thread
	 * and handed through message 0 to the UI thread, which appends them to list.
	 */
	private void loadData() {
		page++;
		loading = true;
		// q records the query this request belongs to. It is passed with the rows and checked
		// again when loading is cleared.
		final int q = query;
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", type + "");
				map.put("card", idcard);
				map.put("btime", btime);
				map.put("etime", etime);
				map.put("sum", total + "");
				map.put("page", page + "");
				map.put("pageItemCnt", page_num + "");
				// The consType sent depends on the card type. Types other than 2, 3 and 4 send no
				// consType at all.
				if (type == 2) {
					map.put("consType", "2");
				} else if (type == 3) {
					map.put("consType", "105002");
				} else if (type == 4) {
					map.put("consType", "105001");
				}
				String result = "";
				if (type == 2 || type == 3 || type == 4) {
					result = HttpTools.getForResult(HttpUrls.BJT_ZHCX_HLBZ_CHONGZHI, map);
				} else {
					result = HttpTools.getForResult(HttpUrls.BJT_ZHCX_DZQ_CHONGZHI, map);
				}
				// A null result becomes a "check the network" message instead of a parse attempt.
				if (null != result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						if ("Success".equals(status)) {
							
							// A total of 0 means the range has no records, and the server's msg
							// text is shown through message 1.
							total = jsonObject.getInt("total");
							if(total == 0){
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = jsonObject.getString("msg");
								handler.sendMessage(msg);
							} else {
								JSONArray items = jsonObject.getJSONArray("Items");
								List<RechargeEntity> rows = new ArrayList<RechargeEntity>();
								for (int i = 0; i < items.length(); i++) {
									JSONObject itemObj = items.getJSONObject(i);
									RechargeEntity entity = new RechargeEntity();
									if(HttpUrls.isNewServer){
										// On the new server only the first seven characters of the
										// time are kept. For example, "2016-03-09 12:00" is shown
										// as "2016-03".
										entity.setDate(itemObj.getString("time").substring(0,7));
									}else{
										entity.setDate(itemObj.getString("time"));
									}
									entity.setMoney(itemObj.getDouble("balance"));
									rows.add(entity);
								}
								
								// The message has what 0 and carries q in arg1, which is what the
								// handler checks against query.
								handler.sendMessage(handler.obtainMessage(0, q, 0, rows));
							}
							
						} else{
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = jsonObject.getString("msg");
							handler.sendMessage(msg);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = "数据解析失败";
						handler.sendMessage(msg);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = "查询失败，请检查网络";
					handler.sendMessage(msg);
				}

				// This runs on the UI thread after every outcome, whether success, error or parse
				// failure. loading is cleared only if no newer query has started, because a newer
				// query's own outstanding request must keep blocking the scroll listener.
				handler.post(() -> {
					if (q == query) {
						loading = false;
					}
				});
			}
		}.start();
	}

	/**
	 * index 0 writes the chosen date to the begin view, and any other value writes it to the end
	 * view. month is zero-based, as DatePicker expects.
	 */
	private void showPickerDialog(final int index, int year, int month,
			int date) {
		final Dialog dialog = showDialogFrame(R.layout.dailog_date_select);
		DatePicker datePick = (DatePicker) dialog.findViewById(R.id.datePick);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok_date_dialog);

		datePick.updateDate(year, month, date);
		btnOk.setOnClickListener(v -> {
            // clearFocus makes the picker commit a value still being typed into one of its fields
            // before the fields are read.
            datePick.clearFocus();

            int resultYear = datePick.getYear();
            // The picker month is zero-based, so 1 is added and single digits are zero-padded. For
            // example, 2016, month index 2 and day 9 become "2016-03-09", which matches what the
            // click handlers parse.
            int resultMonth = datePick.getMonth() + 1;
            int resultDate = datePick.getDayOfMonth();

            StringBuffer sb = new StringBuffer();
            sb.append(resultYear + "-");
            if (resultMonth < 10) {
                sb.append("0" + resultMonth + "-");
            } else {
                sb.append(resultMonth + "-");
            }

            if (resultDate < 10) {
                sb.append("0" + resultDate);
            } else {
                sb.append(resultDate);
            }
            if (index == 0) {
                tvBegin.setText(sb.toString());
                tvBegin.setTextColor(getResources().getColor(R.color.text_color_black));
            } else {
                tvEnd.setText(sb.toString());
                tvEnd.setTextColor(getResources().getColor(R.color.text_color_black));
            }
            dialog.dismiss();
        });
	}

	/**
	 * Builds an untitled dialog from the given layout that can be dismissed by touching outside
	 * it. It sizes the dialog to 85% of the screen width and 50% of the height, shows it, and
	 * returns it so the caller can look up its views. For example, a 1080×1920 screen gives a
	 * 918×960 dialog.
	 */
	private Dialog showDialogFrame(int layout) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true); // 点击对话框外部可取消

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置

		Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = (int) (display.getHeight() * 0.5); // 高度设置为屏幕的0.5
		lp.width = (int) (display.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		window.setAttributes(lp);

		dialog.show();

		return dialog;
	}
	
}
