/*
 * Shows a paged list of centers near the device's position, with a map view of the same results.
 * The first valid fix in MyLocationListener stores the coordinates and starts page 1.
 * getDataFromServer then fetches a page on a worker thread and hands the parsed rows to the UI
 * thread. There they are appended to list and parkPts, and handler case 0 binds or refreshes the
 * adapter and footer. The distance buttons reset the rows, markers and page before refetching, and
 * the scroll listener asks for the next page. Map markers find their row by index, so list and
 * parkPts must stay in the same order.
 */
package com.renvevex.helperpersonal.life;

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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.baidu.mapapi.model.LatLng;
import com.dorvaza.helperpersonal.service.adapter.HealthStationAdapter;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.HealthStationEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeServiceYLZLZXActivity extends Activity {

	private ListView lvResult;
	private HealthStationAdapter adapter;
	/**
	 * Stays null until the first location callback creates it. The distance buttons treat null as
	 * "no location yet". Row i here matches point i in parkPts.
	 */
	private List<HealthStationEntity> list;
	/**
	 * A page of 0 means nothing has been requested yet; loadData increments before fetching, so
	 * the first request sends page 1. page_num is set to GlobleData.PAGE_SIZE by the location
	 * listener and sent as pageItemCnt.
	 */
	private int page, page_num;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private BaiduMap mBaiduMap;
	private MapView mapView;
	/**
	 * Current position; null until a valid fix arrives, and the map button checks it before
	 * drawing.
	 */
	private LatLng ll;
	private String address;
	private Handler handler;
	private int dis;
	private ImageButton ivBack;
	private LinearLayout llNear;
	private RelativeLayout rlLocation;
	private TextView tvLocation;
	private TextView tvOrder, tvNear1, tvNear2, tvNear3,tvNear4;
	private LinearLayout llOrder;
	private FrameLayout framelayout;

	/**
	 * Server-reported row count, written on the worker thread. More pages exist while
	 * page*iPageSize < total. For example, page 2 with size 10 and total 25 gives 20 < 25, so one
	 * more page.
	 */
	private int total;
	private Dialog loadingDialog;
	private LatLng moni;

	/**
	 * Marker positions in the same order as list; setOverlay stores each index as extra "i" so a
	 * marker click can find its row.
	 */
	private List<LatLng> parkPts = new ArrayList<LatLng>();
	/**
	 * Sent as the request's lon and lat; both stay 0.0 until a valid fix is stored.
	 */
	private double lon, lat;
	private HealthStationEntity entity;

	/**
	 * 0 means no result yet, 2 means the location error was already reported, and 1 means a fix
	 * was accepted, after which callbacks are ignored.
	 */
	private int flag = 0;

	private View footerView;

	private int listLastItem = 0;
	private int iPageSize = GlobleData.PAGE_SIZE;
	/**
	 * Set true before each fetch and cleared by handler cases 0, 2, 4 and 100, so the scroll
	 * listener does not start a second request while one is running.
	 */
	private boolean isLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SDKInitializer runs before setContentView because the layout holds a MapView. The
		// handler is built before initView, which passes it to the loading dialog. Views exist
		// before addListener attaches to them, and location starts last because its callback uses
		// both.
		super.onCreate(savedInstanceState);
		/**百度地图   */
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.life_daycare_main);

		initHandler();
		initView();
		addListener();
		initLocation();
	}

	private void initView() {
		// Shown at start and dismissed by the handler when the first response, error or location
		// failure arrives.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);

		lvResult = (ListView) findViewById(R.id.lv_station_list);
		framelayout = (FrameLayout) findViewById(R.id.heal_fl_content);
		tvOrder = (TextView) findViewById(R.id.tv_health_order_qury);
		llNear = (LinearLayout) findViewById(R.id.heal_ll_near);
		tvNear1 = (TextView) findViewById(R.id.heal_tv_near1);
		tvNear2 = (TextView) findViewById(R.id.heal_tv_near2);
		tvNear3 = (TextView) findViewById(R.id.heal_tv_near3);
		tvNear4 = (TextView) findViewById(R.id.heal_tv_near4);
		rlLocation = (RelativeLayout) findViewById(R.id.heal_rl_location);
		tvLocation = (TextView) findViewById(R.id.heal_tv_location);

		// Looks up the same id as llNear, so llOrder and llNear are one view.
		llOrder = (LinearLayout) findViewById(R.id.heal_ll_near);

		// Inflated once; handler case 0 attaches it when the adapter is first created.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.article_list_load_more, null);
		// 地图初始化
		mapView = (MapView) findViewById(R.id.heal_bmapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		lvResult.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (listLastItem > 0) {
					// Paging triggers only when the last visible index is a multiple of the page
					// size (iPageSize). For example, index 10 passes and 15 does not.
					if(listLastItem%iPageSize == 0) {
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
							// Each label maps to a type: "5公里" to 0, "10公里" to 1, "15公里" to 2. Any
							// other label, such as the all-distances one, goes to loadData with
							// type -1. page is incremented before each fetch.
							if(page*iPageSize<total) {
								if("5公里".equals(tvOrder.getText())){
									page++;
									getDataFromServer(0);
								}else if("10公里".equals(tvOrder.getText())){
									page++;
									getDataFromServer(1);
								}else if("15公里".equals(tvOrder.getText())){
									page++;
									getDataFromServer(2);
								}else{
									loadData();
								}
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index of the last visible row. For example, first 6 with 5 visible gives 10.
				listLastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	private void initHandler() {

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Code 0 refreshes the list, 1 shows the address, 2 means no results, 3 is a
				// location error, 4 is a server "Fail" message, and 100 is a network or parse
				// error.
				switch (msg.what) {
					case 0:
						isLoading = false;
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// The adapter wraps this same list object, so later appends only need
						// notifyDataSetChanged. The footer is added before setAdapter and is not
						// selectable.
						if (adapter == null) {
							adapter = new HealthStationAdapter(LifeServiceYLZLZXActivity.this, list);
							lvResult.addFooterView(footerView,null,false);
							lvResult.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// The footer shows only when more pages remain and at least 4 rows are
						// loaded; otherwise it and its divider are hidden.
						if(page*iPageSize<total) {
							if(list.size()>=4) {
								footerView.setVisibility(View.VISIBLE);
							}else{
								footerView.setVisibility(View.GONE);
								lvResult.setFooterDividersEnabled(false);
							}
						}else{
							footerView.setVisibility(View.GONE);
							lvResult.setFooterDividersEnabled(false);
						}
						break;
					case 1:
						if (!"".equals(address) && address != null) {
							tvLocation.setText("您现在的位置：" + address);
						}
						break;
					case 2:
						isLoading = false;
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "未找到养老照料中心", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "我的位置定位出错，请开启位置服务并允许定位权限",
								Toast.LENGTH_SHORT).show();
						break;
					case 4:
						isLoading = false;
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// msg.obj holds the server's "msg" string, set in getDataFromServer.
						DialogUtil.showTipDialog(LifeServiceYLZLZXActivity.this, msg.obj.toString(),
								"确定", "", false, null);
						break;
					case 100:
						isLoading = false;
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}

	private void addListener() {

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				TextView textView = new TextView(getApplicationContext());
				// Only center markers carry extra info. The current-position marker has none and
				// gets the blue "当前位置" label. Index i reads from list, so list must still match
				// the markers drawn.
				if (marker.getExtraInfo() != null) {
					int i = marker.getExtraInfo().getInt("i");
					textView.setText(list.get(i).getName());
					textView.setTextSize(20);
					textView.setTextColor(Color.RED);
				} else {
					textView.setText("当前位置");
					textView.setTextSize(20);
					textView.setTextColor(Color.BLUE);
				}

				// The -47 offset lifts the window above the marker. Returning false leaves the
				// click to the map's default handling.
				InfoWindow infoWindow = new InfoWindow(textView, marker.getPosition(), -47);
				mBaiduMap.showInfoWindow(infoWindow);
				return false;
			}

		});

		// While the map is shown, back returns to the list; it finishes only from the list view.
		ivBack.setOnClickListener(v -> {
			if (mapView.getVisibility() == View.GONE) {
				finish();
			} else {
				mapView.setVisibility(View.GONE);
				framelayout.setVisibility(View.VISIBLE);
				tvOrder.setVisibility(View.VISIBLE);
			}

		});

		lvResult.setOnItemClickListener((parent, v, position, id) -> {
			Intent intent = new Intent(LifeServiceYLZLZXActivity.this,
					LifeServiceYLZLZXDetailActivity.class);
			intent.putExtra("entity", list.get(position));
			startActivity(intent);
		});

		tvOrder.setOnClickListener(v -> {
			if (llNear.getVisibility() == View.VISIBLE) {
				llNear.setVisibility(View.GONE);
			} else {
				llNear.setVisibility(View.VISIBLE);
			}

		});

		tvNear1.setOnClickListener(v -> {//5公里

			// list is null until the first location callback, so the filter cannot run yet.
			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速太差，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear1.getText().toString().trim());
			llNear.setVisibility(View.GONE);

			// Rows are cleared and the adapter notified, so the list empties at once. Markers and
			// points are cleared, and page is set straight to 1 instead of going through loadData.
			loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeServiceYLZLZXActivity.this, handler, 2);
			if (list != null) {
				list.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (parkPts != null) {
				parkPts.clear();
			}
			if (mBaiduMap != null) {
				mBaiduMap.clear();
			}
			page = 1;
			getDataFromServer(0);
		});

		tvNear2.setOnClickListener(v -> {//10公里

			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速太差，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear2.getText().toString().trim());
			llNear.setVisibility(View.GONE);

			loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeServiceYLZLZXActivity.this, handler, 2);
			if (list != null) {
				list.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (parkPts != null) {
				parkPts.clear();
			}
			if (mBaiduMap != null) {
				mBaiduMap.clear();
			}

			page = 1;
			// Type 1 goes to the server as dis "1".
			getDataFromServer(1);

		});

		tvNear3.setOnClickListener(v -> {//15公里

			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速太差，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear3.getText().toString().trim());
			llNear.setVisibility(View.GONE);

			loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeServiceYLZLZXActivity.this, handler, 2);
			if (list != null) {
				list.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (parkPts != null) {
				parkPts.clear();
			}
			if (mBaiduMap != null) {
				mBaiduMap.clear();
			}
			page = 1;
			getDataFromServer(2);
		});

		tvNear4.setOnClickListener(v -> {//全部

			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速太差，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear4.getText().toString().trim());
			llNear.setVisibility(View.GONE);

			loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeServiceYLZLZXActivity.this, handler, 2);
			if (list != null) {
				list.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (parkPts != null) {
				parkPts.clear();
			}
			if (mBaiduMap != null) {
				mBaiduMap.clear();
			}
			page = 1;
			// Type -1 makes getDataFromServer send an empty dis.
			getDataFromServer(-1);
		});


		rlLocation.setOnClickListener(v -> {
			framelayout.setVisibility(View.GONE);
			llOrder.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.GONE);
			// Without a fix there is no center for the map, so a toast is shown and only the empty
			// map appears.
			if (ll != null && parkPts != null) {
				setOverlay(ll, parkPts);
			} else {
				Toast.makeText(getApplicationContext(), "网速太差，正在获取位置...", Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * 加载更多
	 */
	private void loadData(){
		// On the first call from the location listener, page goes from 0 to 1. Each call requests
		// the next page without a distance limit.
		page++;
		getDataFromServer(-1);
	}

	/**
	 * 定位
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		// bd09ll coordinates match those the map uses. The 1000 ms span repeats fixes, and the
		// address option fills getAddrStr.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void setOverlay(LatLng point, List<LatLng> pts) {
		// Clearing first keeps repeated map openings from stacking markers.
		mBaiduMap.clear();
		// Centers the camera on the current position at zoom 14.
		MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(14).build());
		mBaiduMap.setMapStatus(status);

		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
		MarkerOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		mBaiduMap.addOverlay(option);

		// One marker per point, tagged with its index so onMarkerClick can read list.get(i).
		for (int i = 0; i < pts.size(); i++) {
			LatLng latlng = pts.get(i);
			LatLng llng = new LatLng(latlng.latitude, latlng.longitude);
			BitmapDescriptor b = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

			Bundle bundle = new Bundle();
			bundle.putInt("i", i);

			MarkerOptions o = new MarkerOptions().position(llng).extraInfo(bundle)
					.icon(b);
			mBaiduMap.addOverlay(o);
		}
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// With a 1000 ms scan span, fixes keep arriving. The flag makes only the first valid one
			// set the position and start the first load.
			if (flag != 1) {
				// list is created even when the fix fails. After any callback, the distance
				// buttons no longer show the "getting location" toast.
				if (list == null) {
					list = new ArrayList<HealthStationEntity>();
					page = 0;
					page_num = GlobleData.PAGE_SIZE;
				}
				if (!Tools.isLocated(location)) {
					// The error is reported once, and later fixes are still accepted.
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
				// page is still 0 only before the first load, so a repeated callback cannot start
				// a second first page.
				if (page == 0) {
					loadData();
				}
				flag = 1;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The listener is unregistered before stopping, so no callback reaches this finished
		// activity.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();

	}

	/**
	 *  监听系统“返回”按键
	 */
	@Override
	public void onBackPressed(){
		// Same rule as the back button: hide the map first, and leave only from the list view.
		if(mapView.getVisibility() == View.GONE){
			super.onBackPressed();
		}else{
			mapView.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A type of 0, 1 or 2 is sent as dis. A negative type sends an empty dis, meaning no distance
	 * limit. The request runs on a new thread, the rows are appended to list and parkPts on the UI
	 * thread, and the UI is refreshed only through handler message 0.
	 */
	private void getDataFromServer(final int type) {
		// Set on the UI thread before the thread starts, so the scroll listener sees it straight
		// away.
		isLoading = true;
		new Thread() {
			public void run() {
				HashMap<String, String> paras = new HashMap<String, String>();
				// page, lon and lat are read when the thread runs, after the caller has updated
				// page.
				paras.put("page", "" + page);
				paras.put("pageItemCnt", "" + page_num);
				paras.put("lon", "" + lon);
				paras.put("lat", "" + lat);
				if(type<0){
					paras.put("dis", "");
				} else{
					paras.put("dis", "" + type);
				}
				String result = HttpTools.getForResult(
						HttpUrls.NOTICE_CARE_CENTER_LIST_URL, paras);
				LogHelper.e(GlobleData.TEST_TAG, "getCareCenterList,result:"
						+ result);
				// A null result or a JSONException posts message 100 to the handler.
				if (result != null) {
					try {
						JSONObject ev = new JSONObject(result);
						String status = ev.getString("status");
						if ("Success".equals(status)) {
							total = ev.getInt("total");
							JSONArray arr = ev.getJSONArray("Items");
							final List<HealthStationEntity> newItems = new ArrayList<HealthStationEntity>();
							final List<LatLng> newPts = new ArrayList<LatLng>();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject object = arr.getJSONObject(i);
								HealthStationEntity entity = new HealthStationEntity();
								// With HttpUrls.isNewServer, rows whose dis, lon or lat is empty
								// are skipped. A page may then add fewer rows than the server sent
								// while total stays unchanged.
								if (HttpUrls.isNewServer) {
									String lon = object.getString("lon").trim();
									String lat = object.getString("lat").trim();
									String dis = object.getString("dis").trim();
									if (!TextUtils.isEmpty(dis)
											&& !TextUtils.isEmpty(lon)
											&& !TextUtils.isEmpty(lat)) {
										entity.setItemIdStr(object.getString("cid"));
										List<String> urlList = new ArrayList<String>();
										String url = object.getString("url");
										// The url field splits on "|", and each non-empty part
										// gets HttpUrls.PREFIX_3. For example, "a.jpg|b.jpg" gives
										// two prefixed entries. A value of 3 characters or fewer
										// gives an empty photo list.
										if(!TextUtils.isEmpty(url) && url.length() > 3){
											String[] urlBox = url.split("\\|");
											for(int j = 0; j<urlBox.length; j++){
												if(!TextUtils.isEmpty(urlBox[j])){
													urlBox[j] = HttpUrls.PREFIX_3 + urlBox[j];
													urlList.add(urlBox[j]);
												}
											}
										}
										entity.setPhotoUrl(urlList);
										entity.setName(object.getString("cname"));
										entity.setAddress(object.getString("addr"));
										entity.setDis(Double.valueOf(dis));
										entity.setLon(Double.valueOf(lon));
										entity.setLat(Double.valueOf(lat));
										if (object.has("unitNo")) {
											entity.setUnitNo(object.getString("unitNo"));
										} else {
											entity.setUnitNo("");
										}
										if (object.has("phone")) {
											// The phone is set only when the key exists; otherwise
											// the entity keeps its default.
											entity.setPhoneNum(JsonUtil.getStringFromJson(object,"phone"));
										}

										LatLng lng = new LatLng(entity.getLat(), entity.getLon());
										newPts.add(lng);
										newItems.add(entity);
									}
								} else {
									entity.setItemId(object.getInt("cid"));
									// The other server format splits on commas with no prefix and
									// keeps every part, empty ones included.
									String[] urlBox = object.getString("url").split(",");
									List<String> urlList = new ArrayList<String>();
									urlList.addAll(Arrays.asList(urlBox));
									entity.setPhotoUrl(urlList);
									entity.setDis(object.getDouble("dis"));
									entity.setName(object.getString("cname"));
									entity.setAddress(object.getString("addr"));
									entity.setLon(object.getDouble("lon"));
									entity.setLat(object.getDouble("lat"));
									if (object.has("unitNo")) {
										entity.setUnitNo(object.getString("unitNo"));
									} else {
										entity.setUnitNo("");
									}
									LatLng lng = new LatLng(entity.getLat(), entity.getLon());
									newPts.add(lng);
									newItems.add(entity);
								}
							}
							// Rows are appended on the UI thread, never on this worker thread.
							// handleMessage is called directly, so the refresh runs in the same
							// step as the append.
							handler.post(() -> {
								parkPts.addAll(newPts);
								list.addAll(newItems);
								handler.handleMessage(handler.obtainMessage(0));
							});
						} else if ("ResultNull".equals(status)) {
							// "ResultNull" shows the no-results toast. "Fail" shows the server's
							// message in a dialog.
							handler.sendEmptyMessage(2);
						} else if ("Fail".equals(status)) {
							Message msg = Message.obtain();
							msg.obj = ev.getString("msg");
							msg.what = 4;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(100);
					}
				} else {
					handler.sendEmptyMessage(100);
				}
			};
		}.start();
	}
}
