/*
 * Entry screen with two choices and a back button. The activity registers itself as the click
 * listener for all three, and onClick switches on the view id to open LifeServiceSQWSFWZXActivity,
 * open LifeHealthStationActivity, or finish.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.LifeHealthStationActivity;

/**
 * 社区卫生服务中心、卫生站入口
 */
public class LifeServiceSQYSActivity extends Activity implements View.OnClickListener{

    private ImageButton backIV;
    private Button stationBtn, centerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_service_sqys);
        initView();
    }

    private void initView() {
        backIV = (ImageButton) findViewById(R.id.ib_back);
        centerBtn = (Button) findViewById(R.id.bt_center);
        stationBtn = (Button) findViewById(R.id.bt_station);

        backIV.setOnClickListener(this);
        stationBtn.setOnClickListener(this);
        centerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id with no matching case falls through to default and does nothing, so a new button
        // needs both a listener in initView and a case here.
        switch (v.getId()){
            case R.id.bt_center:
                startActivity(new Intent(this, LifeServiceSQWSFWZXActivity.class));
                break;
            case R.id.bt_station:
                startActivity(new Intent(this, LifeHealthStationActivity.class));
                break;
            case R.id.ib_back:
                finish();
                break;
            default:break;
        }
    }

}
