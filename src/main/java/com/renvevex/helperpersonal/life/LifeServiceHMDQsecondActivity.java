/*
 * Shows the phone numbers of one category chosen on the previous screen. The title and type arrive
 * as intent extras, and the type is sent with a request for the first page of up to 40 entries.
 * Each entry's company and number fill phones, which the adapter lists, and tapping a row hands
 * that number to Tools.toCallPage.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.adapters.PhoneSecondAdapter;
import com.renvevex.helperpersonal.life.bean.PhoneBean;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;
import com.dorvaza.helperpersonal.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @explain 号码大全2
 *
 */
public class LifeServiceHMDQsecondActivity extends Activity{
	private ImageButton backIV;
	private PhoneSecondAdapter adapter;
	private ArrayList<PhoneBean> phones = new ArrayList<PhoneBean>();
	private ListView phonesLV;
	private TextView titleTV;
	/**
	 * Category sent to the server; stays null when the intent carries no type extra.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_service_hmdq_second_act);
		// Order matters here. initView binds titleTV before getData writes to it, and getData sets
		// type before getPhones sends it.
		initView();
		getData();
		getPhones();
	}
	private void getData(){
		// 获取数据
		Intent intent = getIntent();
		// Without the extra the title keeps whatever text the layout gives it.
		if(intent.hasExtra(GlobleData.PAGE_TITLE)){
			titleTV.setText(intent.getStringExtra(GlobleData.PAGE_TITLE));
		}
		if(intent.hasExtra(GlobleData.TYPE)){
			type = intent.getStringExtra(GlobleData.TYPE);
		}
	}
	private void initView(){
		backIV = (ImageButton) findViewById(R.id.ib_back);
		backIV.setOnClickListener((v)-> finish());
		titleTV = (TextView) findViewById(R.id.tv_readme_title);
		phonesLV = (ListView) findViewById(R.id.lv_phone_nums);
		adapter = new PhoneSecondAdapter(this,phones);
		phonesLV.setAdapter(adapter);
		// The row position indexes phones, the list the adapter shows; an entry that lacked
		// "phone" passes an unset number.
		phonesLV.setOnItemClickListener((parent, view, position, id) -> Tools.toCallPage(this, phones.get(position).getPhone()));
	}
	
	private void getPhones(){
		HashMap<String,String> params = new HashMap<String,String>();
		// One fixed request for page 1 of 40 rows; no further pages are requested, so entries past
		// the first 40 are not listed.
		params.put("pageItemCnt", ""+40);
		params.put("pages", ""+1);
		params.put("type", type);
		params.put("token", GlobleData.SAFE_KEY);
		HttpTools.get(this, HttpUrls.PHONE_LIST_URL, params, true, new HttpRequestCallBack() {
			
			@Override
			public void onSuccess(String result, String msg) {
				if (!TextUtils.isEmpty(result) && result.length() > 5) {
					// Unlike the category list, this reply is an object whose entries sit under
					// "list".
					JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
					if(jsonObject.has("list")){
						JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
						for (int i = 0; i <jsonArray.length(); i++) {
							JSONObject object = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
							PhoneBean phoneBean = new PhoneBean();
							if(object.has("id")){
								phoneBean.setId(JsonUtil.getStringFromJson(object, "id"));
							}
							if(object.has("company")){
								// The company name is stored as the bean's name for the adapter to
								// show.
								phoneBean.setName(JsonUtil.getStringFromJson(object, "company"));
							}
							if(object.has("phone")){
								phoneBean.setPhone(JsonUtil.getStringFromJson(object, "phone"));
							}
							// Rows are appended; getPhones runs only from onCreate.
							phones.add(phoneBean);
						}
						runOnUiThread(() -> adapter.notifyDataSetChanged());
					}
				}
			}
			
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				runOnUiThread(() -> DialogUtil.showTipDialog(LifeServiceHMDQsecondActivity.this, errorMsg, "确定", "", false, null));
			}
			
			@Override
			public void onConnectFailed() {
				// Connection failures show a short toast and leave the list empty.
				Tips.instance.tipShort("获取电话号码失败,请检查你的网络");
			}
		});
	}
}
