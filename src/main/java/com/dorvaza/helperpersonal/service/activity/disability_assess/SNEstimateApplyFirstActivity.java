/*
 * Takes an ID card number, checks it locally, then posts it with type "1" to the apply-detail
 * endpoint on a worker thread and routes the user by the reply. The worker parses the JSON and
 * sends a Message with what 1 to 4 to the main-thread handler. The handler then starts the apply
 * page, with or without a bean, or the query screen, or shows the server's text. The "flag" extra
 * sets the title and, through applyPage(), whether the apply path first passes through the photo
 * screen.
 */
package com.dorvaza.helperpersonal.service.activity.disability_assess;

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
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvevex.helperpersonal.service.entity.SNEstimateApplyDetailBean;
import com.renvevex.helperpersonal.utils.ButtonUtils;
import com.renvevex.helperpersonal.utils.ClickProxy;
import com.renvevex.helperpersonal.utils.KeyBoardUtils;
import com.renvevex.helperpersonal.utils.RegexUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.dao.SNEstimateApplyDao;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能力评估申请
 */
public class SNEstimateApplyFirstActivity extends Activity implements View.OnClickListener {

    private ImageButton backBtn;
    private TextView titleTv;  //标题栏
    private EditText numberEt; //输入编码框
    private TextView tipTv;    //提示
    private Button nextBtn;    //下一步
    /**
     * Created in initData and read only by handler case 2, which looks up local rows by card
     * number.
     */
    private SNEstimateApplyDao dao;

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static SNEstimateApplyFirstActivity instance;
    //在主线程处理子线程的请求结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes come from verify(): 1 is an apply reply with data, 2 is an apply reply with
            // empty data, 3 is a query reply, 4 is a server message to show.
            switch (msg.what){
                case 1: {
                    //跳转评估申请//主界面带参跳转
                    Intent intent = new Intent(SNEstimateApplyFirstActivity.this, applyPage());
                    // msg.obj is the SNEstimateApplyDetailBean built from the reply's data object,
                    // so the cast requires that bean type to be Serializable or it fails at
                    // runtime.
                    intent.putExtra(GlobleData.BUNDLE_BEAN,(Serializable)msg.obj);
                    // The number is the one that was checked and sent with the query, carried in the
                    // message data.
                    intent.putExtra(GlobleData.BUNDLE_ID_CARD_NO,msg.getData().getString(GlobleData.BUNDLE_ID_CARD_NO));
                    startActivity(intent);
                }
                break;
                case 2: {
                    // Case 2 means the reply had result "1" but an empty data value, so only the
                    // checked number is passed on and no bean is attached.
                    String idCardNo = msg.getData().getString(GlobleData.BUNDLE_ID_CARD_NO);
                    if (dao.queryByCard(idCardNo) != null && dao.queryByCard(idCardNo).size() > 0) {
                        //跳转评估申请//主界面带参跳转
                        Intent intent = new Intent(SNEstimateApplyFirstActivity.this, applyPage());
                        intent.putExtra(GlobleData.BUNDLE_ID_CARD_NO,idCardNo);
                        startActivity(intent);
                    }else{
                        //跳转评估申请//主界面带参跳转
                        Intent intent = new Intent(SNEstimateApplyFirstActivity.this, applyPage());
                        intent.putExtra(GlobleData.BUNDLE_ID_CARD_NO,idCardNo);
                        startActivity(intent);
                    }

                }
                break;
                case 3:{
                    //跳转评估查询//主界面带参跳转
                    Intent intent = new Intent(SNEstimateApplyFirstActivity.this, SNEstimateSearchActivity.class);
                    // The query screen receives the bean under the literal key "bean", not under
                    // GlobleData.BUNDLE_BEAN as the apply page does.
                    intent.putExtra("bean", (Serializable)msg.obj);
                    startActivity(intent);
                }
                break;
                case 4:
                    // msg.obj is the reply's "msg" string, shown as a short tip.
                    Tips.instance.tipShort(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sn_estimate_apply_first);//界面对应的xml文件
        instance = this;
        // initView must run before initData, because initData writes the title into titleTv.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points to this screen, so a newer screen's reference
        // survives when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    private void initView() {
        backBtn = findViewById(R.id.iv_back);
        titleTv = findViewById(R.id.tv_title);
        numberEt = findViewById(R.id.et_number);
        tipTv = findViewById(R.id.tv_tip);
        nextBtn = findViewById(R.id.btn_next);

        backBtn.setOnClickListener(this);
        // Only the next button goes through ClickProxy; onClick also drops fast repeat clicks
        // through ButtonUtils before verifying.
        nextBtn.setOnClickListener(new ClickProxy(this));

    }

    private void initData() {
        dao = new SNEstimateApplyDao(this);
        // A missing "flag" gives -1, and any value other than 1 or 2 leaves the title from the
        // layout. Besides the title, only applyPage() reads it; verify() always sends type "1".
        switch (getIntent().getIntExtra("flag", -1)) {
            case 1:
                titleTv.setText("能力评估申请");
                break;
            case 2:
                titleTv.setText("能力评估查询");
                break;
        }
    }

    //flag 3（上传户口簿照片）：先上传照片，再进入评估申请
    private Class<?> applyPage() {
        // flag 3 sends the apply path through SNEstimateApplyPhotoActivity; any other value,
        // including -1 when the extra is missing, goes straight to SNEstimateApplyActivity.
        return getIntent().getIntExtra("flag", -1) == 3 ? SNEstimateApplyPhotoActivity.class : SNEstimateApplyActivity.class;
    }

    //校验证件号码并查询评估信息
    private void verify() {
        KeyBoardUtils.hideInputForce(this);
        // Surrounding spaces are trimmed, so an input of only spaces counts as empty and gets the
        // "fill in" tip.
        final String idCardNo = numberEt.getText().toString().trim();//证件号码
        if (TextUtils.isEmpty(idCardNo)) {
            Tips.instance.showToast(SNEstimateApplyFirstActivity.this, "请填写证件号码");
            return;
        } else {
            // A number that fails RegexUtil.isRealIDCard stops here with a tip and no request is
            // sent.
            if (!RegexUtil.isRealIDCard(idCardNo)) {
                Tips.instance.showToast(SNEstimateApplyFirstActivity.this, "身份证号码输入错误！请重新输入。");
                return;
            }
        }



        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sfzh", idCardNo);
        params.put("type", "1");

        // The worker never touches views; every outcome that changes the screen is posted to
        // handler so it runs on the main thread.
        new Thread() {
            @Override
            public void run() {
                String result = HttpTools.postForResult(HttpUrls.SN_ESTIMATE_APPLY_DETAIL_URL, params);
                // A null result sends no message, so the screen stays as it is with no tip.
                if (result != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        // getString throws JSONException when "result" or "msg" is absent; that is
                        // caught below and no message is sent.
                        String ret = object.getString("result");
                        String msg = object.getString("msg");

                        /**
                         * - result为1,跳转到能力评估申请界面
                         * - result为2,跳转到能力评估查询界面（能力评估查询）
                         * - result为0,提示返回的信息
                         */
                        if ("1".equals(ret)) {//跳转到能力评估申请界面
                            // getString returns the text form of the data value, so an empty
                            // string leads to case 2 and a nested object passes on to be read
                            // field by field. A missing "data" key throws and is caught below.
                            if (!TextUtils.isEmpty(object.getString("data"))) {
                                JSONObject data = object.getJSONObject("data");
                                // Each key is copied only when present, so an absent key leaves
                                // that bean field unset rather than failing the parse.
                                SNEstimateApplyDetailBean userBean = new SNEstimateApplyDetailBean();
                                //名字
                                if (data.has("name")) {
                                    userBean.setName(data.getString("name"));
                                }
                                //性别
                                if (data.has("sex")) {
                                    userBean.setSex(data.getString("sex"));
                                }
                                //身份证号
                                if (data.has("card")) {
                                    userBean.setCard(data.getString("card"));
                                }
                                //老年人呼叫号码
                                if (data.has("elderlyCall")) {
                                    userBean.setElderlyCall(data.getString("elderlyCall"));
                                }
                                //区(县)
                                if (data.has("county")) {
                                    userBean.setCounty(data.getString("county"));
                                }
                                //区(县)ID
                                if (data.has("countyId")) {
                                    userBean.setCountyId(data.getString("countyId"));
                                }
                                //街道
                                if (data.has("street")) {
                                    userBean.setStreet(data.getString("street"));
                                }
                                //街道ID
                                if (data.has("streetId")) {
                                    userBean.setStreetId(data.getString("streetId"));
                                }
                                //社区
                                if (data.has("community")) {
                                    userBean.setCommunity(data.getString("community"));
                                }
                                //社区ID
                                if (data.has("communityId")) {
                                    userBean.setCommunityId(data.getString("communityId"));
                                }
                                //地址
                                if (data.has("address")) {
                                    userBean.setAddress(data.getString("address"));
                                }
                                //紧急联系人
                                if (data.has("urgent")) {
                                    userBean.setUrgent(data.getString("urgent"));
                                }
                                //紧急联系人电话号码
                                if (data.has("phone")) {
                                    userBean.setPhone(data.getString("phone"));
                                }

                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = userBean;
                                message.getData().putString(GlobleData.BUNDLE_ID_CARD_NO, idCardNo);
                                handler.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what = 2;
                                message.getData().putString(GlobleData.BUNDLE_ID_CARD_NO, idCardNo);
                                handler.sendMessage(message);
                            }
                        } else if("2".equals(ret)){//跳转到能力评估查询界面
                            // With result "2" and empty data, nothing is sent and the user gets no
                            // feedback.
                            if (!TextUtils.isEmpty(object.getString("data"))){
                                JSONObject data = object.getJSONObject("data");
                                // Only name, state, evaluationState and assessmentResults are read
                                // for the query screen; the address and contact keys are ignored
                                // here.
                                SNEstimateApplyDetailBean userBean = new SNEstimateApplyDetailBean();
                                //名字
                                if(data.has("name")){
                                    userBean.setName(data.getString("name"));
                                }
                                //状态
                                if (data.has("state")){
                                    userBean.setState(data.getString("state"));
                                }
                                //评估状态
                                if(data.has("evaluationState")){
                                    userBean.setEvaluationState(data.getString("evaluationState"));
                                }
                                //评估结果
                                if(data.has("assessmentResults")){
                                    userBean.setAssessmentResults(data.getString("assessmentResults"));
                                }

                                Message message = Message.obtain();
                                message.what = 3;
                                message.obj = userBean;
                                handler.sendMessage(message);
                            }
                        }else if("0".equals(ret)){//提示返回的信息
                            Message message = Message.obtain();
                            message.what = 4;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed; no message reaches the handler, so the
                        // screen stays unchanged.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                // A second tap soon after the previous one is ignored, so two queries are not
                // started for one press.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                verify();
                break;
        }
    }
}
