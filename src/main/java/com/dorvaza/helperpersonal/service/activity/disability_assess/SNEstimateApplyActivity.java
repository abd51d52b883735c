/*
 * Collects and submits an assessment application for the person whose ID card number arrives in
 * the launching intent. On start it fills the form from a locally stored draft for that card, or
 * else from a bean passed in the intent. Sex is taken from the card number and then locked. The
 * district, street and community pickers load their options from the server in a chain, each using
 * the id chosen at the level above. Saving stores the form locally as a draft and allows
 * submission. An image code, then an SMS code with a 60-second countdown, is needed before the
 * form is posted.
 */
package com.dorvaza.helperpersonal.service.activity.disability_assess;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.card_apply.entity.CountyBean;
import com.renvevex.helperpersonal.interfaces.DlalogCallback;
import com.renvevex.helperpersonal.service.entity.SNEstimateApplyDetailBean;
import com.renvevex.helperpersonal.utils.BitmapUtils;
import com.renvevex.helperpersonal.utils.ClickProxy;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.renvevex.helperpersonal.utils.IdCardUtil;
import com.renvevex.helperpersonal.utils.SelectDialogCallback;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.dao.SNEstimateApplyDao;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network call runs on a new worker thread and reports back through runOnUiThread or the
 * handler, so views are only changed on the main thread.
 */
public class SNEstimateApplyActivity extends Activity implements View.OnClickListener {
    private ImageButton ivBack;
    private EditText idCardEt, nameEt, telEt, addressEt, relationNameEt, phoneEt, codeVerifyEt, codeEt;
    private ImageView codeVerifyIv;
    private TextView boyTv, girlTv, countyTv, streetTv, communityTv, getCodeTv, saveTv, applyTv;
    private LinearLayout countyLl, streetLl, commnityLl;

    /**
     * Location levels passed to getPlaceId.
     */
    private final int DISTRICT = 1, STREET = 2, COMMUNITY = 3;
    private ArrayList<CountyBean> positionBeanList = new ArrayList<>();
    private CountyBean positionBean;
    /**
     * The three ids come either from the loaded bean or from a picker choice, and apply() sends
     * them as the residence ids; they are not read back from the text views.
     */
    private String idCard, countyId, streetId, communityId;
    /**
     * flags keeps the countdown loop in timeListener running and is cleared in onDestroy; isSave
     * gates submission and becomes true once a draft exists in the database or saveData passes
     * validation.
     */
    private boolean flags = true, isSave = false;
    /**
     * "1" means male and "2" means female; the default "1" matches boyTv being pre-selected in
     * initView.
     */
    private String sex = "1";
    private SNEstimateApplyDao dao;
    /**
     * Holds the prefill source only; saveData builds its own local bean, so this field does not
     * change after initData.
     */
    private SNEstimateApplyDetailBean bean = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sn_estimate_apply);

        initView();

        initData();
    }

    @Override
    protected void onDestroy() {
        // Clearing flags ends the countdown loop at its next check, and removing queued messages
        // stops the handler from touching views of a destroyed activity.
        flags = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initData() {
        idCard = getIntent().getStringExtra(GlobleData.BUNDLE_ID_CARD_NO);
        dao = new SNEstimateApplyDao(SNEstimateApplyActivity.this);
        // A stored draft for this card wins over the intent bean and sets isSave, so a reopened
        // form can be submitted without saving again; queryByCard is called up to three times
        // here.
        if (dao.queryByCard(idCard) != null && dao.queryByCard(idCard).size() > 0) {
            isSave = true;
            bean = dao.queryByCard(idCard).get(0);
        } else {
            bean = (SNEstimateApplyDetailBean) getIntent().getSerializableExtra(GlobleData.BUNDLE_BEAN);
        }

        idCardEt.setText(idCard);
        // When getSex returns neither value, the initView default stays: boy selected and sex "1".
        // The gender buttons are disabled in every case.
        if (new IdCardUtil(idCard).getSex().equals("男")) {
            sex = "1";
            boyTv.setSelected(true);
            girlTv.setSelected(false);
        } else if (new IdCardUtil(idCard).getSex().equals("女")) {
            sex = "2";
            boyTv.setSelected(false);
            girlTv.setSelected(true);
        }
        boyTv.setEnabled(false);
        girlTv.setEnabled(false);

        // With no bean the form stays empty and only the ID card text is set; the ID card field
        // stays editable in that case.
        if (bean != null) {
            // The name is locked only when the bean has one, so an incomplete draft still lets the
            // user type a name.
            if (!TextUtils.isEmpty(bean.getName())) {
                nameEt.setText(bean.getName());
                nameEt.setEnabled(false);
            }

            // A sex stored in the bean overrides the value derived from the card number.
            if (!TextUtils.isEmpty(bean.getSex())) {
                sex = bean.getSex();
                if (bean.getSex().equals("1")) {
                    boyTv.setSelected(true);
                    girlTv.setSelected(false);
                } else if (bean.getSex().equals("2")) {
                    boyTv.setSelected(false);
                    girlTv.setSelected(true);
                }
                boyTv.setEnabled(false);
                girlTv.setEnabled(false);
            }

            idCardEt.setEnabled(false);
            telEt.setText(bean.getElderlyCall());
            countyId = bean.getCountyId();
            streetId = bean.getStreetId();
            communityId = bean.getCommunityId();
            countyTv.setText(bean.getCounty());
            streetTv.setText(bean.getStreet());
            communityTv.setText(bean.getCommunity());
            addressEt.setText(bean.getAddress());
            relationNameEt.setText(bean.getUrgent());
            phoneEt.setText(bean.getPhone());
        }
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        idCardEt = (EditText) findViewById(R.id.et_idCard);
        nameEt = (EditText) findViewById(R.id.et_name);
        telEt = (EditText) findViewById(R.id.et_tel);
        addressEt = (EditText) findViewById(R.id.et_address);
        relationNameEt = (EditText) findViewById(R.id.et_relation_name);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        codeVerifyEt = (EditText) findViewById(R.id.et_verify_photo_code);
        codeVerifyIv = (ImageView) findViewById(R.id.iv_get_code);
        codeEt = (EditText) findViewById(R.id.et_code);
        boyTv = (TextView) findViewById(R.id.tv_boy);
        girlTv = (TextView) findViewById(R.id.tv_girl);
        countyLl = (LinearLayout) findViewById(R.id.ll_county);
        streetLl = (LinearLayout) findViewById(R.id.ll_street);
        commnityLl = (LinearLayout) findViewById(R.id.ll_community);
        countyTv = (TextView) findViewById(R.id.tv_county);
        streetTv = (TextView) findViewById(R.id.tv_street);
        communityTv = (TextView) findViewById(R.id.tv_community);
        getCodeTv = (TextView) findViewById(R.id.tv_get_code);
        saveTv = (TextView) findViewById(R.id.tv_save);
        applyTv = (TextView) findViewById(R.id.tv_apply);

        boyTv.setSelected(true);

        ivBack.setOnClickListener(this);
        // The back button is wired straight to this activity; every other control is wrapped in a
        // ClickProxy around it.
        boyTv.setOnClickListener(new ClickProxy(this));
        girlTv.setOnClickListener(new ClickProxy(this));
        countyLl.setOnClickListener(new ClickProxy(this));
        streetLl.setOnClickListener(new ClickProxy(this));
        commnityLl.setOnClickListener(new ClickProxy(this));
        codeVerifyIv.setOnClickListener(new ClickProxy(this));
        getCodeTv.setOnClickListener(new ClickProxy(this));
        saveTv.setOnClickListener(new ClickProxy(this));
        applyTv.setOnClickListener(new ClickProxy(this));

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The untrimmed length is checked, so an image code is requested each time an edit
                // leaves exactly 11 characters, for example after typing the eleventh digit.
                if (s.length() == 11) {
                    getPhotoCode();
                }
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取图片验证码
            case R.id.iv_get_code:
                // A manual refresh of the image code needs a trimmed phone of exactly 11
                // characters, for example "13800000000".
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    Tips.instance.tipShort("请输入联系人手机号");
                    return;
                }
                if (phoneEt.getText().toString().trim().length() != 11) {
                    Tips.instance.tipShort("联系人手机号输入错误，请重新输入");
                    return;
                }

                getPhotoCode();
                break;
            //返回
            case R.id.iv_readme_back:
                finish();
                break;
            //居住区县
            case R.id.ll_county:
                // The district level needs no parent; street and community send the id picked one
                // level up, which is empty after a higher level changes.
                getPlaceId(DISTRICT, "居住区县", "");
                break;
            //居住街道
            case R.id.ll_street:
                getPlaceId(STREET, "居住街道", countyId);
                break;
            //居住社区
            case R.id.ll_community:
                getPlaceId(COMMUNITY, "居住社区", streetId);
                break;
            //男
            case R.id.tv_boy:
                boyTv.setSelected(true);
                girlTv.setSelected(false);
                sex = "1";
                break;
            //女
            case R.id.tv_girl:
                boyTv.setSelected(false);
                girlTv.setSelected(true);
                sex = "2";
                break;
            //获取验证码
            case R.id.tv_get_code:
                // Set before validation so a countdown started after this click is allowed to run.
                flags = true;
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    Tips.instance.tipShort("请输入联系人手机号");
                    return;
                }
                if (phoneEt.getText().toString().trim().length() != 11) {
                    Tips.instance.tipShort("联系人手机号输入错误，请重新输入");
                    return;
                }
                if (TextUtils.isEmpty(codeVerifyEt.getText().toString())) {
                    Tips.instance.tipShort("请输入图像验证码");
                    return;
                }

                // The countdown does not start here; it starts only when the server confirms the
                // SMS was sent, through handler message 4.
                getValidateCodeInter();
                break;
            //保存
            case R.id.tv_save:
                saveData();
                break;
            //提交
            case R.id.tv_apply:
                // Only the phone and the two codes are checked here; the other fields were
                // validated by saveData, which is why isSave must be true.
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    Tips.instance.tipShort("请输入联系人手机号");
                    return;
                }
                if (phoneEt.getText().toString().trim().length() != 11) {
                    Tips.instance.tipShort("联系人手机号输入错误，请重新输入");
                    return;
                }
                if (TextUtils.isEmpty(codeVerifyEt.getText().toString())) {
                    Tips.instance.tipShort("请输入图像验证码");
                    return;
                }
                if (TextUtils.isEmpty(codeEt.getText().toString())) {
                    Tips.instance.tipShort("请输入验证码");
                    return;
                }

                if (!isSave) {
                    Tips.instance.tipShort("请先保存，再提交！");
                    return;
                }

                // Submission runs from the onCancle callback; onOk does nothing, so the other
                // button just closes the dialog.
                DialogUtil.showTipDialog(this, "请确保信息填写准确，提交后不可修改。 是否提交？",
                        "返回修改", "确认提交", true, new DlalogCallback() {
                            @Override
                            public void onOk() {
                            }

                            @Override
                            public void onCancle() {
                                apply();
                            }
                        });
                break;
        }
    }

    //保存草稿
    private void saveData() {
        // Values are read first and checked in form order; the first empty or invalid field shows
        // its tip and stops the save, so nothing is written.
        String id_card = idCardEt.getText().toString().trim();
        String name = nameEt.getText().toString().trim();
        String sexVal = sex;
        String tel = telEt.getText().toString().trim();
        String county = countyTv.getText().toString().trim();
        String street = streetTv.getText().toString().trim();
        String community = communityTv.getText().toString().trim();
        String address = addressEt.getText().toString().trim();
        String relationName = relationNameEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Tips.instance.tipShort("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(tel)) {
            Tips.instance.tipShort("请输入电话");
            return;
        }
        if (TextUtils.isEmpty(county)) {
            Tips.instance.tipShort("请选择居住区县");
            return;
        }
        if (TextUtils.isEmpty(street)) {
            Tips.instance.tipShort("请选择居住街道");
            return;
        }
        if (TextUtils.isEmpty(community)) {
            Tips.instance.tipShort("请选择居住社区");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            Tips.instance.tipShort("请填写居住详细地址");
            return;
        }
        if (TextUtils.isEmpty(relationName)) {
            Tips.instance.tipShort("请填写联系人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Tips.instance.tipShort("请填写联系人手机号");
            return;
        }
        // The phone is re-read and trimmed here, giving the same value as phone above; a 10- or
        // 12-character number is rejected.
        if (phoneEt.getText().toString().trim().length() != 11) {
            Tips.instance.tipShort("联系人手机号输入错误，请重新输入");
            return;
        }

        // Set before the write, so submission is allowed from this point on.
        isSave = true;

        SNEstimateApplyDetailBean bean = new SNEstimateApplyDetailBean();

        bean.setCard(id_card);
        bean.setName(name);
        bean.setSex(sexVal);
        bean.setElderlyCall(tel);
        bean.setCounty(county);
        bean.setCountyId(countyId);
        bean.setStreet(street);
        bean.setStreetId(streetId);
        bean.setCommunity(community);
        bean.setCommunityId(communityId);
        bean.setAddress(address);
        bean.setUrgent(relationName);
        bean.setPhone(phone);

        // Insert or update is decided by the ID card, so each card keeps a single draft row; a
        // second save replaces the first.
        if (dao.queryByCard(id_card) != null && dao.queryByCard(id_card).size() > 0) {
            dao.update(id_card, bean);
        } else {
            dao.insert(bean);
        }

        Tips.instance.tipShort("保存成功!");
    }

    //获取图片验证码
    public void getPhotoCode() {
        // The image code comes back as a string that BitmapUtils turns into the bitmap shown in
        // codeVerifyIv; a later request replaces the image.
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("tel", phoneEt.getText().toString().trim());

                final String phCodeStr = HttpTools.postForResult(HttpUrls.GET_PHOTO_CODE, params);
                runOnUiThread(() -> {
                    Bitmap bitmap = BitmapUtils.stringtoBitmap(phCodeStr);
                    codeVerifyIv.setImageBitmap(bitmap);
                });
            }
        }.start();
    }

    /**
     * type picks the level and the dialog title; the same type decides which ids the picked value
     * overwrites in onSelect.
     */
    private void getPlaceId(int type, String typeName, String parentId) {
        // The list is cleared on the calling thread. Each request fills its own list on the worker
        // thread, and the dialog is given that list.
        positionBeanList.clear();

        final HashMap<String, String> params = new HashMap<>();
        // For DISTRICT no parentId key is sent at all, rather than an empty one.
        if (type != DISTRICT) {
            params.put("parentId", parentId);
        }

        new Thread() {
            @Override
            public void run() {
                final String countyStr = HttpTools.postForResult(HttpUrls.COUNTY_INFO_URL, params);
                // An empty reply shows a network tip and a result other than "1" shows a failure
                // tip. A JSONException is only printed, so the user sees no dialog and no tip.
                if (!TextUtils.isEmpty(countyStr)) {
                    try {
                        JSONObject obj = new JSONObject(countyStr);
                        if ("1".equals(obj.getString("result"))) {
                            JSONArray jsonArray = obj.getJSONArray("data");
                            // Each request builds a new list on the worker thread and hands it to
                            // the dialog, so two quick taps each get their own options.
                            final ArrayList<CountyBean> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CountyBean positionBean = new CountyBean();
                                // Keys missing from an entry leave that bean field unset; the
                                // entry is still added to the list.
                                if (jsonObject.has("id")) {
                                    positionBean.setId(jsonObject.getString("id"));
                                }
                                if (jsonObject.has("parentId")) {
                                    positionBean.setParentId(jsonObject.getString("parentId"));
                                }
                                if (jsonObject.has("name")) {
                                    positionBean.setName(jsonObject.getString("name"));
                                }
                                list.add(positionBean);
                            }

                            runOnUiThread(() -> DialogUtil.showSelectCountyDialog(
                                    SNEstimateApplyActivity.this,
                                    "选择" + typeName, list,
                                    new SelectDialogCallback() {
                                        @Override
                                        public void onSelect(String name, String value) {
                                            // Choosing a level clears everything below it.
                                            // Example: picking a new district sets countyId and
                                            // empties streetId, communityId and both texts, so the
                                            // street picker must be used again before a community
                                            // can be chosen.
                                            switch (type) {
                                                case DISTRICT:
                                                    countyId = value;
                                                    streetId = "";
                                                    communityId = "";
                                                    countyTv.setText(name);
                                                    streetTv.setText("");
                                                    communityTv.setText("");
                                                    break;
                                                case STREET:
                                                    streetId = value;
                                                    communityId = "";
                                                    streetTv.setText(name);
                                                    communityTv.setText("");
                                                    break;
                                                case COMMUNITY:
                                                    communityId = value;
                                                    communityTv.setText(name);
                                                    break;
                                            }
                                        }
                                    }));
                        } else {
                            runOnUiThread(() -> Tips.instance.tipLong("获取" + typeName + "失败"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    runOnUiThread(() -> Tips.instance.tipLong("获取" + typeName + "失败, 请检查网络"));
                }
            }
        }.start();
    }

    //获取短信验证码
    public void getValidateCodeInter() {
        // Requests the SMS code with type "3", sending the phone and the image code the user
        // typed.
        new Thread() {
            @Override
            public void run() {
                String tel = phoneEt.getText().toString();
                String validateCodeVal = codeVerifyEt.getText().toString();
                new JSONObject();

                final HashMap<String, String> params = new HashMap<>();
                params.put("tel", tel);
                params.put("validateCodeVal", validateCodeVal);
                params.put("type", "3");

                String res = HttpTools.postForResult(HttpUrls.REGISTER_CHECK_CODE_URL, params);
                LogHelper.e(GlobleData.TEST_TAG, "encode,result:" + res);
                // The reply is handled only when HttpUrls.isNewServer is true. The exact text
                // "发送成功" starts the countdown through message 4, any other non-empty text is shown
                // as a tip through message 5, and an empty reply does nothing.
                if (HttpUrls.isNewServer) {
                    if (!TextUtils.isEmpty(res)) {
                        if ("发送成功".equals(res)) {
                            handler.sendEmptyMessage(4);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 5;
                            msg.obj = res;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Counts down from 60. Trace: it sends 60, sleeps one second and goes to 59, and so on; after
     * it sends 1, time becomes 0 and message 3 resets the button. That gives 60 ticks in about 60
     * seconds.
     */
    public void timeListener() {
        new Thread() {
            Message msg;

            public void run() {
                int time = 60;
                // If flags goes false first, the loop exits without message 3, so the reset is
                // skipped.
                while (flags) {
                    msg = new Message();
                    msg.what = 2;
                    msg.arg1 = time;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time--;

                    if (time == 0) {
                        handler.sendEmptyMessage(3);
                        break;
                    }
                }
            }
        }.start();
    }

    //验证码倒计时
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // The button stays non-clickable while the countdown runs, so no second SMS
                    // request can start until message 3.
                    getCodeTv.setClickable(false);
                    getCodeTv.setText(msg.arg1 + "s");
                    break;
                case 3:
                    getCodeTv.setText("获取验证码");
                    getCodeTv.setClickable(true);
                    break;
                case 4:
                    // Starts the countdown thread only after the server has confirmed the send.
                    timeListener();
                    break;
                case 5:
                    Tips.instance.tipShort(msg.obj.toString());
                    break;
            }
        }
    };

    //申请提交
    private void apply() {
        // The parameters are read from the views on the UI thread before the worker starts. The
        // address, contact name and mobile are sent untrimmed, unlike the first fields. type "1"
        // is sent with the request.
        HashMap<String, String> params = new HashMap<>();

        params.put("card", idCardEt.getText().toString().trim());
        params.put("name", nameEt.getText().toString().trim());
        params.put("sex", sex);
        params.put("contacterTel", telEt.getText().toString().trim());
        params.put("residenceCountyid", countyId);
        params.put("residenceStreetid", streetId);
        params.put("residenceCommunityid", communityId);
        params.put("residenceAddress", addressEt.getText().toString());
        params.put("contacts", relationNameEt.getText().toString());
        params.put("contacterMobilel", phoneEt.getText().toString());
        params.put("encode", codeEt.getText().toString());
        params.put("type", "1");

        new Thread() {
            @Override
            public void run() {
                String response = HttpTools.postForResult(HttpUrls.SN_ESTIMATE_APPLY_URL, params);
                // A null response gives no feedback. A reply without "result" or "msg" throws and
                // shows a failure tip.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("result");
                        String msg = jsonObject.getString("msg");

                        // On success the earlier screens of the flow are finished through their
                        // static instance fields when set, then this one, so the user leaves the
                        // whole flow.
                        if ("1".equals(result)) {
                            runOnUiThread(() -> {
                                Tips.instance.tipShort("申请成功，请等待审核！");
                                if (SNEstimateApplyFirstActivity.instance != null) {
                                    SNEstimateApplyFirstActivity.instance.finish();
                                }
                                if (SNEstimateApplyPhotoActivity.instance != null) {
                                    SNEstimateApplyPhotoActivity.instance.finish();
                                }
                                SNEstimateApplyActivity.this.finish();
                            });
                        } else {
                            // A non-success reply shows the server's msg text in a single-button
                            // dialog, and the form stays open for changes.
                            runOnUiThread(() -> DialogUtil.showTipDialog(SNEstimateApplyActivity.this,
                                    msg, "确定", "", false, null));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(() -> Tips.instance.tipShort("提交失败，请重试"));
                    }
                }
            }
        }.start();
    }
}
