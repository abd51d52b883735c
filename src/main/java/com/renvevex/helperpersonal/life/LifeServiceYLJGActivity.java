/*
 * Entry screen for elderly-care services. Three buttons and a back button route through one
 * onClick that switches on the view id and opens LifeServiceYLZLZXActivity,
 * LifeServiceYanglaoyuanActivity or LifeServiceYLYZActivity, or finishes on back.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dorvaza.helperpersonal.R;

/**
 * 养老机构相关入口
 */
public class LifeServiceYLJGActivity extends Activity implements View.OnClickListener{

    private ImageButton backIV;
    private Button ylyBT, ylyzBT, centerBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_service_yljg);
        initView();
    }

    private void initView() {
        backIV = (ImageButton) findViewById(R.id.ib_back);
        ylyBT = (Button) findViewById(R.id.bt_yly);
        // LifeServiceSQYSActivity uses the same bt_center id, but here it is looked up in this
        // screen's layout and opens a different screen.
        centerBT = (Button) findViewById(R.id.bt_center);
        ylyzBT = (Button) findViewById(R.id.bt_ylyz);
        backIV.setOnClickListener(this);
        ylyBT.setOnClickListener(this);
        centerBT.setOnClickListener(this);
        ylyzBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_center:
                startActivity(new Intent(this, LifeServiceYLZLZXActivity.class));
                break;
            case R.id.bt_yly:
                startActivity(new Intent(this, LifeServiceYanglaoyuanActivity.class));
                break;
            case R.id.bt_ylyz:
                startActivity(new Intent(this, LifeServiceYLYZActivity.class));
                break;
            case R.id.ib_back:finish();break;
            default: break;
        }
    }
}
