/*
 * Shows the outcome of a submitted assessment. It reads the comma-separated result string from the
 * "result" extra and displays the value of its fifth segment. Tapping the detail row passes the
 * same string on to AssesTestResultDetailActivity.
 */
package com.dorvaza.helperpersonal.service.activity.disability_assess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;

/**
 * 功能:评估测试提交结果
 */


public class AssesTestResultActivity extends Activity implements View.OnClickListener {

    private LinearLayout backLl;//回退箭头

    private TextView titleTv;//标题

    private LinearLayout detailLl;

    private TextView tv;

    /**
     * Raw result string, kept so onClick can forward it unchanged to the detail screen.
     */
    private String result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_asses_test_result);
        initView();
    }

    private void initView() {
        result = getIntent().getStringExtra("result");
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        detailLl = (LinearLayout) findViewById(R.id.ll_detail);
        tv = (TextView) findViewById(R.id.tv);
        backLl.setOnClickListener(this);
        detailLl.setOnClickListener(this);
        titleTv.setText("评估结果");
        // Each segment is expected as a label, a full-width colon and a value. With
        // "a：1,b：2,c：3,d：4,e：X" the text shown is "X". The string needs at least five segments,
        // and the fifth must contain that colon.
        String[] results = result.split(",");
        tv.setText(results[4].split("：")[1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_detail:
                Intent intent = new Intent(AssesTestResultActivity.this, AssesTestResultDetailActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
                break;
        }
    }
}
