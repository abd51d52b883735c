/*
 * Provides the screen for adding a new delivery address or editing an existing one. onCreate reads
 * the intent extras, which are an optional AddressBean and a modify flag, before initView fills
 * the form in edit mode and wires the clicks. The title-bar right button checks the fields and
 * then calls modify or add. Each of those url-encodes the name and address and posts the form
 * through HttpTools. On success it sets RESULT_OK and finishes, so the calling screen can tell
 * that the list changed. The isDefault field is the toggle state, shared by the click handler,
 * setDefaultState and both submit paths.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.beans.AddressBean;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;
import com.dorvaza.helperpersonal.util.Tools;

import java.util.HashMap;

public class AddAddressActivity extends Activity implements View.OnClickListener{

    private LinearLayout backLL;
    private TextView titleTV;
    private LinearLayout submitLL;

    private EditText nameET;
    private EditText phoneET;
    private EditText addressET;
    private ImageView defaultIV;
    private LinearLayout defaultLL;

    /**
     * The default-address toggle. It is shown by setDefaultState and sent as "1" or "0".
     */
    private boolean isDefault = false;

    /**
     * Must be present whenever isModify is true, because initView and modify dereference it
     * without a null check.
     */
    private AddressBean addressBean;
    private boolean isModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_add_address_act);
        // getData has to run first because initView reads isModify and addressBean.
        getData();
        initView();
    }

    private void getData(){
        Intent intent = getIntent();
        if(intent.hasExtra(GlobleData.ADDRESS_OBJ)){
            addressBean = (AddressBean) intent.getSerializableExtra(GlobleData.ADDRESS_OBJ);
        }
        if(intent.hasExtra(GlobleData.IS_MODIFY_ADDRESS)){
            isModify = intent.getBooleanExtra(GlobleData.IS_MODIFY_ADDRESS,false);
        }
    }

    private void initView(){
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        // The submit button's id comes from the baselib R class, and onClick compares against that
        // same id.
        submitLL = (LinearLayout) findViewById(com.bxzk.baselib.R.id.ll_title_right);

        nameET = (EditText) findViewById(R.id.et_name);
        phoneET = (EditText) findViewById(R.id.et_phone);
        addressET = (EditText) findViewById(R.id.et_address);
        defaultIV = (ImageView) findViewById(R.id.iv_default);
        defaultLL = (LinearLayout) findViewById(R.id.ll_default);

        if(isModify){//修改地址，显示原始的信息
            titleTV.setText("修改地址");
            nameET.setText(addressBean.getName());
            phoneET.setText(addressBean.getPhone());
            addressET.setText(addressBean.getAddress());
            isDefault = addressBean.isDefault();
        }
        // Runs in both modes, so the switch icon matches isDefault, which stays false when adding.
        setDefaultState();

        backLL.setOnClickListener(this);
        defaultLL.setOnClickListener(this);
        submitLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ll_back){
            finish();
        }else if(id == R.id.ll_default){
            // Flips the toggle and redraws the icon at once. Nothing is sent until submit.
            isDefault = !isDefault;
            setDefaultState();
        }else if(id == com.bxzk.baselib.R.id.ll_title_right){
            if(isModify){
                modify();
            }else{
                add();
            }
        }
    }

    /**
     * Checks that the name is non-empty and at most 8 characters, the phone is exactly 11
     * characters (length only, digits are not checked) and the address is non-empty. The first
     * check that fails shows a toast and stops.
     */
    private void modify(){
        String name = nameET.getText().toString();
        if(TextUtils.isEmpty(name)){
            Tips.instance.tipShort("请输入收货人");
            return;
        }
        if(name.length() > 8){
            Tips.instance.tipShort("您输入的收货人长度大于于8位");
            return;
        }
        String phone = phoneET.getText().toString();
        if(TextUtils.isEmpty(phone)){
            Tips.instance.tipShort("请输入联系电话");
            return;
        }
        if(phone.length() != 11){
            Tips.instance.tipShort("请输入正确的联系手机号码");
            return;
        }
        String address = addressET.getText().toString();
        if(TextUtils.isEmpty(address)){
            Tips.instance.tipShort("请输入地址");
            return;
        }

        // When all four values equal the original, the screen closes without a request and without
        // RESULT_OK, so the caller sees a cancel.
        if(name.equals(addressBean.getName()) && phone.equals(addressBean.getPhone()) && address.equals(addressBean.getAddress())
                && isDefault == addressBean.isDefault()){
            finish();
            return;
        }

        String harvestName = Tools.urlEncode(name,"");//这个方法要放到最后，因为编码之后后面的判断不相等，又要转码
        address = Tools.urlEncode(address,"");
        HashMap<String,String> hm = new HashMap<>();

        String isDefaultStr = isDefault ? "1" : "0";
        // The owner is the phone number saved in preferences, and an empty string when none is
        // saved.
        String createByUser = PreferenceHelper.getString("phone", "");
        // The existing record's id tells the server which address to update. add sends an empty id
        // instead.
        hm.put("id",addressBean.getId());
        hm.put("createByUser",createByUser);
        hm.put("harvestName",harvestName);
        hm.put("phone",phone);
        hm.put("isDefault",isDefaultStr);
        hm.put("address",address);


        HttpTools.post(this, HttpUrls.MALL_MODIFY_ADDRESS_LIST_URL, hm, true, new HttpRequestCallBack() {

            @Override
            public void onSuccess(String result, String msg) {
                // setResult and finish are wrapped in runOnUiThread, so they run on the main
                // thread whichever thread delivers the callback.
                runOnUiThread(() -> {
                    setResult(RESULT_OK);
                    finish();
                });
            }

            @Override
            public void onFailed(int state, String msg) {
                // The toast shows the failure state code and the server message, joined by "-".
                Tips.instance.tipShort("修改地址失败," + state + "-" + msg);
            }


            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("修改地址失败,请检查您的网络");
            }
        });
    }

    /**
     * Uses the same checks as modify, but there is no unchanged shortcut, because there is no
     * original address to compare with.
     */
    private void add(){
        String name = nameET.getText().toString();
        if(TextUtils.isEmpty(name)){
            Tips.instance.tipShort("请输入收货人");
            return;
        }
        if(name.length() > 8){
            Tips.instance.tipShort("您输入的收货人长度大于于8位");
            return;
        }
        String phone = phoneET.getText().toString();
        if(TextUtils.isEmpty(phone)){
            Tips.instance.tipShort("请输入联系电话");
            return;
        }
        if(phone.length() != 11){
            Tips.instance.tipShort("请输入正确的联系手机号码");
            return;
        }
        String address = addressET.getText().toString();
        if(TextUtils.isEmpty(address)){
            Tips.instance.tipShort("请输入地址");
            return;
        }
        String isDefaultStr = isDefault ? "1" : "0";
        String createByUser = PreferenceHelper.getString("phone", "");

        String harvestName = Tools.urlEncode(name,"");

        address = Tools.urlEncode(address,"");

        HashMap<String,String> hm = new HashMap<>();
        // An empty id marks the request as creating a new address.
        hm.put("id","");
        hm.put("createByUser",createByUser);
        hm.put("harvestName",harvestName);
        hm.put("phone",phone);
        hm.put("isDefault",isDefaultStr);
        hm.put("address",address);


        HttpTools.post(this, HttpUrls.MALL_ADD_ADDRESS_LIST_URL, hm, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                runOnUiThread(() -> {
                    setResult(RESULT_OK);
                    finish();
                });

            }

            @Override
            public void onFailed(int state, String msg) {
                // The server message is shown in a dialog with one confirm button rather than a
                // toast, and the screen stays open for correction.
                runOnUiThread(() -> {
                    DialogUtil.showTipDialog(AddAddressActivity.this, msg, "确定", "", false, null);
                });
            }


            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("添加地址失败,请检查您的网络");
            }
        });
    }

    /**
     * Shows the on or off switch drawable according to isDefault.
     */
    private void setDefaultState(){
        if(isDefault){
            defaultIV.setBackgroundResource(R.drawable.mall_switch_on);
        }else{
            defaultIV.setBackgroundResource(R.drawable.mall_switch_off);
        }
    }

}
