/*
 * Shows a new card's holder name, verification status and card-making status, taken from the
 * launching intent's username, chstat and cstat extras.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;

public class QueryCardNewcardDetail extends Activity{
	
	private ImageButton ivBack;
	private TextView tvName;//姓名
	private TextView tvHecha;//核查状态
	private TextView tvZhika;//制卡状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_newcard_detail);
		
		initView();
		
		Bundle bundle = getIntent().getExtras();
		String name = bundle.getString("username");
		// The text "null" and the empty string are both replaced by the placeholder 空 before
		// display; each of the three values is handled the same way.
		if("null".equals(name) || "".equals(name)){
			name = "空";
		}
		String hecha_status = bundle.getString("chstat");
		if("null".equals(hecha_status) || "".equals(hecha_status)){
			hecha_status = "空";
		}
		String zhika_status = bundle.getString("cstat");
		if("null".equals(zhika_status) || "".equals(zhika_status)){
			zhika_status = "空";
		}
		
		if(""!=name){
			tvName.setText("姓        名："+name);
		}
		if(""!=hecha_status){
			tvHecha.setText("核查状态："+hecha_status);
		}
		if(""!=zhika_status){
			tvZhika.setText("制卡状态："+zhika_status);
		}
	}
	
	private void initView(){
		ivBack = (ImageButton)findViewById(R.id.iv_readme_back);
		tvName = (TextView)findViewById(R.id.tv_newcard_name);
		tvHecha = (TextView)findViewById(R.id.tv_newcard_hecha);
		tvZhika = (TextView)findViewById(R.id.tv_newcard_zhika);
		
		ivBack.setOnClickListener(v -> finish());
	}
}
