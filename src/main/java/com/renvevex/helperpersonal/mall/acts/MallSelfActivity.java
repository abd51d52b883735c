/*
 * Shows the mall's personal menu screen, routing every row and the toggle button through onClick
 * by view id. Most rows open another screen, two show a not-implemented tip, and the
 * customer-service row does nothing. The app version name is written into a text view once when
 * the view is built. The toggle's selected state and the BED_ICONS_INTRODUCE preference are kept
 * equal: initView copies the stored value into the button, and each click flips both together.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.main.ui.AreaPickerActivity;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;
import com.dorvaza.helperpersonal.util.Tools;

public class MallSelfActivity extends Activity implements View.OnClickListener {
    // 个人信息
    private RelativeLayout selfInfoRL;
    // 订单管理
    private RelativeLayout orderManageRL;
    // 地址管理
    private RelativeLayout addressManageRL;
    // 客服
    private RelativeLayout kefuRL;
    // 系统设置
    private RelativeLayout settingRL;
    // 居家照护
    private RelativeLayout jjZhaohuRL;
    // 返回
    private LinearLayout backLL;
    // 版本号
    private TextView versionCodeTv;
    // 所在地区选择
    private RelativeLayout areaSelectRl;
    // 开关床上标识
    private Button iconsSwitchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_self_act);
        initView();
    }

    private void initView() {
        backLL = findViewById(R.id.ll_back);
        selfInfoRL = findViewById(R.id.rl_selfinfo);
        orderManageRL = findViewById(R.id.rl_order_manage);
        addressManageRL = findViewById(R.id.rl_address_manage);
        kefuRL = findViewById(R.id.rl_kefu);
        settingRL = findViewById(R.id.rl_setting);
        jjZhaohuRL = findViewById(R.id.rl_jj_zhaohu);
        versionCodeTv = findViewById(R.id.tv_version_code);
        areaSelectRl = findViewById(R.id.rl_area_select);
        iconsSwitchBtn = findViewById(R.id.btn_icons_switch);
        // The version text is filled once here and is not updated afterwards.
        versionCodeTv.setText(Tools.getAppVersionName(this));
        backLL.setOnClickListener(this);
        selfInfoRL.setOnClickListener(this);
        orderManageRL.setOnClickListener(this);
        addressManageRL.setOnClickListener(this);
        kefuRL.setOnClickListener(this);
        settingRL.setOnClickListener(this);
        jjZhaohuRL.setOnClickListener(this);
        areaSelectRl.setOnClickListener(this);
        iconsSwitchBtn.setOnClickListener(this);
        iconsSwitchBtn.setOnClickListener(this);
        // The button's selected state mirrors the BED_ICONS_INTRODUCE preference, which is treated
        // as true when it has never been stored, as the bed card treats it.
        if(PreferenceHelper.getBoolean("BED_ICONS_INTRODUCE",true)){
            iconsSwitchBtn.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address_manage:// 地址管理
                toAddressManagePage();
                break;
            case R.id.ll_back:// 返回
                finish();
                break;
            case R.id.rl_order_manage:// 订单管理
                toOrderListPage();
                break;
            // This row has no action, so the click is accepted but nothing happens.
            case R.id.rl_kefu:// 客服
                break;
            case R.id.rl_selfinfo:// 个人信息
                Tips.instance.tipShort("暂时没有实现");
                break;
            case R.id.rl_setting:// 系统设置
                Tips.instance.tipShort("暂时没有实现");
                break;
            case R.id.rl_jj_zhaohu:// 居家照护
                toJujiaZhaohuOrderListPage();
                break;

            case R.id.rl_area_select:// 切换地区
                // The picker is started without asking for a result, so the area chosen there is
                // not read back by this screen.
                startActivity(new Intent(this, AreaPickerActivity.class));
                break;

            case R.id.btn_icons_switch:// 切换床上标识
                // The preference and the selected state are flipped together. For example, a
                // selected button writes false and clears its selection, so both stay equal for
                // the next click and the next initView.
                if(iconsSwitchBtn.isSelected()){
                    PreferenceHelper.putBoolean("BED_ICONS_INTRODUCE",false);
                    iconsSwitchBtn.setSelected(false);
                }else{
                    PreferenceHelper.putBoolean("BED_ICONS_INTRODUCE",true);
                    iconsSwitchBtn.setSelected(true);
                }
                break;
        }
    }

    /**
     * 进入居家照护订单
     */
    private void toJujiaZhaohuOrderListPage() {
        // Each of these helpers only starts its screen with no extras, leaving this activity on
        // the back stack.
        Intent intent = new Intent(this, JujiaZhaohuOrdersActivity.class);
        startActivity(intent);
    }

    /**
     * 进入订单列表
     */
    private void toOrderListPage() {
        Intent intent = new Intent(MallSelfActivity.this, MallOrdersActivity.class);
        startActivity(intent);
    }

    /**
     * 进入地址管理
     */
    private void toAddressManagePage() {
        Intent intent = new Intent(MallSelfActivity.this, ManageAddressActivity.class);
        startActivity(intent);
    }
}
