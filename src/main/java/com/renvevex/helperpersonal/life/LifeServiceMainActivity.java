/*
 * Serves as the life-service menu: one click handler, the activity itself, is attached to the back
 * button and every menu button. onClick switches on the view id to finish the screen or open the
 * matching activity. The bank-list activity is opened by two buttons that differ only in the
 * "type" extra they pass.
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
 * @explain 生活服务主页
 *
 */
public class LifeServiceMainActivity extends Activity implements View.OnClickListener {
	private ImageButton backIV;
	private Button ydzyBT,yhwdBT,yljgBT,sqysBT,hmdqBT,schoolBT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_service_main);
		initView();
	}
	private void initView(){
		backIV = (ImageButton) findViewById(R.id.ib_back);
		ydzyBT = (Button) findViewById(R.id.bt_ydzy);
		yljgBT = (Button) findViewById(R.id.bt_yljg);
		sqysBT = (Button) findViewById(R.id.bt_sqys);
		yhwdBT = (Button) findViewById(R.id.bt_yhwd);
		hmdqBT = (Button) findViewById(R.id.bt_hmdq);
		schoolBT = (Button) findViewById(R.id.bt_school);
		backIV.setOnClickListener(this);
		ydzyBT.setOnClickListener(this);
		yljgBT.setOnClickListener(this);
		sqysBT.setOnClickListener(this);
		yhwdBT.setOnClickListener(this);
		hmdqBT.setOnClickListener(this);
		schoolBT.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// Every id handled here was registered in initView; any other id falls through and does
		// nothing.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_ydzy:
			intent = new Intent(this,LifeServiceYDZYActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_yljg:
			intent = new Intent(this,LifeServiceYLJGActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_sqys:
			intent = new Intent(this,LifeServiceSQYSActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_yhwd:
			intent = new Intent(this,LifeServiceBankListActivity.class);
			// Type "1" here and "2" for the school button are the only thing that tells
			// LifeServiceBankListActivity which list to show.
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.bt_hmdq:
			intent = new Intent(this,LifeServiceHMDQActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_school:
			intent = new Intent(this,LifeServiceBankListActivity.class);
			// Same activity as the bank button, told apart by type "2".
			intent.putExtra("type", "2");
			startActivity(intent);
			break;

		}
	}
}
