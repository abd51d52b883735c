/*
 * Shows a paged list of places fetched from the server around the device's first location fix,
 * with a distance filter menu and a map of the results. The Baidu location client's first fix
 * stores the coordinates and triggers the first page load. getDataFromServer appends parsed
 * entities to list and their coordinates to parkPts, and the adapter shows list. Scrolling to the
 * end fetches the next page using the distance code implied by tvOrder's label. Choosing a
 * distance option clears everything and restarts from page 1. The location row swaps the list for
 * the map, whose marker indexes lead back to entities through pointEntity.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.adapters.YangLaoYuangAdapter;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeServiceYanglaoyuanActivity extends Activity {

	private LinearLayout llOrder;
	private MapView mapView;
	private TextView tvOrder;
	private ImageButton ivBack;
	private FrameLayout framelayout;

	private ListView lvResult;
	private LinearLayout llNear;
	private RelativeLayout rlLocation;
	private TextView tvLocation;
	private TextView tvNear1;
	private TextView tvNear2;
	private TextView tvNear3;
	private TextView tvNear4;

	private View footerView;
	private YangLaoYuangAdapter adapter;

	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;

	/**
	 * Coordinates of the entries in list that have nonzero latitude and longitude, in the same
	 * relative order; a marker's index in this list is what pointEntity resolves.
	 */
	private List<LatLng> parkPts = new ArrayList<LatLng>();
	/**
	 * Stays null until the first location fix, so every distance option checks it to know whether
	 * the location is known yet; after that the adapter holds this same instance, which is cleared
	 * and refilled rather than replaced.
	 */
	private List<FreeParkEntity> list;
	/**
	 * Position from the first fix, used to center the map and place the current-position marker.
	 */
	private LatLng ll;
	private String address;

	/**
	 * Page number of the last request, starting at 1; it goes up before each fetch and back down
	 * when a fetch fails.
	 */
	private int page;
	/**
	 * Page size sent to the server, while iPageSize is the same value used for the paging
	 * arithmetic.
	 */
	private int page_num = GlobleData.PAGE_SIZE;
	/**
	 * Index of the last visible row, counting the footer once it is attached.
	 */
	private int listLastItem = 0; 
	/**
	 * Total row count reported by the server's "count" field.
	 */
	private int total;
	private int iPageSize = GlobleData.PAGE_SIZE;

	/**
	 * Becomes 1 after the first location callback, so later fixes are ignored.
	 */
	private int flag = 0;
	private double lon;
	private double lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView inflates the layout that holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.life_service_yanglaoyuan_act);
		initView();
		addListener();
		// Location starts last because its callback uses the views and listeners set up above.
		initLocation();
	}
	
	private void initView() {
		framelayout = (FrameLayout) findViewById(R.id.fl_content);
		ivBack = (ImageButton) findViewById(R.id.p_iv_readme_back);
		tvOrder = (TextView) findViewById(R.id.tv_order_qury);
		lvResult = (ListView) findViewById(R.id.lv_bank_list);
		llNear = (LinearLayout) findViewById(R.id.ll_near);
		tvNear1 = (TextView) findViewById(R.id.tv_near1);
		tvNear2 = (TextView) findViewById(R.id.tv_near2);
		tvNear3 = (TextView) findViewById(R.id.tv_near3);
		tvNear4 = (TextView) findViewById(R.id.tv_near4);
		rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
		tvLocation = (TextView) findViewById(R.id.tv_location);

		// This looks up the same id as llNear, so hiding llOrder hides the distance menu.
		llOrder = (LinearLayout) findViewById(R.id.ll_near);

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// The footer is inflated once and attached to the list on the first successful load.
		footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);

		lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listLastItem = (firstVisibleItem + visibleItemCount - 1);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetches the next page only when scrolling stops with the last visible index a
				// positive multiple of 10 and fewer than total rows are loaded. For example, with
				// 10 rows loaded and the footer at index 10, page 1 and total 25, 10 % 10 == 0 and
				// 1*10 < 25, so page 2 is requested.
				if (listLastItem > 0 && ((listLastItem % iPageSize) == 0) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& page * iPageSize < total) {
					if ("5公里".equals(tvOrder.getText())) {
						page += 1;
						getDataFromServer(0, false);
					} else if ("10公里".equals(tvOrder.getText())) {
						page += 1;
						getDataFromServer(1, false);
					} else if ("15公里".equals(tvOrder.getText())) {
						page += 1;
						getDataFromServer(2, false);
					} else {
						// The label is not one of the three distances, so the next page is fetched
						// without a distance filter and with the progress bar shown.
						loadData(true);
					}
				}
			}
		});
	}

	private void addListener() {
		// Marker taps show a text info window above the tapped marker.
		mBaiduMap.setOnMarkerClickListener(marker -> {

			TextView textView = new TextView(getApplicationContext());

			if (marker.getExtraInfo() != null) {
				// 0.取出内部存储的坐标值i
				Bundle extraInfo = marker.getExtraInfo();
				// i is the marker's index in parkPts, set in setOverlay.
				int i = extraInfo.getInt("i");

				textView.setText(pointEntity(i).getName());

				textView.setTextSize(20);
				textView.setTextColor(Color.RED);

			} else {
				// Only the current-position marker is added without extra info.
				textView.setText("当前位置");
				textView.setTextSize(20);
				textView.setTextColor(Color.BLUE);

			}

			// The -47 y offset lifts the window above the marker icon.
			InfoWindow infoWindow = new InfoWindow(textView, marker.getPosition(), -47);

			mBaiduMap.showInfoWindow(infoWindow);

			return false;
		});

		// With the map open, back returns to the list instead of closing the screen.
		ivBack.setOnClickListener(view -> {
			if (mapView.getVisibility() == View.GONE) {
				finish();
			} else {
				mapView.setVisibility(View.GONE);
				framelayout.setVisibility(View.VISIBLE);
				tvOrder.setVisibility(View.VISIBLE);
			}
		});

		tvOrder.setOnClickListener(view -> {
			if (llNear.getVisibility() == View.VISIBLE) {
				llNear.setVisibility(View.GONE);
			} else {
				llNear.setVisibility(View.VISIBLE);
			}
		});

		tvNear1.setOnClickListener(view -> {
			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			// The scroll listener compares this label with the distance strings to pick the filter
			// for later pages.
			tvOrder.setText(tvNear1.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
			if(list != null)
				list.clear();
			if(adapter != null)
				adapter.notifyDataSetChanged();
			if(parkPts != null)
				parkPts.clear();
			if(mBaiduMap != null)
				mBaiduMap.clear();

			// A new filter restarts paging; getDataFromServer sends code 0 as dis "0".
			page = 1;
			getDataFromServer(0, true);
		});

		tvNear2.setOnClickListener(view -> {
			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear2.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
			if(list != null)
				list.clear();
			if(adapter != null)
				adapter.notifyDataSetChanged();
			if(parkPts != null)
				parkPts.clear();
			if(mBaiduMap != null)
				mBaiduMap.clear();
			page = 1;
			getDataFromServer(1, true);
		});

		tvNear3.setOnClickListener(view -> {
			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear3.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
			if(list != null)
				list.clear();
			if(adapter != null)
				adapter.notifyDataSetChanged();
			if(parkPts != null)
				parkPts.clear();
			if(mBaiduMap != null)
				mBaiduMap.clear();
			page = 1;
			getDataFromServer(2, true);
		});

		tvNear4.setOnClickListener(view -> {
			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear4.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			} 
			if(list != null)
				list.clear();
			if(adapter != null)
				adapter.notifyDataSetChanged();
			if(parkPts != null)
				parkPts.clear();
			if(mBaiduMap != null)
				mBaiduMap.clear();
			page = 1;
			// Code -1 is sent as an empty dis value, which gives the unfiltered list.
			getDataFromServer(-1, true);
		});

		rlLocation.setOnClickListener(view -> {
			framelayout.setVisibility(View.GONE);
			llOrder.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.GONE);
			// parkPts is created with the field and never set to null, so this check really waits
			// for ll, which only the first fix sets.
			if (ll != null && parkPts != null) {
				mBaiduMap.clear();
				setOverlay(ll, parkPts);
			} else {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
			}
		});

		lvResult.setOnItemClickListener((parent, view, position, id) -> {
			// While the distance menu is open, a row tap only closes it.
			if (llNear.getVisibility() == View.VISIBLE) {
				llNear.setVisibility(View.GONE);
			} else {
				Intent intent = new Intent(LifeServiceYanglaoyuanActivity.this, LifeServiceYLYDetailActivity.class);
				intent.putExtra(GlobleData.YLY_OBJ, list.get(position));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Finds the i-th entity in list that has nonzero latitude and longitude, the same entities
	 * parkPts holds in the same order.
	 */
	private FreeParkEntity pointEntity(int i) {
		for (FreeParkEntity e : list) {
			// Because of short-circuiting, i is decremented only for entities that have
			// coordinates. For example, list [A without coordinates, B, C] and i = 1: A is
			// skipped, B finds i still 1 and leaves it at 0, C matches, which is parkPts index 1.
			if (e.getLat() != 0 && e.getLon() != 0 && i-- == 0) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Moves to the next page and fetches it without a distance filter.
	 */
	private void loadData (boolean showProgressBar) {
		page += 1;
		getDataFromServer(-1, showProgressBar);
	}

	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Fixes keep arriving every second while the client runs, so onReceiveLocation relies on
		// flag to use only the first one.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (flag == 0) {
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				address = location.getAddrStr();
				lon = location.getLongitude();
				lat = location.getLatitude();
				runOnUiThread(
						() -> {
							// Address text is shown only when the fix includes a non-empty
							// address.
							if (!"".equals(address)&& address != null) {
								tvLocation.setText("您现在的位置：" + address);
							}
						});
				// The first fix creates list and sets page to 0, so loadData requests page 1.
				if (list == null) {
					list = new ArrayList<FreeParkEntity>();
					page = 0;
					loadData(true);
				}
				flag = 1;
			}
		}
	}

	/**
	 * Centers the map on pos at zoom 14, then adds one marker for pos and one marker per point.
	 * Each point marker carries its index so that a tap can find its entity.
	 */
	private void setOverlay(LatLng pos, List<LatLng> points) {
		MapStatus mMapStatus = new MapStatus.Builder().target(pos).zoom(14).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus); // 设置地图中心点以及缩放级别
		mBaiduMap.setMapStatus(mMapStatusUpdate); // 给地图设置状态

		// This marker gets no extra info, which is how the click listener recognizes the current
		// position.
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
		MarkerOptions ooA = new MarkerOptions().position(pos).icon(bdA);
		mBaiduMap.addOverlay(ooA);

		for (int i = 0; i < points.size(); i++) {
			LatLng point = points.get(i);
			LatLng latlng = new LatLng(point.latitude, point.longitude);
			// 设置图标
			BitmapDescriptor bangkaBitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

			Bundle extraInfo1 = new Bundle();
			extraInfo1.putInt("i", i);
			MarkerOptions option1 = new MarkerOptions().position(latlng).extraInfo(extraInfo1).icon(bangkaBitmap1);
			mBaiduMap.addOverlay(option1);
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
		// The listener is removed and the client stopped so that no more fixes reach this
		// activity.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (mapView.getVisibility() == View.GONE) {
			super.onBackPressed();
		} else {
			mapView.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sends the page request with the current page, the page size, the first-fix coordinates and a
	 * distance code. Results are appended to list and parkPts, and the adapter and footer are
	 * updated on the UI thread.
	 */
	private void getDataFromServer(int dis, boolean showProgressBar) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageItemCnt", page_num + "");
		params.put("pages", page + "");
		params.put("lon", lon + "");
		params.put("lat", lat + "");
		// Codes 0, 1 and 2 are sent as "0", "1" and "2". Any other code, such as -1, leaves dis as
		// the empty string.
		String strDis = "";
		if (dis == 0) {
			strDis = "0";
		} else if (dis == 1) {
			strDis = "1";
		} else if (dis == 2) {
			strDis = "2";
		}
		params.put("dis", strDis);
		params.put("token", GlobleData.SAFE_KEY);
		HttpTools.get(LifeServiceYanglaoyuanActivity.this, HttpUrls.YANGLAOYUAN_LIST_URL, params, showProgressBar, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String data, String methodType) {

				// Responses of five characters or fewer are ignored, and the list and page number
				// stay unchanged.
				if (!TextUtils.isEmpty(data) && data.length() > 5) {
					JSONObject jsonObj = JsonUtil.transStringToJsonobject(data);
					// total keeps its previous value when the response has no "count".
					if (jsonObj.has("count")) {
						total = JsonUtil.getIntFromJson(jsonObj, "count");
					}
					if (jsonObj.has("list")) {
						
						JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObj, "list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
							FreeParkEntity entity = new FreeParkEntity();
							if (obj.has("id")) {
								entity.setItemIdStr(JsonUtil.getStringFromJson(obj, "id"));
							}
							if (obj.has("mechanismname")) {
								entity.setName(JsonUtil.getStringFromJson(obj, "mechanismname"));
							}
							if (obj.has("lon")) {
								entity.setLon(JsonUtil.getDoubleFromJson(obj, "lon"));
							}
							if (obj.has("lat")) {
								entity.setLat(JsonUtil.getDoubleFromJson(obj, "lat"));
							}
							if (obj.has("distance")) {
								entity.setDis(JsonUtil.getDoubleFromJson(obj, "distance"));
							}
							if (obj.has("contactnumber")) {
								entity.setPhoneNum(JsonUtil.getStringFromJson(obj, "contactnumber"));
							}
							if (obj.has("address")) {
								entity.setAddress(JsonUtil.getStringFromJson(obj, "address"));
							}
							if (obj.has("introduction")) {
								entity.setDetail(JsonUtil.getStringFromJson(obj, "introduction"));
							}
							// unitNo is always set, to an empty string when the field is absent.
							if (obj.has("unitNo")) {
								entity.setUnitNo(JsonUtil.getStringFromJson(obj, "unitNo"));
							} else {
								entity.setUnitNo("");
							}
							if (obj.has("picture")) {
								ArrayList<String> photoUrl = new ArrayList<String>();
								// The picture path is joined to HttpUrls.PREFIX_3 and stored as a
								// single-entry list.
								photoUrl.add(HttpUrls.PREFIX_3 + JsonUtil.getStringFromJson(obj, "picture"));
								entity.setPhotoUrl(photoUrl);
							}

							// Only entries with both coordinates nonzero get a map point, the same
							// rule pointEntity uses to match markers back to entries.
							if (entity.getLat() != 0 && entity.getLon() != 0) {
								LatLng pt = new LatLng(entity.getLat(), entity.getLon());
								parkPts.add(pt);
							}

							list.add(entity);
						}

						runOnUiThread(() -> {
							// The first successful load creates the adapter and attaches the
							// footer before setAdapter. Later loads only notify the adapter, since
							// it holds the same list.
							if (adapter == null) {
								adapter = new YangLaoYuangAdapter(LifeServiceYanglaoyuanActivity.this, list);
								lvResult.addFooterView(footerView, null, false);
								lvResult.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

							// For example, with page 2, a page size of 10 and total 25, 20 < 25
							// keeps the footer visible. On page 3, 30 >= 25 hides it.
							if (page * iPageSize < total && list.size() != 0) {
								footerView.setVisibility(View.VISIBLE);
							} else {
								footerView.setVisibility(View.GONE);
								lvResult.setFooterDividersEnabled(false);
							}

						});
					}
				}
			}

			@Override
			public void onFailed(int statusCode, String errMsg) {

				// Stepping page back means the next scroll requests the same page again.
				page -= 1;
				runOnUiThread(() -> DialogUtil.showTipDialog(LifeServiceYanglaoyuanActivity.this, errMsg, "确定", "", false, null));
			}

			@Override
			public void onConnectFailed() {
				// Connection failures only show a short tip. The list stays as it was and the page
				// number goes back to the last loaded page.
				page -= 1;
				Tips.instance.tipShort("网络异常，请稍候重试");
			}
		});
	}
}
