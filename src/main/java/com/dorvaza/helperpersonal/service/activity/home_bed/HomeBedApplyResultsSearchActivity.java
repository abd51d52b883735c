/*
 * Looks up the status of a home-bed application for an entered ID-card number, using the first
 * apply screen's layout, the same request (sfzh plus type "2") and the same reply parsing. A
 * worker thread posts a code to handler. With code 1, a dialog asks whether to apply, and a yes
 * opens the form and finishes this screen. Code 2 shows a fixed waiting dialog for a pending state
 * and opens the results screen for any other state. Code 3 shows the server message. idCardNo and
 * tipContent are shared between verify, the worker thread and the handler.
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
import com.renvevex.helperpersonal.service.entity.SNEstimateApplyDetailBean;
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

/** 家庭养老床位结果查询界面
 */

public class HomeBedApplyResultsSearchActivity extends Activity implements View.OnClickListener {

    private LinearLayout backLl;
    private TextView titleTv;
    private EditText numberEt;
    private Button nextBtn;
    /**
     * Set in verify before the thread starts; the dialog's onOk callback reads it later to pass
     * the number to the form screen.
     */
    private String idCardNo;
    /**
     * Written by the worker thread from msg before it sends a message. Only code 3 displays it;
     * code 2 uses its own fixed text.
     */
    private String tipContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the first apply screen, so the view ids below match it; only the
        // title text differs.
        setContentView(R.layout.act_home_bed_apply_first);
        initView();
    }

    private void initView(){
        backLl = findViewById(R.id.ll_back);
        titleTv = findViewById(R.id.tv_title);
        numberEt = findViewById(R.id.et_number);
        nextBtn = findViewById(R.id.btn_next);
        titleTv.setText("家庭养老床位申请结果查询");

        backLl.setOnClickListener(this);
        // The next button is registered directly on this screen, not through ClickProxy as on the
        // first apply screen.
        nextBtn.setOnClickListener(this);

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
     * Rejects an empty or malformed ID with a toast before any request is built. For example, "  "
     * trims to "" and returns at the first check. The keyboard is hidden in every case.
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

        // Same body as the first apply screen: sfzh holds the ID and type is fixed at "2". The map
        // is final so the Runnable can capture it.
        final HashMap<String,String> params = new HashMap<>();
        params.put("sfzh",idCardNo);
        params.put("type","2");

        // The request runs off the main thread and results reach the UI only as handler messages.
        // A null reply, a parse error, or a result code outside "0", "1" and "2" sends nothing.
        new Thread(new Runnable() {
            public void run() {
                String resultJson = HttpTools.postForResult(HttpUrls.SN_ESTIMATE_APPLY_DETAIL_URL,params);
                if (resultJson != null){
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        String resultCode = jsonObject.getString("result");
                        tipContent = jsonObject.getString("msg");
                        if ("1".equals(resultCode)){
                            // An empty data string sends code 1 with no bean; the handler then
                            // passes null into the dialog callback and the form gets only the ID
                            // number.
                            if (!TextUtils.isEmpty(jsonObject.getString("data"))){
                                JSONObject data = jsonObject.getJSONObject("data");
                                SNEstimateApplyDetailBean bean = new SNEstimateApplyDetailBean();
                                // Each property is set only when its key exists, so missing keys
                                // leave constructor defaults in the bean handed to the form.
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

                                Message m = Message.obtain();
                                m.what = 1;
                                m.obj = bean;
                                handler.sendMessage(m);
                            }else {
                                handler.sendEmptyMessage(1);
                            }
                        }else if ("2".equals(resultCode)){
                            // A bean is sent for result 2 even when data is empty; in that case it
                            // holds only constructor defaults.
                            SNEstimateApplyDetailBean bean = new SNEstimateApplyDetailBean();
                            if (!TextUtils.isEmpty(jsonObject.getString("data"))){
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.has("name"))
                                    bean.setName(data.getString("name"));
                                if (data.has("state"))
                                    bean.setState(data.getString("state"));
                                // A missing auditOpinion becomes "无", so the results screen has
                                // text after its tip label.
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
                            // Result 0 has no payload to carry; tipContent already holds the text
                            // shown by case 3.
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
     * Created on the main thread, so its callbacks run on the UI thread, where dialogs and
     * activity starts are allowed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://跳转到家庭养老床位申请录入界面
                    // Captured as a final local so the dialog callback can still use it after
                    // handleMessage returns; it is null when the reply's data was empty.
                    final SNEstimateApplyDetailBean bean = msg.obj != null ? (SNEstimateApplyDetailBean) msg.obj : null;
                    // Only the positive choice does anything; onCancle is empty, so declining
                    // leaves the user on this query screen.
                    DialogUtil.showTipDialog(HomeBedApplyResultsSearchActivity.this ,"您还没有申请家庭养老床位，是否去申请","是", "否", true, new DlalogCallback() {
                        @Override
                        public void onOk() {
                            Intent intent2 = new Intent(HomeBedApplyResultsSearchActivity.this,HomeBedApplyActivity.class);
                            intent2.putExtra(GlobleData.BUNDLE_ID_CARD_NO,idCardNo);
                            if (bean != null)
                                intent2.putExtra(GlobleData.BUNDLE_BEAN,bean);
                            startActivity(intent2);
                            // Finishing after startActivity takes this query screen off the back
                            // stack, so going back from the form skips it.
                            finish();//结束当前查询界面
                        }

                        @Override
                        public void onCancle() {

                        }
                    });
                    break;
                case 2:
                    SNEstimateApplyDetailBean bean2 = (SNEstimateApplyDetailBean) msg.obj;
                    // A pending state shows fixed waiting text here, where the first apply screen
                    // shows the server msg. Any other state opens the results screen with the
                    // bean.
                    if (bean2.getState().equals("待审核")){
                        DialogUtil.showTipDialog(HomeBedApplyResultsSearchActivity.this ,"您的家庭养老床位申请正在审核中，请耐心等待",  "确定", "",false,null);
                    }else {
                        Intent intent2 = new Intent(HomeBedApplyResultsSearchActivity.this,HomeBedApplyResultsActivity.class);
                        intent2.putExtra(GlobleData.BUNDLE_BEAN,bean2);
                        startActivity(intent2);
                    }
                    break;
                case 3:
                    // Code 3 comes only from result "0" and shows the server's msg in a one-button
                    // dialog.
                    DialogUtil.showTipDialog(HomeBedApplyResultsSearchActivity.this ,tipContent,"确定","",false,null);
                    break;
            }
        }
    };

}
