/*
 * Shows one service record handed over by the list screen and lets the user submit an evaluation
 * of it. onCreate reads the record and the ID card from the Intent, binds the views and registers
 * the radio-group listeners, then fills the views from the record. The two groups write the chosen
 * answers into realStr and satisfactionString, which commit() checks and sends on a background
 * thread. That thread reports back through the handler with what codes 1, 2 or 4, and the handler
 * shows a tip or dialog or returns to the list. A record that already holds a satisfaction value
 * is shown read-only with no submit button.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.service.entity.PersonServiceRecordListBean;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 服务记录明细界面
 */
public class PersonServiceRecordDetailActivity extends Activity implements View.OnClickListener {

    private ImageButton backBtn;
    private TextView serviceTypeTV, objectNameTV, servicerCompanyTV, jzAddressTV, addressTV, latLonTV,
            startimeTV, endtimeTV, timeLongTV, contentTV, moneyTV, remarkTV,memberNameTv;
    private LinearLayout pictureLl;
    private RadioGroup realRg, satisfactionRg;
    private RadioButton yesRb, noRb, veryGreatRb, greatRb, goodRb, noGreatGb, badRb;
    private Button commitBtn;

    /**
     * Replaced in getData by the record from the Intent; the empty instance is only what the field
     * holds before onCreate runs.
     */
    private PersonServiceRecordListBean bean= new PersonServiceRecordListBean();
    /**
     * Answers picked in the two radio groups, null until a button is checked; commit() refuses to
     * send while either is empty. The setChecked calls in setValue also fire the group listeners,
     * so a prefilled record fills these too.
     */
    private String realStr, satisfactionString;
    /**
     * Kept only to pass back to the list screen so it queries the same person's records again.
     */
    private String idCard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_service_record_detail);
        // Order matters: getData must set bean before setValue reads it, and initView must
        // register the group listeners before setValue checks buttons so the stored answers reach
        // realStr and satisfactionString.
        getData();
        initView();
        setValue();
    }

    private void getData() {
        // The list screen puts the tapped record under "bean" as a Serializable extra and the ID
        // card under "idCard".
        bean = (PersonServiceRecordListBean) getIntent().getSerializableExtra("bean");
        idCard = getIntent().getStringExtra("idCard");

    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.service_querycard_login_transfer_back);
        serviceTypeTV = (TextView) findViewById(R.id.tv1_servicetype);
        objectNameTV = (TextView) findViewById(R.id.tv_name);
        memberNameTv=findViewById(R.id.tv_servicer);
        servicerCompanyTV = (TextView) findViewById(R.id.tv_servicer_company);
        jzAddressTV = (TextView) findViewById(R.id.tv_jz_address);
        addressTV = (TextView) findViewById(R.id.tv_address);
        latLonTV = (TextView) findViewById(R.id.tv_latlon);
        startimeTV = (TextView) findViewById(R.id.tv1_starttime);
        endtimeTV = (TextView) findViewById(R.id.tv1_endtime);
        timeLongTV = (TextView) findViewById(R.id.tv1_timelong);
        contentTV = (TextView) findViewById(R.id.tv_content);
        moneyTV = (TextView) findViewById(R.id.tv_money);
        remarkTV = (TextView) findViewById(R.id.tv_remark);
        pictureLl = (LinearLayout) findViewById(R.id.ll_picture);

        realRg = (RadioGroup) findViewById(R.id.rg_real);
        satisfactionRg = (RadioGroup) findViewById(R.id.rg_satisfaction);

        yesRb = (RadioButton) findViewById(R.id.rb_yes);
        noRb = (RadioButton) findViewById(R.id.rb_no);

        veryGreatRb = (RadioButton) findViewById(R.id.rb_very_great);
        greatRb = (RadioButton) findViewById(R.id.rb_great);
        goodRb = (RadioButton) findViewById(R.id.rb_good);
        noGreatGb = (RadioButton) findViewById(R.id.rb_no_great);
        badRb = (RadioButton) findViewById(R.id.rb_bad);

        commitBtn = (Button) findViewById(R.id.btn_commit);

        // The three clickable views all route to onClick, which tells them apart by view id.
        backBtn.setOnClickListener(this);
        pictureLl.setOnClickListener(this);
        commitBtn.setOnClickListener(this);


        // Maps the checked button id to the Chinese answer the server receives, 是 or 否; any other
        // id leaves realStr unchanged.
        realRg.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i){
                case R.id.rb_yes:
                    realStr = "是";
                    break;

                case R.id.rb_no:
                    realStr = "否";
                    break;
            }
        });

        // Maps each of the five satisfaction buttons to the label sent to the server, from 非常满意
        // down to 投诉; the same labels are matched in setValue to precheck a stored answer.
        satisfactionRg.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i){
                case R.id.rb_very_great:
                    satisfactionString = "非常满意";
                    break;
                case R.id.rb_great:
                    satisfactionString = "满意";
                    break;
                case R.id.rb_good:
                    satisfactionString = "一般";
                    break;
                case R.id.rb_no_great:
                    satisfactionString = "不满意";
                    break;
                case R.id.rb_bad:
                    satisfactionString = "投诉";
                    break;
            }
        });


    }

    private void setValue() {
        serviceTypeTV.setText(bean.getServiceTypeName());
        objectNameTV.setText(bean.getVisitor());
        memberNameTv.setText(bean.getVisitors());
        servicerCompanyTV.setText(bean.getShopName());

        addressTV.setText(bean.getStartAddress());
        jzAddressTV.setText(bean.getAddress());
        // A null or empty start address is shown as an empty string.
        if (!TextUtils.isEmpty(bean.getStartAddress())) {
            addressTV.setText(bean.getStartAddress());
        }else{
            addressTV.setText("");
        }

        // Concatenating with "" turns each coordinate into text, e.g. 116.4 becomes "116.4";
        // longitude goes first, labelled east, and latitude on a second line, labelled north.
        String lat = ""+bean.getStartLat();
        String lon = ""+bean.getStartLon();
        latLonTV.setText("东经 : " + lon+"\n"+"北纬 : " +lat);

        startimeTV.setText(bean.getStartDate());
        endtimeTV.setText(bean.getEndDate());
        timeLongTV.setText(bean.getDuration());

        contentTV.setText(bean.getVisitContent());
        // The amount is shown with the yuan unit appended, e.g. 50 becomes "50元".
        moneyTV.setText(bean.getMoney() + "元");
        // Visiting status "1" shows 是 (yes); any other value, null included, shows 否.
        if("1".equals(bean.getVisitingStatus())){
            remarkTV.setText("是");
        }else {
            remarkTV.setText("否");
        }

        // Prechecks the stored answer; a value that matches neither label leaves the group
        // unchecked and realStr unset.
        if("是".equals(bean.getServiceAuthenticity())){
            yesRb.setChecked(true);
        }else if("否".equals(bean.getServiceAuthenticity())){
            noRb.setChecked(true);
        }


        if("非常满意".equals(bean.getServiceSatisfaction())){
            veryGreatRb.setChecked(true);
        }else if("满意".equals(bean.getServiceSatisfaction())){
            greatRb.setChecked(true);
        }else if("一般".equals(bean.getServiceSatisfaction())){
            goodRb.setChecked(true);
        }else if("不满意".equals(bean.getServiceSatisfaction())){
            noGreatGb.setChecked(true);
        }else if("投诉".equals(bean.getServiceSatisfaction())){
            badRb.setChecked(true);
        }

        // Any non-empty stored satisfaction means the record was already evaluated, so submitting
        // is hidden and every radio button is disabled.
        if(!TextUtils.isEmpty(bean.getServiceSatisfaction())){
            commitBtn.setVisibility(View.GONE);
            yesRb.setEnabled(false);
            noRb.setEnabled(false);
            veryGreatRb.setEnabled(false);
            greatRb.setEnabled(false);
            goodRb.setEnabled(false);
            noGreatGb.setEnabled(false);
            badRb.setEnabled(false);
        }
    }

    /**
     * Validates both answers on the main thread, then posts the record id, the phone saved in
     * preferences and the two answers. Result "1" sends message 1, result "0" sends message 4
     * carrying the server's msg text, and any other result or a null response sends message 2.
     */
    private void commit(){
        if(TextUtils.isEmpty(realStr)){
            Tips.instance.tipShort("请对服务的真实进行选择");
            return;
        }

        if(TextUtils.isEmpty(satisfactionString)){
            Tips.instance.tipShort("请对服务的满意度进行选择");
            return;
        }

        // Read on the main thread before the worker starts; an unset phone is sent as an empty
        // string.
        String phone = PreferenceHelper.getString("phone", "");
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", bean.getId());
                params.put("evaluatorPhone", phone);
                params.put("serviceAuthenticity", realStr);
                params.put("serviceSatisfaction", satisfactionString);

                // Blocking network call, which is why the request runs on its own thread and only
                // talks to the UI through the handler.
                String result = HttpTools.getForResult(HttpUrls.BJT_ZF_SERVICE_EVALUATE, params);
                if(result!=null){
                    JSONObject jo = JsonUtil.transStringToJsonobject(result);

                    String rs = JsonUtil.getStringFromJson(jo, "result");
                    if(rs.equals("1")){
                        handler.sendEmptyMessage(1);
                    }else{
                        if("0".equals(rs)){
                            Message msg = Message.obtain();
                            msg.what=4;
                            // The server's explanation travels in obj so the handler can show it
                            // in a dialog.
                            msg.obj= JsonUtil.getStringFromJson(jo, "msg");
                            handler.sendMessage(msg);
                            // Returning here keeps the generic failure message 2 from also being
                            // sent.
                            return;
                        }
                        handler.sendEmptyMessage(2);
                    }
                }else{
                    handler.sendEmptyMessage(2);
                }
            }

        }.start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.service_querycard_login_transfer_back:
                // Back opens a new list screen with the ID card rather than simply finishing,
                // because the list screen finished itself when it opened this one.
                Intent intent = new Intent(this, PersonServiceRecordListActivity.class);
                intent.putExtra("idCard", idCard);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_picture:
                // The picture screen gets the record's detail picture string; this screen stays
                // open underneath.
                intent = new Intent(this, RecordPictureActivity.class);
                intent.putExtra("pic", bean.getDetailPicture());
                startActivity(intent);
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views and start activities.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Tips.instance.tipShort("提交评价成功");
                // On success the list screen is recreated, which makes it fetch its records from
                // page 1 again.
                Intent intent = new Intent(PersonServiceRecordDetailActivity.this, PersonServiceRecordListActivity.class);
                intent.putExtra("idCard", idCard);
                startActivity(intent);
                finish();
            }else if(msg.what==2){
                Tips.instance.tipShort("评价失败.请重新尝试");
            }else if(msg.what==4){
                String msgs = (String) msg.obj;
                // Shows the server's message from a result of "0" in a dialog with a single
                // confirm button and no callback.
                DialogUtil.showTipDialog(PersonServiceRecordDetailActivity.this, msgs, "确定", "", false, null);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Same path as the back button, so the system back key also returns to a freshly loaded
        // list.
        Intent intent = new Intent(this, PersonServiceRecordListActivity.class);
        intent.putExtra("idCard", idCard);
        startActivity(intent);
        finish();
    }
}
