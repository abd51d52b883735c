/*
 * Serves as the first card-query menu and sends each button to its own screen. onCreate wires the
 * back icon and five buttons to this listener. onClick reads the remembered card details from
 * PreferenceHelper and handles the back, new-card and readme buttons without any check. It sends
 * the account, subsidy and monthly buttons to the card login while CARD_QUERY_ISQUERIED is false,
 * and otherwise to their own screens with the stored card number and related extras.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.renvevex.helperpersonal.service.activity.QueryCardDisabilitySubsidyActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardTransferActivity;
import com.renvevex.helperpersonal.service.activity.ShiNengMeiyueQinglingQueryActivity;

/**
 * 北京通卡查询的第一个页面：账户查询、制卡进度、残疾人补贴、失能补贴每月清零、查询说明。
 * 要卡信息的入口在查询过卡（CARD_QUERY_ISQUERIED）后带上记住的卡打开，否则先到卡登录。
 */
public class QueryCardFirstActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_first);
		((ImageButton) findViewById(R.id.iv_readme_back)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_account)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_newcard)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_subsidy)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_meiyue)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_readme)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All five values are read on every click, before the id is known; the defaults are false,
		// empty strings and 0 when nothing was saved.
		boolean isQueried = PreferenceHelper.getBoolean(GlobleData.CARD_QUERY_ISQUERIED, false);
		String name = PreferenceHelper.getString(GlobleData.CARD_QUERY_NAME, "");
		int type = PreferenceHelper.getInt(GlobleData.CARD_QUERY_TYPE, 0);
		String cardNum = PreferenceHelper.getString(GlobleData.CARD_QUERY_CARDNO, "");
		String idcard = PreferenceHelper.getString(GlobleData.CARD_QUERY_IDCARDNO, "");
		Intent intent;
		// These three buttons return before the login check, so they work even when no card has
		// been queried yet.
		switch (v.getId()) {
		case R.id.iv_readme_back:
			finish();
			return;
		case R.id.bt_newcard:
			startActivity(new Intent(this, QueryCardNewcardLoginActivity.class));
			return;
		case R.id.bt_readme:
			startActivity(new Intent(this, QueryCardReadmeActivity.class));
			return;
		}
		if (!isQueried) {
			startActivity(new Intent(this, QueryCardLoginActivity.class));
			return;
		}
		switch (v.getId()) {
		case R.id.bt_account:
			// The same extras as the card login puts when it opens this screen.
			intent = new Intent(this, QueryCardTransferActivity.class);
			intent.putExtra("username", name);
			intent.putExtra("cardtype", "1");
			intent.putExtra("cardnum", cardNum);
			intent.putExtra("idcardnum", idcard);
			startActivity(intent);
			break;
		case R.id.bt_subsidy:
			intent = new Intent(this, QueryCardDisabilitySubsidyActivity.class);
			intent.putExtra("type", 2);
			// The stored int type is sent as a string, so a saved 2 becomes "2" and a missing
			// value becomes "0", while the account case above always sends "1".
			intent.putExtra("cardtype", "" + type);
			intent.putExtra("cardnum", cardNum);
			startActivity(intent);
			break;
		case R.id.bt_meiyue:
			intent = new Intent(this, ShiNengMeiyueQinglingQueryActivity.class);
			intent.putExtra("cardnum", cardNum);
			startActivity(intent);
			break;
		}
	}
}
