/*
 * Lets the user pick a district and then a street from two spinners, and opens the street shop
 * list for the chosen street. The last confirmed choice is read from the "area" preferences at
 * start and shown until the real lists load. Lists are fetched on background threads, and each
 * thread posts one message to a main-thread Handler, which fills the lists and adapters and clears
 * the loading flags. A touch on a spinner starts its load and is swallowed until that list is
 * loaded. In the Xicheng-only mode the district is fixed to id 462, the district spinner is
 * hidden, and the choice is never saved.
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

/**
 *
 * 选择区域
 */
public class ChangeStreetActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	private ImageButton backBtn;
	private Button conBtn;
	private Spinner areaSp,streetSp;

	private Context context;
	private TextView areaTV;
	/**
	 * Beans in server order; after a load, spinner position i in districtsList/streetsList maps to
	 * index i here, which onItemSelected relies on for ids.
	 */
	private List<AreaBean> areas = new ArrayList<AreaBean>();
	private List<AreaBean> streets = new ArrayList<AreaBean>();
	private String district="",street="";
	/**
	 * InvalidId is a sentinel distinct from -1, the preference default meaning nothing was saved;
	 * onCreate overwrites both from preferences.
	 */
	private int districtId=InvalidId,streetId=InvalidId;
	/**
	 * These lists are the adapters' backing data, so they are mutated in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private LinkedList<String> districtsList,streetsList;
	private ArrayAdapter<String> districtsAdapter,streetsAdapter;
	private Dialog loadDialog;
	/**
	 * Loaded means the full list is in the spinner; loading means a touch-triggered request is in
	 * flight, which suppresses duplicate requests.
	 */
	private boolean districtsLoaded=false,streetsLoaded=false,
			districtsLoading=false,streetsLoading=false;
	private SharedPreferences sp;
	private boolean isOnlyXichen = false;
	private String queryType ; //查询类型
	private static final int InvalidId = -19999;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capinfo_change_street);
		context=this;
		isOnlyXichen = getIntent().getBooleanExtra(GlobleData.IS_ONLY_XICHEN,false);
		queryType = getIntent().getStringExtra(GlobleData.QUERY_TYPE);
		areaTV = (TextView)findViewById(R.id.tv_area);
		areaTV.setVisibility(View.GONE);
		backBtn=(ImageButton)findViewById(R.id.btn_back);
		conBtn=(Button)findViewById(R.id.bt_confirm);
		backBtn.setOnClickListener(this);
		conBtn.setOnClickListener(this);
		districtsList=new LinkedList<String>();
		streetsList=new LinkedList<String>();
		districtsAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, districtsList);
		streetsAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, streetsList);
		areaSp=(Spinner)findViewById(R.id.areaSpId);
		streetSp=(Spinner)findViewById(R.id.streetSpId);
		areaSp.setOnItemSelectedListener(this);
		// Returning true consumes the touch while districts are not loaded, so the stale one-item
		// list never opens; the handler opens the dropdown itself once data arrives.
		areaSp.setOnTouchListener((v, event) -> {
			loadDistricts();
			return !districtsLoaded;
		});
		streetSp.setOnItemSelectedListener(this);
		// Street touches are swallowed until a district id is set (neither InvalidId nor the saved
		// default -1). After that they behave like the district spinner: consumed until the street
		// list is loaded.
		streetSp.setOnTouchListener((v, event) -> {
			if(districtId==InvalidId||districtId==-1){
				return true;
			}
			loadStreets();
			return !streetsLoaded;
		});
		districtsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaSp.setAdapter(districtsAdapter);
		streetsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		streetSp.setAdapter(streetsAdapter);

		//读取preference SharedPreferences
		sp = getSharedPreferences("area", MODE_PRIVATE);
		// With nothing saved, both names are empty and both ids are -1.
		district = sp.getString("area_name","");
		street = sp.getString("street_name","");
		districtId = sp.getInt("area_id",-1);
		streetId = sp.getInt("street_id",-1);

		// A saved district's streets are preloaded quietly; in Xicheng-only mode only a saved id
		// of 462 counts, since any other district is replaced below.
		if(districtId!=-1&&(!isOnlyXichen||districtId==462)){//如果有县区编号
			new Thread(new StreetRunnable(districtId)).start();//才读取 并解析街道数据
		}
		if(isOnlyXichen){
			areaSp.setVisibility(View.GONE);
			areaTV.setVisibility(View.VISIBLE);
			areaTV.setText("西城区");
			if(districtId==462){//如果是上次区级选择是西城，则用上次的选择
				streetsList.add(street);
			}else{
				streetsList.add("请选择");
				districtId = 462;
				district="西城区";
				street = "";
				streetId = InvalidId;
			}
			streetSp.setSelection(0);
		}else {
			if (district.length() == 0 && street.length() == 0) {//没有保存过选择，只显示"请选择"
				districtsList.add("请选择");
				streetsList.add("请选择");
			} else {
				districtsList.add(district);
				streetsList.add(street);
			}
			// These selections may fire onItemSelected, but areas and streets are still empty, so
			// the position guards there ignore them.
			areaSp.setSelection(0, false);
			districtsAdapter.notifyDataSetChanged();
			streetSp.setSelection(0, false);
			streetsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	/**
	 *
	 *获取街道数据,然后显示
	 */
	class StreetRunnable implements Runnable{
		/**
		 * Captured at construction, so a later change to districtId does not affect a request
		 * already running.
		 */
		int districtIdToQuery=0;
		StreetRunnable(int districtIdToQuery){
			this.districtIdToQuery=districtIdToQuery;
		}
		@Override
		public void run() {
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("arg0", "333"));
			params.add(new BasicNameValuePair("arg1", String.valueOf(districtIdToQuery)));
			String result;
			// The new server takes a key/value map; the old path posts the same two arguments as
			// name/value pairs through StreetNetUtil.
			if (HttpUrls.isNewServer) {
				HashMap<String, String> map = new HashMap<>();
				map.put("arg0", "YOUR_APP_KEY");
				map.put("arg1", districtIdToQuery + "");
				result = HttpTools.getForResult(HttpUrls.SERVICE_GET_STREET_LIST_URL, map);
			}else{
				result= StreetNetUtil.loadData("GetStreetInfo", params);
			}
			LogHelper.e(GlobleData.TEST_TAG,"GetStreetInfo,result:"+result);
			if(result!=null){
				try {
					// The handler parses the object carried by the message, so each request
					// keeps its own data.
					JSONObject obj=new JSONObject(result);
					String iResult=obj.getString("iResult");
					Message message = new Message();
					// arg1=1 tags street responses so the handler clears streetsLoading rather
					// than districtsLoading.
					message.arg1=1;
					if(iResult.equals("0")){
						message.obj=obj;
						message.what=1;
					}else if(iResult.equals("2")){
						message.obj=obj.getString("msg");
						message.what=2;
					}else{
						message.what=-1;
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					// what=-1 with arg1=1 reports a street failure; parse and network errors share
					// this path.
					handler.obtainMessage(-1,1,0).sendToTarget();
				}
			}else{
				handler.obtainMessage(-1,1,0).sendToTarget();
			}
		}
	}

	/**
	 *
	 *获取县市数据,然后显示
	 */
	class areaRunnable implements Runnable{

		@Override
		public void run() {
			HashMap<String,String> map=new HashMap<String, String>();
			map.put("arg0","YOUR_APP_KEY");
			map.put("arg1","0");
			String result = HttpTools.getForResult(HttpUrls.SERVICE_GET_DISTRICT_LIST_URL,map);
			LogHelper.e(GlobleData.TEST_TAG,"GetCountyInfo,result:"+result);
			if(result!=null){
				try {
					JSONObject obj=new JSONObject(result);
					String iResult=obj.getString("iResult");
					Message message = new Message();
					// Reading "msg" first means a response without it throws and is reported as a
					// failure; for code 0 the whole object replaces it.
					message.obj=obj.getString("msg");
					// The server code becomes the message type directly, so 0 is district data and
					// 2 is a server tip, with arg1 left at 0 to mark a district response.
					message.what=Integer.valueOf(iResult);
					if(message.what==0) message.obj=obj;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}else{
				handler.sendEmptyMessage(-1);
			}
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and the shared lists.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only data messages carry a JSONObject; tip messages carry a String and failures
			// carry nothing, so obj is null for them.
			JSONObject obj = msg.obj instanceof JSONObject ? (JSONObject) msg.obj : null;
			switch (msg.what) {
				case -1:
					if(msg.arg1==1) streetsLoading=false; else districtsLoading=false;
					Toast.makeText(context, "加载失败！", Toast.LENGTH_LONG).show();
					break;
				case 0://加载区域数据
					if (obj != null) {
						try {
							String str = obj.getString("strResult");
							if (str != null) {
								areas.clear();
								JSONArray array = new JSONArray(str);
								for (int i = 0; i < array.length(); i++) {
									JSONObject	object = array.getJSONObject(i);
									String name = object.getString("NAME");
									int id = object.getInt("ID");
									AreaBean areabean = new AreaBean(id,name);
									areas.add(areabean);
								}
								districtsList.clear();
								int index=0;
								// Walking backwards with addFirst keeps server order; the lowest
								// matching index wins, e.g. areas [A,B,B] with district "B" gives
								// index 1.
								for(int i=(areas.size()-1);i>=0;i--){
									String name = areas.get(i).getName();
									LogHelper.e(GlobleData.TEST_TAG,"name:"+name);
									districtsList.addFirst(name);
									if(name.equals(district)){
										index=i;
									}
								}
								districtsAdapter.notifyDataSetChanged();
								areaSp.setAdapter(districtsAdapter);
								areaSp.setSelection(index);
								districtsLoading=false;
								districtsLoaded=true;
								// Opens the dropdown the user touched for, since that touch was
								// swallowed while loading.
								areaSp.performClick();//打开下拉框
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 1://加载街道数据
					if (obj != null) {
						try {
							String str = obj.getString("strResult");
							if (str != null) {
								streets.clear();
								JSONArray array = new JSONArray(str);
								for (int i = 0; i < array.length(); i++) {
									JSONObject	object = array.getJSONObject(i);
									String name = object.getString("NAME");
									int id =object.getInt("ID");
									AreaBean areabean = new AreaBean(id, name);
									streets.add(areabean);
								}
								streetsList.clear();
								int index=0;
								for(int i=(streets.size()-1);i>=0;i--){
									String name = streets.get(i).getName();
									streetsList.addFirst(name);
									if(name.equals(street)){
										index=i;
									}
								}
								streetsAdapter.notifyDataSetChanged();
								streetSp.setAdapter(streetsAdapter);
								streetSp.setSelection(index);
								// Only a touch-triggered load sets streetsLoading, so quiet
								// preloads from onCreate or a district change fill the list
								// without opening it.
								if(streetsLoading){
									streetSp.performClick();
									streetsLoading=false;
								}
								streetsLoaded=true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 2: //显示服务端返回的提示信息
					// Clears the matching flag so a later touch can retry the request.
					if(msg.arg1==1) streetsLoading=false; else districtsLoading=false;
					String dialogMessage = (String)msg.obj;
					DialogUtil.showTipDialog(ChangeStreetActivity.this,dialogMessage,"确定","",false,null);
					break;
			}
			// Runs for every message type, closing the dialog opened by loadDistricts or
			// loadStreets.
			if(loadDialog!=null&&loadDialog.isShowing())
				loadDialog.dismiss();

		}
	};

	void loadDistricts(){
		// The loaded check stops refetching; the loading check stops repeated touches from
		// starting parallel requests.
		if(districtsLoaded) return;
		if(districtsLoading) return;
		districtsLoading=true;
		// 加载进度条
		loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler,2);
		new Thread(new areaRunnable()).start();
	}

	void loadStreets(){
		// A district change resets streetsLoaded, so the next touch fetches streets again for the
		// new id.
		if(streetsLoaded) return;
		if(streetsLoading) return;
		streetsLoading=true;
		loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler,2);
		new Thread(new StreetRunnable(districtId)).start();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		parent.getId();
		switch (parent.getId()) {
			case R.id.areaSpId:
				// Ignores positions beyond the loaded beans, such as the placeholder or saved-name
				// entry shown before any list loads.
				if (position < areas.size()) {
					districtId = areas.get(position).getId();
					String districtName = areas.get(position).getName();
					// The handler's own setSelection on the saved district fires this too, but the
					// same name triggers no second street request.
					if (!districtName.equals(district)) {
						streetsLoaded = false;
						new Thread(new StreetRunnable(districtId)).start();
					}
					district = districtName;
					LogHelper.e(GlobleData.TEST_TAG,"districtId : "+districtId+",name:"+ districtName);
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			case R.id.bt_confirm:
				// Empty names cover both the first-run placeholder and the Xicheng reset, neither
				// of which has a chosen street.
				if(district.length()==0||street.length()==0){
					Toast.makeText(ChangeStreetActivity.this, "请选择区县和街道", Toast.LENGTH_LONG).show();
					return;
				}
				// Xicheng-only choices are never written back, so the general saved choice
				// survives that mode.
				if(!isOnlyXichen){
					SharedPreferences.Editor ed= sp.edit();
					ed.putString("area_name", district);
					ed.putString("street_name", street);
					ed.putInt("area_id", districtId);
					ed.putInt("street_id", streetId);
					ed.commit();
				}
				LogHelper.e(GlobleData.TEST_TAG,
						"districtId:"+districtId+",district:"+district+
						",streetId:"+streetId+",street:"+street);
				
				// This screen stays open beneath the list, so back returns here with the spinners
				// unchanged.
				Intent intent = new Intent(ChangeStreetActivity.this,StreetShopListActivity.class);
				intent.putExtra("streetid", streetId);
				intent.putExtra(GlobleData.QUERY_TYPE, queryType);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

}
