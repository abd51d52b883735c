/*
 * Collects an ID-card number, checks it locally, then posts it with type "2" to the apply-detail
 * endpoint on a worker thread and routes the user by the reply's result code. The worker thread
 * parses the JSON and passes the outcome to handler as a message code. Code 1 opens the
 * application form, prefilled when the server returned data. Code 2 shows the server message for a
 * pending state and opens the results screen for any other state. Code 3 shows the server message.
 * idCardNo is set before the thread starts; tipContent is written by the thread before it sends a
 * message, and the handler reads both.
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

import com.renvevex.helperpersonal.service.entity.SNEstimateApplyDetailBean;
import com.renvevex.helperpersonal.utils.ClickProxy;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.renvevex.helperpersonal.utils.KeyBoardUtils;
import com.renvevex.helperpersonal.utils.RegexUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**家庭养老床位主界面
 */
public class HomeBedApplyFirstActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned in initView and cleared in onDestroy, so it refers to the most recently created
     * instance of this screen while that one is alive.
     */
    public static HomeBedApplyFirstActivity instance;

    private LinearLayout backLl;
    private TextView titleTv;
    private EditText numberEt;
    private Button nextBtn;
    /**
     * Trimmed input from the latest verify call; handler case 1 reads it to hand the number to the
     * form screen, so it must be assigned before the request thread starts.
     */
    private String idCardNo;
    /**
     * Holds the reply's msg value; it is written on the worker thread before any message is sent,
     * so the dialogs in cases 2 and 3 see the text of the current reply.
     */
    private String tipContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_bed_apply_first);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Publishes this instance to the static field before the views are wired. Both clicks end in
     * onClick, but the next button goes through a ClickProxy wrapper while back is registered
     * directly.
     */
    private void initView(){
        instance = this;
        backLl = findViewById(R.id.ll_back);
        titleTv = findViewById(R.id.tv_title);
        numberEt = findViewById(R.id.et_number);
        nextBtn = findViewById(R.id.btn_next);
        titleTv.setText("家庭养老床位申请");

        backLl.setOnClickListener(this);
        nextBtn.setOnClickListener(new ClickProxy(this));

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_next:
                verify();
                break;
        }
    }

    /**
     * Checks the input in two steps, empty and then ID format, and each failure shows a toast and
     * returns before any request. For example, an all-space entry trims to "" and stops at the
     * first check. The keyboard is hidden first, whether or not the checks pass.
     */
    private void verify(){
        KeyBoardUtils.hideInputForce(this);
        idCardNo = numberEt.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNo)){
            Tips.instance.showToast(this,"请填写证件号码");
            return;
        }
        if (!RegexUtil.isRealIDCard(idCardNo)){
            Tips.instance.showToast(this,"身份证号不正确，请检查后重新输入");
            return;
        }

        // Request body has two keys: sfzh carries the ID number, and type is fixed at "2". params
        // is final so the anonymous Runnable can capture it.
        final HashMap<String,String> params = new HashMap<>();
        params.put("sfzh",idCardNo);
        params.put("type","2");

        // The network call runs off the main thread and reaches the UI only through handler
        // messages. A null reply, a JSONException, or a result code other than "0", "1" or "2"
        // sends no message, so the screen stays unchanged.
        new Thread(new Runnable() {
            public void run() {
                String resultJson = HttpTools.postForResult(HttpUrls.SN_ESTIMATE_APPLY_DETAIL_URL,params);
                if (resultJson != null){
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        // getString throws JSONException when result or msg is absent, which skips
                        // all of the handling below.
                        String resultCode = jsonObject.getString("result");
                        tipContent = jsonObject.getString("msg");
                        if ("1".equals(resultCode)){
                            // An empty data string sends code 1 without a bean, so the form opens
                            // with only the ID number. A missing data key makes getString throw
                            // and nothing is sent.
                            if (!TextUtils.isEmpty(jsonObject.getString("data"))){
                                JSONObject data = jsonObject.getJSONObject("data");
                                SNEstimateApplyDetailBean bean = new SNEstimateApplyDetailBean();
                                // Each field is copied only when its key is present, so an absent
                                // key leaves that bean property at its constructor default.
                                if (data.has("name"))
                                    bean.setName(data.getString("name"));
                                if (data.has("sex"))
                                    bean.setSex(data.getString("sex"));
                                if (data.has("card"))
                                    bean.setCard(data.getString("card"));
                                if (data.has("elderlyCall"))
                                    bean.setElderlyCall(data.getString("elderlyCall"));
                                if (data.has("county"))
                                    bean.setCounty(data.getString("county"));
                                if (data.has("countyId"))
                                    bean.setCountyId(data.getString("countyId"));
                                if (data.has("street"))
                                    bean.setStreet(data.getString("street"));
                                if (data.has("streetId"))
                                    bean.setStreetId(data.getString("streetId"));
                                if (data.has("community"))
                                    bean.setCommunity(data.getString("community"));
                                if (data.has("communityId"))
                                    bean.setCommunityId(data.getString("communityId"));
                                if (data.has("address"))
                                    bean.setAddress(data.getString("address"));
                                if (data.has("urgent"))
                                    bean.setUrgent(data.getString("urgent"));
                                if (data.has("phone"))
                                    bean.setPhone(data.getString("phone"));

                                // Message.obtain takes a pooled Message. A what of 1 with a
                                // non-null obj tells the handler to attach the bean as
                                // BUNDLE_BEAN.
                                Message m = Message.obtain();
                                m.what = 1;
                                m.obj = bean;
                                handler.sendMessage(m);
                            }else {
                                handler.sendEmptyMessage(1);
                            }
                        }else if ("2".equals(resultCode)){
                            // Result 2 sends a bean in every case; when data is empty, the bean
                            // carries only constructor defaults.
                            SNEstimateApplyDetailBean bean = new SNEstimateApplyDetailBean();
                            if (!TextUtils.isEmpty(jsonObject.getString("data"))){
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.has("name"))
                                    bean.setName(data.getString("name"));
                                if (data.has("state"))
                                    bean.setState(data.getString("state"));
                                // When auditOpinion is absent, the literal "无" is stored so the
                                // results screen has text after its tip label.
                                if (data.has("auditOpinion"))
                                    bean.setAuditOpinion(data.getString("auditOpinion"));
                                else
                                    bean.setAuditOpinion("无");
                            }
                            Message m = Message.obtain();
                            m.what = 2;
                            m.obj = bean;
                            handler.sendMessage(m);
                        }else if ("0".equals(resultCode)){
                            // Result 0 carries only msg, which tipContent already holds, so an
                            // empty message is enough.
                            handler.sendEmptyMessage(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread, where it may start
     * activities and show dialogs.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Intent intent = new Intent(HomeBedApplyFirstActivity.this,HomeBedApplyActivity.class);
                    // The ID number is always attached; the bean only when the reply had data. For
                    // example, result 1 with an empty data string gives an intent holding only
                    // BUNDLE_ID_CARD_NO.
                    intent.putExtra(GlobleData.BUNDLE_ID_CARD_NO,idCardNo);
                    if (msg.obj != null){
                        SNEstimateApplyDetailBean bean = (SNEstimateApplyDetailBean) msg.obj;
                        intent.putExtra(GlobleData.BUNDLE_BEAN,bean);
                    }
                    startActivity(intent);
                    break;
                case 2:
                    SNEstimateApplyDetailBean bean = (SNEstimateApplyDetailBean) msg.obj;
                    // A pending state keeps the user on this screen and shows the server's msg.
                    // Any other state opens the results screen, which shows the name, state and
                    // audit opinion.
                    if (bean.getState().equals("待审核")){
                        DialogUtil.showTipDialog(HomeBedApplyFirstActivity.this ,tipContent,"确定","",false,null);
                    }else {
                        Intent intent2 = new Intent(HomeBedApplyFirstActivity.this,HomeBedApplyResultsActivity.class);
                        intent2.putExtra(GlobleData.BUNDLE_BEAN,bean);
                        startActivity(intent2);
                    }
                    break;
                case 3:
                    DialogUtil.showTipDialog(HomeBedApplyFirstActivity.this ,tipContent,"确定","",false,null);
                    break;
            }
        }
    };

}
