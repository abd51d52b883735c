/*
 * Shows the location saved in the "location" preferences (district, street, community) and turns
 * the street name into a street id using LocationInfoDao. The user can open
 * ServiceNonetSetLocationActivity to pick another location. Or the user can confirm, which opens
 * ServiceShopMainActivity with that id as the "streetId" extra. Both choices close this screen.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.dao.LocationInfoDao;
import com.dorvaza.helperpersonal.service.entity.LocationInfoEntity;

public class ServiceNonetLocationActivity extends Activity {
    private ImageButton ivBack;
    private Button btSet;
    private Button btConfirm;
    private LocationInfoDao dao;

    private SharedPreferences sp= null;
    private String district="";
    private String street="";
    private String community="";

    private TextView tvDistrict;
    private TextView tvStreet;
    private TextView tvCommunity;

    /**
     * Stays 0 when no street is saved or the DAO finds no match, and 0 is then what confirm passes
     * on.
     */
    private int streetId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_nonet_location);
        initView();
        addListener();
        dao = new LocationInfoDao(this);
        // initView must run first, because it loads street from preferences, which this lookup
        // uses. If the lookup returns no entry, streetId keeps its default.
        List streetList = dao.queryStreetID(street);
        if (!streetList.isEmpty()) {
            // When a street name matches more than one entry, the first one is used.
            streetId = ((LocationInfoEntity) streetList.get(0)).getLocationId();
        }
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        btSet = (Button) findViewById(R.id.bt_change);
        btConfirm = (Button) findViewById(R.id.bt_confirm);

        tvDistrict = (TextView) findViewById(R.id.tv_district);
        tvStreet = (TextView) findViewById(R.id.tv_street);
        tvCommunity = (TextView) findViewById(R.id.tv_community);

        sp = getSharedPreferences("location", Activity.MODE_PRIVATE);
        district = sp.getString("district", "");
        street = sp.getString("street", "");
        community = sp.getString("community", "");
        // A saved district is taken as the sign that a location was set; with none, the text views
        // keep their layout text.
        if (!"".equals(district)) {
            tvDistrict.setText(district);
            tvStreet.setText(street);
            tvCommunity.setText(community);
        }
    }

    private void addListener() {
        ivBack.setOnClickListener(v -> finish());
        btSet.setOnClickListener(v -> {
            startActivity(new Intent(this, ServiceNonetSetLocationActivity.class));
            // Calling finish after startActivity drops this screen from the back stack, so leaving
            // the next screen does not return here.
            finish();
        });
        btConfirm.setOnClickListener(v -> {
            Intent intent = new Intent(this, ServiceShopMainActivity.class);
            intent.putExtra("streetId", streetId);
            startActivity(intent);
            finish();
        });
    }
}
