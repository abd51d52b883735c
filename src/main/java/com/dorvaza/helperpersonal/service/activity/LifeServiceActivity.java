/*
 * Shows the life-services menu and opens one screen per button. onCreate inflates the layout and
 * makes this activity the click listener for the back icon and for every button id in a local
 * array. onClick maps the clicked id to a target activity: it finishes on back and starts the
 * chosen screen otherwise. The policy and guide buttons share one target and differ only by a
 * string extra.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;

/**
 * 生活服务: one entry per public-life screen.
 */
public class LifeServiceActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_life);
        findViewById(R.id.iv_readme_back).setOnClickListener(this);
        // Every id here must exist in service_life, because a null from findViewById would make
        // the setOnClickListener call below throw. An id listed here but missing from the switch
        // in onClick is clickable yet starts nothing.
        int[] ids = {R.id.bt_free_bus, R.id.bt_park, R.id.bt_museum, R.id.bt_library, R.id.bt_health_station,
                R.id.bt_daycare, R.id.bt_policy, R.id.bt_guide, R.id.bt_life_park, R.id.bt_life_museum,
                R.id.bt_life_library};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_readme_back:
                finish();
                return;
            case R.id.bt_free_bus:
                intent = new Intent(this, FreeBusActivity.class);
                break;
            case R.id.bt_park:
                intent = new Intent(this, ParkListActivity.class);
                break;
            case R.id.bt_museum:
                intent = new Intent(this, MuseumListActivity.class);
                break;
            case R.id.bt_library:
                intent = new Intent(this, LibraryListActivity.class);
                break;
            case R.id.bt_health_station:
                intent = new Intent(this, LifeHealthStationActivity.class);
                break;
            case R.id.bt_daycare:
                intent = new Intent(this, LifeDaycareActivity.class);
                break;
            case R.id.bt_policy:
                intent = new Intent(this, CommonInfoActivity.class);
                // This case and bt_guide both open CommonInfoActivity; the VOICE_PARAM0 extra, "1"
                // here and "0" for the guide, is the only difference between the two intents.
                intent.putExtra(GlobleData.VOICE_PARAM0, "1");
                break;
            case R.id.bt_guide:
                intent = new Intent(this, CommonInfoActivity.class);
                intent.putExtra(GlobleData.VOICE_PARAM0, "0");
                break;
            case R.id.bt_life_park:
                intent = new Intent(this, LifeParkActivity.class);
                break;
            case R.id.bt_life_museum:
                intent = new Intent(this, LifeBoWuGuanActivity.class);
                break;
            case R.id.bt_life_library:
                intent = new Intent(this, LifeTushuguanActivity.class);
                break;
        }
        // intent stays null for any id the switch does not list, so such a click does nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
