/*
 * Lets the user enter or change the care-card phone number, stored under key "first" in the
 * private "init" preferences. initView reads the saved value to prefill the field and pick the
 * prompt text. The next button checks the input against a mobile-number pattern and saves it. It
 * then either just closes, when a number already existed, or opens FiveServiceMainActivity first.
 * A separate text view dials 96156.
 */
package com.dorvaza.helperpersonal.fiveservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * <p>
 * 类描述：设置小帮手的关爱卡。
 */
public class ChangePhoneActivity extends Activity{
	private EditText etPhone;
	private ImageButton ivBack;
	private Button btNext;
	private SharedPreferences sp=null;
	private String phoneValue;
	private TextView tvChange;
	/**
	 * Value saved before this screen opened; empty means first setup, which decides both the
	 * prompt and where the next button goes.
	 */
	String first="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_96156_hotline);
		initView();
		addListener();
		TextView tvCall = (TextView)findViewById(R.id.tv_call);
		tvCall.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  Tools.toCallPage(ChangePhoneActivity.this, "96156");
			  }
		 });
	}
	/**
	 * 初始化界面。
	 */
	private void initView(){
		ivBack = (ImageButton)this.findViewById(R.id.iv_readme_back);
		tvChange=(TextView)findViewById(R.id.tv_five_change1);
		etPhone = (EditText)findViewById(R.id.et_five_phone);
		btNext = (Button) findViewById(R.id.iv_five_bottom);
		sp=this.getSharedPreferences("init", Context.MODE_PRIVATE);
		first=sp.getString("first", "");
		if (!"".equals(first)) {
			etPhone.setText(first);
			tvChange.setText("请修改小帮手关爱卡号码");
		}else{
			tvChange.setText("请输入小帮手关爱卡号码");
		}		
				
	}
	private void addListener(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePhoneActivity.this.finish();
			}
		});
		btNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				phoneValue=etPhone.getText().toString().trim();
				// Accepts exactly 11 digits starting with 1 and then 3, 4, 5 or 8: 13812345678
				// passes, while 12812345678 or a 10-digit number fails and shows the toast.
				Pattern pattern = Pattern.compile("^1[3458][0-9]\\d{8}$");
				Matcher matcher = pattern.matcher(phoneValue);
				if (matcher.matches()){
					SharedPreferences.Editor edit=sp.edit();
					edit.putString("first", phoneValue);
					// commit writes synchronously, so the number is stored before the screen
					// finishes.
					edit.commit();
					// Tests the value read when the screen opened, not the one just saved, so a
					// first setup still goes on to the main screen.
					if(!"".equals(first)){
						ChangePhoneActivity.this.finish();
					}else{
						Intent intent=new Intent(ChangePhoneActivity.this,FiveServiceMainActivity.class);
						startActivity(intent);
						ChangePhoneActivity.this.finish();
					}	
				}else{
					Toast.makeText(ChangePhoneActivity.this, "无效的号码，请检查", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
