/*
 * Shows the card application entry screen and routes its three buttons: back closes this screen,
 * apply starts the first step of a new card application, and modify opens the screen for changing
 * details already submitted. The activity is its own click listener, so all three taps go through
 * one switch keyed on the clicked view's id.
 */
package com.renvevex.helperpersonal.card_apply.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dorvaza.helperpersonal.R;

/**
 * 北京通申请入口：制卡申请，或修改已提交的申请信息。
 */
public class CardApplyBranchActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they find no views.
        setContentView(R.layout.act_card_apply_branch);
        ImageButton backBtn = (ImageButton) findViewById(R.id.iv_back);
        Button applyBtn = (Button) findViewById(R.id.btn_apply);
        Button modifyBtn = (Button) findViewById(R.id.btn_modify);
        backBtn.setOnClickListener(this);
        applyBtn.setOnClickListener(this);
        modifyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_apply:
                startActivity(new Intent(this, MakeCardApplyFirstActivity.class));
                break;
            case R.id.btn_modify:
                startActivity(new Intent(this, ModifyIdCardActivity.class));
                break;
        }
    }
}
