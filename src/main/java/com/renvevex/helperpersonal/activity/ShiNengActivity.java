/*
 * Lets the user pick a district and then a street from two spinners, starting from the last choice
 * saved in the "shineng_area" preferences. On confirm it saves the choice and opens
 * ShinNengListActivity with the street id and query type. Each list is fetched from the server on
 * a worker thread; areaRunnable and StreetRunnable store the parsed JSON in obj or streetObj and
 * post a code to handler. On the main thread, handler rebuilds the lists: -1 means failure, 0
 * districts, 1 streets and 2 a server message. The loading and loaded flags stop duplicate
 * requests and decide when a dropdown should open by itself.
 */
package com.renvevex.helperpersonal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.street.bean.AreaBean;
import com.renvevex.helperpersonal.street.util.StreetNetUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiNengActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	
	private ImageButton backBtn;
	private Button conBtn;
	private TextView areaTV;
	private Spinner areaSp;		//区县选择框
	private Spinner streetSp;	//街道选择框
	private Context context;
	private LinkedList<String> districtsList, streetsList;
	private ArrayAdapter<String> districtsAdapter, streetsAdapter;
	private Dialog loadDialog;
	private List<AreaBean> areas = new ArrayList<AreaBean>();
	private List<AreaBean> streets = new ArrayList<AreaBean>();
	private SharedPreferences sp;
	private JSONObject obj;
	private JSONObject streetObj;
	private String queryType;	//查询类型标识
	
	private String district = "", street = "";
	/**
	 * The district and street ids start as InvalidId, but onCreate replaces both with stored
	 * values whose default is -1, so both sentinels must be checked.
	 */
	private int districtId = InvalidId, streetId = InvalidId;
	private static final int InvalidId = -19999;
	/**
	 * The loaded flags mean the list already holds server data, so touches open the spinner
	 * normally. The loading flags mean a touch-started request is in flight with a dialog showing;
	 * they are cleared by codes -1 and 2 or when the data arrives.
	 */
	private boolean districtsLoaded = false, streetsLoaded = false, districtsLoading = false, streetsLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capinfo_change_street);
		context = this;
		
		//查询类型，标识
		queryType = getIntent().getStringExtra(GlobleData.QUERY_TYPE);
		
		areaTV = (TextView) findViewById(R.id.tv_area);
		areaTV.setVisibility(View.GONE);
		
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		conBtn = (Button) findViewById(R.id.bt_confirm);
		backBtn.setOnClickListener(this);
		conBtn.setOnClickListener(this);
		
		districtsList = new LinkedList<String>();
		streetsList = new LinkedList<String>();
		districtsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, districtsList);
		streetsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, streetsList);
	
		areaSp = (Spinner) findViewById(R.id.areaSpId);
		streetSp = (Spinner) findViewById(R.id.streetSpId);
		areaSp.setOnItemSelectedListener(this);
		areaSp.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the spinner does not open on the
				// placeholder or stored name. Once districts are loaded it returns false and the
				// spinner opens normally.
				loadDistricts();
				return !districtsLoaded;
			}
		});
		streetSp.setOnItemSelectedListener(this);
		// Streets follow the same pattern as districts. The first check makes a touch do nothing
		// while districtId equals InvalidId or the stored default -1.
		streetSp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (districtId == InvalidId || districtId == -1)
					return true;
				loadStreets();
				return !streetsLoaded;
			}
		});
		districtsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		areaSp.setAdapter(districtsAdapter);
		streetsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		streetSp.setAdapter(streetsAdapter);
		
		sp = getSharedPreferences("shineng_area", MODE_PRIVATE);
		district = sp.getString("shineng_area_name", "");
		street= sp.getString("shineng_street_name", "");
		districtId = sp.getInt("shineng_area_id", -1);
		streetId = sp.getInt("shineng_street_id", -1);
		
		//查询该区县下的街道
		if (districtId != -1)
			new Thread(new StreetRunnable(districtId)).start();
		Log.e("monster", district+"*"+districtId+"*"+street+"*"+streetId);
		// The placeholder is used only when both stored names are empty. Otherwise each spinner
		// shows just the stored name until its list is loaded.
		if (district.length() == 0 && street.length() == 0) {
			districtsList.add("请选择");
			streetsList.add("请选择");
		} else {
			districtsList.add(district);
			streetsList.add(street);
		}
		// Until areas and streets hold data, onItemSelected ignores every position, so this
		// selection does not change the stored ids.
		areaSp.setSelection(0, false);
		districtsAdapter.notifyDataSetChanged();
		streetSp.setSelection(0, false);
		streetsAdapter.notifyDataSetChanged();
	}
	void loadDistricts() {
		// Each repeat touch during a load or after it returns here, so one touch starts at most
		// one request and one dialog.
		if (districtsLoaded)
			return;
		if (districtsLoading)
			return;
		districtsLoading = true;
		// The dialog is dismissed at the end of handler.handleMessage, whatever code arrives.
		loadDialog = LoadingDailogUtil.showLoadingDialog(ShiNengActivity.this, handler, 2);
		new Thread(new areaRunnable()).start();
	}
	void loadStreets() {
		if (streetsLoaded)
			return;
		if (streetsLoading)
			return;
		streetsLoading = true;
		loadDialog = LoadingDailogUtil.showLoadingDialog(ShiNengActivity.this, handler, 2);
		// The request uses the districtId current at the time of the touch.
		new Thread(new StreetRunnable(districtId)).start();
	}
	/**
	 * 获取区县信息
	 */
	class areaRunnable implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("arg0", "333"));
			
			String result = null;
			// HttpUrls.isNewServer picks between two endpoints; the name-value params are built
			// either way but only the old path sends them.
			if (HttpUrls.isNewServer) {
				HashMap<String,String> params2 = new HashMap<String, String>();
				params2.put("arg0", "YOUR_APP_KEY");
				params2.put("arg1", "0");
				result = HttpTools.getForResult(HttpUrls.SERVICE_GET_DISTRICT_LIST_URL, params2);
			} else {
				result = StreetNetUtil.loadData("GetCountyInfo", params);
			}
			LogHelper.e(GlobleData.TEST_TAG, "GetCountyInfo,result:"+result);
			// The server's iResult becomes msg.what directly, so "0" reaches the district-parsing
			// case and "2" shows msg. A null or unreadable result sends -1.
			if (result != null) {
				try {
					// This is written on the worker thread and read by handler case 0 after the
					// message arrives.
					obj = new JSONObject(result);
					String iresult = obj.getString("iResult");
					Message msg = new Message();
					msg.obj = obj.getString("msg");
					msg.what = Integer.valueOf(iresult);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			} else {
				handler.sendEmptyMessage(-1);
			}
		}
	}
	/**
	 * 获得某区内街道信息
	 */
	class StreetRunnable implements Runnable {
		/**
		 * The id is captured at construction, so a later change to districtId does not alter a
		 * request already started.
		 */
		int districtIdToQuery;
		
		StreetRunnable(int districtIdToQuery) {
			this.districtIdToQuery = districtIdToQuery;
		}
		
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("arg0", "333"));
			params.add(new BasicNameValuePair("arg1", String.valueOf(districtIdToQuery)));
			
			String result = null;
			if (HttpUrls.isNewServer) {
				HashMap<String,String> params2 = new HashMap<String, String>();
				params2.put("arg0", "YOUR_APP_KEY"); 
				params2.put("arg1", districtIdToQuery+"");
				params2.put("token", GlobleData.SAFE_KEY);
				result = HttpTools.getForResult(HttpUrls.SERVICE_GET_STREET_LIST_URL, params2);
			} else {
				result = StreetNetUtil.loadData("GetStreetInfo", params);
			}
			LogHelper.e(GlobleData.TEST_TAG, "GetStreetInfo,result:"+result);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// handler case 1 reads streetObj rather than the message, so the most recently
					// parsed response is the one shown.
					streetObj = obj;
					String iresult = obj.getString("iResult");
					Message msg = new Message();
					
					// Street codes are remapped: server 0 becomes 1 so it does not collide with
					// the district case, 2 keeps the message, and anything else becomes -1.
					if (iresult.equals("0")) {
						msg.what = 1;	//查询街道列表
					} else if (iresult.equals("2")) {
						msg.obj = obj.getString("msg");
						msg.what = 2;
					} else {
						msg.what = -1;
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			} else {
				handler.sendEmptyMessage(-1);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.bt_confirm:
			// The stored names also count, so confirm works without the lists ever being loaded.
			if (district.length() == 0 || street.length() == 0) {
				Toast.makeText(this, "请选择区县和街道", Toast.LENGTH_LONG).show();
				return;
			}
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("shineng_area_name", district);
			editor.putString("shineng_street_name", street);
			editor.putInt("shineng_area_id", districtId);
			editor.putInt("shineng_street_id", streetId);
			// commit writes synchronously, so the saved choice is already in place when the list
			// activity starts.
			editor.commit();
			LogHelper.e(GlobleData.TEST_TAG, "districtId:"+districtId+",district:"+district+",streetId:"+streetId+",street:"+street);
			//开启列表页,显示所选街道信息
			Intent i = new Intent(this, ShinNengListActivity.class);
			i.putExtra("streetid", streetId);
			i.putExtra(GlobleData.QUERY_TYPE, queryType);
			startActivity(i);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()) {
		case R.id.areaSpId:
			// This guard skips selections made while only the placeholder or stored name is shown.
			if (position < areas.size()) {
				districtId = areas.get(position).getId();
				String name = areas.get(position).getName();
				
				// Streets are refetched only when the name changes. For example, with a stored
				// district "A", reselecting "A" after loading fetches nothing, while picking "B"
				// clears streetsLoaded and starts a background fetch without a dialog.
				if (!name.equals(district)) {
					streetsLoaded = false;
					new Thread(new StreetRunnable(districtId)).start();//获得该区内部街道信息
				}
				district = name;
				LogHelper.e(GlobleData.TEST_TAG, "districtId : "+districtId+",name:"+name);
			}
			break;
		case R.id.streetSpId:
			if (position < streets.size()) {
				streetId = streets.get(position).getId();
				street = streets.get(position).getName();
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// It is not known which request failed, so both loading flags are cleared to let the
			// next touch retry.
			case -1:
				districtsLoading = false;
				streetsLoading = false;
				Toast.makeText(context, "加载失败！", Toast.LENGTH_LONG).show();
				break;
			case 0:	// 请求成功:GetCountyInfo,得到区县信息
				if (obj != null) {
					try {
						String strResult = obj.getString("strResult");
						if(strResult != null){
							// strResult is a JSON array of objects with NAME and ID; areas keeps
							// the server order.
							areas.clear();
							JSONArray jarray = new JSONArray(strResult);
							
							for (int i=0; i<jarray.length(); i++) {
								JSONObject subresult = jarray.getJSONObject(i);
								String name = subresult.getString("NAME");
								int id = subresult.getInt("ID");
								AreaBean bean2 = new AreaBean(id, name);
								areas.add(bean2);
							}
														
							// The loop walks backwards, so selectedIndex ends as the lowest index whose name
							// matches the stored district, or 0 if none matches. For example,
							// names A,B,A with district A give selectedIndex = 0.
							districtsList.clear();
							int selectedIndex = 0;
							for (int i=areas.size()-1; i>=0; i--) {
								String name = areas.get(i).getName();
								LogHelper.e(GlobleData.TEST_TAG, "name:"+name);
								//倒序遍历并插入头部，保持原顺序
								districtsList.addFirst(name);
								if (name.equals(district))
									selectedIndex = i;
							}
							
							districtsAdapter.notifyDataSetChanged();
							// Setting the adapter again after notifyDataSetChanged makes the
							// spinner rebuild from the new district names.
							areaSp.setAdapter(districtsAdapter);
							// Selecting selectedIndex fires onItemSelected, which takes districtId and
							// district from areas.
							areaSp.setSelection(selectedIndex);
							districtsLoading = false;
							districtsLoaded = true;
							// The touch that started this load was consumed, so the dropdown is
							// opened here. The loaded flag is set first so that touches no longer
							// block.
							areaSp.performClick();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Streets are parsed the same way as districts, and the stored street name chooses the
			// initial selection.
			case 1:	// 请求成功:GetStreetInfo,得到某区内街道信息
				if (streetObj != null) {
					try {
						String strResult = streetObj.getString("strResult");
						if(strResult != null){
							streets.clear();
							JSONArray jarray = new JSONArray(strResult);
							
							for (int i=0; i<jarray.length(); i++) {
								JSONObject subresult = jarray.getJSONObject(i);
								String name = subresult.getString("NAME");
								int id = subresult.getInt("ID");
								AreaBean bean2 = new AreaBean(id, name);
								streets.add(bean2);
							}
														
							streetsList.clear();
							int selectedIndex = 0;
							for (int i=streets.size()-1; i>=0; i--) {
								String name = streets.get(i).getName();
								//倒序遍历并插入头部，保持原顺序
								streetsList.addFirst(name);
								if (name.equals(street))
									selectedIndex = i;
							}
							streetsAdapter.notifyDataSetChanged();
							streetSp.setAdapter(streetsAdapter);
							streetSp.setSelection(selectedIndex);
							// Only a load started by a touch opens the dropdown; prefetches from
							// onCreate or a district change just fill the list.
							if (streetsLoading) {
								streetSp.performClick();
								streetsLoading = false;
							}
							streetsLoaded = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:	// 显示服务器返回的提示信息
				districtsLoading = false;
				streetsLoading = false;
				String promptString = (String) msg.obj;
				DialogUtil.showTipDialog(ShiNengActivity.this,
						promptString, "确定", "",
						false, null);
				break;
			}
			// This runs after every code, including ones with no case, so the loading dialog never
			// stays up after a reply.
			if (loadDialog != null && loadDialog.isShowing())
				loadDialog.dismiss();
		}
	};
}
