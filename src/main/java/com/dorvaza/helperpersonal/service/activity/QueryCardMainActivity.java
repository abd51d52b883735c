/*
 * Menu screen opened with a user name, card number, ID number and card type in its intent. It
 * shows the name and opens the recharge, balance, transaction detail and talk screens, passing
 * each screen the values it received. The handler closes the loading dialog and shows a toast for
 * codes 0, 1 and 100.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.dao.CardInfoDao;
import com.dorvaza.helperpersonal.service.entity.CardInfoEntity;

import java.util.List;

/*
 * 主界面
 */
public class QueryCardMainActivity extends Activity {
	
	private ImageButton ivBack;
	private TextView tvUserName;//用户名
	protected CardInfoDao dao;
	/**
	 * Copied from the launching intent's cardnum and idcard extras and passed on unchanged.
	 */
	private String cardNum,idcard;
	/**
	 * Parsed from the cardtype extra; stays 0 when that extra is empty.
	 */
	private int type;
	private RelativeLayout rlRow1;//充值
	private RelativeLayout rlRow2;//余额
	private RelativeLayout rlRow3;//明细
	private RelativeLayout rlRow4;
	private double balance;
	private Dialog loadingDialog;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_main);
		
		initView();
		initHandler();
		addListener();

		// getExtras must return non-null, so this screen needs an intent that carries extras.
		Bundle bundle = getIntent().getExtras();
		String username = bundle.getString("username");
		String cardtype = bundle.getString("cardtype");
		cardNum = bundle.getString("cardnum");
		idcard = bundle.getString("idcard");

		if(!"".equals(username)){
			tvUserName.setText(username);
		}
		// A non-empty cardtype must be a decimal integer, or parseInt throws
		// NumberFormatException.
		if(!"".equals(cardtype)){
			type = Integer.parseInt(cardtype);
		}
	}
	
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
					break;
				// Code 100 only shows a network error toast and leaves any loading dialog showing.
				case 100:
					Toast.makeText(getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
					Toast.makeText(getApplicationContext(), "返回失败", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		};
	}
	
	private void initView(){
		ivBack = (ImageButton)findViewById(R.id.iv_readme_back);
		tvUserName = (TextView)findViewById(R.id.tv_username);
        rlRow1 = (RelativeLayout)findViewById(R.id.rl_row1);
        rlRow2 = (RelativeLayout)findViewById(R.id.rl_row2);
        rlRow3 = (RelativeLayout)findViewById(R.id.rl_row3);
        rlRow4 = (RelativeLayout)findViewById(R.id.rl_row4);
	}
	
	private void addListener(){
		
		ivBack.setOnClickListener(v -> finish());

		// Recharge and detail receive the type as a string under cardtype, while balance receives
		// it as an int under type.
		rlRow1.setOnClickListener(v -> {
			Intent intent = new Intent(getApplicationContext(),
					QueryCardRechargeActivity.class);
			intent.putExtra("cardtype", type+"");
			intent.putExtra("idcard",idcard);
			startActivity(intent);
		});
		
		rlRow2.setOnClickListener(v -> {
			//余额页面
			Intent intent = new Intent(getApplicationContext(),QueryCardBalanceActivity.class);
			intent.putExtra("cnum", cardNum);
			intent.putExtra("type", type);
			startActivity(intent);
		});
		
		rlRow3.setOnClickListener(v -> {
			//交易明细
			Intent intent = new Intent(getApplicationContext(),QueryCardDealActivity.class);
			intent.putExtra("cardnum", cardNum);
			intent.putExtra("idcard",idcard);
			intent.putExtra("cardtype", type+"");
			startActivity(intent);
		});
		
		// Reads the user name from the first saved card row rather than from the intent; with no
		// saved row the tap does nothing.
		rlRow4.setOnClickListener(v -> {
			dao = new CardInfoDao(getApplicationContext());
			List<CardInfoEntity> list = dao.query();
			if(list.size() > 0){
				CardInfoEntity entity = list.get(0);
				String username = entity.getUsername();
				Intent intent = new Intent(getApplicationContext(),QueryCardTalkActivity.class);
				intent.putExtra("username", username);
				startActivity(intent);
			}
		});
	}
}
