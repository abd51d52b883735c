/*
 * Shows the detail screen for a day-care center whose HealthStationEntity arrives as the
 * serialized "entity" intent extra: name, address, phone, a photo carousel, service statistics and
 * a Baidu map. onCreate binds views first, then fills texts from the entity, wires listeners and
 * starts three data sources: a worker thread that may refresh the phone number, an HTTP call for
 * the service counts, and a location client whose first fix draws the user and destination
 * markers. Results from background work reach the views through the Handler or runOnUiThread. The
 * call button runs permission check, optional number picker, then an ACTION_CALL intent.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.LifeServiceYLJGServicePersonListActivity;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.HealthStationEntity;
import com.dorvaza.helperpersonal.service.view.MyImgScroll;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日间照料中心详情
 */
public class LifeDaycareDetailActivity extends Activity {
	private ScrollView scrollView;
	private ImageButton ivBack;
	private Button btCall, btShowMap;
	private TextView tvPhone, tvAddress, tvTitle, servicePersonNumTv, servicePersonTimeTv, serviceNumTv, searchTv;
	private Handler handler;
	private HealthStationEntity entity;
	private String phoneNum;
	private List<View> listViews;
	MyImgScroll myPager;
	LinearLayout ovalLayout;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private LatLng ll;
	private String address;
	private Button mapButton;
	private int dis;
	/**
	 * Stays 0 until the first location fix has drawn the overlay, then 1, so later fixes (one per
	 * second) add no duplicate markers.
	 */
	private int flag = 0;
	private double lat, lon;
	/**
	 * Written by the getServiceNum callback and read by the UI runnable it posts.
	 */
	private String numberPeople, personTime, totalNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialized before setContentView because the inflated layout contains
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_rijian_center_detail);
		entity = (HealthStationEntity) getIntent().getSerializableExtra("entity");

		// Must run after entity is read, since initView picks the carousel mode from entity's
		// photo list, and before the texts below are set.
		initView();
		if (entity != null) {
			phoneNum = entity.getPhoneNum();
			tvAddress.setText("地址 : " + entity.getAddress());
			tvPhone.setText(entity.getPhoneNum());
			tvTitle.setText(entity.getName());

		}

		initHandler();
		addListener();
		loadData();
		InitLocation();
		getServiceNum();
	}

	private void initHandler() {
		// Created on the main thread, so handleMessage runs there; message 0 means loadData stored
		// a new phone number on the entity, which is copied into phoneNum and the phone text view.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0 && entity != null) {
					phoneNum = entity.getPhoneNum();
					tvPhone.setText(entity.getPhoneNum());
				}
			}
		};
	}

	private void loadData() {
		// With the new server the legacy lookup is skipped and the phone number from the intent
		// entity stays in use.
		if (HttpUrls.isNewServer) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				JSONObject object = new JSONObject();
				try {
					object.put("cid", entity.getItemId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Posts the cid object to getCareCenterInfo; a null result leaves the phone number
				// unchanged.
				String result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "getCareCenterInfo", object);
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						// Only a "Success" status updates the entity; the view update is handed to
						// the Handler because this code runs on the worker thread. A missing "tel"
						// key throws JSONException and nothing is updated.
						if ("Success".equals(obj.getString("status"))) {
							entity.setPhoneNum(obj.getString("tel"));
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}.start();

	}

	private void InitLocation() {
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		// A 1000 ms span makes the client report repeatedly instead of once; MyLocationListener
		// ignores every fix after the first.
		int span = 1000;
		option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void initView() {
		mapButton = (Button) findViewById(R.id.b_detail);
		scrollView = (ScrollView) findViewById(R.id.sv_detail);
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		btCall = (Button) findViewById(R.id.bt_call);
		btShowMap = (Button) findViewById(R.id.bt_showmap);
		tvPhone = (TextView) findViewById(R.id.tv_phonenum);
		tvAddress = (TextView) findViewById(R.id.tv_shopaddress);
		servicePersonNumTv = (TextView) findViewById(R.id.tv_service_person_num);
		servicePersonTimeTv = (TextView) findViewById(R.id.tv_service_person_time);
		serviceNumTv = (TextView) findViewById(R.id.tv_service_num);
		searchTv = (TextView) findViewById(R.id.tv_search);
		searchTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		searchTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the service person list for this center, passing its unit number as "id".
				Intent intent = new Intent(LifeDaycareDetailActivity.this, LifeServiceYLJGServicePersonListActivity.class);
				intent.putExtra("id", entity.getUnitNo());
				startActivity(intent);
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_readme_title);
		myPager = (MyImgScroll) findViewById(R.id.myvp);
		ovalLayout = (LinearLayout) findViewById(R.id.vb);

		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// A non-empty photo URL list gives one carousel page per URL; a null entity, null list or
		// empty list gives a single default page.
		if (entity != null && entity.getPhotoUrl() != null && entity.getPhotoUrl().size() > 0) {
			InitViewPager();
		} else {
			initSinglePager();
		}
	}

	/**
	 * Builds one ImageView per photo URL, fills it through the shared image loader and stretches
	 * it with FIT_XY before handing the list to the carousel.
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		for (int i = 0; i < entity.getPhotoUrl().size(); i++) {
			ImageView view = new ImageView(this);
			view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}
			);
			ImageLoaderUtil.getImageLoader(getApplicationContext()).displayImage(entity.getPhotoUrl().get(i), view);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			listViews.add(view);
		}
		myPager.start(this, listViews, 4000, ovalLayout, R.layout.ad_bottom_item, R.id.ad_item_v,
				R.drawable.dot_focused, R.drawable.dot_normal);
	}

	/**
	 * Gives the carousel exactly one page with the default icon so it is started the same way as
	 * with photos.
	 */
	private void initSinglePager() {
		listViews = new ArrayList<View>();
		ImageView view = new ImageView(this);
		view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}
		);
		view.setImageResource(R.drawable.icon_def);
		listViews.add(view);
		myPager.start(this, listViews, 4000, ovalLayout, R.layout.ad_bottom_item, R.id.ad_item_v,
				R.drawable.dot_focused, R.drawable.dot_normal);
	}

	private void addListener() {
		// setOverlay attaches an extra-info bundle only to the destination marker, so a bundle
		// means destination (entity name in red) and no bundle means the user's own position
		// (blue). The info window is drawn 47 pixels off the marker position on the y axis.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				TextView textView = new TextView(getApplicationContext());
				Bundle bundle = marker.getExtraInfo();
				if (bundle != null) {
					String name = bundle.getString("name");
					textView.setText(entity.getName());
					textView.setTextSize(20);
					textView.setTextColor(Color.RED);

				} else {
					textView.setText("当前位置");
					textView.setTextSize(20);
					textView.setTextColor(Color.BLUE);

				}
				InfoWindow mInfoWindow = new InfoWindow(textView, marker.getPosition(), -47);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
		// Both map buttons share searchMap, which flips between the detail and map views.
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchMap();
			}
		});
		btShowMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchMap();
			}
		});

		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing or empty number shows the no-number tip. Any other value goes on to
				// the permission check.
				if (phoneNum == null || "".equals(phoneNum)) {
					Tips.instance.tipShort("该商户没有提供号码");
				} else {
					requestPermission();
				}
			}
		});
	}

	/**
	 * 获取服务人数、人次、人员
	 */
	private void getServiceNum() {
		// The request sends the center's unit number as "id" plus the global token.
		HashMap<String, String> params = new HashMap<>();
		params.put("id", entity.getUnitNo());
		params.put("token", GlobleData.SAFE_KEY);

		HttpTools.get(this, HttpUrls.NOTICE_UNITS_SERVICE_DETAIL_URL, params, false, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String result, String name) {
				// Bodies of five characters or fewer are skipped, so the three counts keep their
				// earlier values. Keys absent from the JSON also keep their earlier values.
				if (!TextUtils.isEmpty(result) && result.length() > 5) {
					JSONObject j = JsonUtil.transStringToJsonobject(result);
					if (j.has("numberPeople"))
						numberPeople = JsonUtil.getStringFromJson(j, "numberPeople");
					if (j.has("personTime"))
						personTime = JsonUtil.getStringFromJson(j, "personTime");
					if (j.has("totalNumber"))
						totalNumber = JsonUtil.getStringFromJson(j, "totalNumber");
					// The text updates are posted with runOnUiThread so they run on the main
					// thread whatever thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							servicePersonNumTv.setText("服务人数：" + numberPeople + "人");
							servicePersonTimeTv.setText("服务人次：" + personTime + "次");
							serviceNumTv.setText("服务人员数量：" + totalNumber + "人");
						}
					});
				}

			}

			@Override
			public void onFailed(int code, String result) {

			}

			@Override
			public void onConnectFailed() {
				// Only a connection failure shows a tip; a server-side failure is silent.
				Tips.instance.tipShort("网络异常，请稍候重试");
			}
		});
	}

	/**
	 * 检查拨打电话权限，对于6.0以下版本不需要权限
	 */
	private void requestPermission() {
		// From API 23 CALL_PHONE must be granted at runtime; request code 1 is matched in
		// onRequestPermissionsResult, which calls callPhone on grant.
		if (Build.VERSION.SDK_INT >= 23) {//6.0
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);

			} else {//如果已经授权直接拨号
				callPhone();
			}

		} else {//其他直接拨号
			callPhone();
		}
	}

	private void callPhone() {
		// Several numbers are joined by "、": "123、456" splits into two entries and opens the
		// picker, while "123" gives one entry and the whole phoneNum is dialed directly.
		String tel[] = phoneNum.split("、");
		if (tel.length > 1) {
			showListDialog(tel);
		} else {//直接拨打
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + phoneNum));
			startActivity(intent);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1 is handled; an empty result array (cancelled request) counts as
		// denial and shows a toast.
		switch (requestCode) {
			case 1:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callPhone();
				} else {
					Toast.makeText(LifeDaycareDetailActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
				}
				return;
		}
	}
	private void showListDialog(final String[] items) {
		final AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
		listDialog.setTitle("拨打电话");
		// The tapped index selects the number, so the dialed text is exactly one split entry.
		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + items[which]));
				startActivity(intent);
			}
		});
		listDialog.show();
	}

	/**
	 * 显示当前位置和目的地标记
	 *
	 * @param loc 当前位置
	 * @param des 目的地
	 */
	private void setOverlay(LatLng loc, LatLng des) {
		// The camera centers on the destination at zoom 14, not on the user's position.
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(des).zoom(14).build());
		mBaiduMap.setMapStatus(mapstatusupdate);
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_here);
		// The user marker gets no extra info; the destination marker gets the bundle with the
		// entity name, which the marker click listener relies on.
		OverlayOptions option = new MarkerOptions().position(loc).icon(bd);
		mBaiduMap.addOverlay(option);
		Bundle mBundle = new Bundle();
		mBundle.putString("name", entity.getName());
		bd = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
		option = new MarkerOptions().position(des).extraInfo(mBundle).icon(bd);
		mBaiduMap.addOverlay(option);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is unregistered and the client stopped so no location callbacks reach this
		// finished activity, then the MapView is told to release its resources.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's resume and pause forwarded to it, as done here and in
		// onPause.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	public void searchMap() {
		// A hidden detail ScrollView means the map is showing, so this branch returns to details
		// and hides the map button. Otherwise the map is shown and the map button is relabeled
		// "详情" to lead back to the details.
		if (scrollView.getVisibility() == View.GONE) {
			mapButton.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
		} else {
			mapButton.setText("详情");
			mapButton.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives fixes from the location client every second; only the first, while flag is 0,
	 * records the position and address and draws the markers.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (flag == 0) {
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				address = location.getAddrStr();
				lon = location.getLongitude();
				lat = location.getLatitude();
				// The destination comes from the entity's stored latitude and longitude, in the
				// order LatLng expects.
				LatLng desLatLng = new LatLng(entity.getLat(), entity.getLon());

				setOverlay(ll, desLatLng);
				flag = 1;
			}
		}
	}
}
