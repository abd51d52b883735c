/*
 * Lets the user type an ID number, sends it to the server, copies the returned JSON into a
 * MakeCardApplyUserInfoBean and opens MakeCardModifyInfoActivity with that bean. onCreate inflates
 * the layout and calls initView, which binds the three views and registers the activity as their
 * click listener. onClick sends the back button to finish and the next button to getUserInfo.
 * getUserInfo posts the number and hands the reply to an anonymous callback, which fills the bean
 * and starts the next screen on the UI thread.
 */
package com.renvevex.helperpersonal.card_apply.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renvevex.helperpersonal.card_apply.entity.MakeCardApplyUserInfoBean;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so every registered view arrives in the single onClick switch.
 */
public class ModifyIdCardActivity extends Activity implements View.OnClickListener {

    /**
     * View references are null until initView runs from onCreate; onClick depends on them being
     * bound first.
     */
    private ImageButton backIv;
    private EditText numberEt;
    private Button nextBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because findViewById searches the inflated
        // layout; without it every lookup returns null and setOnClickListener throws.
        setContentView(R.layout.act_modify_idcard);
        initView();
    }

    /**
     * Only the back and next views get listeners, so numberEt produces no clicks here.
     */
    private void initView() {
        backIv= (ImageButton) findViewById(R.id.iv_back);
        numberEt= (EditText) findViewById(R.id.et_number);
        nextBtn= (Button) findViewById(R.id.btn_next);
        backIv.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id falls to default and does nothing.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                // The activity is not finished here, so it stays below the next screen while the
                // request runs and afterwards.
                getUserInfo();
                break;
            default:
                break;
        }
    }

    //通过身份证号获取采集用户信息
    private void getUserInfo() {
        // Trimming makes all-whitespace input count as empty, and " 123 " is sent as "123".
        final String idNumber=numberEt.getText().toString().trim();
        if (TextUtils.isEmpty(idNumber)){
            // Returning here means no request is made for empty input.
            Tips.instance.showToast(this,"请填写证件号码");
            return;
        }
        // The request carries a single parameter, "card", holding the trimmed number.
        HashMap<String,String> paramsMap=new HashMap<>();
        paramsMap.put("card",idNumber);
        HttpTools.post(this,HttpUrls.MODIFY_USER_INFO, paramsMap, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                // An empty success payload ends quietly, with no toast and no navigation.
                if (TextUtils.isEmpty(data)) return;
                JSONObject jsonObject= JsonUtil.transStringToJsonobject(data);
                // Declared final so the Runnable below can capture it.
                final MakeCardApplyUserInfoBean bean=new MakeCardApplyUserInfoBean();
                // Each key is copied only when present, so a missing key leaves that bean field at
                // its default of null. Keys must match the server's spelling exactly, including
                // "idcradDept" and "idcradEnddate".
                if (jsonObject.has("id")){
                    String id= JsonUtil.getStringFromJson(jsonObject,"id");
                    bean.setId(id);
                }
                if (jsonObject.has("name")){
                    String name= JsonUtil.getStringFromJson(jsonObject,"name");
                    bean.setName(name);
                }
                if (jsonObject.has("cardType")){
                    String cardType= JsonUtil.getStringFromJson(jsonObject,"cardType");
                    bean.setCardType(cardType);
                }
                if (jsonObject.has("cardTypeName")){
                    String cardTypeName= JsonUtil.getStringFromJson(jsonObject,"cardTypeName");
                    bean.setCardTypeName(cardTypeName);
                }
                if (jsonObject.has("card")){
                    String card= JsonUtil.getStringFromJson(jsonObject,"card");
                    bean.setCard(card);
                }
                if (jsonObject.has("idcradDept")){
                    String idcradDept= JsonUtil.getStringFromJson(jsonObject,"idcradDept");
                    bean.setIdcradDept(idcradDept);
                }
                if (jsonObject.has("idcradEnddate")){
                    String idcradEnddate= JsonUtil.getStringFromJson(jsonObject,"idcradEnddate");
                    bean.setIdcradEnddate(idcradEnddate);
                }else{
                    bean.setIdcradEnddate("");
                }
                if (jsonObject.has("sex")){
                    String sex= JsonUtil.getStringFromJson(jsonObject,"sex");
                    bean.setSex(sex);
                }
                if (jsonObject.has("age")){
                    String age= JsonUtil.getStringFromJson(jsonObject,"age");
                    bean.setAge(age);
                }
                if (jsonObject.has("householdCountyId")){
                    String householdCountyId= JsonUtil.getStringFromJson(jsonObject,"householdCountyId");
                    bean.setHouseholdCountyId(householdCountyId);
                }
                if (jsonObject.has("householdCountyName")){
                    String householdCountyName= JsonUtil.getStringFromJson(jsonObject,"householdCountyName");
                    bean.setHouseholdCountyName(householdCountyName);
                }
                if (jsonObject.has("householdStreetId")){
                    String householdStreetId= JsonUtil.getStringFromJson(jsonObject,"householdStreetId");
                    bean.setHouseholdStreetId(householdStreetId);
                }
                if (jsonObject.has("householdStreetName")){
                    String householdStreetName= JsonUtil.getStringFromJson(jsonObject,"householdStreetName");
                    bean.setHouseholdStreetName(householdStreetName);
                }
                if (jsonObject.has("householdCommunityId")){
                    String householdCommunityId= JsonUtil.getStringFromJson(jsonObject,"householdCommunityId");
                    bean.setHouseholdCommunityId(householdCommunityId);
                }
                if (jsonObject.has("householdCommunityName")){
                    String householdCommunityName= JsonUtil.getStringFromJson(jsonObject,"householdCommunityName");
                    bean.setHouseholdCommunityName(householdCommunityName);
                }
                if (jsonObject.has("householdAddress")){
                    String householdAddress= JsonUtil.getStringFromJson(jsonObject,"householdAddress");
                    bean.setHouseholdAddress(householdAddress);
                }
                if (jsonObject.has("residenceCountyId")){
                    String residenceCountyId= JsonUtil.getStringFromJson(jsonObject,"residenceCountyId");
                    bean.setResidenceCountyId(residenceCountyId);
                }
                if (jsonObject.has("residenceCountyName")){
                    String residenceCountyName= JsonUtil.getStringFromJson(jsonObject,"residenceCountyName");
                    bean.setResidenceCountyName(residenceCountyName);
                }
                if (jsonObject.has("residenceStreetId")){
                    String residenceStreetId= JsonUtil.getStringFromJson(jsonObject,"residenceStreetId");
                    bean.setResidenceStreetId(residenceStreetId);
                }
                if (jsonObject.has("residenceStreetName")){
                    String residenceStreetName= JsonUtil.getStringFromJson(jsonObject,"residenceStreetName");
                    bean.setResidenceStreetName(residenceStreetName);
                }
                if (jsonObject.has("residenceCommunityId")){
                    String residenceCommunityId= JsonUtil.getStringFromJson(jsonObject,"residenceCommunityId");
                    bean.setResidenceCommunityId(residenceCommunityId);
                }
                if (jsonObject.has("residenceCommunityName")){
                    String residenceCommunityName= JsonUtil.getStringFromJson(jsonObject,"residenceCommunityName");
                    bean.setResidenceCommunityName(residenceCommunityName);
                }
                if (jsonObject.has("residenceAddress")){
                    String residenceAddress= JsonUtil.getStringFromJson(jsonObject,"residenceAddress");
                    bean.setResidenceAddress(residenceAddress);
                }
                if (jsonObject.has("postalCode")){
                    String postalCode= JsonUtil.getStringFromJson(jsonObject,"postalCode");
                    bean.setPostalCode(postalCode);
                }
                if (jsonObject.has("phone")){
                    String phone= JsonUtil.getStringFromJson(jsonObject,"phone");
                    bean.setPhone(phone);
                }
                if (jsonObject.has("contacterMobile")){
                    String contacterMobile= JsonUtil.getStringFromJson(jsonObject,"contacterMobile");
                    bean.setContacterMobile(contacterMobile);
                }
                if (jsonObject.has("contacterMobileNumber")){
                    String contacterMobileNumber= JsonUtil.getStringFromJson(jsonObject,"contacterMobileNumber");
                    bean.setContacterMobileNumber(contacterMobileNumber);
                }
                if (jsonObject.has("portrait")){
                    String portrait= JsonUtil.getStringFromJson(jsonObject,"portrait");
                    bean.setPortrait(portrait);
                }
                if (jsonObject.has("live")){
                    String live= JsonUtil.getStringFromJson(jsonObject,"live");
                    bean.setLive(live);
                }
                if (jsonObject.has("culture")){
                    String culture= JsonUtil.getStringFromJson(jsonObject,"culture");
                    bean.setCulture(culture);
                }
                if (jsonObject.has("economicsources")){
                    String economicsources= JsonUtil.getStringFromJson(jsonObject,"economicsources");
                    bean.setEconomicsources(economicsources);
                }
                if (jsonObject.has("incomelevel")){
                    String incomelevel= JsonUtil.getStringFromJson(jsonObject,"incomelevel");
                    bean.setIncomelevel(incomelevel);
                }
                if (jsonObject.has("medicaretype")){
                    String medicaretype= JsonUtil.getStringFromJson(jsonObject,"medicaretype");
                    bean.setMedicaretype(medicaretype);
                }
                if (jsonObject.has("care")){
                    String care= JsonUtil.getStringFromJson(jsonObject,"care");
                    bean.setCare(care);
                }
                if (jsonObject.has("bjandfp")){
                    String bjandfp= JsonUtil.getStringFromJson(jsonObject,"bjandfp");
                    bean.setBjandfp(bjandfp);
                }
                // createDate, updateDate, isNewRecord and documentPhoto1 to documentPhoto3 are
                // never read from the reply, so they keep their defaults in this bean.
                if (jsonObject.has("auditStatus")){
                    String auditStatus= JsonUtil.getStringFromJson(jsonObject,"auditStatus");
                    bean.setAuditStatus(auditStatus);
                }
                // Navigation is posted to the main thread, so it runs there whichever thread
                // invokes onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent(ModifyIdCardActivity.this, MakeCardModifyInfoActivity.class);
                        // Passing the bean as an extra relies on MakeCardApplyUserInfoBean being
                        // Serializable; the receiver reads it under the key "userBean".
                        intent.putExtra("userBean",bean);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // The server's message is shown unchanged, and the user stays on this screen to
                // try again.
                Tips.instance.tipShort(msg);
            }

            @Override
            public void onConnectFailed() {
                // A connection failure shows a fixed network message and nothing is retried.
                Tips.instance.tipShort("获取采集用户信息失败,请检查您的网络");
            }
        });
    }
}
