/*
 * Shows the name, review state, evaluation state and evaluation result of one application passed
 * in the intent under INTENT_ENTITY. onCreate binds the views, then initData reads the extra and
 * fills each text view with a labelled value; the back button only finishes the activity.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvevex.helperpersonal.service.entity.SNEstimateApplyDetailBean;
import com.dorvaza.helperpersonal.R;

public class SNEstimateSearchActivity extends Activity{
    /**
     * Callers must put a Serializable bean under this key; if the extra is absent, the cast yields
     * null and initData throws on its first getter.
     */
    public static final String INTENT_ENTITY = "bean";

    private ImageButton backIv;
    private TextView nameTv, checkStatusTv, estimateStatusTv, estimateResultTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sn_estimate_search);

        initView();
        initData();
    }

    private void initView(){
        backIv = findViewById(R.id.iv_back);
        nameTv = findViewById(R.id.tv_name);
        checkStatusTv = findViewById(R.id.tv_check_status);
        estimateStatusTv = findViewById(R.id.tv_estimate_status);
        estimateResultTv = findViewById(R.id.tv_estimate_result);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(){
        SNEstimateApplyDetailBean bean = (SNEstimateApplyDetailBean) getIntent().getSerializableExtra(INTENT_ENTITY);
        nameTv.setText("姓        名：" + bean.getName());
        checkStatusTv.setText("审核状态：" + bean.getState());
        estimateStatusTv.setText("评估状态：" + bean.getEvaluationState());
        estimateResultTv.setText("评估结果：" + bean.getAssessmentResults());
    }


}
