/*
 * Shows the breakdown of an assessment result string received in the "result" extra, in the same
 * format the summary screen reads. The first four comma-separated segments fill four value fields.
 * The fifth is formatted into the first tip, and the second tip is made visible only when that
 * fifth segment names a moderate or severe level.
 */
package com.dorvaza.helperpersonal.service.activity.disability_assess;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;

/**
 * 功能:评估测试结果详情
 */


public class AssesTestResultDetailActivity extends Activity implements View.OnClickListener {

    private LinearLayout backLl;//回退箭头

    private TextView titleTv;//标题

    private TextView tip1Tv;

    private TextView tip2Tv;

    private TextView tv1;

    private TextView tv2;

    private TextView tv3;

    private TextView tv4;

    private String result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_asses_test_result_detail);
        initView();
    }

    private void initView() {
        result = getIntent().getStringExtra("result");
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        tip1Tv = (TextView) findViewById(R.id.tv_tip1);
        tip2Tv = (TextView) findViewById(R.id.tv_tip2);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        backLl.setOnClickListener(this);
        titleTv.setText("评估详情");
        // Segments 0 to 3 map one to one onto tv1 to tv4, each showing only the text after its
        // full-width colon. The string therefore needs at least five segments, each with that
        // colon.
        String[] results = result.split(",");
        tv1.setText(results[0].split("：")[1]);
        tv2.setText(results[1].split("：")[1]);
        tv3.setText(results[2].split("：")[1]);
        tv4.setText(results[3].split("：")[1]);
        // The fifth segment's value fills the placeholder in the assess_test_result_tip1 string
        // resource.
        tip1Tv.setText(String.format(getString(R.string.assess_test_result_tip1), results[4].split("：")[1]));
        // tip2Tv is only ever switched to visible here, so its starting visibility comes from the
        // layout.
        if (results[4].contains("中度") || results[4].contains("重度")) {
            tip2Tv.setVisibility(View.VISIBLE);
        }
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
