/*
 * Entry screen for bus, park, museum and library queries. The four query buttons and the back
 * button all use this activity as their click listener, and onClick maps the clicked view id
 * either to the screen to start or to finish for back. Each screen opens on top of this one, so
 * pressing back there returns here.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.LibraryListActivity;
import com.dorvaza.helperpersonal.service.activity.MuseumListActivity;
import com.dorvaza.helperpersonal.service.activity.ParkListActivity;

/**
 * 公交、公园、博物馆、图书馆查询入口
 */
public class LifeServiceYDZYActivity extends Activity implements View.OnClickListener{

    private ImageButton backIV;
    private Button busBT, parkBT, musemBT, libaryBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_service_ydzy);
        initView();
    }

    private void initView() {
        backIV = (ImageButton) findViewById(R.id.ib_back);
        busBT = (Button) findViewById(R.id.bt_query_bus);
        parkBT = (Button) findViewById(R.id.bt_query_park);
        musemBT = (Button) findViewById(R.id.bt_query_musem);
        libaryBT = (Button) findViewById(R.id.bt_query_libary);
        // Registering the same listener on all five views is what lets onClick route by view id.
        backIV.setOnClickListener(this);
        busBT.setOnClickListener(this);
        parkBT.setOnClickListener(this);
        musemBT.setOnClickListener(this);
        libaryBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch uses the view id alone, so each id here must match the one bound in initView;
        // an unmatched id falls to default and does nothing.
        switch (v.getId()){
            case R.id.bt_query_bus:
                startActivity(new Intent(this, LifeServiceBusQueryActivity.class));
                break;
            case R.id.bt_query_libary:
                startActivity(new Intent(this, LibraryListActivity.class));
                break;
            case R.id.bt_query_musem:
                startActivity(new Intent(this, MuseumListActivity.class));
                break;
            case R.id.bt_query_park:
                startActivity(new Intent(this, ParkListActivity.class));
                break;
            case R.id.ib_back:finish();break;
            default: break;
        }
    }
}
