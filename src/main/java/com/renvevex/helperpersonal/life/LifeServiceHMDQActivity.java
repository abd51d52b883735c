/*
 * Loads the phone-number categories once when the screen opens and shows them in a grid. Tapping a
 * category opens LifeServiceHMDQsecondActivity, passing the category's label as the page title and
 * its value as the type that screen queries. phoneTypes is the list both the request callback
 * fills and the adapter and click handler read.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageButton;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.adapters.PhoneFirstAdapter;
import com.renvevex.helperpersonal.life.bean.PhoneBean;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @explain 号码大全
 *
 */
public class LifeServiceHMDQActivity extends Activity{
	private ImageButton backIV;
	private PhoneFirstAdapter adapter;
	/**
	 * Created at declaration so the adapter built in initView has a list to show before the reply
	 * arrives.
	 */
	private ArrayList<PhoneBean> phoneTypes = new ArrayList<PhoneBean>();
	private GridView phoneFirstsLV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_service_hmdq_act);
		initView();
		getTypes();
	}
	private void initView(){
		backIV = (ImageButton) findViewById(R.id.ib_back);
		backIV.setOnClickListener((v)-> finish());
		phoneFirstsLV = (GridView) findViewById(R.id.lv_phone_nums);
		adapter = new PhoneFirstAdapter(this,phoneTypes);
		phoneFirstsLV.setAdapter(adapter);
		phoneFirstsLV.setOnItemClickListener((parent, view, position, id) -> {
			// The grid position indexes phoneTypes directly because it is the same list the
			// adapter draws.
			PhoneBean phoneType = phoneTypes.get(position);
			Intent intent = new Intent(this, LifeServiceHMDQsecondActivity.class);
			intent.putExtra(GlobleData.PAGE_TITLE, phoneType.getName());
			// The category's "value" field travels as the type extra and becomes the "type"
			// parameter of the next screen's request.
			intent.putExtra(GlobleData.TYPE, phoneType.getType());
			startActivity(intent);
		});
	}
	
	private void getTypes(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("token", GlobleData.SAFE_KEY);
		HttpTools.get(this, HttpUrls.PHONE_TYPE_LIST_URL, params, true, new HttpRequestCallBack() {
			
			@Override
			public void onSuccess(String result, String msg) {
				if (!TextUtils.isEmpty(result) && result.length() > 5) {
					// This reply is a top-level JSON array of categories, not an object wrapping a
					// "list".
					JSONArray jsonArray = JsonUtil.transStringToJsonArray(result);
					for (int i = 0; i <jsonArray.length(); i++) {
						JSONObject object = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
						PhoneBean phoneType = new PhoneBean();
						if(object.has("id")){
							phoneType.setId(JsonUtil.getStringFromJson(object, "id"));
						}
						if(object.has("label")){
							phoneType.setName(JsonUtil.getStringFromJson(object, "label"));
						}
						if(object.has("value")){
							phoneType.setType(JsonUtil.getStringFromJson(object, "value"));
						}
						// Rows are appended; getTypes runs only from onCreate, so one screen
						// instance loads them once.
						phoneTypes.add(phoneType);
					}
					runOnUiThread(() -> adapter.notifyDataSetChanged());
				}
			}
			
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				runOnUiThread(() -> DialogUtil.showTipDialog(LifeServiceHMDQActivity.this, errorMsg, "确定", "", false, null));
			}
			
			@Override
			public void onConnectFailed() {
				// Shown only when the connection fails, without a dialog.
				Tips.instance.tipShort("获取类型失败,请检查你的网络");
			}
		});
	}
}
