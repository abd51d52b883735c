/*
 * Shows a subsidy summary page with the user's name and a title chosen by the integer "type"
 * extra, plus a row that opens QueryCardRechargeActivity. Type 3 and type 4 each set their own
 * title text; any other value, including the default -1, keeps the layout's title. Tapping the row
 * forwards the type and the id card number received in the intent.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.QueryCardRechargeActivity;

public class SubsidyBalanceSearchActivity extends Activity implements View.OnClickListener {

    //退出上个界面
    private ImageButton backIv;

    private TextView userNameTv, titleTv;

    private RelativeLayout rechargeRl;

    /**
     * -1 when the intent has no "type" extra.
     */
    private int type;

    private String idCardNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subsidy_balance_search);
        initView();
        // Must follow initView, because it writes into userNameTv and titleTv, which initView
        // looks up.
        initData();
    }

    private void initView() {
        backIv = (ImageButton) findViewById(R.id.iv_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        userNameTv = (TextView) findViewById(R.id.tv_user_name);
        rechargeRl = (RelativeLayout) findViewById(R.id.rl_recharge);

        backIv.setOnClickListener(this);
        rechargeRl.setOnClickListener(this);
    }

    private void initData() {
        type = getIntent().getIntExtra("type", -1);
        idCardNum = getIntent().getStringExtra("idcard");
        userNameTv.setText(getIntent().getStringExtra("username"));

        if (type == 3) {
            titleTv.setText("护理补贴");
        } else if (type == 4) {
            titleTv.setText("困难补贴");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_recharge:
                Intent intent = new Intent(getApplicationContext(), QueryCardRechargeActivity.class);
                // The int is sent as a String extra, so type 3 is sent as "3".
                intent.putExtra("cardtype", "" + type);
                intent.putExtra("idcard",idCardNum);
                startActivity(intent);
                //进入页面
                break;
        }
    }
}
