/*
 * Lists recharge records for a card between two dates the user picks. The begin and end texts hold
 * yyyy-MM-dd strings written by initDialog; the row listeners parse them back to seed the
 * DatePicker, and the confirm button compares them as strings before querying. The query runs on a
 * worker thread that clears and refills the adapter and then signals the Handler, which shows the
 * result panel or a toast and dismisses the loading dialog. isShiNeng selects between an HTTP GET
 * keyed by ID card number and a POST of positional arguments keyed by card number, and the two
 * return JSON with different record layouts.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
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

import com.renvevex.helperpersonal.service.adapter.RechargeAdapter;
import com.renvevex.helperpersonal.service.entity.RechargeEntity;
import com.renvevex.helperpersonal.service.http.LoadDataByPost;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.DateUtil;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询残疾证补贴明细
 */
public class QueryCardDisabilitySubsidyDealActivity extends Activity {

    private ImageButton service_querycard_disability_back;
    private TextView service_querycard_disability_tv_begin,service_querycard_disability_tv_end;
    private RelativeLayout service_querycard_disability_rl_row1,service_querycard_disability_rl_row2,service_querycard_disability_rl_result;
    private Button service_querycard_disability_bt_config;
    private ListView service_querycard_disability_lv_result_recharge;
    private TextView titleTV;
    /**
     * Record count read only by the scroll listener; while it stays 0 the listener never clears
     * its isLoad flag.
     */
    private int total = 0;
    /**
     * Page number sent as arg4 of the post query, starting at 0.
     */
    private int pageIndex = 0;
    private int type;

    private String cardNum;// 卡号
    private String idcardnum;// 身份证号,仅失能补贴有这一项
    private String cardtype;// 卡类型
    /**
     * Error text written by the worker thread just before it sends message 2, then read by the
     * Handler for the toast.
     */
    private String mError = "";
    private RechargeAdapter mAdapter;
    private Dialog loadingDialog;
    /**
     * Read from the extras; false when absent, which selects the post query and the nested data
     * array.
     */
    private boolean isShiNeng = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_querycard_disability_deal);
        initData();
        initView();
        addListener();
    }


    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getInt("type");
        cardtype = bundle.getString("cardtype");
        cardNum = bundle.getString("cardnum");
        isShiNeng = intent.getExtras().getBoolean(GlobleData.IS_SHINENG);
        if(isShiNeng){
            // The ID card number is read only when the flag is set, and is sent as idCard in that
            // query.
            idcardnum = bundle.getString("idcardnum");
        }
    }


    private void initView() {
        service_querycard_disability_back = (ImageButton) findViewById(R.id.service_querycard_disability_back);
        service_querycard_disability_tv_begin = (TextView) findViewById(R.id.service_querycard_disability_tv_begin);
        service_querycard_disability_tv_end = (TextView) findViewById(R.id.service_querycard_disability_tv_end);
        service_querycard_disability_rl_row1 = (RelativeLayout) findViewById(R.id.service_querycard_disability_rl_row1);
        service_querycard_disability_rl_row2 = (RelativeLayout) findViewById(R.id.service_querycard_disability_rl_row2);
        service_querycard_disability_bt_config = (Button) findViewById(R.id.service_querycard_disability_bt_config);
        service_querycard_disability_rl_result = (RelativeLayout) findViewById(R.id.service_querycard_disability_rl_result);
        service_querycard_disability_lv_result_recharge = (ListView) findViewById(R.id.service_querycard_disability_lv_result_recharge);

        titleTV = (TextView) findViewById(R.id.service_querycard_disability_title);
        titleTV.setText("充值查询");

        // 结束时间默认为当前日期
        long currentTimeLong = System.currentTimeMillis();
        service_querycard_disability_tv_end.setText(DateUtil.getFormatDateTime(currentTimeLong));

        // Tracks two flags: whether the list bottom is reached and whether more rows may exist.
        service_querycard_disability_lv_result_recharge.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 是否滚动到最后一行
            boolean isLastRow = false;
            // 是否还可加载
            boolean isLoad = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This only resets isLastRow when scrolling stops at the bottom; no further page
                // is requested here.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE && isLoad) {
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when the first visible index plus the visible count
                // reaches the total, e.g. 10 + 5 = 15 of 15 rows.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
                if (total != 0) {
                    if (total <= totalItemCount) {
                        isLoad = false;
                    }
                }
            }

        });

        // Starts empty; the worker fills it with addItem and the Handler refreshes it.
        mAdapter = new RechargeAdapter(QueryCardDisabilitySubsidyDealActivity.this, new ArrayList<RechargeEntity>());
        service_querycard_disability_lv_result_recharge.setAdapter(mAdapter);

    }


    private void addListener() {
        service_querycard_disability_back.setOnClickListener((View v) -> finish());

        // 开始时间
        service_querycard_disability_rl_row1.setOnClickListener((View v) -> {
            // 得到初始的年月日
            String strDate = service_querycard_disability_tv_begin.getText().toString();
            // Assumes the begin text is in yyyy-MM-dd shape: year from characters 0-3, month from
            // 5-6, day from 8-9.
            int year = Integer.parseInt(strDate.substring(0, 4));
            int month = 0;
            // A leading zero is skipped before parsing, so a month part of 07 becomes 7.
            if (strDate.substring(5, 7).startsWith("0")) {
                month = Integer.parseInt(strDate.substring(6, 7));
            } else {
                month = Integer.parseInt(strDate.substring(5, 7));
            }
            int day = 1;
            if (strDate.substring(8, 10).startsWith("0")) {
                day = Integer.parseInt(strDate.substring(9, 10));
            } else {
                day = Integer.parseInt(strDate.substring(8, 10));
            }
            // DatePicker months are zero-based, so the 7 from above becomes 6.
            month = month - 1;

            initDialog(0, year, month, day);
        });

        // 结束时间
        service_querycard_disability_rl_row2.setOnClickListener((View v) -> {
            // 得到初始的年月日
            String strDate = service_querycard_disability_tv_end.getText().toString();
            // Fallbacks used only when the end text is empty; month 1 becomes 0 below, meaning
            // January.
            int year = 2015;
            int month = 1;
            int day = 1;
            if (!"".equals(strDate)) {
                year = Integer.parseInt(strDate.substring(0, 4));
                if (strDate.substring(5, 7).startsWith("0")) {
                    month = Integer.parseInt(strDate.substring(6, 7));
                } else {
                    month = Integer.parseInt(strDate.substring(5, 7));
                }
                if (strDate.substring(8, 10).startsWith("0")) {
                    day = Integer.parseInt(strDate.substring(9, 10));
                } else {
                    day = Integer.parseInt(strDate.substring(8, 10));
                }
            }
            month = month - 1;
            initDialog(1, year, month, day);
        });

        // 结果确认
        service_querycard_disability_bt_config.setOnClickListener((View v) -> {
            // The zero-padded yyyy-MM-dd form makes string order match date order: a month part 09
            // sorts before 10 because '0' is less than '1'.
            if (service_querycard_disability_tv_begin.getText().toString().compareTo(service_querycard_disability_tv_end.getText().toString()) > 0) {
                // 结束时间不能早于开始时间
                Tips.instance.tipShort("结束时间不能早于开始时间");
                return;
            }
            // 发送查询请求
            service_querycard_disability_rl_result.setVisibility(View.GONE);
            loadingDialog = LoadingDailogUtil.showLoadingDialog(QueryCardDisabilitySubsidyDealActivity.this, handler, 3);
            mAdapter.clearList();
            // Runs the request off the main thread; rows are added to the adapter here and shown
            // once message 0 refreshes the list.
            Thread t = new Thread(() -> {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Post query arguments are positional: method name, a fixed arg0, card number,
                // begin and end dates, then page index.
                params.add(new BasicNameValuePair("_method", "GetDisSubsidyInfo"));
                params.add(new BasicNameValuePair("arg0", "333"));
                params.add(new BasicNameValuePair("arg1", cardNum));
                params.add(new BasicNameValuePair("arg2", service_querycard_disability_tv_begin.getText().toString()));
                params.add(new BasicNameValuePair("arg3", service_querycard_disability_tv_end.getText().toString()));
                params.add(new BasicNameValuePair("arg4", String.valueOf(pageIndex)));
                String result = null;
                // The GET query sends the ID card number with the same date range instead of the
                // card number.
                if(isShiNeng){
                    HashMap<String, String> paramsShiNeng = new HashMap<String, String>();
                    paramsShiNeng.put("consType", "2");
                    paramsShiNeng.put("idCard", idcardnum);
                    paramsShiNeng.put("startTime", service_querycard_disability_tv_begin.getText().toString());
                    paramsShiNeng.put("endTime", service_querycard_disability_tv_end.getText().toString());
                    result = HttpTools.getForResult(HttpUrls.BJT_ZHCX_DZQ_CHONGZHI, paramsShiNeng);
                }else{
                    result = LoadDataByPost.loadDataByPost(params);
                }
                if (result != null) {
                    try {
                        JSONObject jsonobject = new JSONObject(result);
                        // iResult 0 means records follow, -1 carries msg for message 3, and any
                        // other value carries strError for message 2; a missing key throws and is
                        // reported as 获取数据失败.
                        int iResult = jsonobject.getInt("iResult");

                        if (iResult == 0) {
                            //查询成功
                            JSONArray strResult = null;
                            // The GET reply puts the record array directly in strResult, while the
                            // post reply nests it under strResult.data.
                            if(isShiNeng){
                                strResult = jsonobject.getJSONArray("strResult");
                            }else{
                                JSONObject jo = jsonobject.getJSONObject("strResult");
                                strResult = jo.getJSONArray("data");
                            }

                            for (int j = 0; j < strResult.length(); j++) {
                                JSONObject jo = strResult.getJSONObject(j);
                                RechargeEntity e = new RechargeEntity();
                                if(isShiNeng){
                                    e.setMoney(jo.getString("rechargeMoney"));
                                    e.setDate(jo.getString("rechargeDate").substring(0,7)+"月");// 取日期的前7位(年-月)
                                }else{
                                    // Post records supply amount and time under upper-case keys,
                                    // with the time shown as received.
                                    e.setMoney(jo.getString("TREATMENT_MONEY"));
                                    e.setDate(jo.getString("BACK_IN_TIME"));
                                }
                                mAdapter.addItem(e);
                            }

                            // An empty array sends message 1, so the result panel stays hidden.
                            if (strResult.length() > 0) {
                                handler.sendEmptyMessage(0);
                            } else {
                                // 没有找到记录
                                handler.sendEmptyMessage(1);
                            }
                        } else if (iResult == -1) {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = jsonobject.getString("msg");
                            handler.sendMessage(msg);
                        } else {
                            // 发生错误
                            mError = jsonobject.getString("strError");
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mError = "获取数据失败";
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    mError = "获取数据失败";
                    handler.sendEmptyMessage(2);
                }
            });
            t.start();
        });
    }


    /**
     * Created as a field initializer, so it exists before any click passes it on. Case 0 shows the
     * filled list, 1 and 2 show toasts, and 3 shows the server message; after any case the loading
     * dialog is dismissed if still showing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    service_querycard_disability_rl_result.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // 没有找到记录
                    Toast.makeText(getApplicationContext(), "暂无记录", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 异常
                    Toast.makeText(getApplicationContext(), mError, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String text = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();

                    break;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * @param type      0开始时间1结束时间
     * @param iniYear   初始年
     * @param iniMonth  初始月
     * @param iniDay    初始日
     */
    private void initDialog(final int type, int iniYear, int iniMonth, int iniDay) {
        // The picker is seeded with the zero-based month from the row listener.
        final Dialog dialog = showDialogFrame(R.layout.dailog_date_select);
        final DatePicker datePick = (DatePicker) dialog.findViewById(R.id.datePick);
        Button btnOK = (Button) dialog.findViewById(R.id.btn_ok_date_dialog);

        datePick.updateDate(iniYear, iniMonth, iniDay);

        btnOK.setOnClickListener((View v) -> {
            // Clearing focus commits any value typed into the picker's fields before they are
            // read.
            datePick.clearFocus();
            int year = datePick.getYear();
            // Converts back to a one-based month before formatting.
            int month = datePick.getMonth() + 1;
            int day = datePick.getDayOfMonth();
            StringBuffer sb = new StringBuffer();
            sb.append(year + "-");
            // Month and day are zero-padded so the text is yyyy-MM-dd, the shape the row parsers
            // and the string comparison rely on; month index 2 and day 5 give YYYY-03-05.
            if (month < 10) {
                sb.append("0" + month + "-");
            } else {
                sb.append(month + "-");
            }
            if (day < 10) {
                sb.append("0" + day);
            } else {
                sb.append(day);
            }

            // type 0 writes the begin text and any other value writes the end text; both are
            // switched to black.
            if (type == 0) {
                service_querycard_disability_tv_begin.setText(sb.toString());
                service_querycard_disability_tv_begin.setTextColor(getResources().getColor(R.color.text_color_black));
            } else {
                service_querycard_disability_tv_end.setText(sb.toString());
                service_querycard_disability_tv_end.setTextColor(getResources().getColor(R.color.text_color_black));
            }

            dialog.dismiss();
        });
    }

    /**
     * Builds and shows a centred, untitled dialog that closes on an outside touch, sized from the
     * default display.
     */
    private Dialog showDialogFrame(int layout) {
        Dialog dialog = new Dialog(QueryCardDisabilitySubsidyDealActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // On a 1080 by 1920 display this gives a height of 960 and a width of 918.
        lp.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
        lp.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setAttributes(lp);

        dialog.show();
        return dialog;
    }
}
