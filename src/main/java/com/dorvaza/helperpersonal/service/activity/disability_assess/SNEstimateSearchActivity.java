/*
 * Displays the name, review status, assessment status and assessment result of one assessment
 * application passed in through the launching Intent, each after a fixed Chinese label, and the
 * back button closes the screen.
 */
package com.dorvaza.helperpersonal.service.activity.disability_assess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvevex.helperpersonal.service.entity.SNEstimateApplyDetailBean;
import com.dorvaza.helperpersonal.R;

public class SNEstimateSearchActivity extends Activity {
    /**
     * Extra key under which the caller must put a SNEstimateApplyDetailBean; if it is absent,
     * getSerializableExtra returns null and initData cannot read any field.
     */
    public static final String INTENT_ENTITY = "bean";

    private ImageButton backIv;
    private TextView nameTv,checkStatusTv,estimateStatusTv,estimateResultTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initView must run before
        // initData writes text into them.
        setContentView(R.layout.act_sn_estimate_search);
        initView();
        initData();
    }

    private void initView(){
        backIv = (ImageButton)findViewById(R.id.iv_back);
        nameTv = (TextView)findViewById(R.id.tv_name);
        checkStatusTv = (TextView)findViewById(R.id.tv_check_status);
        estimateStatusTv = (TextView)findViewById(R.id.tv_estimate_status);
        estimateResultTv = (TextView)findViewById(R.id.tv_estimate_result);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(){
        Intent intent = getIntent();
        SNEstimateApplyDetailBean bean = (SNEstimateApplyDetailBean)intent.getSerializableExtra(INTENT_ENTITY);
        nameTv.setText("姓        名："+bean.getName());
        checkStatusTv.setText("审核状态："+bean.getState());
        estimateStatusTv.setText("评估状态："+bean.getEvaluationState());
        estimateResultTv.setText("评估结果："+bean.getAssessmentResults());
    }
}
