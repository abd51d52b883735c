/*
 * Shows the details of one service order. onCreate reads the order id from the launching intent,
 * shows a loading dialog and builds the view references and the handler, then starts a background
 * thread that posts the id to the order-detail endpoint. The worker parses the JSON answer into
 * the String fields and signals the main-thread handler. The handler dismisses the dialog and then
 * either copies those fields into the TextViews or shows a failure toast. The String fields are
 * the state the two threads share; the worker writes them before sending message 0, and the
 * handler reads them only after it arrives.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务订单查询详细页面
 */
public class OrderMydetailActivity extends Activity {
    //自定义对象
    private Handler handler;

    //控件对象
    private ImageButton ivBack;
    private TextView tvOrdernum;
    private TextView tvPhone;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvCard;
    private TextView tvDetail;
    private TextView tvNum;
    private TextView tvPrice;

    /**
     * Filled by the worker thread from the detail response and read by the handler on message 0;
     * each stays null until a parse succeeds.
     */
    private String orderName;
    private String phone;
    private String userName;
    private String card;
    private String address;
    private String detail;
    private String num;
    private String totalPrice;
    /**
     * Order id from the "orderid" extra, sent to the server as the "eid" parameter.
     */
    private String orderId;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_my_detail);
        initData();
        initView();
        // initHandler must run before loadData, because the worker thread reports its result
        // through the handler field.
        initHandler();
        loadData();
    }

    private void initData() {
        // getExtras returns null when the intent has no extras, so this page expects to be started
        // with the "orderid" extra, as the order query list does.
        Bundle extras = getIntent().getExtras();
        orderId = extras.getString("orderid");
    }

    private void initView() {
        loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        tvOrdernum = (TextView) findViewById(R.id.et_ordernum);
        tvPhone = (TextView) findViewById(R.id.et_phone);
        tvName = (TextView) findViewById(R.id.et_name);
        tvAddress = (TextView) findViewById(R.id.et_address);
        tvCard = (TextView) findViewById(R.id.et_card);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvPrice = (TextView) findViewById(R.id.tv_price);

        // The back button only closes the page; no result is handed back to the caller.
        ivBack.setOnClickListener(v -> finish());
    }

    private void initHandler() {
        // The handler is created on the main thread, so handleMessage runs there and may touch the
        // views. Message 0 means the worker has filled every display field; message 1 means it failed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Both branches dismiss the dialog first, so it does not stay up once the
                    // worker has answered either way.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // orderName holds the response's "evauNum" value, so the order-number view
                    // shows that field.
                    tvOrdernum.setText(orderName);
                    tvPhone.setText(phone);
                    tvName.setText(userName);
                    tvAddress.setText(address);
                    tvCard.setText(card);
                    tvDetail.setText(detail);
                    tvNum.setText(num);
                    tvPrice.setText(totalPrice);
                } else if (msg.what == 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(OrderMydetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void loadData() {
        // The request runs off the main thread. On a null result or a JSON error message 1 is
        // sent, and the views keep their layout defaults.
        new Thread() {
            public void run() {
                // The request carries a single parameter, the order id under the key "eid".
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("eid", orderId);
                // postForResult blocks this worker thread until the server answers; a null result
                // is handled below as a failure.
                String result = HttpTools.postForResult(HttpUrls.PRODUCT_ORDER_DETAIL_URL, params);
                LogHelper.e(GlobleData.TEST_TAG, "getEvaudInfo,result:" + result);

                if (result != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // getString throws if any key is absent, so one missing field sends the
                        // failure message for the whole order.
                        orderName = jsonObject.getString("evauNum");
                        userName = jsonObject.getString("userName");
                        phone = jsonObject.getString("telNum");
                        card = jsonObject.getString("bankNum");
                        address = jsonObject.getString("addr");
                        detail = jsonObject.getString("proInfo");
                        num = jsonObject.getString("buyNum");
                        totalPrice = jsonObject.getString("totalPri");

                        handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }
}
