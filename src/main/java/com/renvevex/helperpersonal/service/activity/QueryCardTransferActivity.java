/*
 * Hands a logged-in card holder on to one of six query screens. The holder's name, card type, card
 * number and ID number arrive as extras in the launching intent; initData copies them into fields,
 * and onClick copies them onward into the intent for the screen chosen. The back button finishes
 * the activity. Views must be looked up before data is applied and before listeners are attached,
 * which onCreate does in that order.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.QueryCardMainActivity;
import com.dorvaza.helperpersonal.util.GlobleData;

public class QueryCardTransferActivity extends Activity implements View.OnClickListener{

	private ImageButton backBtn;
	private TextView userNameTv;
	private Button glltjtBtn;
	private Button qjsnbtBtn;
	private Button hlbtBtn;
	private Button knbtBtn;
	private Button knhzedBtn;
	private Button zfgmfwBtn;
	
	/**
	 * Copied once from the launching intent's extras in initData, then forwarded unchanged by
	 * onClick.
	 */
	private String name;
	private String cardType;
	private String cardNum;
	private String idcardnum;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_login_transfer);
        // initView must run first: initData writes the name into userNameTv and addListener
        // registers on the buttons, and both would fail on unset fields.
        initView();
        initData();
        addListener();
	}	
	
	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		userNameTv = (TextView) findViewById(R.id.tv_userName);
		
		glltjtBtn = (Button) findViewById(R.id.btn_glltjt);
		qjsnbtBtn = (Button) findViewById(R.id.btn_qjsnbt);
		hlbtBtn = (Button) findViewById(R.id.btn_hlbt);
		knbtBtn = (Button) findViewById(R.id.btn_knbt);
		knhzedBtn = (Button) findViewById(R.id.btn_knhzed);
		zfgmfwBtn = (Button) findViewById(R.id.btn_zfgmfw);
	}
	
	private void initData() {
		// getExtras returns null when the intent carries no extras, and the getString calls below
		// would then throw.
		Bundle extras = getIntent().getExtras();
		name = extras.getString("username");
		cardType = extras.getString("cardtype");
		cardNum = extras.getString("cardnum");
		idcardnum = extras.getString("idcardnum");
		
		if(!TextUtils.isEmpty(name)) {
			userNameTv.setText(name);
		}
		if(!TextUtils.isEmpty(cardType)) {
			// Only a non-empty card type is parsed. A value that is not an integer, such as "A1",
			// throws NumberFormatException and stops onCreate.
			type = Integer.parseInt(cardType);
		}
	}
	
	private void addListener() {
		backBtn.setOnClickListener(this);
		glltjtBtn.setOnClickListener(this);
		hlbtBtn.setOnClickListener(this);
		knbtBtn.setOnClickListener(this);
		qjsnbtBtn.setOnClickListener(this);
		knhzedBtn.setOnClickListener(this);
		zfgmfwBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent ;	
		// Each button maps to one target screen. Keys differ by target: the ID number read as
		// "idcardnum" is sent as "idcard" to QueryCardMainActivity and
		// SubsidyBalanceSearchActivity, but as "idcardnum" to the other two targets.
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_glltjt:
			intent = new Intent(getApplicationContext(),QueryCardMainActivity.class);
			intent.putExtra("username", name);
			intent.putExtra("cardtype",cardType);
			intent.putExtra("cardnum", cardNum);
			intent.putExtra("idcard", idcardnum);
			startActivity(intent);
			break;
		case R.id.btn_hlbt:
			intent = new Intent(getApplicationContext(), SubsidyBalanceSearchActivity.class);
			intent.putExtra("username", name);
			// btn_hlbt and btn_knbt open the same screen and differ only in this type, 3 here and
			// 4 below.
			intent.putExtra("type", 3);
			intent.putExtra("idcard", idcardnum);
			startActivity(intent);
			break;
		case R.id.btn_knbt:
			intent = new Intent(getApplicationContext(), SubsidyBalanceSearchActivity.class);
			intent.putExtra("username", name);
			intent.putExtra("type", 4);
			intent.putExtra("idcard", idcardnum);
			startActivity(intent);
			break;
		case R.id.btn_qjsnbt:
			intent = new Intent(getApplicationContext(),QueryCardDisabilitySubsidyMainActivity.class);
			intent.putExtra("username", name);
			// btn_qjsnbt and btn_knhzed send identical extras, including type 2. Only the
			// GlobleData.IS_SHINENG flag differs: true here, false below.
			intent.putExtra("type",2);
			intent.putExtra("cardtype", cardType);
			intent.putExtra("cardnum", cardNum);
			intent.putExtra("idcardnum", idcardnum);
			intent.putExtra(GlobleData.IS_SHINENG,true);
			startActivity(intent);
			break;
		case R.id.btn_knhzed:
			intent = new Intent(getApplicationContext(),QueryCardDisabilitySubsidyMainActivity.class);
			intent.putExtra("username", name);
			intent.putExtra("type",2);
			intent.putExtra("cardtype", cardType);
			intent.putExtra("cardnum", cardNum);
			intent.putExtra("idcardnum", idcardnum);
			intent.putExtra(GlobleData.IS_SHINENG,false);
			startActivity(intent);
			break;
			case R.id.btn_zfgmfw:
				// This screen gets only the ID number, with no name or card data.
				intent = new Intent(getApplicationContext(),QueryCardGovernmentBuyActivity.class);
				intent.putExtra("idcardnum", idcardnum);
				startActivity(intent);
				break;
		}
	}

}
