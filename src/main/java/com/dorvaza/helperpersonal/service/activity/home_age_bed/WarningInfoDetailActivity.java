/*
 * Shows one warning record, received as the Serializable extra "bean", by filling text views from
 * its getters. initData reads the record before initView and setData run, because both of them
 * read bean. The back row finishes the screen.
 */
package com.dorvaza.helperpersonal.service.activity.home_age_bed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.WarningInfoBean;

/**
 *预警信息详情页
 */

public class WarningInfoDetailActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLL;
    private WarningInfoBean bean;

    private TextView titleTV;
    private TextView timeTv,nameTv,numberTv,typeTv,scopeTv,contentTv,statusTv,dealTv,remarksTv,dealNameTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_warning_indo_detail);

        initData();
        initView();
        setData();
    }

    private void initData() {
        // The cast assumes the sender put a WarningInfoBean under "bean", as
        // WarningInfoListActivity does from its item click.
        bean = (WarningInfoBean)getIntent().getSerializableExtra("bean");
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.tv_time);
        nameTv = (TextView) findViewById(R.id.tv_name);
        numberTv = (TextView) findViewById(R.id.tv_number);
        typeTv = (TextView) findViewById(R.id.tv_type);
        scopeTv = (TextView) findViewById(R.id.tv_scope);
        contentTv = (TextView) findViewById(R.id.tv_content);
        statusTv = (TextView) findViewById(R.id.tv_status);
        dealNameTv = (TextView) findViewById(R.id.tv_deal_name);
        remarksTv = (TextView) findViewById(R.id.tv_remarks);

        backLL.setOnClickListener(this);

        titleTV.setText("预警信息");

        // dealTv is never bound to a view
        if(dealTv != null && bean.getIfHandle().equals("1")){
            dealTv.setVisibility(View.GONE);
        }
    }

    private void setData() {
        timeTv.setText(bean.getCreateDate());
        nameTv.setText(bean.getEquipmentUserName());
        numberTv.setText(bean.getUid());
        typeTv.setText(bean.getType());
        // num is an int, so it is joined with an empty string to give setText a string.
        contentTv.setText(bean.getNum()+"");
        // An ifHandle of "0" or "1" picks one of the two status labels; any other value leaves the
        // status view with its layout text.
        if(bean.getIfHandle().equals("0")){
            statusTv.setText("未处理");
        }else if(bean.getIfHandle().equals("1")){
            statusTv.setText("已处理");
        }
        // The list screen's parser sets handleName to an empty string when the response lacks it,
        // so this view then shows nothing.
        dealNameTv.setText(bean.getHandleName());
        remarksTv.setText(bean.getRemarks());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
