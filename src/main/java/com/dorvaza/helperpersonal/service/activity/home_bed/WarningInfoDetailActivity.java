/*
 * Shows one warning record, passed in the intent as a serializable WarningInfoBean, on a read-only
 * page whose only action is going back. onCreate reads the bean, binds the views, then fills them,
 * since setData needs both the bean and the bound views.
 */
package com.dorvaza.helperpersonal.service.activity.home_bed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.WarningInfoBean;

public class WarningInfoDetailActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLL;
    private TextView titleTV;
    private TextView timeTv;
    private TextView nameTv;
    private TextView numberTv;
    private TextView typeTv;
    private TextView scopeTv;
    private TextView contentTv;
    private TextView statusTv;
    private TextView dealNameTv;
    private TextView planTv;
    private TextView remarksTv;
    private WarningInfoBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_warning_indo_detail);
        initData();
        initView();
        setData();
    }

    private void initData() {
        // The extra key is bean; the caller must put a WarningInfoBean under it.
        bean = (WarningInfoBean) getIntent().getSerializableExtra("bean");
    }

    private void initView() {
        backLL = findViewById(R.id.ll_back);
        titleTV = findViewById(R.id.tv_title);
        timeTv = findViewById(R.id.tv_time);
        nameTv = findViewById(R.id.tv_name);
        numberTv = findViewById(R.id.tv_number);
        typeTv = findViewById(R.id.tv_type);
        scopeTv = findViewById(R.id.tv_scope);
        contentTv = findViewById(R.id.tv_content);
        statusTv = findViewById(R.id.tv_status);
        dealNameTv = findViewById(R.id.tv_deal_name);
        planTv = findViewById(R.id.tv_plan);
        remarksTv = findViewById(R.id.tv_remarks);
        backLL.setOnClickListener(this);
        titleTV.setText("预警信息");
    }

    private void setData() {
        timeTv.setText(bean.getCreateDate());
        nameTv.setText(bean.getEquipmentUserName());
        numberTv.setText(bean.getUid());
        typeTv.setText(bean.getType());
        // Appending an empty string turns num into a String before it is shown.
        contentTv.setText(bean.getNum() + "");
        // ifHandle 0 shows 未处理 (not handled) and 1 shows 已处理 (handled); any other value leaves the
        // status text as the layout defines it.
        if (bean.getIfHandle().equals("0")) {
            statusTv.setText("未处理");
        } else if (bean.getIfHandle().equals("1")) {
            statusTv.setText("已处理");
        }
        dealNameTv.setText(bean.getHandleName());
        remarksTv.setText(bean.getRemarks());
        planTv.setText(bean.getCopingStrategy());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
