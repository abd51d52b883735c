/*
 * Looks up an elderly-care bed record by ID-card number and sends the user to the next screen.
 * search() checks the typed number and stores it in the number field, which getInfo(), verify()
 * and the handler all read later, so search() must run first. getInfo() posts to the bed service:
 * a non-empty reply becomes a CWBean sent to the handler as message 1, which opens the bed detail
 * screen, while a connection failure sends message 2, which starts verify(). verify() queries the
 * application record on a background thread and, based on its result code, posts message 3, 4 or
 * 5. handleMessage answers each of these with a dialog or a new screen.
 */
package com.dorvaza.helperpersonal.service.activity.home_bed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.DlalogCallback;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.service.entity.SNEstimateApplyDetailBean;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.renvevex.helperpersonal.utils.IdCardUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.CWBean;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBedUseActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLl;
    private TextView titleTv;
    private EditText numberEt;
    private Button nextBtn;
    private String number;
    /**
     * Alarm total from the latest bed reply; if a reply lacks warningCount, the value from an
     * earlier reply stays and is passed on to the next screen.
     */
    private int warningCount;
/**
 * Server msg text written by verify() on its worker thread and shown later by message 5 on the
 * handler's thread.
 */
private String tipContent;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_bed_first);
        initView();
    }

    private void initView() {
        backLl = findViewById(R.id.ll_back);
        titleTv = findViewById(R.id.tv_title);
        numberEt = findViewById(R.id.et_number);
        nextBtn = findViewById(R.id.btn_next);
        titleTv.setText("养老床位使用情况");
        backLl.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // Prefills the number saved by the handler after the last successful lookup and puts the
        // cursor at its end so the user can edit it straight away.
        String lastNumber = PreferenceHelper.getString("idCard_no", "");
        if (!TextUtils.isEmpty(lastNumber)) {
            numberEt.setText(lastNumber);
            numberEt.setSelection(lastNumber.length());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_next:
                search();
                break;
        }
    }

    private void search() {
        // The trimmed text goes into a field rather than only a parameter because the handler and
        // verify() read it after the network reply arrives.
        number = numberEt.getText().toString().trim();
        // Only numbers that IdCardUtil accepts reach the network; anything else, including an
        // empty field, just shows a toast asking for a correct ID number.
        if (IdCardUtil.isIdCardNo(number)) {
            getInfo(number);
        } else {
            Tips.instance.tipShort("请输入正确的身份证号");
        }
    }

    private void getInfo(String number) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idCard", number);
        // Asks for page 1 with up to 10 items, but only the first list entry is turned into a bean
        // below.
        params.put("pages", "1");
        params.put("pageItemCnt", "10");
        HttpTools.post(this, HttpUrls.CW_SERVICE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                // An empty body sends no message, so nothing happens on screen.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(data);
                    // warningCount is read from the top level of the reply, beside the list, not
                    // from the list entry.
                    if (jsonObject.has("warningCount")) {
                        warningCount = JsonUtil.getIntFromJson(jsonObject, "warningCount");
                    }
                    JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
                    // Only index 0 of list is used; any further records on the page are ignored.
                    JSONObject object = JsonUtil.getJsonObjFromJsonArray(jsonArray, 0);
                    CWBean bean = new CWBean();
                    if (object.has("id")) {
                        bean.setId(JsonUtil.getStringFromJson(object, "id"));
                    }
                    if (object.has("createDate")) {
                        bean.setCreateDate(JsonUtil.getStringFromJson(object, "createDate"));
                    }
                    if (object.has("deviceid")) {
                        bean.setDeviceid(JsonUtil.getStringFromJson(object, "deviceid"));
                    }
                    // type and gradeEvaluation fall back to an empty string when missing, whereas
                    // other absent keys leave the bean's field unset.
                    if (object.has("type")) {
                        bean.setType(JsonUtil.getStringFromJson(object, "type"));
                    } else {
                        bean.setType("");
                    }
                    if (object.has("power")) {
                        bean.setPower(JsonUtil.getIntFromJson(object, "power"));
                    }
                    if (object.has("hr")) {
                        bean.setHr(JsonUtil.getIntFromJson(object, "hr"));
                    }
                    if (object.has("br")) {
                        bean.setBr(JsonUtil.getIntFromJson(object, "br"));
                    }
                    if (object.has("cmov")) {
                        bean.setCmov(JsonUtil.getIntFromJson(object, "cmov"));
                    }
                    if (object.has("status")) {
                        bean.setStatus(JsonUtil.getStringFromJson(object, "status"));
                    }
                    if (object.has("tp")) {
                        bean.setTp(JsonUtil.getIntFromJson(object, "tp"));
                    }
                    if (object.has("hu")) {
                        bean.setHu(JsonUtil.getIntFromJson(object, "hu"));
                    }
                    if (object.has("light")) {
                        bean.setLight(JsonUtil.getIntFromJson(object, "light"));
                    }
                    if (object.has("ns")) {
                        bean.setNs(JsonUtil.getIntFromJson(object, "ns"));
                    }
                    if (object.has("timestamp")) {
                        bean.setTimestamp(JsonUtil.getStringFromJson(object, "timestamp"));
                    }
                    if (object.has("equipmentUserName")) {
                        bean.setEquipmentUserName(JsonUtil.getStringFromJson(object, "equipmentUserName"));
                    }
                    if (object.has("notUserCount")) {
                        bean.setNotUserCount(JsonUtil.getStringFromJson(object, "notUserCount"));
                    }
                    if (object.has("gradeEvaluation")) {
                        bean.setGradeEvaluation(JsonUtil.getStringFromJson(object, "gradeEvaluation"));
                    } else {
                        bean.setGradeEvaluation("");
                    }

                    // The bean goes to the handler as message 1, so saving the number and starting
                    // the next screen happen on the handler's thread.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = bean;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A server-side failure only shows a toast with the server message; unlike a
                // connection failure, it does not fall back to verify().
                Tips.instance.tipShort("家庭养老床位信息获取失败,"+msg);
            }

            @Override
            public void onConnectFailed() {
                // A failed connection is the cue to check the application record instead, via
                // message 2 and verify().
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Built with no Looper argument in a field initializer, so it binds to the thread that creates
     * the activity, the main thread, and every case below runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The number is saved only here, after a successful bed lookup, so initView
                    // can prefill it next time.
                    PreferenceHelper.putString("idCard_no", number);
                    CWBean bean = (CWBean) msg.obj;
                    Intent intent = new Intent(HomeBedUseActivity.this, HomeBedActivity.class);
                    intent.putExtra(GlobleData.BUNDLE_BEAN, bean);
                    intent.putExtra("num", number);
                    intent.putExtra("warningCount", warningCount);
                    startActivity(intent);
                    break;
                case 2:
                    verify();
                    break;
                case 3:
                    // obj is null when the record call returned empty data; copying it into a
                    // final local lets the dialog callback use it.
                    SNEstimateApplyDetailBean bean1 = null;
                    if (msg.obj != null) {
                        bean1 = (SNEstimateApplyDetailBean) msg.obj;
                    }
                    final SNEstimateApplyDetailBean finalBean = bean1;
                    DialogUtil.showTipDialog(HomeBedUseActivity.this, "您还没有申请家庭养老床位，是否去申请", "是", "否", true, new DlalogCallback() {
                        @Override
                        public void onOk() {
                            // Opens the apply screen with the typed number and, when present, the
                            // returned personal details to prefill the form; this screen then
                            // closes.
                            Intent intent = new Intent(HomeBedUseActivity.this, HomeBedApplyActivity.class);
                            intent.putExtra(GlobleData.BUNDLE_ID_CARD_NO, number);
                            if (finalBean != null) {
                                intent.putExtra(GlobleData.BUNDLE_BEAN, finalBean);
                            }
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancle() {

                        }
                    });

                    break;
                case 4:
                    SNEstimateApplyDetailBean bean2 = (SNEstimateApplyDetailBean) msg.obj;
                    // State 待审核 marks an application awaiting review, so only a wait notice is
                    // shown; any other state, including a missing one, opens the results screen
                    // with the bean.
                    if ("待审核".equals(bean2.getState())){
                        DialogUtil.showTipDialog(HomeBedUseActivity.this, "您的家庭养老床位申请正在审核中，请耐心等待", "确定", "", false, null);
                    }else {
                        Intent resultIntent = new Intent(HomeBedUseActivity.this, HomeBedApplyResultsActivity.class);
                        resultIntent.putExtra(GlobleData.BUNDLE_BEAN, bean2);
                        startActivity(resultIntent);
                    }

                    break;
                case 5:
                    // tipContent holds the msg field of the last verify() reply.
                    DialogUtil.showTipDialog(HomeBedUseActivity.this, tipContent, "确定", "", false, null);
                    break;
            }
        }
    };

    private void verify() {
        final HashMap<String, String> params = new HashMap<>();
        // sfzh carries the same ID number, and type is fixed to 2 for this query.
        params.put("sfzh", number);
        params.put("type", "2");
        // postForResult returns the body directly, so it runs on a new plain thread, and results
        // reach the UI only through handler messages.
        new Thread(() -> {
            String resultJson = HttpTools.postForResult(HttpUrls.SN_ESTIMATE_APPLY_DETAIL_URL, params);
            // A null body ends the thread without any message, so the screen stays as it is.
            if (resultJson != null) {
                try {
                    JSONObject object = new JSONObject(resultJson);
                    // getString throws when result or msg is absent; the catch below then drops
                    // the whole reply without sending a message.
                    String result = object.getString("result");
                    tipContent = object.getString("msg");
                    // Result 1 means the lookup worked: non-empty data carries the person's
                    // details for the apply form, empty data means no application exists, and both
                    // cases go to message 3.
                    if ("1".equals(result)) {
                        if (!TextUtils.isEmpty(object.getString("data"))) {
                            JSONObject data = object.getJSONObject("data");
                            SNEstimateApplyDetailBean bean = new SNEstimateApplyDetailBean();
                            if (data.has("name")){bean.setName(data.getString("name"));}
                            if (data.has("sex")){bean.setSex(data.getString("sex"));}
                            if (data.has("card")){bean.setCard(data.getString("card"));}
                            if (data.has("elderlyCall")){bean.setElderlyCall(data.getString("elderlyCall"));}
                            if (data.has("county")){bean.setCounty(data.getString("county"));}
                            if (data.has("countyId")){bean.setCountyId(data.getString("countyId"));}
                            if (data.has("street")){bean.setStreet(data.getString("street"));}
                            if (data.has("streetId")){bean.setStreetId(data.getString("streetId"));}
                            if (data.has("community")){bean.setCommunity(data.getString("community"));}
                            if (data.has("communityId")){bean.setCommunityId(data.getString("communityId"));}
                            if (data.has("address")){bean.setAddress(data.getString("address"));}
                            if (data.has("urgent")){bean.setUrgent(data.getString("urgent"));}
                            if (data.has("phone")){bean.setPhone(data.getString("phone"));}
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = bean;
                            handler.sendMessage(message);
                        } else {
//                            发消息通知没申请
                            handler.sendEmptyMessage(3);
                        }
                    } else if ("2".equals(result)) {
                        // Result 2 means an application exists; name, state and audit opinion go
                        // in message 4, with 无 as the opinion when none is given, and empty data
                        // still sends an empty bean.
                        SNEstimateApplyDetailBean bean = new SNEstimateApplyDetailBean();
                        if (!TextUtils.isEmpty(object.getString("data"))) {
                            JSONObject data = object.getJSONObject("data");
                            if (data.has("name")){bean.setName(data.getString("name"));}
                            if (data.has("state")){bean.setState(data.getString("state"));}
                            if (data.has("auditOpinion")){bean.setAuditOpinion(data.getString("auditOpinion"));}
                            else bean.setAuditOpinion("无");
                        }
                        Message message = Message.obtain();
                        message.what = 4;
                        message.obj = bean;
                        handler.sendMessage(message);
                    } else if ("0".equals(result)) {
                        // Result 0 shows the server message through message 5; any other result
                        // code sends nothing.
                        handler.sendEmptyMessage(5);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, so the user sees no response.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
