/*
 * Shows the district and street names saved in the "area" preferences and lets the user either
 * open a screen to change them or continue to the shop list for that street. onResume reloads both
 * names each time the activity comes to the front, so values changed while another screen was on
 * top appear on return.
 */
package com.renvevex.helperpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;

public class StreetActivity extends Activity implements View.OnClickListener {
	private TextView areaTv, streetTv;
	private Button changeBtn, conBtn;
	private ImageButton backBtn;
	private String areaName, streetName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capinfo_street);
		areaTv = (TextView) findViewById(R.id.areaTvId);
		streetTv = (TextView) findViewById(R.id.streetTvId);
		changeBtn = (Button) findViewById(R.id.bt_change);
		changeBtn.setOnClickListener(this);
		conBtn = (Button) findViewById(R.id.bt_confirm);
		conBtn.setOnClickListener(this);
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_change:
			Intent intent = new Intent(StreetActivity.this,
					ChangeStreetActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_confirm:
			// The check uses the displayed text; an empty view comes from the "" default in
			// onResume when no name was stored.
			if (areaTv.getText().toString().length() == 0
					|| streetTv.getText().toString().length() == 0) {
				Toast.makeText(StreetActivity.this, "请选择区县和街道",
						Toast.LENGTH_LONG).show();
				return;
			}
			startActivity(new Intent(StreetActivity.this,
					StreetShopListActivity.class).putExtra("streetid", getSharedPreferences("area", MODE_PRIVATE).getInt("street_id", -1)));
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Reading here rather than in onCreate refreshes the names after ChangeStreetActivity
		// returns.
		SharedPreferences sp=getSharedPreferences("area", MODE_PRIVATE);
		areaName=sp.getString("area_name", "");
		streetName=sp.getString("street_name","");
		areaTv.setText(areaName);
		streetTv.setText(streetName);
		super.onResume();
	}
}
