/*
 * Queries transaction records for a card number received in the intent, within a begin and end
 * date, and lists them with a count and a total amount. Two rows open a date-picker dialog filled
 * from the date text they show. The confirm button checks the range, clears earlier results, shows
 * a loading dialog and calls loadData. loadData fetches and parses JSON on a background thread,
 * then posts the parsed rows to the UI thread. There they are appended only if no newer request
 * has started. Handler message 0 then builds or refreshes the adapter, footer and totals; 1 resets
 * and reloads; 2 and 100 report that there are no records. list is shared with the adapter and is
 * changed only on the UI thread.
 */
package com.renvevex.helperpersonal.service.activity;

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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiNengMeiyueQinglingQueryActivity extends Activity {
    private ImageButton ivBack;
    private TextView tvBegin;
    private TextView tvEnd;
    private TextView tvTotalNum;
    private TextView tvTotalMoney;
    private RelativeLayout rlRow1;
    private RelativeLayout rlRow2;
    private Button btConfig;
    private RelativeLayout rlResult;
    private ListView lvResult;
    private LinearLayout resultTitleLL;
    private Dialog loadingDialog;
    private String cardNum;
    private List<DealEntity> list = new ArrayList<>();
    /**
     * A "load more" footer added to the list, shown only when the paging check in message 0 says
     * more rows remain.
     */
    private View footerView;/* 分页添加数据 */
    // 每次默认加载的个数
    private int iPageSize = 10;
    private int currentPage;// 当前页面，记录刷新次数
    private int total;// 服务器端总的条数
    private int pageSize; // 每一页显示的数据
    private int recordCount;
    private DealAdapter adapter;
    private Handler handler;
    private String startTime;
    private String endTime;
    /**
     * Incremented by each loadData call. A background request keeps its own number, and its rows
     * are dropped if this field has moved on. For example, two quick confirms give seq 1 and 2;
     * when reply 1 arrives, requestSeq is 2, so those rows are discarded.
     */
    private int requestSeq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_card_meiyue_qingling_activity);
        // initData runs first so cardNum is set before any request can be made. initHandler must
        // run before addListener, because the confirm button passes handler to the loading dialog.
        initData();
        initView();
        initHandler();
        addListener();
    }

    private void initData() {
        cardNum = getIntent().getExtras().getString("cardnum");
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
        footerView = LayoutInflater.from(this).inflate(
                R.layout.article_list_load_more, null);
        // The picker handlers read fixed positions of this text (0-4, 5-7, 8-10), so its format
        // must start with year, month and day at those offsets.
        tvEnd.setText(DateUtil.getFormatDateTime(System.currentTimeMillis()));
    }

    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        //数据读取成功
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The first successful load creates the adapter over the shared list,
                        // adding the footer first. Later loads only notify it, because the adapter
                        // already holds the same list instance.
                        if (adapter == null) {
                            adapter = new DealAdapter(ShiNengMeiyueQinglingQueryActivity.this, list);
                            lvResult.addFooterView(footerView);// 添加底部视图 必须在setAdapter前
                            lvResult.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Shows the footer while the pages fetched so far cover fewer rows than
                        // total. For example, currentPage 1 × 10 = 10 < 25 shows it, and an empty
                        // list always hides it.
                        if (currentPage * iPageSize < total && list.size() != 0) {
                            footerView.setVisibility(View.VISIBLE);
                        } else {
                            footerView.setVisibility(View.GONE);
                            lvResult.setFooterDividersEnabled(false);
                        }
                        // Totals cover the whole accumulated list, not just the newest page.
                        // BigDecimal.valueOf uses each double's shortest decimal string, so 0.1
                        // plus 0.2 shows as 0.3 rather than a long binary fraction.
                        recordCount = list.size();
                        BigDecimal money = BigDecimal.ZERO;
                        for (DealEntity deal : list) {
                            money = money.add(BigDecimal.valueOf(deal.getMoney()));
                        }
                        tvTotalNum.setText("交易笔数：" + recordCount);
                        tvTotalMoney.setText("交易总金额：" + money.toPlainString() + "元");
                        resultTitleLL.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // 刷新
                        if (list == null) {
                            list = new ArrayList<>();
                            currentPage = 0;
                            pageSize = 10;
                            loadData();
                        } else {
                            if (list != null) {
                                list.clear();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            currentPage = 0;
                            pageSize = 10;
                            loadData();
                        }
                        break;
                    case 100:
                    // 2 is sent when iResult is non-zero or missing, or the reply cannot be read;
                    // 100 follows the same path.
                    case 2:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Only the summary header is hidden; rows already in list stay on screen.
                        resultTitleLL.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "暂无交易记录", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void addListener() {
        ivBack.setOnClickListener((View v)-> finish());
        rlRow1.setOnClickListener((View view)-> {
            String currentDateString = tvBegin.getText().toString();
            // Characters 0-3 are the year. For month and day, a leading zero is skipped by parsing
            // only the second digit.
            int year = Integer.parseInt(currentDateString.substring(0, 4));

            String month = currentDateString.substring(5, 7);
            int monthInt;
            if (month.startsWith("0")) {
                monthInt = Integer.parseInt(currentDateString.substring(6, 7));
            } else {
                monthInt = Integer.parseInt(month);
            }
            String day = currentDateString.substring(8, 10);
            int dayInt;
            if (day.startsWith("0")) {
                dayInt = Integer.parseInt(currentDateString.substring(9, 10));
            } else {
                dayInt = Integer.parseInt(day);
            }

            // DatePicker months are zero-based, so the displayed month is reduced by one;
            // showPickerDialog adds it back.
            showPickerDialog(0, year, monthInt - 1, dayInt);
        });
        rlRow2.setOnClickListener((View view)-> {
            String currentDateString = tvEnd.getText().toString();
            int year = Integer.parseInt(currentDateString.substring(0, 4));

            String month = currentDateString.substring(5, 7);
            int monthInt;
            if (month.startsWith("0")) {
                monthInt = Integer.parseInt(currentDateString.substring(6, 7));
            } else {
                monthInt = Integer.parseInt(month);
            }
            String day = currentDateString.substring(8, 10);
            int dayInt;
            if (day.startsWith("0")) {
                dayInt = Integer.parseInt(currentDateString.substring(9, 10));
            } else {
                dayInt = Integer.parseInt(day);
            }

            showPickerDialog(1, year, monthInt - 1, dayInt);
        });
        btConfig.setOnClickListener((View view)-> {
            // The result area is made visible before the range check, so it also appears when the
            // range is rejected.
            rlResult.setVisibility(View.VISIBLE);
            startTime = tvBegin.getText().toString();
            endTime = tvEnd.getText().toString();
            // String comparison orders these texts by date only while both use the same
            // zero-padded year-month-day layout, which showPickerDialog writes.
            if (startTime.compareTo(endTime) > 0) {
                Tips.instance.tipShort("结束时间不能早于开始时间");
                return;
            }
            // 新的查询，清除上次结果
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            currentPage = 0;
            pageSize = 10;
            // Kept in a field so handler messages 0 and 2 can dismiss it once the request
            // finishes.
            loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 3);
            loadData();
        });
    }

    /**
     * flag 0 writes the chosen date into the begin field and 1 into the end field. The month
     * arrives zero-based, as DatePicker expects.
     */
    private void showPickerDialog(final int flag, int year, int month, int day) {
        final Dialog dialog = showDialogFrame(R.layout.dailog_date_select);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePick);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_date_dialog);
        datePicker.updateDate(year, month, day);
        btn_ok.setOnClickListener((View view)-> {
            // Clearing focus commits any value still being typed into the picker's text fields
            // before the getters read it.
            datePicker.clearFocus();
            int year1 = datePicker.getYear();
            int month1 = datePicker.getMonth() + 1;
            int day1 = datePicker.getDayOfMonth();
            StringBuffer sb = new StringBuffer();
            sb.append(year1 + "-");
            // Pads with zeros so the text keeps the fixed layout that the row handlers and the
            // range check rely on; month1 = 3 becomes "03".
            if (month1 < 10) {
                sb.append("0" + month1 + "-");
            } else {
                sb.append(month1 + "-");
            }
            if (day1 < 10) {
                sb.append("0" + day1);
            } else {
                sb.append(day1);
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
     * Makes an untitled dialog, centered at 85% of the display width and 50% of its height; a
     * 1080-pixel-wide display gives 918. It is shown before returning so callers can look up its
     * views at once.
     */
    private Dialog showDialogFrame(int layoutId) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = (int) (display.getHeight() * 0.5);
        lp.width = (int) (display.getWidth() * 0.85);
        dialogWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    private void loadData() {
        // Counts loads since the last reset. It is incremented before the thread starts, so the
        // footer check in message 0 includes the page just requested.
        currentPage++;
        // Captured as a final local so the posted callback can compare it with the live field.
        final int seq = ++requestSeq;
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("cardNo", cardNum);
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                String result = HttpTools.getForResult(HttpUrls
                        .BJT_ZHCX_SNBT_MEIYUE_QINGLING, params);
                LogHelper
                        .e(GlobleData.TEST_TAG,
                                "MEIYUE_QINGLING_query, result:"
                                        + result);
                // A null result or a JSONException sends message 2, which closes the loading
                // dialog.
                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // Defaults to 1, so a reply without iResult is treated as a failure and
                        // sends message 2.
                        int retVal = 1;
                        if (jsonObj.has("iResult")) {
                            retVal = jsonObj.getInt("iResult");
                        }
                        if (retVal == 0) {
                            JSONArray jsonArray = jsonObj
                                    .getJSONArray("strResult");
                            final List<DealEntity> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject deal = jsonArray
                                        .getJSONObject(i);
                                DealEntity entity = new DealEntity();
                                entity.setDate(deal.getString("dateTime"));
                                entity.setMoney(deal.getDouble("money"));
                                // Rows are collected here and appended to the list the adapter
                                // reads on the UI thread; message 0 then refreshes the view.
                                rows.add(entity);
                            }
                            // Runs on the UI thread that created handler, so list is never changed
                            // from this background thread.
                            handler.post(() -> {
                                if (seq == requestSeq) {
                                    list.addAll(rows);
                                    handler.sendEmptyMessage(0);
                                }
                            });
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }
}
