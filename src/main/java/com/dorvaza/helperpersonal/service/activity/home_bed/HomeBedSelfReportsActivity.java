/*
 * Shows the ability-assessment explanation with three red-highlighted ranges and offers two
 * buttons. The first button opens AssessTestListActivity, and the second only shows a notice
 * dialog. Back finishes the screen.
 */
package com.dorvaza.helperpersonal.service.activity.home_bed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.disability_assess.AssessTestListActivity;

/**家庭养老床位能力评估界面
 */
public class HomeBedSelfReportsActivity extends Activity implements View.OnClickListener {

    private LinearLayout backLl;
    private TextView titleTv;

    private TextView accountTv;
    private Button btn1;
    private Button btn2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_bed_self_reports);
        initView();
    }

    private void initView(){
        backLl = findViewById(R.id.ll_back);
        titleTv = findViewById(R.id.tv_title);
        accountTv = findViewById(R.id.tv_account);

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);

        backLl.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);

        titleTv.setText("能力评估");

        // Span offsets are character indices into the ability_assess_account string with an
        // exclusive end. For example, 56 to 79 colours 23 characters, 56 through 78. Editing or
        // translating that text shifts these ranges, and an end beyond the text length makes
        // setSpan throw IndexOutOfBoundsException.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.ability_assess_account));
        builder.setSpan(new ForegroundColorSpan(Color.RED), 56, 79, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.RED), 92, 97, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.RED), 111, 116, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        accountTv.setText(builder);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn1:
                startActivity(new Intent(HomeBedSelfReportsActivity.this , AssessTestListActivity.class));
                break;
            case R.id.btn2:
                // This branch starts nothing; it only shows a single-button notice dialog with no
                // callback.
                DialogUtil.showTipDialog(HomeBedSelfReportsActivity.this ,"功能开发中，请耐心等待！","确定","",false,null);
                break;
        }
    }

}
