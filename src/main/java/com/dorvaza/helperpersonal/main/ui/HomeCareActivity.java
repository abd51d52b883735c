/*
 * Menu page for home care services. Every button, plus the back area, uses this activity as its
 * click listener. onClick switches on the view id and starts one target activity per button. The
 * three assessment buttons all open SNEstimateApplyFirstActivity and differ only in the int extra
 * "flag" they pass: 1, 2 or 3. The back area simply finishes the page.
 */
package com.dorvaza.helperpersonal.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.OrderServiceMainActivity;
import com.dorvaza.helperpersonal.service.activity.disability_assess.SNEstimateApplyFirstActivity;
import com.dorvaza.helperpersonal.service.activity.home_age_bed.ChuangweiFirstActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedApplyFirstActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedApplyResultsSearchActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedSelfReportsActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedUseActivity;

/**
 * 居家照料：家庭养老床位、床位监测、能力评估与叫服务的入口。
 */
public class HomeCareActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_care);
        // Each id registered here needs a matching case in onClick; an id with no case is silently
        // ignored.
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_bed_use).setOnClickListener(this);
        findViewById(R.id.btn_bed_apply).setOnClickListener(this);
        findViewById(R.id.btn_bed_result).setOnClickListener(this);
        findViewById(R.id.btn_bed_self).setOnClickListener(this);
        findViewById(R.id.btn_bed_monitor).setOnClickListener(this);
        findViewById(R.id.btn_assess_apply).setOnClickListener(this);
        findViewById(R.id.btn_assess_search).setOnClickListener(this);
        findViewById(R.id.btn_assess_photo).setOnClickListener(this);
        findViewById(R.id.btn_order_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switching on R.id values needs them to be compile-time constants, which holds in an
        // application module but not in a library module.
        switch (v.getId()) {
            case R.id.ll_back:
                // Finishing returns to whichever page started this one.
                finish();
                break;
            case R.id.btn_bed_use:
                startActivity(new Intent(this, HomeBedUseActivity.class));
                break;
            case R.id.btn_bed_apply:
                startActivity(new Intent(this, HomeBedApplyFirstActivity.class));
                break;
            case R.id.btn_bed_result:
                startActivity(new Intent(this, HomeBedApplyResultsSearchActivity.class));
                break;
            case R.id.btn_bed_self:
                startActivity(new Intent(this, HomeBedSelfReportsActivity.class));
                break;
            case R.id.btn_bed_monitor:
                startActivity(new Intent(this, ChuangweiFirstActivity.class));
                break;
            case R.id.btn_assess_apply:
                // Apply sends flag 1; the search and photo buttons below send 2 and 3 to the same
                // activity.
                startActivity(new Intent(this, SNEstimateApplyFirstActivity.class).putExtra("flag", 1));
                break;
            case R.id.btn_assess_search:
                startActivity(new Intent(this, SNEstimateApplyFirstActivity.class).putExtra("flag", 2));
                break;
            case R.id.btn_assess_photo:
                startActivity(new Intent(this, SNEstimateApplyFirstActivity.class).putExtra("flag", 3));
                break;
            case R.id.btn_order_service:
                startActivity(new Intent(this, OrderServiceMainActivity.class));
                break;
        }
    }
}
