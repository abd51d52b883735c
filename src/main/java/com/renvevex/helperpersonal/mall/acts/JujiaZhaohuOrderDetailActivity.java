/*
 * Shows one order's details, passed as a serialized bean in the launching Intent. getData must run
 * before initView, because initView copies six bean fields into text views; the back row closes
 * the screen.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.beans.JujiaZhaohuOrderBean;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;

public class JujiaZhaohuOrderDetailActivity extends Activity {

    /**
     * Stays null when the Intent lacks the order extra.
     */
    private JujiaZhaohuOrderBean bean;

    private TextView typeTV;
    private TextView nameTV;
    private TextView statusTV;
    private TextView moneyTV;
    private TextView addressTV;
    private TextView phoneTV;
    private LinearLayout backLL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jujia_zhaohu_order_detail);
        getData();
        initView();
    }

    private void getData(){
        Intent intent = getIntent();
        if(intent.hasExtra(GlobleData.JUJIA_ZHAOHU_ORDER_OBJ)){
            bean = (JujiaZhaohuOrderBean) intent.getSerializableExtra(GlobleData.JUJIA_ZHAOHU_ORDER_OBJ);
        }
    }

    private void initView(){
        typeTV = findViewById(R.id.tv_type);
        nameTV = findViewById(R.id.tv_name);
        statusTV = findViewById(R.id.tv_status);
        moneyTV = findViewById(R.id.tv_money);
        addressTV = findViewById(R.id.tv_address);
        phoneTV = findViewById(R.id.tv_phone);
        backLL = findViewById(R.id.ll_back);

        backLL.setOnClickListener(view -> finish());

        // Each value is copied straight from the bean's getters without formatting.
        typeTV.setText(bean.getType());
        nameTV.setText(bean.getName());
        statusTV.setText(bean.getStatus());
        moneyTV.setText(bean.getMoney());
        addressTV.setText(bean.getAddress());
        phoneTV.setText(bean.getPhone());
    }

}
