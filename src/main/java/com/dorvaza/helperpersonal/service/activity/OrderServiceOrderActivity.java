/*
 * Collects the contact details for an order of one product and submits it. onCreate reads the
 * product's name, detail, quantity, price, shop id and product id from the intent extras. It also
 * prefills the form from the saved OrderUserInfoDao row, takes the login phone number from
 * UserInfoDao, and starts a thread that loads pickup addresses. The confirm button validates the
 * form, saves it as the new prefill row, and posts the order on a worker thread, through HttpTools
 * or LoadPersonalDataByPost depending on HttpUrls.isNewServer. Worker threads report through the
 * Handler: message 1 shows the order number, 2 a network error and 3 a failed submission.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.login.dao.UserInfoDao;
import com.dorvaza.helperpersonal.login.entity.UserInfoEntity;
import com.dorvaza.helperpersonal.service.dao.OrderUserInfoDao;
import com.dorvaza.helperpersonal.service.entity.LocationInfoEntity;
import com.dorvaza.helperpersonal.service.entity.OrderUserInfoEntity;
import com.dorvaza.helperpersonal.util.DataUtil;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderServiceOrderActivity extends Activity {

    private EditText etPhone, etName, etCard;
    private TextView tvDetail, etAddress, tvNum, tvPrice;
    private ImageButton ivBack;
    private Button btConfig;

    private Handler handler;
    /**
     * The form values are copied into these fields on confirm and read by the submit thread.
     * orderName is set by that thread before it sends message 1, and the confirm dialog reads it
     * from there.
     */
    private String productId, loginNum, orderName, proName, proDetail, name, phoneNum, cardNum, address;
    private int shopId, nums;
    /**
     * signalprice stays null when no price extra is given, holds -1.0 when the price is not a
     * number, and holds the unit price otherwise.
     */
    private Double count, signalprice;

    private Dialog loadingDialog;
    private OrderUserInfoDao userDao;
    private UserInfoDao userLoginDao;
    private OrderUserInfoEntity entity;
    private UserInfoEntity userLoginEntity;
    private List<LocationInfoEntity> list;
    private SelectAdapter selectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_order);

        initView();
        initHandler();
        addListener();
        // loadUserInfo sends message 0 through handler, so initHandler has to run first. The
        // message is handled after onCreate returns, when the views already exist.
        loadUserInfo();

        loadLoginUserInfo();

        // Addresses can be long, so this field wraps over several lines instead of scrolling
        // sideways.
        etAddress.setSingleLine(false);
        etAddress.setHorizontallyScrolling(false);

        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("name");
        String detail = bundle.getString("detail");
        String num = bundle.getString("num");
        String price = bundle.getString("price");
        shopId = bundle.getInt("shopid");
        productId = bundle.getString("pid");

        // num must be a decimal integer string. A missing or non-numeric extra makes parseInt
        // throw NumberFormatException.
        int number = Integer.parseInt(num);
        double total = 0;

        // There are three cases. A numeric price shows the rounded total. Any other text is shown
        // as is and marked with -1.0. No price shows 面议 and leaves the total at 0.
        if (price != null) {
            if (DataUtil.isNumber(price)) {
                double pri = Double.parseDouble(price);
                // Rounds the total up to whole cents, in decimal so that 1 × 1.1 stays 1.1. For
                // example, 2 × 1.234 = 2.468, which is rounded up to 2.47.
                total = BigDecimal.valueOf(pri).multiply(BigDecimal.valueOf(number)).setScale(2, RoundingMode.CEILING).doubleValue();
                signalprice = pri;
                tvPrice.setText(total + "元");
            } else {
                signalprice = -1.0d;
                tvPrice.setText(price);
            }
        } else {
            tvPrice.setText("面议");
        }

        tvDetail.setText(name + "  " + detail);
        tvNum.setText(num + "件");

        nums = number;
        count = total;
        proDetail = detail;
        proName = name;

        // The address list is created empty and filled later with what a worker thread loads. The
        // selection dialog shows what it holds and what arrives while it is open.
        if (list == null) {
            list = new ArrayList<>();

            loadAddress();
        }
    }

    /**
     * Takes the phone number of the first stored login row. With no rows, loginNum stays null.
     */
    private void loadLoginUserInfo() {
        userLoginDao = new UserInfoDao(OrderServiceOrderActivity.this);
        List<UserInfoEntity> list = userLoginDao.query();
        if (list.size() > 0) {
            userLoginEntity = list.get(0);
            loginNum = userLoginEntity.getPhoneNum();
        }
    }

    /**
     * Only the first saved row is used. Confirm deletes all rows before inserting, so after a
     * submit there is at most one.
     */
    private void loadUserInfo() {
        userDao = new OrderUserInfoDao(this);
        List<OrderUserInfoEntity> list = userDao.query();
        if (list.size() > 0) {
            entity = list.get(0);
            handler.sendEmptyMessage(0);
        }
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etName = (EditText) findViewById(R.id.et_name);
        etAddress = (TextView) findViewById(R.id.et_address);
        etCard = (EditText) findViewById(R.id.et_card);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        btConfig = (Button) findViewById(R.id.bt_config);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // entity is set only when a saved row exists, and then the form is filled
                        // from it. Without one the form stays blank.
                        if (entity != null) {
                            name = entity.getName();
                            phoneNum = entity.getPhoneNum();
                            cardNum = entity.getCardNum();
                            address = entity.getAddress();

                            etName.setText(name);
                            etPhone.setText(phoneNum);
                            etCard.setText(cardNum);
                            etAddress.setText(address);
                        }

                        break;
                    case 1:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // Message 1 means the server replied with an order number, which the
                        // worker stored in orderName.
                        showConfirmDialog();

                        break;
                    case 2:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "订单提交失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    private void addListener() {
        ivBack.setOnClickListener(v -> finish());

        // The checks run in order and stop at the first failure: name non-empty, phone exactly 11
        // characters, card exactly 12 characters, address non-empty. Lengths are counted after
        // trimming, and the characters themselves are not checked.
        btConfig.setOnClickListener(v -> {
            name = etName.getText().toString().trim();
            phoneNum = etPhone.getText().toString().trim();
            cardNum = etCard.getText().toString().trim();
            address = etAddress.getText().toString().trim();

            if ("".equals(name)) {
                Toast.makeText(OrderServiceOrderActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                return;
            }

            if ("".equals(phoneNum)) {
                Toast.makeText(OrderServiceOrderActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (phoneNum.length() != 11) {
                    Toast.makeText(OrderServiceOrderActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if ("".equals(cardNum)) {
                Toast.makeText(OrderServiceOrderActivity.this, "请输入北京通号", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (cardNum.length() != 12) {
                    Toast.makeText(OrderServiceOrderActivity.this, "请输入正确的北京通号", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if ("".equals(address)) {
                Toast.makeText(OrderServiceOrderActivity.this, "请输入地址", 500).show();
                return;
            }

            // The form is saved before the request is sent, so it prefills the next visit even
            // when the submission fails or there is no network.
            userDao = new OrderUserInfoDao(this);
            userDao.deleteAll();

            if (entity == null) {
                entity = new OrderUserInfoEntity();
            }

            entity.setName(etName.getText().toString().trim());
            entity.setPhoneNum(etPhone.getText().toString().trim());
            entity.setCardNum(etCard.getText().toString().trim());
            entity.setAddress(etAddress.getText().toString().trim());

            userDao.insert(entity);

            // This dialog is dismissed by message 1, 2 or 3, whichever the worker thread sends.
            loadingDialog = LoadingDailogUtil.showLoadingDialog(OrderServiceOrderActivity.this, handler, 2);

            new Thread() {
                @Override
                public void run() {
                    // Without a network the order is not sent, and message 2 reports this.
                    if (NetworkUtil.isNetworkConnected(OrderServiceOrderActivity.this)) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("logtelnum", loginNum);
                            jo.put("name", name);
                            jo.put("telNum", phoneNum);
                            jo.put("bnum", cardNum);
                            jo.put("addr", address);
                            jo.put("proName", proName);
                            jo.put("price", signalprice);
                            jo.put("num", nums);
                            // On the LoadPersonalDataByPost path, count carries proDetail, the
                            // detail text, rather than an amount.
                            jo.put("count", proDetail);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String result;

                        if (HttpUrls.isNewServer) {
                            // Not rounded, unlike the displayed total. For example, 3 × 12.5 sends
                            // count "37.5", and a price of -1.0 sends "-3.0". Without a price the
                            // count is 0, as the shown total is.
                            double amount = signalprice == null ? 0 : nums * signalprice;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("logtelnum", loginNum);
                            map.put("name", name);
                            map.put("telNum", phoneNum);
                            map.put("bnum", cardNum);
                            map.put("addr", address);
                            map.put("proName", proName);
                            map.put("price", signalprice + "");
                            map.put("num", nums + "");
                            map.put("count", amount + "");
                            map.put("pid", productId);
                            result = HttpTools.postForResult(HttpUrls.PRODUCT_COMMIT_ORDER_URL, map);
                        } else {
                            result = LoadPersonalDataByPost.loadData("TestManagerService.asmx", "saveNewOrder", jo);
                        }

                        LogHelper.e(GlobleData.TEST_TAG, "saveNewOrder,result:" + result);

                        if (result != null) {
                            try {
                                // On the new server, any reply that parses and has a msg field
                                // counts as success, and status is not checked. On the other path,
                                // status must be Success, otherwise message 3 is sent.
                                if (HttpUrls.isNewServer) {
                                    JSONObject jz = new JSONObject(result);
                                    orderName = jz.getString("msg");
                                    handler.sendEmptyMessage(1);
                                } else {
                                    JSONObject jo1 = new JSONObject(result);
                                    String str = jo1.getString("status");
                                    if ("Success".equals(str)) {
                                        orderName = jo1.getString("msg");
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error is reported as a failed submission.
                                e.printStackTrace();
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            handler.sendEmptyMessage(3);
                        }

                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }.start();
        });

        etAddress.setOnClickListener(v -> showSelectDialog());
    }

    /**
     * Full-screen confirmation showing the order number. Touching outside does not close it. Its
     * confirm view opens the order query screen and ends this activity.
     */
    private void showConfirmDialog() {
        Dialog progressDialog = new Dialog(this, R.style.Translucent_NoTitle);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.order_tip_dialog);
        progressDialog.setCanceledOnTouchOutside(false);

        Window window = progressDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // 获取屏幕宽、高用
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Multiplying by 1 sizes the window to the whole display.
        lp.height = 1 * display.getHeight();
        lp.width = 1 * display.getWidth();
        window.setAttributes(lp);
        progressDialog.show();

        TextView tvTip = (TextView) progressDialog.findViewById(R.id.tv_tip);
        TextView tvTipNum = (TextView) progressDialog.findViewById(R.id.tv_tip_num);
        TextView tvConfirm = (TextView) progressDialog.findViewById(R.id.tv_confirm);

        tvTipNum.setText("订单号：" + orderName);

        tvConfirm.setOnClickListener(v -> {
            progressDialog.dismiss();
            startActivity(new Intent(this, OrderQueryActivity.class));
            finish();
        });

    }

    private void showSelectDialog() {

        Dialog builder = showDialogFrame(R.layout.dialog_location_select);

        TextView tvTitle = (TextView) builder.findViewById(R.id.tv_title_location);
        ListView lvLocation = (ListView) builder.findViewById(R.id.lv_loaction);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel_location_dialog);

        tvTitle.setText("提货地址");

        // Shares the list that loadAddress fills on the UI thread, where each address it adds
        // refreshes this adapter, so a dialog opened early shows the addresses as they come.
        selectAdapter = new SelectAdapter(OrderServiceOrderActivity.this, list);
        lvLocation.setAdapter(selectAdapter);

        lvLocation.setOnItemClickListener((parent, view, position, id) -> {
            etAddress.setText(list.get(position).getLocationName());

            builder.dismiss();
        });

        btnCancel.setOnClickListener(v -> builder.dismiss());
    }

    /**
     * Sizes the dialog to 85% of the display height and 95% of its width and shows it before
     * returning. For example, a 1920 by 1080 display gives 1632 by 1026 pixels.
     */
    private Dialog showDialogFrame(int layoutId) {
        Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(layoutId);
        //设置点击弹出框外可以取消提示框
        builder.setCanceledOnTouchOutside(true);
        Window window = builder.getWindow();
        window.setGravity(Gravity.CENTER);
        // 获取屏幕宽、高用
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = (int) (0.85 * display.getHeight());
        lp.width = (int) (0.95 * display.getWidth());
        window.setAttributes(lp);
        builder.show();

        return builder;
    }

    /**
     * The LoadPersonalDataByPost endpoint gets the shop id as pid. The new server is posted an
     * empty map, so shopId is not sent there.
     */
    private void loadAddress() {
        new Thread() {
            @Override
            public void run() {

                JSONObject jo = new JSONObject();
                try {
                    jo.put("pid", shopId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String result;

                if (HttpUrls.isNewServer) {
                    HashMap<String, String> map = new HashMap<>();
                    result = HttpTools.postForResult(HttpUrls.PRODUCT_ADDRESS_LIST_URL, map);
                } else {
                    result = LoadPersonalDataByPost.loadData("AdrSpecialManagerService.asmx", "getAddrProList", jo);
                }

                LogHelper.e(GlobleData.TEST_TAG, "getAddrProList,result:" + result);

                // A null result, a status other than Success, or a JSON error leaves the list as
                // it is, with no message to the user. An error partway through keeps the items
                // already posted.
                if (result != null) {
                    try {
                        JSONObject jo1 = new JSONObject(result);
                        String str = jo1.getString("status");
                        if ("Success".equals(str)) {
                            JSONArray ja = jo1.getJSONArray("Items");

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject job = ja.getJSONObject(i);
                                LocationInfoEntity entity1 = new LocationInfoEntity();

                                entity1.setLocationName(job.getString("addrName"));
                                // addrId is stored as a string for the new server and as an int
                                // otherwise, in separate fields.
                                if (HttpUrls.isNewServer) {
                                    entity1.setLocationIdStr(job.getString("addrId"));
                                } else {
                                    entity1.setLocationId(job.getInt("addrId"));
                                }

                                // Each item is added on the UI thread, because list backs the
                                // adapter and a ListView's data is changed on the main thread.
                                runOnUiThread(() -> {
                                    list.add(entity1);
                                    if (selectAdapter != null) {
                                        selectAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Shows the location names from the list it is given, one item_select_dialog row each, and
     * reuses recycled rows through a ViewHolder kept in each row's tag.
     */
    private class SelectAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Only a scratch slot for the current getView call. Each row's own holder lives in that
         * row's tag.
         */
        private ViewHolder holder;
        private List<LocationInfoEntity> list;

        private Context context;

        public SelectAdapter(Context context, List<LocationInfoEntity> list) {
            this.context = context;
            inflater = LayoutInflater.from(context);

            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the entity. The item click handler indexes
            // list directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered. Its TextView is cached
            // in the tag so that later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_select_dialog, null);
                holder.tvSelect = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LocationInfoEntity entity = list.get(position);
            holder.tvSelect.setText(entity.getLocationName());

            return convertView;
        }

        private class ViewHolder {
            private TextView tvSelect;
        }
    }
}
