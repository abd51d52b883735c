/*
 * Drives the first step of a card application. It loads the list of identity document types from
 * the server on a worker thread and fills a dropdown popup with them. The user picks a type, types
 * a number and, for two of the types, chooses an area with the radio group; the item and radio
 * listeners store this in typeId, typeName and area. verify() checks these locally and then asks
 * the server whether a card can be made. Worker threads post numbered messages to the main-thread
 * handler, which shows a toast or calls jump() to open the next activity for the chosen type.
 */
package com.renvevex.helperpersonal.card_apply.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvevex.helperpersonal.life.bean.IdCardTypeBean;
import com.renvevex.helperpersonal.utils.ButtonUtils;
import com.renvevex.helperpersonal.utils.IdCardUtil;
import com.renvevex.helperpersonal.utils.RegexUtil;
import com.renvevex.helperpersonal.views.IdTypePopupWindow;
import com.dorvaza.helperpersonal.R;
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
 * 制卡申请第一步
 */
public class MakeCardApplyFirstActivity extends Activity implements View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    /**
     * 返回按钮
     */
    private ImageButton backBtn;

    /**
     * 选择证件类型
     */
    private TextView cardSelectTv;

    /**
     * 证件号码输入框
     */
    private EditText numberEt;

    /**
     * 下一步按钮
     */
    private Button nextBtn;

    /**
     * 证件类型数据
     */
    private List<IdCardTypeBean> list = new ArrayList<IdCardTypeBean>();

    /**
     * 存放证件类型数据实体类
     */
    private IdCardTypeBean bean;

    /**
     * 证件分类
     */
    private IdTypePopupWindow mPopup;

    /**
     * 是否在本地区 -- 内地居民证件。户口 专用属性
     */
    private RadioGroup rg;

    /**
     * 证件类型id
     */
    private String typeId;

    /**
     * 证件类型名称
     */
    private String typeName;

    /**
     * 是否在本地区id标识
     */
    private String area;

    /**
     * Public and static so it can be reached without a reference to the activity; it is null
     * before the first onCreate and again once the instance it holds is destroyed.
     */
    public static MakeCardApplyFirstActivity instance;

    /**
     * 加载框
     */
    private Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_card_apply_first);
        // Reassigned on every onCreate and cleared in onDestroy, so it refers to the most recently
        // created instance while that one is alive.
        instance = this;

        // initView must run before getCardType, because the handler's success branch calls
        // mPopup.setData and mPopup is only created in initView.
        initView();
        getCardType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops an older instance that is destroyed after a newer one was created from
        // clearing the newer reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 获取控件
     */
    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.iv_readme_back);
        cardSelectTv = (TextView) findViewById(R.id.tv_card_select);
        numberEt = (EditText) findViewById(R.id.et_number);
        rg = (RadioGroup) findViewById(R.id.rg);
        nextBtn = (Button) findViewById(R.id.btn_next);

        backBtn.setOnClickListener(this);
        cardSelectTv.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);

        // itemClickListener is a field initializer, so it already exists when onCreate runs and
        // the popup never gets a null listener.
        mPopup = new IdTypePopupWindow(this, itemClickListener);
    }

    /**
     * 获取证件类型数据
     */
    private void getCardType() {
        // The request runs off the main thread and reports only through handler messages. A null
        // result sends no message at all, so the popup stays empty and no toast is shown.
        new Thread() {
            @Override
            public void run() {

                String result = HttpTools.getForResult(HttpUrls.CARD_TYPE_URL, null);
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String res = obj.getString("result"); // 判断码
                        // Result code "1" carries the data, "0" carries a server text sent as what
                        // 5, and any other code is reported as what 1.
                        if ("1".equals(res)) {
                            JSONArray array = obj.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                // A fresh bean is made for each item, and the field ends up
                                // holding the last one. Keys missing from an item leave the bean's
                                // defaults in place.
                                bean = new IdCardTypeBean();
                                if (item.has("id")) {
                                    bean.setId(item.getString("id"));
                                }
                                if (item.has("value")) {
                                    bean.setValue(item.getString("value"));
                                }
                                if (item.has("label")) {
                                    bean.setLabel(item.getString("label"));
                                }
                                if (item.has("sort")) {
                                    // getInt throws for a non-numeric sort, which ends the whole
                                    // parse, and then the failure message is sent instead of the
                                    // data.
                                    bean.setSort(item.getInt("sort"));
                                }

                                // Items are appended to the shared list. Only onCreate starts this
                                // load, so each instance fills the list once.
                                list.add(bean);
                            }
                            // Sent only after every item has parsed, so the popup never receives a
                            // partial list.
                            handler.sendEmptyMessage(0);
                        } else if ("0".equals(res)) {
                            Message msg = Message.obtain();
                            msg.obj = obj.getString("msg");
                            msg.what = 5;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    /**
     * 验证证件信息
     */
    private void verify() {
        // Checks run in a fixed order: a type is chosen, the number is non-empty, the number
        // format matches the type label, and the area is set when needed. Only then is the server
        // asked.
        if (TextUtils.isEmpty(typeId)) { // 未选中证件类型
            Tips.instance.showToast(this, "请选择证件类型");
            return;
        }

        final String number = numberEt.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            Tips.instance.showToast(this, "请填写证件号码");
            return;
        }

        // These checks compare against exact label texts from the server. A label not listed here
        // passes every format check and is sent to the server unchanged.
        if (typeName.equals("内地居民身份证") || typeName.equals("户口本") ||
            typeName.equals("内地居民身份证（军人）")) { // 是否是本地居民证
            if (!RegexUtil.isRealIDCard(number)) {
                Tips.instance.showToast(this, "您输入的证件号码有误");
                return;
            }
        }
        // Only these two labels need an area. The military ID shares the ID-number check above but
        // skips this one.
        if (typeName.equals("内地居民身份证") || typeName.equals("户口本")) { // 是否在本地
            if (TextUtils.isEmpty(area)) {
                Tips.instance.showToast(this, "请选择京籍或外埠");
                return;
            }
        }
        // For passports and Hong Kong, Macau or Taiwan documents, a number that IdCardUtil accepts
        // as an identity card number is rejected.
        if (typeName.equals("护照") || typeName.equals("港澳台身份证/通行证")) {
            // 护照、港澳台证件不能填写身份证号
            if (IdCardUtil.isIdCardNo(number)) {
                Tips.instance.showToast(this, "您选择的证件类型有误");
                return;
            }
        }

        // 加载框
        loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 3);
        // 验证证件信息是否可制卡
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                // typeId holds the selected item's value, not its id (see onItemClick).
                params.put("cardType", typeId); // 证件类型标识
                params.put("card", number); // 证件号码

                String json = HttpTools.getForResult(HttpUrls.CARD_IS_MAKE_URL, params);
                if (json != null) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String res = obj.getString("result"); // 判断码
                        // msg is read before branching, so a response without "msg" throws here
                        // and the handler shows a failure for any result code.
                        String msg = obj.getString("msg");
                        // "1" sends what 2 (proceed), "0" sends what 3 with the server text, and
                        // "2" sends what 4 (manual comparison, which still proceeds). Any other
                        // code sends nothing, so the dialog is not dismissed here.
                        if ("1".equals(res)) {
                            handler.sendEmptyMessage(2);
                        } else if ("0".equals(res)) {
                            Message value = Message.obtain();
                            value.what = 3;
                            value.obj = msg;
                            handler.sendMessage(value);
                        } else if ("2".equals(res)) {
                            handler.sendEmptyMessage(4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failures and a null response both reuse what 3 with a fixed text,
                        // so the handler treats them the same as a refusal.
                        handler.obtainMessage(3, "验证失败，请稍后重试").sendToTarget();
                    }

                } else {
                    handler.obtainMessage(3, "网络异常，请稍后重试").sendToTarget();
                }
            }
        }.start();
    }

    /**
     * 点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_readme_back: // 返回
                finish();
                break;

            case R.id.tv_card_select: // 证件类型选择
                // Matching the text view's width lines the dropdown up directly under it.
                mPopup.setWidth(cardSelectTv.getWidth());
                mPopup.showAsDropDown(cardSelectTv);
                break;

            case R.id.btn_next: // 下一步
                // When ButtonUtils reports a fast double click, the tap is dropped, so a second
                // verification request is not started alongside the first.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                verify();
                break;
        }
    }

    /**
     * 单选点击事件
     * @param radioGroup
     * @param i
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // This reads the group's checked id instead of the parameter. If the check is cleared,
        // neither case matches and area keeps its previous value.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_one: // 本地居民 --- 京籍
                // "1" and "0" are passed on as the area extra, and jump() branches on them.
                area = "1";
                break;

            case R.id.rb_two: // 本地居民 --- 外埠
                area = "0";
                break;
        }
    }

    /**
     * 接收消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The handler is created in a field initializer while the activity is being built on
            // the main thread, so these branches run on the main thread and may touch views.
            if (msg.what == 0) { // 证件类型数据读取成功
                mPopup.setData(list);
            } else if (msg.what == 1) { // 获取证件类型失败
                Tips.instance.showToast(MakeCardApplyFirstActivity.this, "获取证件类型失败");
            } else if (msg.what == 2) {
                // loadDialog stays null until the first verify, so it is checked for null before
                // dismissing.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                jump();
            } else if (msg.what == 3) { // 不可制卡
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // For what 3, obj is always a String: either the server's msg or one of the fixed
                // texts.
                Tips.instance.showToast(MakeCardApplyFirstActivity.this, msg.obj.toString());
            } else if (msg.what == 4) { // 需要人工对比
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                Tips.instance.showToast(MakeCardApplyFirstActivity.this,
                    "由于系统人口库中没有您的相关身份信息，需要人工比对，谢谢您的支持！");
                // Unlike what 3, this case still moves on after the toast.
                jump();
            } else if (msg.what == 5) {
                // 获取证件类型时服务端返回的提示信息
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                String str = (String) msg.obj;
                Tips.instance.showToast(MakeCardApplyFirstActivity.this, str);
            }
        }
    };

    /**
     * 跳转
     */
    private void jump() {
        // The number is read from the field again here. If the user edited it while the request
        // ran, the new text is passed on, not the one that was verified.
        if (typeName.equals("内地居民身份证") || typeName.equals("户口本")) {
            // verify() has already made sure area is non-empty for these two labels. A value other
            // than "1" or "0" would open no activity.
            if(area.equals("1")) {
                Intent jumpIntent = new Intent(this, MakeCardApplyBeijingActivity.class);
                jumpIntent.putExtra("typeId", typeId);
                jumpIntent.putExtra("typeName", typeName);
                jumpIntent.putExtra("number", numberEt.getText().toString().trim());
                jumpIntent.putExtra("area", area);
                startActivity(jumpIntent);
            } else if(area.equals("0")) {
                Intent jumpIntent = new Intent(this, MakeCardApplyOutsideActivity.class);
                jumpIntent.putExtra("typeId", typeId);
                jumpIntent.putExtra("typeName", typeName);
                jumpIntent.putExtra("number", numberEt.getText().toString().trim());
                jumpIntent.putExtra("area", area);
                startActivity(jumpIntent);
            }
        } else if (typeName.equals("内地居民身份证（军人）")) {
            // Only the two area branches add an area extra; this and the remaining types pass just
            // typeId, typeName and number.
            Intent jumpIntent = new Intent(this, MakeCardApplySoliderActivity.class);
            jumpIntent.putExtra("typeId", typeId);
            jumpIntent.putExtra("typeName", typeName);
            jumpIntent.putExtra("number", numberEt.getText().toString().trim());
            startActivity(jumpIntent);
        } else if (typeName.equals("护照")) {
            Intent jumpIntent = new Intent(this, MakeCardApplyPassportActivity.class);
            jumpIntent.putExtra("typeId", typeId);
            jumpIntent.putExtra("typeName", typeName);
            jumpIntent.putExtra("number", numberEt.getText().toString().trim());
            startActivity(jumpIntent);
        } else if (typeName.equals("港澳台身份证/通行证")) {
            Intent jumpIntent = new Intent(this, MakeCardApplyGangAoActivity.class);
            jumpIntent.putExtra("typeId", typeId);
            jumpIntent.putExtra("typeName", typeName);
            jumpIntent.putExtra("number", numberEt.getText().toString().trim());
            startActivity(jumpIntent);
        }
    }

    /**
     * 创建item的点击监听事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            mPopup.dismiss(); // 隐藏
            // The label becomes typeName, which drives validation and navigation, and the value
            // becomes typeId, which is sent as cardType.
            typeName = list.get(position).getLabel();
            cardSelectTv.setText(typeName);
            typeId = list.get(position).getValue();
            // INVISIBLE hides the group but keeps its space in the layout. area is not cleared
            // here, so a choice made for an earlier type stays set.
            if ("内地居民身份证".equals(typeName) || "户口本".equals(typeName)) {
                rg.setVisibility(View.VISIBLE);
            } else {
                rg.setVisibility(View.INVISIBLE);
            }
        }
    };
}
