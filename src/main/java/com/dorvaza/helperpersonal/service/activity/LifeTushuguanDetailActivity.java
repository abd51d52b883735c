/*
 * Shows one library's details: a photo carousel built from the FreeParkEntity passed in the
 * Intent, text fields filled by a background HTTP request, a call button, and a Baidu map that
 * swaps places with the scrolling content. onCreate reads the entity first, and every later step
 * depends on it. The worker thread in loadData writes the fetched fields into that shared entity,
 * then posts message 0. The main-thread handler then copies them into the TextViews and phoneNum.
 * The location listener uses only the first fix to place the current-position and destination
 * markers.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.service.view.MyImgScroll;
import com.dorvaza.helperpersonal.util.DataUtil;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeTushuguanDetailActivity extends Activity{
	
	private ImageButton ivBack;
	private Button mapButton;
	private ScrollView scrollView;
	private ImageView ivPhoto;
	private Button btCall;
	private TextView tvTitle,tvPhone,tvAddress,tvDetail,tvOpentime,tvPrice;
	/**
	 * Shared between the main thread and the loadData worker thread; the worker fills its phone,
	 * price, time and detail fields before posting to the handler.
	 */
	private FreeParkEntity entity;
	/**
	 * Stays null until the handler runs after a successful fetch, so an early tap on the call
	 * button shows the no-phone toast.
	 */
	private String phoneNum;
	private Handler handler;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private String address;
	private BaiduMap mBaiduMap;
	private MapView mapView;
	
	private Button btShowMap;
	
	private double lon,lat;
	private LatLng ll;
	private int dis;
	/**
	 * Set to 1 after the first location fix so later periodic fixes are skipped.
	 */
	private int flag = 0;
	
	private String photoUrl;
	//自动轮播类
	MyImgScroll myPager;
	//轮播图片集
	private List<View> listViews;
	LinearLayout ovalLayout;
	private TextView tesheTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK must be initialised before setContentView inflates a layout that
		// contains a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_park_detail);
		// Everything below dereferences entity, so the starting Intent must carry a FreeParkEntity
		// under "entity" or initView fails.
		entity =(FreeParkEntity) getIntent().getSerializableExtra("entity");
	
		initView();
		// The handler is created here on the main thread, before loadData starts the worker that
		// posts to it.
		initHandler();
		addListener();
		loadData();
		// Location starts last, after the map and handler exist, because the first fix draws on
		// mBaiduMap and posts to handler.
		InitLocation();
	}
	/** 初始化位置请求参数 */
	private void InitLocation() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener( mMyLocationListener );	//注册监听函数
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);	//设置高精度定位模式
		option.setCoorType("bd09ll");     						//设置返回定位结果是百度经纬度
		// With a 1000 ms span the client keeps delivering fixes until onDestroy stops it; the flag
		// in MyLocationListener makes only the first one count.
		option.setScanSpan(1000);								//设置发起定位请求的间隔时间为1000ms
		// Needed so getAddrStr() in the listener returns an address.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	@SuppressWarnings("deprecation")
	private void initView(){
		mapButton=(Button)findViewById(R.id.b_detail);
		scrollView=(ScrollView)findViewById(R.id.sv_detail);
		tvTitle=(TextView)findViewById(R.id.tv_readme_title);
		tvTitle.setText(entity.getName());
		ivBack=(ImageButton)findViewById(R.id.iv_readme_back);
		ivPhoto=(ImageView)findViewById(R.id.iv_photo);
		btCall=(Button)findViewById(R.id.bt_call);
		tvPhone=(TextView)findViewById(R.id.tv_phonenum);
		tvAddress=(TextView)findViewById(R.id.tv_shopaddress);
		tvDetail=(TextView)findViewById(R.id.tv_detail_content);
		tvOpentime=(TextView)findViewById(R.id.tv_opentime);
		tvPrice=(TextView)findViewById(R.id.tv_price);
		myPager=(MyImgScroll)findViewById(R.id.myvp);
		ovalLayout=(LinearLayout)findViewById(R.id.vb);
		tesheTV=(TextView)findViewById(R.id.tv_detail);
		tesheTV.setText("图书馆特色:");
		
		btShowMap=(Button)findViewById(R.id.bt_showmap);
		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// getPhotoUrl() must be non-null; an empty list falls back to a single default image so
		// the carousel is never started empty.
		if(entity.getPhotoUrl().size()>0){
			InitViewPager();
		}else{
			initSinglePager();
		}
	}
	//没有图片时，给轮播添加一张默认图片

	private void initSinglePager(){
		listViews= new ArrayList<View>();
		ImageView iv=new ImageView(this);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}
		});
		iv.setImageResource(R.drawable.icon_def);
		
		listViews.add(iv);
		// Uses the same carousel arguments as InitViewPager, so the default image goes through the
		// same setup as real photos.
		myPager.start(this, listViews, 4000, ovalLayout,
				R.layout.ad_bottom_item, R.id.ad_item_v,
				R.drawable.dot_focused, R.drawable.dot_normal);
	}
	private void InitViewPager() {
		listViews= new ArrayList<View>();
		for(int i=0; i<entity.getPhotoUrl().size(); i++ ) {
			ImageView iv=new ImageView(this);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Each page gets its own ImageView, and the loader fills it from the URL at the same
			// index; FIT_XY stretches the image to the view.
			ImageLoaderUtil.getImageLoader(getApplicationContext()).displayImage(entity.getPhotoUrl().get(i), iv);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			listViews.add(iv);
		}
		//启动自动轮播
		myPager.start(this, listViews, 4000, ovalLayout,
				R.layout.ad_bottom_item, R.id.ad_item_v,
				R.drawable.dot_focused, R.drawable.dot_normal);
	}
	private void initHandler(){
		handler=new Handler(){
			public void handleMessage(Message msg) {
				// Only message 0, posted by loadData after a successful response, updates the UI;
				// the 1 sent by the location listener matches no branch.
				if(msg.what==0){
					if(entity!=null){
						phoneNum=entity.getPhoneNum();
						tvAddress.setText("地址 : "+entity.getAddress());
						tvPrice.setText(entity.getPrice());
						tvPhone.setText(entity.getPhoneNum());
						tvOpentime.setText(entity.getOpenTime());
						tvDetail.setText(entity.getDetail());
					}
				}
			};
		};
	}
	private void addListener(){
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				
				
				// Only the destination marker is built with an extraInfo Bundle in setOverlay, so
				// its presence tells the two markers apart: a red library name or a blue "current
				// position" label.
				Bundle extraInfo = marker.getExtraInfo();
				TextView tv = new TextView(getApplicationContext());
				
				if(extraInfo!=null){
					String title = extraInfo.getString("name");
					tv.setText(entity.getName());
					tv.setTextSize(20);
					tv.setTextColor(0xffff0000);
				}else{
					tv.setText("当前位置");
					tv.setTextSize(20);
					tv.setTextColor(0xff0000ff);
				}
		         InfoWindow mInfoWindow = new InfoWindow(tv,marker.getPosition(), -47);
		         mBaiduMap.showInfoWindow(mInfoWindow);
				 return false;
			}
		});
		
		// The top button and the show-map button both call searchMap, which toggles between map
		// and content.
		mapButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchMap();
			}
		});
		btShowMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchMap();
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dial rules: a list split by the full-width comma "，" dials only its first part.
				// For example, "010-1111，010-2222" dials 010-1111. Otherwise the number is dialled
				// as is if DataUtil accepts it or it contains "(" or "-", and nothing happens in
				// any other case.
				if(phoneNum!=null && !"".equals(phoneNum)){	
				if(phoneNum.contains("，")){
					String[] p=phoneNum.split("，");
					Intent intent = new Intent();
					// ACTION_CALL places the call directly rather than opening the dialer, so the
					// app needs the CALL_PHONE permission.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+p[0]));
					startActivity(intent);
				}else{
					if(DataUtil.isValidNumber(phoneNum)){
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+phoneNum));
						startActivity(intent);
					}else{
						if(phoneNum.contains("(")){
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+phoneNum));
							startActivity(intent);
						}else if(phoneNum.contains("-")){
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+phoneNum));
							startActivity(intent);
						}else{
						}
					}
				}
				}else{
					Toast.makeText(getApplicationContext(), "没有联系电话", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * The request runs on a worker thread because Android forbids network calls on the main
	 * thread; the UI is touched only through the handler.
	 */
	private void loadData(){
		new Thread(){
			public void run() {
				JSONObject obj=new JSONObject();
				try {
					obj.put("pid", entity.getItemId());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				HashMap<String, String> map=new HashMap<String, String>();
				// The detail request is a GET keyed by the entity's id string under "pid".
				map.put("pid", entity.getItemIdStr());
				String result=HttpTools.getForResult(HttpUrls.NOTICE_LIBRARY_DETAIL_URL,map);
				LogHelper.e(GlobleData.TEST_TAG, "LIBRARY_DETAIL,result:"+result);
				// A null result, a status other than "Success", or a missing "tel", "time" or
				// "features" key means no message is posted, and the fields stay as laid out.
				if(result!=null){
					try {
						JSONObject obj1=new JSONObject(result);
						if("Success".equals(obj1.getString("status"))){
							entity.setPhoneNum(obj1.getString("tel"));
							// Price is always set to the fixed "免费" (free) text; the response
							// supplies no price.
							entity.setPrice("免费");
							entity.setOpenTime(obj1.getString("time"));
							entity.setDetail(obj1.getString("features"));
							// Posted only after all entity setters have run, so the handler reads
							// a fully updated entity.
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/** 
     * 设置附加信息 
     * @param ll 当前位置经纬度 
     * @param destination 目的地经纬度 
     */
    private void setOverlay(LatLng ll, LatLng destination) {  
    	 // 地图初始化
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(destination).zoom(13.0f).build());
		// The map centres on destination at zoom 13, not on the current position.
		mBaiduMap.setMapStatus(msu);
		
		//构建Marker图标  
        BitmapDescriptor bitmap = BitmapDescriptorFactory  
                .fromResource(R.drawable.icon_here);  
        //构建MarkerOption，用于在地图上添加Marker  
        MarkerOptions option = new MarkerOptions().position(ll) .icon(bitmap);  
        //在地图上添加Marker，并显示  
        mBaiduMap.addOverlay(option); 
        
        
        // This Bundle is what marks the destination marker for the click listener in addListener.
        Bundle bundle=new Bundle();
    	bundle.putString("name", entity.getName());
        
        //构建Marker图标  
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory  
                .fromResource(R.drawable.dest_icon);  
        //构建MarkerOption，用于在地图上添加Marker  
        MarkerOptions option1 = new MarkerOptions().position(destination) .extraInfo(bundle).icon(bitmap1);  
        //在地图上添加Marker，并显示  
        mBaiduMap.addOverlay(option1); 
    }  
	/**
	 * Receives fixes on the location client's callback and, on the first one, draws both markers
	 * via setOverlay.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if (flag == 0) {
				ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				address = location.getAddrStr();
				
				lon = location.getLongitude();
				lat = location.getLatitude();
				
				handler.sendEmptyMessage(1);
				
				// 目的地经纬度
				LatLng destination = new LatLng(entity.getLat(), entity.getLon());
				
				// 设置目的地的 中心点
	             setOverlay(ll, destination);
	             
				flag = 1;
			}

		}
	}
	
	/**
	 * Unregistering and stopping the client ends the periodic fixes so no callback reaches a
	 * destroyed activity; the MapView must also be destroyed with its activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		
		mapView.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The Baidu MapView must be resumed and paused along with the activity's lifecycle.
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	/**
	 * The visibility of scrollView records the current mode. When it is GONE the map is showing,
	 * so content returns and mapButton hides. Otherwise the map is shown and mapButton, labelled
	 * "详情" (details), becomes the way back.
	 */
	public void searchMap(){
		if(scrollView.getVisibility()==View.GONE) {
			// 如果内容项布局已经影藏，则让内容项显现，地图布局影藏
			mapButton.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
		} else {
			// 内容项布局影藏，地图布局显现
			mapButton.setText("详情");
			mapButton.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
		}
	}
}
