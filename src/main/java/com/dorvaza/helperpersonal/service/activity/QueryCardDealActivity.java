/*
 * Queries a card's transactions between two dates, then shows the count, the sum and a paged list
 * of the transactions. The confirm button checks the dates, increments queryId and calls
 * loadTotalDate, which fetches the count and sum. On message 1 the handler resets the list and
 * calls loadData, and each call to loadData fetches one page. Scrolling the list to a page
 * boundary fetches the next page. Worker threads write the shared fields times, gross and total
 * and then post messages. The handler on the UI thread alone owns list and adapter, and it drops
 * page replies whose query id is no longer current.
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
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.DealAdapter;
import com.dorvaza.helperpersonal.service.entity.DealEntity;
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

public class QueryCardDealActivity extends Activity {
    private ImageButton ivBack;
    private TextView tvBegin, tvEnd,tvTotalNum,tvTotalMoney;
    private RelativeLayout rlRow1, rlRow2,rlResult;
    private Button btConfig;
    private ListView lvResult;
    private View footerView;
    //时间
    private String etime, btime;
    private String cardNum;
    //用户身份证号
    private String idcard;
    //一卡通卡类型
    private String cardType;
    private DealEntity entity;

    private DealAdapter adapter;
    /**
     * gross and times are set by the worker thread in loadTotalDate and displayed when message 0
     * arrives.
     */
    private double gross;
    /**
     * page is the number of the last page requested, page_num is the page size sent as
     * pageItemCnt, and total is the item count from loadTotalDate, used to decide whether more
     * pages remain.
     */
    private int times, page, page_num, total;
    private int listLastItem = 0;//定义列表的最后一项
    /**
     * The scroll test finds page boundaries with iPageSize, while the requests size pages with
     * page_num. Both are 10.
     */
    private int iPageSize = 10;//设定每次加载的条数为10条
    /**
     * True from the moment loadData starts until message 5 arrives for the current query. While it
     * is true, scrolling cannot start a second page load.
     */
    private boolean loadingPage;
    /**
     * Incremented on each accepted confirm. loadData captures this id, so messages 0 and 5 that
     * come from an earlier query are ignored.
     */
    private int queryId;

    private List<DealEntity> list;
    private Dialog loadingDialog;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_querycard_deal);
        initData();
        initView();
        initHandler();
        addListener();
    }

    private void initData() {
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // onCreate would throw here.
        cardType = getIntent().getExtras().getString("cardtype");
        cardNum = getIntent().getExtras().getString("cardnum");
        idcard = getIntent().getExtras().getString("idcard");
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_readme_back);
        tvBegin = findViewById(R.id.tv_begin);
        tvEnd = findViewById(R.id.tv_end);
        tvTotalNum = findViewById(R.id.tv_total_num);
        tvTotalMoney = findViewById(R.id.tv_total_money);
        rlRow1 = findViewById(R.id.rl_row1);
        rlRow2 = findViewById(R.id.rl_row2);
        btConfig = findViewById(R.id.bt_config);
        rlResult = findViewById(R.id.rl_result);
        lvResult = findViewById(R.id.lv_result_deal);
        tvEnd.setText(DateUtil.getYesterday());
        // Inflated once here and added to the list only when the first page creates the adapter.
        footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is the adapter position of the last visible row, and the footer counts as a
                // row. After a first page of 10 rows the footer sits at position 10, so bringing
                // it into view gives 10.
                listLastItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A new page loads only when scrolling has stopped, the last visible position is a
                // nonzero multiple of 10, more items remain and no page is in flight. With total
                // 25 and page 1, 10 < 25 loads page 2. After page 3, 30 is not below 25, so
                // loading stops.
                if (listLastItem > 0 && (listLastItem % iPageSize == 0) && (scrollState == SCROLL_STATE_IDLE)) {
                    if (page * iPageSize < total && !loadingPage) loadData();
                }
            }
        });
    }

    /**
     * Messages: 0 means a page was appended, 1 means the totals are known so the list starts, 2
     * means no records, 3 means a server message is carried in obj, 4 means zero transactions, and
     * 5 means a page request has finished.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A reply whose id differs from queryId belongs to an earlier query, so
                        // its rows are dropped.
                        if (msg.arg1 != queryId) {
                            break;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // list is non-null here, because message 1 creates it before any page is
                        // requested.
                        list.addAll((List<DealEntity>) msg.obj);
                        // The first page creates the adapter and adds the footer before setAdapter
                        // is called. Later pages only notify, so the footer is added once.
                        if (adapter == null) {
                            adapter = new DealAdapter(QueryCardDealActivity.this, list);
                            lvResult.addFooterView(footerView);
                            lvResult.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The footer stays visible while more pages remain. With total 25 it is
                        // shown after page 2 (20 < 25) and hidden after page 3.
                        if ((page * iPageSize < total) && list.size() != 0) {
                            footerView.setVisibility(View.VISIBLE);
                        } else {
                            footerView.setVisibility(View.GONE);
                            lvResult.setFooterDividersEnabled(false);
                        }
                        tvTotalNum.setText("交易笔数：" + times);
                        tvTotalMoney.setText("交易总金额：" + gross + "元");
                        break;
                    case 1:
                        // page is set to 0 because loadData increments it before building the
                        // request, so the first request asks for page 1.
                        if (list == null) {
                            list = new ArrayList<>();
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
                            loadData();
                        }

                        break;
                    case 2:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "暂无交易记录", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Rows from a previous query are cleared, so they are not left under the
                        // zero totals.
                        tvTotalNum.setText("交易笔数：0笔");
                        tvTotalMoney.setText("交易总金额：0.0元");
                        if (list != null) {
                            list.clear();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        footerView.setVisibility(View.GONE);
                        break;
                    case 5:
                        // Only a reply for the current query clears the flag, so a thread from an
                        // older query that finishes late does not unlock paging for the new one.
                        if (msg.arg1 == queryId) {
                            loadingPage = false;
                        }
                        break;
                }
            }
        };
    }

    private void addListener() {
        ivBack.setOnClickListener(view -> {
            finish();
        });
        // The begin text is split by position into year (chars 0–3), month (5–6) and day (8–9). A
        // leading zero is skipped before parsing, and the month is lowered by one because
        // DatePicker months are zero-based.
        rlRow1.setOnClickListener(view -> {
            String begin = tvBegin.getText().toString();
            int year = Integer.parseInt(begin.substring(0, 4));
            int month;
            String monthStr = begin.substring(5, 7);
            if (monthStr.startsWith("0")) {
                month = Integer.parseInt(begin.substring(6, 7));
            } else {
                month = Integer.parseInt(monthStr);
            }
            int day;
            String dayStr= begin.substring(8, 10);
            if (dayStr.startsWith("0")) {
                day = Integer.parseInt(begin.substring(9, 10));
            } else {
                day = Integer.parseInt(dayStr);
            }
            showPickerDialog(0, year, month - 1, day);
        });
        // This does the same parsing for the end date, and flag 1 routes the picked value back to
        // tvEnd.
        rlRow2.setOnClickListener(view -> {
            String end = tvEnd.getText().toString();
            int year = Integer.parseInt(end.substring(0, 4));
            int month;
            String monthStr = end.substring(5, 7);
            if (monthStr.startsWith("0")) {
                month = Integer.parseInt(end.substring(6, 7));
            } else {
                month = Integer.parseInt(monthStr);
            }
            int day;
            String dayStr= end.substring(8, 10);
            if (dayStr.startsWith("0")) {
                day = Integer.parseInt(end.substring(9, 10));
            } else {
                day = Integer.parseInt(dayStr);
            }
            showPickerDialog(1, year, month - 1, day);
        });
        btConfig.setOnClickListener(view -> {
            btime = tvBegin.getText().toString().trim();
            etime = tvEnd.getText().toString().trim();
            // A plain string comparison works here because both dates are zero-padded
            // year-month-day text, so string order equals date order.
            if (btime.compareTo(etime) > 0) {
                Tips.instance.tipShort("结束时间不能早于开始时间");
                return;
            }
            // The id is raised before any request starts, so pages still in flight from the last
            // query are ignored when they return.
            queryId++;
            rlResult.setVisibility(View.VISIBLE);
            // Message 1 resets page to 0 before the first page is requested. If the count is zero,
            // page simply stays 1.
            page = 1;
            page_num = 10;
            // Messages 0, 2, 3 and 4 dismiss this dialog.
            loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 3);
            loadTotalDate();
        });
    }

    private void showPickerDialog(final int flag, int year, int month, int day) {
        final Dialog dialog = showDialogFrame(R.layout.dailog_date_select);
        DatePicker datePick = dialog.findViewById(R.id.datePick);
        Button btnOk = dialog.findViewById(R.id.btn_ok_date_dialog);
        datePick.updateDate(year, month, day);
        btnOk.setOnClickListener(view -> {
            // Clearing focus commits a value still being typed into the picker's fields before the
            // fields are read.
            datePick.clearFocus();
            int myear = datePick.getYear();
            // The month returns to a 1–12 value, and the month and day are padded to two digits so
            // the text keeps the positions the row click handlers parse.
            int mmonth = datePick.getMonth() + 1;
            int mday = datePick.getDayOfMonth();
            StringBuffer sb = new StringBuffer();
            sb.append(myear + "-");
            if (mmonth < 10) {
                sb.append("0" + mmonth + "-");
            } else {
                sb.append(mmonth + "-");
            }
            if (mday < 10) {
                sb.append("0" + mday);
            } else {
                sb.append(mday);
            }
            if (flag == 0) {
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
     * Returns a dialog that is already showing, with no title, closable by a touch outside,
     * centred, and sized to 85% of the display width and half its height. A 1080×1920 display
     * gives 918×960.
     */
    private Dialog showDialogFrame(int resId) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(resId);
        // 设置窗口以外的是否可以点击，这里设置为可点击关闭dialog
        dialog.setCanceledOnTouchOutside(true);
        // 窗口对象
        Window window = dialog.getWindow();
        // 窗口显示位置
        window.setGravity(Gravity.CENTER);
        // 窗口布局参数
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = (int) (d.getHeight() * 0.5);
        layoutParams.width = (int) (d.getWidth() * 0.85);
        window.setAttributes(layoutParams);
        // 显示窗口
        dialog.show();
        return dialog;
    }

    /**
     * The total transaction count becomes the item count used for paging. When times is 0, message
     * 4 is sent and no list request is made. A failed request or an unreadable reply sends
     * message 3 with a text.
     */
    private void loadTotalDate() {
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                // The idcard value is sent as cnum here, as it is in loadData.
                params.put("cnum", idcard);
                params.put("btime", btime);
                params.put("type", cardType);
                params.put("etime", etime);
                String res = HttpTools.getForResult(HttpUrls.BJT_ZHCX_DZQ_JIAOYI_MINGXI_ALL, params);
                if (res != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(res);
                        String status = jsonObj.getString("status");
                        if ("Success".equals(status)) {
                            // times and total are written off the UI thread, and the handler reads
                            // them only after the message posted below.
                            times = jsonObj.getInt("times");
                            total=times;
                            if (times == 0) {
                                handler.sendEmptyMessage(4);
                            } else {
                                gross = jsonObj.getDouble("gross");
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // Any status other than Success, whatever else the reply contains, is
                            // reported as "no records" through message 2.
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, "数据解析失败"));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(3, "查询失败，请检查网络"));
                }
            }
        }.start();
    }

    private void loadData() {
        // Incremented on the UI thread before the worker starts, and the worker then reads page
        // when it builds the request.
        page = page + 1;
        loadingPage = true;
        // The query id is captured at call time, so both messages from this thread carry the query
        // they belong to.
        final int reqId = queryId;
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("page", page + "");
                params.put("pageItemCnt", page_num + "");
                params.put("cnum", idcard);
                params.put("btime", btime);
                params.put("type", cardType);
                params.put("etime", etime);
                String res = HttpTools.getForResult(HttpUrls.BJT_ZHCX_DZQ_JIAOYI_MINGXI, params);
                if (res != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(res);
                        String status = jsonObj.getString("status");
                        if ("Success".equals(status)) {
                            // Each item maps "time" to date, "balance" to money and "sname" to
                            // shop. A missing key throws and abandons the whole page.
                            JSONArray dealArray = jsonObj.getJSONArray("Items");
                            List<DealEntity> items = new ArrayList<>();
                            for (int i = 0; i < dealArray.length(); i++) {
                                JSONObject obj = dealArray.getJSONObject(i);
                                DealEntity entity = new DealEntity();
                                entity.setDate(obj.getString("time"));
                                entity.setMoney(obj.getDouble("balance"));
                                entity.setShop(obj.getString("sname"));
                                // Rows are collected here, and message 0 appends them to the
                                // shared list on the UI thread and refreshes the adapter.
                                items.add(entity);
                            }
                            handler.sendMessage(handler.obtainMessage(0, reqId, 0, items));
                        } else {
                            // A "total" of -1 marks a reply that carries a server text, which is
                            // shown through message 3. An absent or other total gives message 2.
                            int totalNum=0;
                            if(jsonObj.has("total")){
                                totalNum=jsonObj.getInt("total");
                            }
                            if(totalNum==-1){
                                Message msg=Message.obtain();
                                msg.what=3;
                                msg.obj=jsonObj.getString("msg");
                                handler.sendMessage(msg);
                            }else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error posts no message of its own, and only the message 5 below
                        // follows it.
                        e.printStackTrace();
                    }
                }
                // Sent after every outcome, including a null response, so the in-flight flag is
                // released for the query that issued this page.
                handler.sendMessage(handler.obtainMessage(5, reqId, 0));
            }
        }.start();
    }
}
