/*
 * Shows the detail page for one unit passed in through the intent. The page has its name, address
 * and phone, a photo carousel, service counts fetched from the server, and a map that can be shown
 * or hidden. onCreate reads the serialized entity first, and every later setup step reads fields
 * from it. The Baidu location client reports the device position to MyLocationListener, which on
 * the first fix draws a marker for the user and one for the unit. Dialing goes through
 * requestPermission, which either calls at once or requests CALL_PHONE and continues in
 * onRequestPermissionsResult.
 */
package com.renvevex.helperpersonal.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

//养老驿站详情界面
public class LifeServiceYLYZDetailActivity extends Activity
{
	private TextView tvTitle;
	private ImageButton ivBack;
	private TextView tvAddress;
	private TextView tvPhone;
	private Button btCall;
	private TextView servicePersonNumTv;
	private TextView servicePersonTimeTv;
	private TextView serviceNumTv;
	private TextView searchTv;
	private Button btShowMap;
	/**
	 * Assigned only in getData, yet dereferenced by nearly every other method, so the intent must
	 * carry it before initView runs.
	 */
	private FreeParkEntity entity;

	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private String address;
	private Button mapButton;
	private double lat;
	private double lon;
	/**
	 * Stays 0 until the first location fix has been drawn, then becomes 1 so later fixes from the
	 * periodic scan are ignored.
	 */
	private int flag=0;
	/**
	 * Device position from the first fix, used as the start marker in setOverlay.
	 */
	private LatLng ll;

	private Banner banner;
	/**
	 * Filled from the entity's photo URLs in initViewPager and handed to the banner as its pages.
	 */
	private List<String> photoList = new ArrayList<>();

	/**
	 * These three hold the last values parsed from the service-detail response; they are read only
	 * inside the UI-thread runnable that fills the labels.
	 */
	private String numberPeople;
	private String personTime;
	private String totalNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialized before setContentView because the inflated layout contains
		// a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.life_service_ylyz_detail_act);
		// Must precede initView, initViewPager and getServiceNum, which all read entity.
		getData();
		initView();
		initViewPager();
		addListener();
		initLocation();
		getServiceNum();
	}
	
	private void getData()
	{
		Intent intent = getIntent();
		// Without this extra, entity stays null.
		if (intent.hasExtra(GlobleData.YLYZ_OBJ))
		{
			entity = (FreeParkEntity) intent.getSerializableExtra(GlobleData.YLYZ_OBJ);
		}
	}
	
	private void initLocation()
	{
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener=new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option=new LocationClientOption();
		// Positions use the bd09ll coordinate type, the system the Baidu map expects. A new fix is
		// requested every 15000 ms, although only the first one is used.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置高精度模式
		option.setCoorType("bd09ll");
		option.setScanSpan(1000*15);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		//开始定位
		mLocationClient.start();
	}
	
	/**
	 * 初始化
	 */
	private void initView()
	{
		banner = (Banner) findViewById(R.id.banner);

		mapButton = (Button) findViewById(R.id.b_detail);
		tvTitle = (TextView) findViewById(R.id.tv_readme_title);
		tvTitle.setText(entity.getName());
		
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		
		btCall = (Button) findViewById(R.id.bt_call);//拨打电话
		
		tvPhone = (TextView) findViewById(R.id.tv_phonenum);
		
		tvAddress = (TextView) findViewById(R.id.tv_shopaddress);//地址


		servicePersonNumTv = (TextView) findViewById(R.id.tv_service_person_num);
		servicePersonTimeTv = (TextView) findViewById(R.id.tv_service_person_time);
		serviceNumTv = (TextView) findViewById(R.id.tv_service_num);
		searchTv = (TextView) findViewById(R.id.tv_search);
		// Underlines the search label so it reads as a link.
		searchTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


		btShowMap = (Button) findViewById(R.id.bt_showmap);//地图按钮
		mapView = (MapView) findViewById(R.id.mapView);//地图
		
		// mBaiduMap is used later by addListener and setOverlay, so initView has to run before
		// both.
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		
		tvAddress.setText("地址 : " + entity.getAddress());
		
		if (!TextUtils.isEmpty(entity.getPhoneNum()))
			tvPhone.setText("电话：" + entity.getPhoneNum());
		else
			tvPhone.setText("电话：无");
	}

	private void initViewPager()
	{
		// Copies each photo URL in order; getPhotoUrl must return a non-null list.
		for (int i = 0; i < entity.getPhotoUrl().size(); i++){
			photoList.add(entity.getPhotoUrl().get(i));
		}

		// Autoplay starts here; onStart and onStop resume and pause it afterwards.
		banner.setAutoPlay(true)
				.setPages(photoList, new CustomViewHolder())
				.setBannerAnimation(Transformer.ZoomOutSlide)
				.setBannerStyle(6)
				.start();
	}
	
	/**
	 * Builds one carousel page per URL. Glide shows bg_yang while the image loads and if the load
	 * fails.
	 */
	class CustomViewHolder implements BannerViewHolder<String>{

		@Override
		public View createView(Context context, int position, String image) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_banner,null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv);
			Glide.with(context).load(image).error(R.drawable.bg_yang).placeholder(R.drawable.bg_yang).into(imageView);
			return view;
		}
	}

	/**
	 * 添加监听
	 */
	private void addListener()
	{
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				Bundle bundle=marker.getExtraInfo();
				TextView tv=new TextView(getApplicationContext());
				// Only the destination marker carries an extra Bundle (set in setOverlay). A
				// non-null bundle therefore means the unit's marker, shown in red, and null means
				// the device marker, shown in blue.
				if (bundle!=null)//根据设置的Bundle判断当前点击的是目的地
				{
					tv.setText(entity.getName());
					tv.setTextSize(20);
					tv.setTextColor(Color.RED);
				}else
				{
					tv.setText("当前位置");
					tv.setTextSize(20);
					tv.setTextColor(Color.BLUE);
				}
				// The last argument is the vertical offset of the window from the marker position.
				InfoWindow infoWindow=new InfoWindow(tv,marker.getPosition(),-47);
				mBaiduMap.showInfoWindow(infoWindow);
				return false;
			}
		});
		
		mapButton.setOnClickListener(v ->
				searchMap());

		// Behaves like onBackPressed: it closes the page only when the map is hidden, otherwise it
		// hides the map first.
		ivBack.setOnClickListener(v ->
		{
			if (mapView.getVisibility()==View.GONE)
				finish();
			else
			{
				mapButton.setVisibility(View.GONE);
				mapView.setVisibility(View.GONE);
			}
		});

		searchTv.setOnClickListener(view -> {
			//查询养老机构下的服务人员
			Intent intent = new Intent(LifeServiceYLYZDetailActivity.this,
					LifeServiceYLJGServicePersonListActivity.class);
			// The unit number is sent to the person list screen under the key "id".
			intent.putExtra("id", entity.getUnitNo());
			startActivity(intent);
		});

		btShowMap.setOnClickListener(v ->
				searchMap());

		btCall.setOnClickListener(v ->
		{
			// An empty or null phone number shows a tip instead of requesting the call permission.
			if (TextUtils.isEmpty(entity.getPhoneNum()))
			{
				Tips.instance.tipShort("该商户没有提供号码");
				return;
			} else
			{
				requestPermission();
			}
		});
	}
	
	private void getServiceNum(){
		// Queries service statistics for this unit, keyed by its unit number plus the global
		// token.
		HashMap<String, String> params = new HashMap<>();
		params.put("id", entity.getUnitNo());
		params.put("token", GlobleData.SAFE_KEY);
		HttpTools.get(this, HttpUrls.NOTICE_UNITS_SERVICE_DETAIL_URL, params, false, new HttpRequestCallBack() {
			@Override
			public void onSuccess(String responnse, String mMessage) {
				// A response of five characters or fewer counts as no data, and the labels keep
				// their layout text.
				if (!TextUtils.isEmpty(responnse) && responnse.length() > 5) {
					JSONObject jsonObject = JsonUtil.transStringToJsonobject(responnse);
					// Each key is read only if present; a missing key leaves the matching field
					// unchanged.
					if (jsonObject.has("numberPeople")){
						numberPeople = JsonUtil.getStringFromJson(jsonObject, "numberPeople");
					}
					if (jsonObject.has("personTime")){
						personTime = JsonUtil.getStringFromJson(jsonObject, "personTime");
					}
					if (jsonObject.has("totalNumber")){
						totalNumber = JsonUtil.getStringFromJson(jsonObject, "totalNumber");
					}

					// The labels are updated on the UI thread because the callback thread is not
					// assumed to be the main one.
					runOnUiThread(() -> {
						servicePersonNumTv.setText("服务人数："+numberPeople+"人");
						servicePersonTimeTv.setText("服务人次："+personTime+"次");
						serviceNumTv.setText("服务人员数量："+totalNumber+"人");
					});
				}
			}

			@Override
			public void onFailed(int errorCode, String message) {
				runOnUiThread(() -> DialogUtil.showTipDialog(LifeServiceYLYZDetailActivity.this, message, "确定", "", false, null));
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("网络异常，请稍候重试");
			}
		});
	}

	/**
	 * Android 6.0动态权限申请
	 */
	private void requestPermission() {
		// Below API 23 the permission is granted at install time, so the call goes ahead directly.
		if (Build.VERSION.SDK_INT >= 23) {

			if (ContextCompat.checkSelfPermission(LifeServiceYLYZDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				// Request code 1 is the value matched in onRequestPermissionsResult, which then
				// calls callPhone.
				ActivityCompat.requestPermissions(LifeServiceYLYZDetailActivity.this,new String[]{Manifest.permission.CALL_PHONE}, 1);
			} else {
				callPhone();
			}
		}else
		{
			callPhone();
		}

	}


	/**
	 * 拨打电话
	 */
	private void callPhone() {
		// Several numbers are joined with '、'. For example, "A、B" splits into two entries and
		// opens a chooser, while "A" yields one entry and is dialed as the full string.
		String phones[] = entity.getPhoneNum().split("、");
		if (phones.length>1){
			showListDialog(phones);
		}else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + entity.getPhoneNum()));
			startActivity(intent);
		}
	}
	/**
	 * android 6.0 动态申请权限
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:

				// An empty grantResults array, as when the request is interrupted, is handled as a
				// denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callPhone();

				} else {
					Toast.makeText(LifeServiceYLYZDetailActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}


	private void showListDialog(final String [] phones) {
		AlertDialog.Builder listDialog =
				new AlertDialog.Builder(LifeServiceYLYZDetailActivity.this);
		listDialog.setTitle("拨打电话");

		// which is the index of the tapped row, so it selects the matching entry in phones.
		listDialog.setItems(phones, (dialog, which) -> {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" +  phones[which]));
			startActivity(intent);
		});
		listDialog.show();

	}

	/**
	 * 只有在地图模式的情况下点击手机返回才会让地图隐藏
	 */
	@Override
	public void onBackPressed()
	{
		// While the map is visible, Back only hides the map and its button. A second press then
		// leaves the page.
		if (mapView.getVisibility()==View.GONE)
			super.onBackPressed();
		else
		{
			mapButton.setVisibility(View.GONE);
			mapView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 切换地图的显示与隐藏
	 */
	public void searchMap()
	{
		// Toggles the map. mapButton is shown only while the map is, and it is relabeled each time
		// the map opens.
		if (mapView.getVisibility() == View.VISIBLE)
		{
			mapButton.setVisibility(View.GONE);
			mapView.setVisibility(View.GONE);
		} else
		{
			mapButton.setText("详情");
			
			mapButton.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置地图  从当前位置到目的地
	 *
	 * @param ll
	 * @param ll2
	 */
	private void setOverlay(LatLng ll, LatLng ll2)
	{
		//设置地图的位置和缩放等级
		MapStatusUpdate msu=MapStatusUpdateFactory.newMapStatus( new MapStatus.Builder()//设置地图的地理状态
				.target(ll2)//设置地图中心为目的地
				.zoom(13)//设置地图的缩放等级
				.build());

		// The map is centered on the destination at zoom 13 before either marker is added.
		mBaiduMap.setMapStatus(msu);

		//设置标注 从当前位置到目的地
		BitmapDescriptor bitmap2 = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_here);
		//构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions()
				.position(ll)
				.icon(bitmap2);

		//在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);

		// This bundle marks the destination marker for the click listener; its contents are not
		// read there, only its presence.
		Bundle bundle=new Bundle();
		bundle.putString("name", entity.getName());
		//设置目标位置的标注
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.dest_icon);
		MarkerOptions option2 = new MarkerOptions()
				.position(ll2)
				.extraInfo(bundle)
				.icon(bitmap);
		//在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option2);
	}

	/**
	 * 自定义的位置监听
	 */
	public class MyLocationListener implements BDLocationListener
	{
		
		@Override
		public void onReceiveLocation(BDLocation bdLocation)
		{
			// 只处理第一次收到的位置
			if (flag==0)
			{
				// Reached only on the first callback. The device position and address are kept,
				// and the map markers are drawn once.
				ll=new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
				address=bdLocation.getAddrStr();
				lon=bdLocation.getLongitude();
				lat=bdLocation.getLatitude();
				
				// The unit's own coordinates from the entity become the destination marker.
				LatLng latlng=new LatLng(entity.getLat(),entity.getLon());
				
				setOverlay(ll,latlng);
				
				flag=1;
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// MapView requires its host's lifecycle calls to be forwarded, here in onResume, onPause
		// and onDestroy.
		mapView.onResume();
	}

	/**
	 * Restarts carousel autoplay only if the banner is prepared and not already running; onStop
	 * does the reverse.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 开始自动轮播
		if (banner != null && banner.isPrepare() && !banner.isStart())
			banner.startAutoPlay();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 停止自动轮播
		if (banner != null && banner.isPrepare() && banner.isStart())
			banner.stopAutoPlay();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The listener is unregistered and the client stopped before the map is destroyed, so no
		// later fix reaches setOverlay on a destroyed map.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		mapView.onDestroy();
	}
}
