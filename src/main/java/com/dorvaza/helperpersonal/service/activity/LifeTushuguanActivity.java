/*
 * Shows a paged list of nearby entries fetched from a server, plus a map of them, both centred on
 * the device's Baidu location fix. The first valid fix stores the position and loads page 1 with
 * no distance filter. The distance menu clears everything and reloads page 1 with a filter index.
 * Scrolling to the end of a full page loads the next page. getDataFromServer parses each page on a
 * worker thread and hands it to the UI thread. There, list and parkPts are appended in step and
 * handler message 0 refreshes the adapter and the footer.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.FreeParkAdapter;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  图书馆查询
 */
public class LifeTushuguanActivity extends Activity{
	
	private ImageButton ivBack;
	private ListView lvResult;
	private int dis;
	/**
	 * 1-based number of the last page requested. It is 0 only until the first fix calls loadData,
	 * and a distance choice resets it to 1.
	 */
	private int page;
	/**
	 * Rows asked per request. The paging checks use iPageSize instead, so the two must stay equal
	 * (both 10) or the load-more footer and trigger drift.
	 */
	private int page_num;
	private TextView tvOrder;
	private LinearLayout llNear;
	private TextView  tvNear1;
	private TextView  tvNear2;
	private TextView  tvNear3;
	private TextView  tvNear4;
	
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener ;
	private TextView tvLocation;
	private double lon;
	private double lat;
	private String address;
	private RelativeLayout rlLocation;
	private View footerView;
	
	/**
	 * Stays null until the first valid fix, so its null state gates the distance menu. It grows in
	 * step with parkPts, one point per entity in the same order, so marker index i refers to
	 * list.get(i).
	 */
	private List<FreeParkEntity> list;
	private FreeParkAdapter adapter;
	/**
	 * Server-reported row count for the current query, compared against page*iPageSize to decide
	 * whether more pages exist.
	 */
	private int total;
	/**
	 * Index of the last visible adapter row, footer included, updated on every scroll.
	 */
	private int listLastItem = 0;	
	private int iPageSize = 10;
	
	private LinearLayout  llOrder;
	
	//百度地图
	private BaiduMap mBaiduMap;
	private MapView mapView;
	/**
	 * Device position from the first valid fix. It stays null until then, and the map button
	 * checks it before drawing overlays.
	 */
	private LatLng ll;
	
	private Handler handler;
	//加载进度条
	private Dialog loadingDialog;
	private FrameLayout framelayout;
	/**
	 * 0 means no fix yet, 1 means located so later fixes are ignored, and 2 means a failed fix was
	 * already reported but a later valid fix is still accepted.
	 */
	private int flag = 0;
	private FreeParkEntity entity;
	/**
	 * Blocks the scroll trigger from starting a second page request while one is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * Incremented per request. Results and the isLoading reset are applied only if their captured
	 * value still matches, so a reply to a superseded query is dropped.
	 */
	private int requestGen = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the inflated layout contains a Baidu MapView
		// that needs the SDK initialised.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.life_tushuguan_act);
		initView();
		initHandler();
		addListener();
		// This dialog is dismissed by handler messages 0, 2, 3 and 100, so a fetch result or a
		// location error closes it.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeTushuguanActivity.this, handler, 2);
		InitLocation();
		parkPts = new ArrayList<LatLng>();
		
	}

	private void initView(){
		framelayout = (FrameLayout) findViewById(R.id.fl_content);
		ivBack = (ImageButton) findViewById(R.id.p_iv_readme_back);
		tvOrder = (TextView) findViewById(R.id.tv_order_qury);
		lvResult = (ListView) findViewById(R.id.lv_park_list);
		llNear = (LinearLayout) findViewById(R.id.ll_near);
		tvNear1 = (TextView) findViewById(R.id.tv_near1); 
		tvNear2 = (TextView) findViewById(R.id.tv_near2); 
		tvNear3 = (TextView) findViewById(R.id.tv_near3); 
		tvNear4 = (TextView) findViewById(R.id.tv_near4); 
		rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		// Refers to the same ll_near view as llNear, so hiding llOrder closes the distance menu.
		llOrder = (LinearLayout) findViewById(R.id.ll_near);
		
		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置地图状态
		mBaiduMap.setMyLocationEnabled(true);//设置定位数据
		
		// Inflated once here. Handler message 0 attaches it to the list on first use and toggles
		// its visibility afterwards.
		footerView = LayoutInflater.from(LifeTushuguanActivity.this).inflate(R.layout.article_list_load_more, null);//获取底部view，加载更多数据时，使用
		
		//列表滑动监听
		lvResult.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops on a row index that is a non-zero multiple of 10,
				// more rows remain and no request is pending. Example: page 1 of total 23 shows
				// rows 0–9 plus the footer at index 10, and 10 % 10 == 0 with 10 < 23, so page 2
				// is loaded. After page 3, 30 >= 23 and loading stops.
				if(listLastItem > 0 && (listLastItem % iPageSize == 0 )&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && page*iPageSize < total && !isLoading){
					//自动加载更多
					if("5公里".equals(tvOrder.getText())){
						page += 1;
						getDataFromServer(0);
					}else if("10公里".equals(tvOrder.getText())){
						page += 1;
						getDataFromServer(1);
					}else if("15公里".equals(tvOrder.getText())){
						page += 1;
						getDataFromServer(2);
					}else{
						loadData();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 5 and 6 visible gives last index 10.
				listLastItem = firstVisibleItem + visibleItemCount -1;
			}
		});
	}
	
	private List<LatLng> parkPts;
	
	@SuppressLint("HandlerLeak") 
	private void initHandler() {
		// Messages: 0 means a page was appended, 1 means the address is known, 2 means no results,
		// 3 means the location failed, and 100 means a network or parse error.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Usually invoked directly from the posted runnable in getDataFromServer, right
				// after list and parkPts are appended on the UI thread.
				case 0:
					if(list.size() > 0){
						if(loadingDialog != null){
							if(loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
					}else{
						if(loadingDialog != null){
							if(loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
						Toast.makeText(LifeTushuguanActivity.this, "未找到图书馆", Toast.LENGTH_SHORT).show();
					}
					// The footer is added before setAdapter, which older Android releases require.
					// Passing false makes it unselectable, so item positions map straight to list
					// indexes.
					if(adapter == null){
						adapter = new FreeParkAdapter(LifeTushuguanActivity.this, list);
						lvResult.addFooterView(footerView,null,false); //加载更多视图显示在最后一条
						lvResult.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					// The footer is hidden once every page is loaded, e.g. page 3 with total 23
					// gives 30 >= 23, or when nothing was found.
					if(page*iPageSize >= total || list.size() == 0){
						//隐藏
						footerView.setVisibility(View.GONE);
						lvResult.setFooterDividersEnabled(false);
					}else{
						//显示footerView
						footerView.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					// Only a non-empty address from the first valid fix is shown.
					if (!"".equals(address) &&  address != null) {
						tvLocation.setText("您现在的位置："+address);
						}
					break;
				// Sent for a Success reply with total 0 and for status ResultNull.
				case 2:
					if(loadingDialog != null){
						if(loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
					}
					Toast.makeText(getApplicationContext(), "未找到图书馆", Toast.LENGTH_SHORT).show();
					break;
				// Sent once, for the first failed fix only.
				case 3:
					if(loadingDialog != null){
						if(loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
					}
					Toast.makeText(getApplicationContext(), "我的位置定位出错，请开启位置服务并允许定位权限", Toast.LENGTH_SHORT).show();
					break;
				case 100:
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

		};
	}
	
	private void addListener(){
		//百度地图
		//设置marker点击事件监听
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                TextView textView = new TextView(getApplicationContext());
                // Only markers added for results carry a Bundle holding their index into parkPts,
                // which is also their index into list. The own-position marker has none and gets
                // the blue label.
                if (marker.getExtraInfo()!=null) {
                	int  i = marker.getExtraInfo().getInt("i");
                	textView.setText(list.get(i).getName());
                	textView.setTextSize(20);
                	textView.setTextColor(Color.RED);
                	
                	InfoWindow infoWindow = new InfoWindow(textView, marker.getPosition(), -47);
                	
                	mBaiduMap.showInfoWindow(infoWindow);
				}else{
					textView.setText("当前位置");
                	textView.setTextSize(20);
                	textView.setTextColor(Color.BLUE);
                	InfoWindow infoWindow = new InfoWindow(textView, marker.getPosition(), -47);
                	
                	mBaiduMap.showInfoWindow(infoWindow);
				}
                return false;
            }
        });
        
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the activity only from the list view. From the map view it returns to the
				// list first, as onBackPressed does.
				if(mapView.getVisibility() == View.GONE){
					finish();
				}else{
					mapView.setVisibility(View.GONE);
					framelayout.setVisibility(View.VISIBLE);
					tvOrder.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// The distance menu opens only once the first fix has created the list.
		tvOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(llNear.getVisibility() == View.VISIBLE){
					llNear.setVisibility(View.GONE);
				}else if(list!= null){
					llNear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Each distance option does the same reset before loading page 1: close the menu, show the
		// dialog, and empty list, adapter, parkPts and map overlays. The reload itself bumps
		// requestGen, so a reply to the previous query is discarded.
		tvNear1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvOrder.setText(tvNear1.getText().toString().trim());
				llNear.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}
				loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeTushuguanActivity.this, handler, 2);
				if(list != null){
					list.clear();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts != null){
					parkPts.clear();
				}
				if(mBaiduMap != null){
					mBaiduMap.clear();
				}
				page = 1;
				// Filter index 0 is sent as dis, and the scroll listener reuses it when tvOrder
				// reads 5公里.
				getDataFromServer(0);
			}
		});
		
		tvNear2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvOrder.setText(tvNear2.getText().toString().trim());
				llNear.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}
				loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeTushuguanActivity.this, handler, 2);
				if(list != null){
					list.clear();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts != null){
					parkPts.clear();
				}
				if(mBaiduMap != null){
					mBaiduMap.clear();
				}
				page = 1;
				getDataFromServer(1);
			}
		});
		
		tvNear3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvOrder.setText(tvNear3.getText().toString().trim());
				llNear.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}
				loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeTushuguanActivity.this, handler, 2);
				if(list != null){
					list.clear();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts != null){
					parkPts.clear();
				}
				if(mBaiduMap != null){
					mBaiduMap.clear();
				}
				page = 1;
				getDataFromServer(2);
			}
		});
		
		// Index -1 sends an empty dis, which is the unfiltered query the first fix also uses.
		tvNear4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvOrder.setText(tvNear4.getText().toString().trim());
				llNear.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}
				loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeTushuguanActivity.this, handler, 2);
				if(list != null){
					list.clear();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts != null){
					parkPts.clear();
				}
				if(mBaiduMap != null){
					mBaiduMap.clear();
				}
				page = 1;
				getDataFromServer(-1);
			}
		});
		
		rlLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				framelayout.setVisibility(View.GONE);
				llOrder.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				tvOrder.setVisibility(View.GONE);
				// Before the first valid fix ll is null, so only a toast appears and the map stays
				// empty.
				if(ll != null && parkPts != null){
					setOverlay(ll,parkPts);
				}else{
					Toast.makeText(LifeTushuguanActivity.this.getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		lvResult.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap while the distance menu is open only closes the menu.
				if(llNear.getVisibility() == View.VISIBLE){
					llNear.setVisibility(View.GONE);
				}else{
					Intent intent = new Intent(LifeTushuguanActivity.this,LifeTushuguanDetailActivity.class);
					// The footer is unselectable, so position indexes list directly. The entity is
					// passed to the detail screen as a Serializable extra.
					intent.putExtra("entity", (Serializable)list.get(position));
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Loads the next page without a distance filter. Called from page 0 after the first fix, which
	 * gives page 1.
	 */
	private void loadData() {
		page += 1;
		getDataFromServer(-1);
	}
	
	/**百度定位**/
	private void InitLocation(){
		mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
		
		mMyLocationListener = new MyLocationListener();
		
		mLocationClient.registerLocationListener(mMyLocationListener); //注册监听函数
		
		//配置定位SDK参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy); //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02,设置返回的定位结果坐标系
		int span = 1000;//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		// A 1000 ms span keeps fixes arriving until onDestroy stops the client.
		// MyLocationListener's flag makes only the first valid one count.
		option.setScanSpan(span);
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	/**
	 * Periodic fixes keep arriving every second. The flag makes only the first valid fix set the
	 * position and start the first query. A failed fix is reported once (flag 2).
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Any state but 1 still processes fixes, so after a reported failure a later valid fix
			// recovers.
			if(flag != 1){
				if (!Tools.isLocated(location)) {
					if (flag == 0) {
						handler.sendEmptyMessage(3);
						flag = 2;
					}
					return;
				}
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				address = location.getAddrStr();
				lon = location.getLongitude();
				lat = location.getLatitude();
				handler.sendEmptyMessage(1);
				// Guards against restarting the first query. Page 0 plus loadData requests page 1.
				if(list == null){
					list = new ArrayList<FreeParkEntity>();
					page = 0;
					page_num = 10;
					loadData();
				}
				flag = 1;
			}
		}
	}
	
	
	//设置覆盖物
	private void setOverlay(LatLng point,List<LatLng> pointList){
		//地图显示区域设置
		 MapStatus mMapStatus = new MapStatus.Builder()
		 .target(point)
		 .zoom(14)
		 .build();
		 
		//定义MapStatusUpdate对象，设置地图显示区域
		 MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		 //改变地图状态
		 mBaiduMap.setMapStatus(mMapStatusUpdate);
		
				//构建Marker图标
				BitmapDescriptor bitmap = BitmapDescriptorFactory
				    .fromResource(R.drawable.icon_here);
				//构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions()
				    .position(point)
				    .icon(bitmap);
				    
				//在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
		
				// Centres the map on point at zoom 14 and adds the own-position marker. Then it
				// adds one marker per result, whose Bundle index i lets the marker click listener
				// look up list.get(i). The local ll shadows the field.
				for (int i = 0; i < pointList.size(); i++) {
					LatLng ll = pointList.get(i);
					LatLng llPark = new LatLng(ll.latitude,ll.longitude);
					BitmapDescriptor bitmap2 = BitmapDescriptorFactory  
							.fromResource(R.drawable.icon_gcoding);
					Bundle bundle = new Bundle();
					bundle.putInt("i", i);
					OverlayOptions option2 = new MarkerOptions().position(llPark).extraInfo(bundle).icon(bitmap2);
					mBaiduMap.addOverlay(option2); 
				}
				
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is unregistered and the client stopped, so no fix arrives after the
		// activity is gone.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		mapView.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
		mapView.onResume();
		}
	
	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
		mapView.onPause();
		}
	
	@Override
	public void onBackPressed() {
		// Same rule as the back button: from the map view, back returns to the list instead of
		// closing.
		if(mapView.getVisibility() == View.GONE){
			super.onBackPressed();
		}else{
			mapView.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.VISIBLE);
		}
	}
	
	 /**
	 * 从服务端获取数据
	 */
	 private void getDataFromServer(final int order) {
		
			// The request runs on a worker thread. Parsed rows are appended to list and parkPts
			// on the UI thread, together with the adapter's refresh.
			final int gen = ++requestGen;
			// Set before the thread starts, so the scroll listener sees it at once.
			isLoading = true;
			new Thread(){
				public void run() {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("page", page+"");
						jsonObj.put("pageItemCnt", page_num+"");
						jsonObj.put("lon", lon+"");
						jsonObj.put("lat", lat+"");
						if(order<0){
							jsonObj.put("dis", "");
						}else{
							jsonObj.put("dis", order+"");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The request sends page, row count, position and dis as strings. dis is empty
					// for order -1, otherwise the index 0–2.
					HashMap<String, String> map = new HashMap<String,String>();
					map.put("page", page+"");
					map.put("pageItemCnt", page_num+"");
					map.put("lon", lon+"");
					map.put("lat", lat+"");
					if(order<0){
						map.put("dis", "");
					}else{
						map.put("dis", order+"");
					}
					// Runs on the worker thread. page, lon and lat are read here at run time, not
					// when the method was called.
					final String result = HttpTools.getForResult(HttpUrls.NOTICE_LIBRARY_LIST_URL, map);
					LogHelper.e(GlobleData.TEST_TAG,"parkList,result:"+result);
					// A null or malformed response, or a status other than Success and
					// ResultNull, sends 100, the network error.
					if(result!=null){
						try {
							JSONObject json = new JSONObject(result);
							final String status = json.getString("status");
							if("Success".equals(status)){
								// Stored before the empty check, so a zero total also stops later
								// paging.
								total = json.getInt("total");
								// Success with total 0 is reported the same way as ResultNull.
								if(total != 0){
									JSONArray items = json.getJSONArray("Items");
									final List<LatLng> pagePts = new ArrayList<LatLng>();
									final List<FreeParkEntity> pageItems = new ArrayList<FreeParkEntity>();
									for (int i = 0; i < items.length(); i++) {
										JSONObject jsonObject = items.getJSONObject(i);
										FreeParkEntity entity = new FreeParkEntity();
										entity.setItemIdStr(jsonObject.getString("pid"));
										//拿到图片放到imageUrl集合
										ArrayList<String> imageUrl = new ArrayList<String>();
										// An empty value, or one of 3 characters or fewer, yields
										// no photos. Otherwise the value is split on '|', empty
										// pieces are skipped and the rest get PREFIX_3. Example:
										// "a.jpg||b.jpg" gives two URLs.
										String url = jsonObject.getString("url");
										if(!TextUtils.isEmpty(url)){
											if(url.length()>3){
												String[] strings = url.split("\\|");
												for (int j = 0; j < strings.length; j++) {
													if(!TextUtils.isEmpty(strings[j])){
														strings[j] = HttpUrls.PREFIX_3 +strings[j];
														imageUrl.add(strings[j]);
													}
												}
											}
										}
										entity.setPhotoUrl(imageUrl);
										String disString = jsonObject.getString("dis");
										// An empty dis becomes 0.00, otherwise it is parsed as a
										// double.
										if(TextUtils.isEmpty(disString)){
											entity.setDis(0.00);
										}else{
											entity.setDis(Double.valueOf((disString)));
										}
										entity.setIsFree(0);
										entity.setName(jsonObject.getString("pname"));
										entity.setAddress(jsonObject.getString("addr"));
										entity.setLon(jsonObject.getDouble("lon"));
										entity.setLat(jsonObject.getDouble("lat"));
										// LatLng takes latitude first, so the server's lat and lon
										// are swapped into that order here.
										LatLng pt = new LatLng(jsonObject.getDouble("lat"),jsonObject.getDouble("lon"));
										pagePts.add(pt);
										pageItems.add(entity);
									}
									// The page is built in local lists and merged only on the UI
									// thread, and only when gen is still current, so a cleared
									// query never receives stale rows.
									handler.post(() -> {
										if(gen == requestGen){
											parkPts.addAll(pagePts);
											list.addAll(pageItems);
											// Called directly rather than sent, so the adapter
											// refresh happens in the same UI step as the append.
											handler.handleMessage(handler.obtainMessage(0));
										}
									});
								}else{
									handler.sendEmptyMessage(2);
								}
							}else if("ResultNull".equals(status)){
								handler.sendEmptyMessage(2);
							}else{
								handler.sendEmptyMessage(100);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(100);
						}
					}else{
						handler.sendEmptyMessage(100);
					}
					// Posted after every outcome, so isLoading clears even after an error, but
					// only for the latest request. An older request cannot unblock paging for the
					// current one.
					handler.post(() -> {
						if(gen == requestGen){
							isLoading = false;
						}
					});
				};
			}.start();
		}
 
}
