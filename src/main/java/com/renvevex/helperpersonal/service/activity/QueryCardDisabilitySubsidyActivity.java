/*
 * Offers two query rows for one card and forwards the card details read from the launching intent
 * to the matching screen. initData must run before addListener so the lambdas use filled-in
 * fields; the first row passes only the card number, the second passes type, card type and card
 * number.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorvaza.helperpersonal.R;

/**
 * 残疾卡的补贴查询
 */
public class QueryCardDisabilitySubsidyActivity extends Activity {
	
	private RelativeLayout service_querycard_subsidy_rl_row1,service_querycard_subsidy_rl_row2;
	private ImageButton service_querycard_subsidy_back;
	private int type;
	private String cardtype;// 卡类型
	private String cardNum = "";// 卡号


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_subsidy);
		initData();
		initView();
		addListener();
	}


	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expects the launching intent to carry extras; a missing int key reads as 0 and a missing
		// string key as null.
		type = bundle.getInt("type");
		cardtype = bundle.getString("cardtype");
		cardNum = bundle.getString("cardnum");
	}


	private void initView() {
		service_querycard_subsidy_back = (ImageButton) findViewById(R.id.service_querycard_subsidy_back);
		service_querycard_subsidy_rl_row1  = (RelativeLayout) findViewById(R.id.service_querycard_subsidy_rl_row1);
		service_querycard_subsidy_rl_row2 = (RelativeLayout) findViewById(R.id.service_querycard_subsidy_rl_row2);
	}


	private void addListener() {
		service_querycard_subsidy_back.setOnClickListener((View v) -> finish());
		service_querycard_subsidy_rl_row1.setOnClickListener((View v) -> {
			Intent intent = new Intent(getApplicationContext(), QueryCardOldSettlementActivity.class);
			intent.putExtra("cardnum", cardNum);
			startActivity(intent);
		});
		service_querycard_subsidy_rl_row2.setOnClickListener((View v) -> {
			// No isShiNeng flag is added here, so the detail screen reads it as false and uses its
			// post-based query.
			Intent intent = new Intent(getApplicationContext(), QueryCardDisabilitySubsidyDealActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("cardtype", cardtype);
			intent.putExtra("cardnum", cardNum);
			startActivity(intent);
		});
	}

}
