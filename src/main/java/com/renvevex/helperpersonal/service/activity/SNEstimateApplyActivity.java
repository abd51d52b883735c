/*
 * Form activity that collects an applicant's identity, contact and residence details, saves them
 * locally through SNEstimateApplyDao, and then submits them with an SMS code to the server.
 * initData fills the form from a saved record for the ID card or, failing that, from an entity
 * passed in the Intent. Residence is picked in three chained levels (county, street, community):
 * each level's request uses the parent level's id, and picking a parent clears its children.
 * Network calls run on plain worker threads and return to the UI through runOnUiThread or the
 * message handler. Submission is allowed only after a save in this session or a saved record found
 * at start.
 */
package com.renvevex.helperpersonal.service.activity;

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
import com.renvevex.helperpersonal.utils.SelectDialogCallback;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.dao.SNEstimateApplyDao;
import com.dorvaza.helperpersonal.service.activity.disability_assess.SNEstimateApplyFirstActivity;
import com.dorvaza.helperpersonal.service.activity.disability_assess.SNEstimateApplyPhotoActivity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNEstimateApplyActivity extends Activity implements View.OnClickListener {

    /**
     * 每次勾选后存储实体
     */
    public final static String INTENT_ENTITY = "bean";
    /**
     * 照片界面跳转至下级界面时，传递对象
     */
    public final static String INTENT_PIC_URL = "picUrl";

    //返回按钮
    private ImageButton ivBack;
    //身份证
    private EditText idCardEt;
    //姓名
    private EditText nameEt;
    //老人联系电话
    private EditText telEt;
    //详细地址
    private EditText addressEt;
    //联系人
    private EditText relationNameEt;
    //联系人电话
    private EditText phoneEt;
    //图形验证码
    private EditText codeVerifyEt;
    //图形验证码图片
    private ImageView codeVerifyIv;
    //验证码
    private EditText codeEt;
    //性别
    private TextView boyTv, girlTv;
    //居住
    private LinearLayout countyLl;
    private TextView countyTv;
    private LinearLayout streetLl;
    private TextView streetTv;
    private LinearLayout commnityLl;
    private TextView communityTv;
    //获取短信验证按钮
    private TextView getCodeTv;
    //保存
    private TextView saveTv;
    //提交
    private TextView applyTv;

    /**
     * Location levels for getPlaceId.
     */
    private final int DISTRICT = 1;

    /**
     * The level decides which parent id getPlaceId sends: DISTRICT sends none, STREET sends
     * countyId, COMMUNITY sends streetId.
     */
    private final int STREET = 2;

    private final int COMMUNITY = 3;

    private ArrayList<CountyBean> positionBeanList = new ArrayList<>();

    private CountyBean positionBean;

    /**
     * Keeps the SMS countdown loop in timeListener running; it is set to true each time the
     * get-code button is tapped.
     */
    private boolean flags = true;
    /**
     * Gate for submitting: true once saveData passes validation, or when initData finds a saved
     * record for the card.
     */
    private boolean isSave = false;
    /**
     * Sex code sent to the server, "1" male or "2" female; it starts at "1" to match the boy
     * option selected by default in initView.
     */
    private String sex = "1";

    /**
     * Server ids of the chosen residence levels, written by the selection dialogs in getPlaceId
     * and sent as-is by apply.
     */
    private String countyId, streetId, communityId;

    private String idCard;
    private SNEstimateApplyDao dao;
    /**
     * Record shown at start: the saved DAO row for the card, or the Intent entity when none is
     * saved; saveData builds its own local bean and leaves this one unchanged.
     */
    private SNEstimateApplyDetailBean bean = null;
    /**
     * Photo paths joined by ";", front image first and back image second, as apply splits them.
     */
    private String picUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sn_estimate_apply);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        // The card number comes from the caller and is the key used to look up a saved record.
        idCard = getIntent().getStringExtra("idCard");
        picUrl = getIntent().getStringExtra("picUrl");
        dao = new SNEstimateApplyDao(this);
        //判断是否是已经保存过数据
        if (dao.queryByCard(idCard) != null && dao.queryByCard(idCard).size() > 0) {
            // A saved record counts as already saved, so submission is allowed without saving
            // again, and its stored photo paths replace the ones from the Intent.
            isSave = true;
            bean = dao.queryByCard(idCard).get(0);
            picUrl = bean.getPhoto();
        } else {
            // With no saved record, this may be null, in which case only the ID card field is
            // filled and everything else stays editable.
            bean = (SNEstimateApplyDetailBean) getIntent().getSerializableExtra(INTENT_ENTITY);
        }
        idCardEt.setText(idCard);
        if (bean != null) {
            // Name and sex are locked only when the record already holds them, so a record without
            // them still lets the user enter them.
            if (!TextUtils.isEmpty(bean.getName())) {
                nameEt.setText(bean.getName());
                nameEt.setEnabled(false);
            }
            if (!TextUtils.isEmpty(bean.getSex())) {
                sex = bean.getSex();
                // A sex value other than "1" or "2" keeps the default selection but is still
                // stored in sex and locks both options.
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
            // Whenever a record is present, the ID card is locked, since it is the key the saved
            // data is stored under.
            idCardEt.setEnabled(false);
            telEt.setText(bean.getElderlyCall());
            // Restoring the ids along with the names lets street and community lists be reopened
            // for the restored parent without picking the county again.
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

        //默认选中男
        boyTv.setSelected(true);

        // Back uses this activity directly; all other controls go through ClickProxy, which is
        // given this activity as the target.
        ivBack.setOnClickListener(this);
        boyTv.setOnClickListener(new ClickProxy(this));
        girlTv.setOnClickListener(new ClickProxy(this));
        countyLl.setOnClickListener(new ClickProxy(this));
        streetLl.setOnClickListener(new ClickProxy(this));
        commnityLl.setOnClickListener(new ClickProxy(this));
        codeVerifyIv.setOnClickListener(new ClickProxy(this));
        getCodeTv.setOnClickListener(new ClickProxy(this));
        saveTv.setOnClickListener(new ClickProxy(this));
        applyTv.setOnClickListener(new ClickProxy(this));

        //当联系人电话输入11位时，自动获取图形验证码
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires every time the text length becomes exactly 11, for example on typing the
                // 11th digit or on deleting from 12 characters back to 11, and each time fetches a
                // new image code.
                if (s.length() == 11) {
                    getPhotoCode();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_readme_back:
                finish();
                break;
            case R.id.tv_boy:
                boyTv.setSelected(true);
                girlTv.setSelected(false);
                sex = "1";
                break;
            case R.id.tv_girl:
                boyTv.setSelected(false);
                girlTv.setSelected(true);
                sex = "2";
                break;
            case R.id.ll_county:
                // Counties are top level, so no parent id is passed; street and community lists
                // use the id picked one level up.
                getPlaceId(DISTRICT, "居住区县", "");

                break;
            case R.id.ll_street:
                getPlaceId(STREET, "居住街道", countyId);
                break;
            case R.id.ll_community:
                getPlaceId(COMMUNITY, "居住社区", streetId);
                break;

            case R.id.iv_get_code:
                getPhotoCode();
                break;
            case R.id.tv_get_code:

                // Re-arms the countdown loop before a new code request, so a later successful send
                // starts a running countdown.
                flags = true;

                // The phone and image code must both be present before the SMS request is sent;
                // the first missing one shows its tip and stops.
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    Tips.instance.tipShort("请输入联系人手机号");
                    return;
                }
                if (TextUtils.isEmpty(codeVerifyEt.getText().toString())) {
                    Tips.instance.tipShort("请输图像入验证码");
                    return;
                }

                getValidateCodeInter();

                break;
            case R.id.tv_save:
                saveData();
                break;
            case R.id.tv_apply:
                // Submission needs both a save and a typed SMS code, and then goes through a
                // confirmation dialog before anything is sent.
                if (!isSave) {
                    Tips.instance.tipShort("请先保存，再提交！");
                    return;
                }

                if (TextUtils.isEmpty(codeEt.getText().toString())) {
                    Tips.instance.tipShort("请输入验证码");
                    return;
                }

                // Only onCancle submits; onOk does nothing, so submission runs from whichever
                // dialog action DialogUtil maps to onCancle.
                DialogUtil.showTipDialog(SNEstimateApplyActivity.this, "请确保信息填写准确，提交后不可修改。 是否提交？",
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

    /**
     * 信息保存
     */
    private void saveData() {
        String card = idCardEt.getText().toString().trim();
        String name = nameEt.getText().toString().trim();
        String tel = telEt.getText().toString().trim();
        String countyName = countyTv.getText().toString().trim();
        String streetName = streetTv.getText().toString().trim();
        String communityName = communityTv.getText().toString().trim();
        String address = addressEt.getText().toString().trim();
        String relationName = relationNameEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();

        // Fields are checked in form order and only the first empty one is reported; the ID card
        // itself is not checked here.
        if (TextUtils.isEmpty(name)) {
            Tips.instance.tipShort("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(tel)) {
            Tips.instance.tipShort("请输入电话");
            return;
        }
        if (TextUtils.isEmpty(countyName)) {
            Tips.instance.tipShort("请选择居住区县");
            return;
        }
        if (TextUtils.isEmpty(streetName)) {
            Tips.instance.tipShort("请选择居住街道");
            return;
        }
        if (TextUtils.isEmpty(communityName)) {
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
            Tips.instance.tipShort("请填写联系人手机");
            return;
        }

        // Set before writing, so a later tap on submit passes its save check even when the record
        // is the same as the one already stored.
        isSave = true;
        SNEstimateApplyDetailBean bean = new SNEstimateApplyDetailBean();
        //获取数据，构造实体类
        bean.setCard(card);
        bean.setName(name);

        bean.setSex(sex);
        bean.setElderlyCall(tel);
        bean.setCounty(countyName);
        bean.setCountyId(countyId);
        bean.setStreet(streetName);
        bean.setStreetId(streetId);
        bean.setCommunity(communityName);
        bean.setCommunityId(communityId);

        bean.setAddress(address);
        bean.setUrgent(relationName);
        bean.setPhone(phone);
        bean.setPhoto(picUrl);

        // The card is the record key: an existing row for it is updated, otherwise a new row is
        // inserted, so each card keeps one saved row.
        if (dao.queryByCard(card) != null && dao.queryByCard(card).size() > 0) {
            dao.update(card, bean);
        } else {
            dao.insert(bean);
        }

        Tips.instance.tipShort("保存成功!");

    }

    //获取图形验证码
    public void getPhotoCode() {
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                // The current contact phone is sent with the request, so the image code returned
                // belongs to that number.
                params.put("tel", phoneEt.getText().toString().trim());
                final String finalResult = HttpTools.postForResult(HttpUrls.GET_PHOTO_CODE, params);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response body is turned into an image on the UI thread, because
                        // ImageView may only be changed there.
                        Bitmap bitmap = BitmapUtils.stringtoBitmap(finalResult);
                        codeVerifyIv.setImageBitmap(bitmap);
                    }
                });
            }
        }.start();
    }

    //开启新线程和接口调用 获取居住区县 街道 社区ID
    private void getPlaceId(final int type, final String typeName, final String parentId) {
        // The list is cleared on the calling thread. Each request fills its own list on the worker
        // thread, and the dialog is given that list.
        positionBeanList.clear();
        final HashMap<String, String> params = new HashMap<>();
        // Only street and community requests carry parentId; the county request sends empty
        // parameters and gets the top level.
        if (type != DISTRICT) {
            params.put("parentId", parentId);
        }
        new Thread() {
            @Override
            public void run() {
                String result = HttpTools.postForResult(HttpUrls.COUNTY_INFO_URL, params);
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.getString("result");
                        // A result of "1" means success; any other code shows a failure tip naming
                        // the level, such as "获取居住街道失败".
                        if ("1".equals(resultCode)) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            final ArrayList<CountyBean> beans = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject obj = dataArray.getJSONObject(i);
                                final CountyBean positionBean = new CountyBean();
                                // Each key is optional, so a missing id, parentId or name leaves
                                // that field unset on the bean instead of failing the whole list.
                                if (obj.has("id")) {
                                    positionBean.setId(obj.getString("id"));
                                }
                                if (obj.has("parentId")) {
                                    positionBean.setParentId(obj.getString("parentId"));
                                }
                                if (obj.has("name")) {
                                    positionBean.setName(obj.getString("name"));
                                }
                                beans.add(positionBean);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //UI线程要做的事情

                                    DialogUtil.showSelectCountyDialog(SNEstimateApplyActivity.this, "选择" + typeName,
                                            beans, new SelectDialogCallback() {
                                                @Override
                                                public void onSelect(String name, String id) {
                                                    // The chosen level clears everything below it:
                                                    // picking a county empties street and community, and
                                                    // picking a street empties community, because their
                                                    // ids belong to the old parent.
                                                    switch (type) {
                                                        case DISTRICT:
                                                            countyId = id;
                                                            streetId = "";
                                                            communityId = "";
                                                            countyTv.setText(name);
                                                            streetTv.setText("");
                                                            communityTv.setText("");
                                                            break;
                                                        case STREET:
                                                            streetId = id;
                                                            communityId = "";
                                                            streetTv.setText(name);
                                                            communityTv.setText("");
                                                            break;
                                                        case COMMUNITY:
                                                            communityId = id;
                                                            communityTv.setText(name);
                                                            break;
                                                    }
                                                }
                                            });
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tips.instance.tipLong("获取" + typeName + "失败");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON, or lacks result or data, is only
                        // logged, and no tip or dialog is shown.
                        e.printStackTrace();
                    }
                } else {
                    // An empty or null response is reported as a network failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tips.instance.tipLong("获取" + typeName + "失败, 请检查网络");
                        }
                    });
                }
            }
        }.start();
    }

    //开启新线程和接口调用 获取短信验证码
    public void getValidateCodeInter() {
        new Thread() {
            @Override
            public void run() {
                String tel = phoneEt.getText().toString();
                String validateCodeVal = codeVerifyEt.getText().toString();

                JSONObject jsonObject = new JSONObject();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tel", tel);
                params.put("validateCodeVal", validateCodeVal);
                params.put("type", "3");

                String result = HttpTools.postForResult(HttpUrls.REGISTER_CHECK_CODE_URL, params);
                LogHelper.e(GlobleData.TEST_TAG, "encode,result:" + result);
                // The response is handled only when HttpUrls.isNewServer is true; an empty
                // response gives no feedback.
                if (HttpUrls.isNewServer) {
                    if (!TextUtils.isEmpty(result)) {
                        // Only this exact text means the SMS was sent and starts the countdown;
                        // any other text is shown to the user as the error.
                        if ("发送成功".equals(result)) {
                            handler.sendEmptyMessage(4);
                        } else {
                            Message message = Message.obtain();
                            message.what = 5;
                            message.obj = result;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Created on the thread that builds the activity, so its messages are handled there and may
     * touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Countdown tick: the button shows the remaining seconds in arg1 and stays
                // unclickable.
                case 2:
                    getCodeTv.setClickable(false);
                    getCodeTv.setText(msg.arg1 + "s");
                    break;

                // End of countdown: the label is restored and the button can be tapped again.
                case 3:
                    getCodeTv.setText("获取验证码");
                    getCodeTv.setClickable(true);
                    break;
                case 4:
                    timeListener();
                    break;
                case 5:
                    Tips.instance.tipShort(msg.obj.toString());
                    break;
            }
        }
    };

    public void timeListener() {
        new Thread() {
            @Override
            public void run() {
                // Trace: 60 is shown first, then after each one-second sleep the count drops, so
                // the button shows 60s down to 1s; when it reaches 0, message 3 restores the label
                // and the loop ends.
                int time = 60;
                // The loop also ends early if flags is false, which leaves the button in its last
                // countdown state.
                while (flags) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = time;
                    handler.sendMessage(msg);
                    try {
                        sleep(1000);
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

    /**
     * 申请
     */
    private void apply() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("card", idCardEt.getText().toString().trim());// 身份证号
        params.put("name", nameEt.getText().toString().trim());//姓名
        params.put("sex", sex);//性别 1-男 2-女
        params.put("contacterTel", telEt.getText().toString().trim());//电话
        params.put("residenceCountyid", countyId);//居住区县id
        params.put("residenceStreetid", streetId);//居住街道id
        params.put("residenceCommunityid", communityId);//居住社区id
        params.put("residenceAddress", addressEt.getText().toString());//详细地址
        params.put("contacts", relationNameEt.getText().toString());//联系人
        params.put("contacterMobilel", phoneEt.getText().toString());//联系人电话
        params.put("encode", codeEt.getText().toString());//验证码
        // picUrl is split on ";", with index 0 sent as the front image and index 1 as the back
        // image; with no photo, neither key is sent.
        if (!TextUtils.isEmpty(picUrl)) {
            params.put("registeredBookJust", picUrl.split(";")[0]);//户口本正面图片路径
            params.put("registeredBookBack", picUrl.split(";")[1]);//户口本反面图片路径
        }

        new Thread() {
            @Override
            public void run() {
                String result = HttpTools.postForResult(HttpUrls.SN_ESTIMATE_APPLY_URL, params);
                // A null response ends the request without any message to the user.
                if (result != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        String resultCode = jsonObject1.getString("result");
                        // Both result and msg must be present; if either is missing, control goes
                        // to the catch and the generic retry tip is shown, even for a success
                        // code.
                        final String msg = jsonObject1.getString("msg");

                        if ("1".equals(resultCode)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tips.instance.tipShort("申请成功，请等待审核！");
                                    // On success the earlier steps of the flow are closed through
                                    // their static instances, if they exist, so the user returns
                                    // past the whole application flow.
                                    if (SNEstimateApplyFirstActivity.instance != null) {
                                        SNEstimateApplyFirstActivity.instance.finish();
                                    }
                                    if (SNEstimateApplyPhotoActivity.instance != null) {
                                        SNEstimateApplyPhotoActivity.instance.finish();
                                    }
                                    finish();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tips.instance.tipShort(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tips.instance.tipShort("提交失败，请重试");
                            }
                        });
                    }
                }

            }
        }.start();
    }

}
