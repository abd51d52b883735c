/*
 * Shows the name, review state and audit opinion from the SNEstimateApplyDetailBean passed under
 * BUNDLE_BEAN, each after a fixed label, with a back control that finishes the screen.
 */
package com.dorvaza.helperpersonal.service.activity.home_bed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.service.entity.SNEstimateApplyDetailBean;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;

/**家庭养老床位申请审核结果
 */
public class HomeBedApplyResultsActivity extends Activity implements View.OnClickListener{

    private LinearLayout backLl;
    private TextView titleTv;
    private TextView nameTv;
    private TextView stateTv;
    private TextView tipTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_bed_result);
        initView();
    }

    private void initView(){
        backLl = findViewById(R.id.ll_back);
        titleTv = findViewById(R.id.tv_title);
        nameTv = findViewById(R.id.tv_name);
        stateTv = findViewById(R.id.tv_state);
        tipTv =findViewById(R.id.tv_tip);
        titleTv.setText("家庭养老床位申请结果");

        backLl.setOnClickListener(this);
        // Both home-bed search screens put a bean under this key before starting this screen. If
        // the extra is absent, the three text views keep whatever the layout gives them.
        SNEstimateApplyDetailBean bean = (SNEstimateApplyDetailBean) getIntent().getSerializableExtra(GlobleData.BUNDLE_BEAN);
        if (bean != null){
            nameTv.setText("姓名："+bean.getName());
            stateTv.setText("审核状态："+bean.getState());
            // The opinion starts on a new line after the label. When the server omitted it, the
            // calling screens store "无" instead.
            tipTv.setText("提示：\n"+bean.getAuditOpinion());
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.ll_back:
                finish();
                break;
        }
    }

}
