/*
 * Shows a paged list of nearby service points, bank branches or schools as picked by the "type"
 * extra, with a map view of the same results. After the location permission check, the first
 * location fix stores the coordinates and loads page 1 through loadData. getDataFromServer sends
 * the page, the coordinates and a distance filter, then appends the parsed entries to list and
 * their coordinates to parkPts in the same order. Filter clicks reset both lists and the page,
 * scrolling to the end of a full page fetches the next one, and setOverlay draws parkPts as
 * markers that entryForPoint maps back to list entries.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renvevex.helperpersonal.interfaces.CheckPermissionCallback;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.adapters.BankAdapter;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.PermissionUtil;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paging state (page, total, listLastItem) is shared between the scroll listener, the filter
 * clicks and the request callbacks.
 */
public class LifeServiceBankListActivity extends Activity {

	private ListView lvResult;
	private ImageButton ivBack;
	private TextView tvOrder, tvLocation;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private TextView tvNear1, tvNear2, tvNear3, tvNear4, titleTv;

	private LinearLayout llNear, llOrder;

	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private double lon, lat;
	private String address;
	private LatLng ll;
	private List<LatLng> parkPts;
	private List<FreeParkEntity> list;
	private BankAdapter adapter;

	/**
	 * Number of the last page requested. It starts at 0, and loadData raises it to 1 before the
	 * first request. Failed requests lower it again.
	 */
	private int page;
	private int page_num = GlobleData.PAGE_SIZE;
	private View footerView;
	/**
	 * Index of the last visible row, set in onScroll. With a page size of 10, index 10 or 20
	 * passes the load-more check and 15 does not.
	 */
	private int listLastItem = 0;
	private int iPageSize = GlobleData.PAGE_SIZE;
	/**
	 * Record count reported by the server. It is compared with page * iPageSize to decide whether
	 * more pages remain.
	 */
	private int total;// list总个数
	private FrameLayout framelayout;
	private RelativeLayout rlLocation;

	/**
	 * Stays 0 until the first location fix is handled, then becomes 1 so later periodic fixes are
	 * ignored.
	 */
	private int flag = 0;
	// 1代表银行网点，2代表老年大学
	private String urlType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.life_service_bank_list_act);
		initView();
		addListener();
		// Created before location starts, so the first response always has a list to append points
		// to.
		parkPts = new ArrayList<>();
		// Request code 3 is matched in onRequestPermissionsResult. toCheck does nothing because
		// the outcome arrives there.
		PermissionUtil.checkLocationPermission(this, 3, new CheckPermissionCallback() {
			@Override
			public void onNotNeedToCheck() {
				initLocation();
			}

			@Override
			public void onHasChecked() {
				initLocation();
			}

			@Override
			public void toCheck() {
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the first grant result is checked. Any other outcome just shows a short tip and
		// location is never started.
		if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initLocation();
		} else {
			Tips.instance.tipShort("权限拒绝");
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void initView() {
		framelayout = (FrameLayout) findViewById(R.id.fl_content);
		ivBack = (ImageButton) this.findViewById(R.id.p_iv_readme_back);
		titleTv = (TextView) findViewById(R.id.tv_title);
		tvOrder = (TextView) this.findViewById(R.id.tv_order_qury);
		lvResult = (ListView) this.findViewById(R.id.lv_bank_list);

		llNear = (LinearLayout) this.findViewById(R.id.ll_near);
		tvNear1 = (TextView) this.findViewById(R.id.tv_near1);
		tvNear2 = (TextView) this.findViewById(R.id.tv_near2);
		tvNear3 = (TextView) this.findViewById(R.id.tv_near3);
		tvNear4 = (TextView) this.findViewById(R.id.tv_near4);
		rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
		tvLocation = (TextView) this.findViewById(R.id.tv_location);
		llOrder = (LinearLayout) this.findViewById(R.id.ll_near);

		// 地图
		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
		
		// Inflated once. It is attached to the list only when the first successful response
		// creates the adapter.
		footerView = LayoutInflater.from(LifeServiceBankListActivity.this).inflate(
				R.layout.article_list_load_more, null);

		// 获取url的识别
		urlType = getIntent().getStringExtra("type");
		// 修改title
		if (urlType.equals("1")) {
			titleTv.setText("银行网点");
		} else if (urlType.equals("2")) {
			titleTv.setText("老年大学");
		}
		
		// 列表上滑加载更多的事件
				lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Loads more only when scrolling stops on a row that is a positive
						// multiple of the page size and records remain. For example, page 2, size
						// 10 and total 35 gives 20 < 35, so page 3 is fetched.
						if (listLastItem > 0 && (listLastItem) % iPageSize == 0 && scrollState == SCROLL_STATE_IDLE) {
							if (page * iPageSize < total) {
								// 加载更多的处理
								if("5公里".equals(tvOrder.getText())){
									page++;
									getDataFromServer(0, false);
								}else if("10公里".equals(tvOrder.getText())){
									page++;
									getDataFromServer(1, false);
								}else if("15公里".equals(tvOrder.getText())){
									page++;
									getDataFromServer(2, false);
								}else {
									loadData(true);
								}
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						listLastItem = firstVisibleItem + visibleItemCount - 1;
					}
				});
	}

	private void addListener() {
		// Result markers carry an "i" bundle from setOverlay, while the current-position marker
		// has none. Returning false leaves the SDK's default marker click handling in place.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				TextView tv = new TextView(getApplicationContext());
				if (marker.getExtraInfo() != null) {
					// i is the marker's position in the point list passed to setOverlay. Here it
					// is mapped back to its entry in list.
					int i = marker.getExtraInfo().getInt("i");
					tv.setText(entryForPoint(i).getName());
					tv.setTextSize(20);
					tv.setTextColor(Color.RED);
				} else {
					tv.setText("当前位置");
					tv.setTextSize(20);
					tv.setTextColor(Color.BLUE);
				}

				// The negative y offset of 47 pixels places the info window above the marker icon.
				InfoWindow infoWindow = new InfoWindow(tv, marker.getPosition(), -47);

				mBaiduMap.showInfoWindow(infoWindow);
				return false;
			}
		});
		// Mirrors onBackPressed: from the map it returns to the list, otherwise it closes the
		// screen.
		ivBack.setOnClickListener(v -> {
			if (mapView.getVisibility() == View.GONE) {
				finish();
			} else {
				mapView.setVisibility(View.GONE);
				framelayout.setVisibility(View.VISIBLE);
				tvOrder.setVisibility(View.VISIBLE);
			}
		});
		tvOrder.setOnClickListener(v -> {
			if (llNear.getVisibility() == View.VISIBLE) {
				llNear.setVisibility(View.GONE);
			} else {
				llNear.setVisibility(View.VISIBLE);

			}
		});
		tvNear1.setOnClickListener(v -> {
			// 附近5公里
			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear1.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
			// list, parkPts and the map overlays are cleared together so marker indices keep
			// lining up with list entries.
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
			// Restarts at page 1 and sends distanceType 0, replacing the accumulated results
			// instead of appending.
			page = 1;
			getDataFromServer(0, true);
			
		});
		// Same reset as the 5 km filter, but it requests distanceType 1.
		tvNear2.setOnClickListener(v -> {
			// 附近10公里
			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear2.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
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
			getDataFromServer(1, true);
			
		});
		// Same reset as the 5 km filter, but it requests distanceType 2.
		tvNear3.setOnClickListener(v -> {
			// 附近15公里
			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear3.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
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
			getDataFromServer(2, true);
			
		});
		tvNear4.setOnClickListener(v -> {
			// 智能排序
			if (list == null) {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				return;
			}
			tvOrder.setText(tvNear4.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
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
			// distanceType -1 sends an empty distance parameter, the ordering the comment above
			// calls smart sort.
			getDataFromServer(-1, true);
		});
		rlLocation.setOnClickListener(v -> {
			framelayout.setVisibility(View.GONE);
			llOrder.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.GONE);
			// ll is set by the first location fix. The map is rebuilt from every point loaded so
			// far, across all pages.
			if (ll != null && parkPts != null) {
				mBaiduMap.clear();
				setOverlay(ll, parkPts);
			} else {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
			}
		});
		// While the filter dropdown is open, a row tap only closes it. position indexes list
		// directly because the footer was added as not selectable and there is no header.
		lvResult.setOnItemClickListener((parent, view, position, id) -> {
			if (llNear.getVisibility() == View.VISIBLE) {
				llNear.setVisibility(View.GONE);
			} else {
				Intent intent = new Intent(this, LifeServiceBankDetailActivity.class);
				intent.putExtra(GlobleData.BANK_OBJ, list.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * Walks list and counts only entries whose latitude and longitude are both nonzero, the same
	 * rule used when adding to parkPts. It returns the i-th such entry. With coordinates (0,0),
	 * (a,b), (c,d) and i = 1, it returns the third entry. If i runs past all of them, it returns
	 * null.
	 */
	private FreeParkEntity entryForPoint(int i) {
		for (FreeParkEntity e : list) {
			if (e.getLat() != 0.0 && e.getLon() != 0.0 && i-- == 0) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Advances the page before requesting it with no distance filter, so the first call after page
	 * = 0 asks for page 1.
	 */
	private void loadData(boolean isShow) {
		page++;
		getDataFromServer(-1, isShow);
	}

	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll coordinates match the map's coordinate system. The 1000 ms scan span keeps
		// delivering fixes, but flag makes the listener use only the first.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Centers the map on ll at zoom 14 and adds the position marker without extra info. It then
	 * adds one marker per point, storing its index in parkPts under "i" for the click listener.
	 */
	private void setOverlay(LatLng ll, List<LatLng> latLngs) {
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(14).build());
		mBaiduMap.setMapStatus(msu);
		// 定制图标
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
		MarkerOptions options = new MarkerOptions().position(ll).icon(bd);
		// 增加图层到地图上
		mBaiduMap.addOverlay(options);
		for (int i = 0; i < latLngs.size(); i++) {
			LatLng temp = latLngs.get(i);
			LatLng tempLatLng = new LatLng(temp.latitude, temp.longitude);
			// 定制图标
			BitmapDescriptor bdTemp = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			Bundle bundle = new Bundle();
			bundle.putInt("i", i);
			MarkerOptions optionsTemp = new MarkerOptions().position(tempLatLng).extraInfo(bundle).icon(bdTemp);
			// 增加图层到地图上
			mBaiduMap.addOverlay(optionsTemp);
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
		// The listener is unregistered and the client stopped only if initLocation ran, which
		// depends on the permission outcome.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		mapView.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// While the map is shown, back returns to the list instead of leaving the screen.
		if (mapView.getVisibility() == View.GONE) {
			super.onBackPressed();
		} else {
			mapView.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.VISIBLE);
		}

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the first fix is used. It stores the coordinates and address that every later
			// request and the map rely on.
			if (flag == 0) {
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				address = location.getAddrStr();
				lon = location.getLongitude();
				lat = location.getLatitude();
				// The address label is updated through runOnUiThread rather than directly from the
				// location callback.
				runOnUiThread(() -> {
					if (!"".equals(address) && address != null) {
						tvLocation.setText("您现在的位置：" + address);
					}
				});
				// Creating list here is what unlocks the filter buttons. Resetting page to 0 makes
				// loadData request page 1.
				if (list == null) {
					list = new ArrayList<>();
					page = 0;
					loadData(true);
				}
				flag = 1;
			}
		}
	}

	/**
	 * 从服务器上拿数据
	 * 
	 * @param distanceType
	 * @param showDialog
	 */
	private void getDataFromServer(int distanceType, boolean showDialog) {
		// Query parameters come from the shared page, page size and stored coordinates, so the
		// first fix must arrive before any request.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageItemCnt", page_num + "");
		params.put("page", page + "");
		params.put("lon", lon + "");
		params.put("lat", lat + "");

		// Only distanceType 0, 1 or 2 maps to a value. Anything else sends an empty string.
		String distance = "";// 0:5公里 1:10公里 2:15公里 其他:智能排序
		if (distanceType == 0) {
			distance = "0";
		} else if (distanceType == 1) {
			distance = "1";
		} else if (distanceType == 2) {
			distance = "2";
		}

		params.put("distance", distance);
		params.put("token", GlobleData.SAFE_KEY);
		String url = "";
		// urlType picks the endpoint. Any value other than "1" or "2" leaves the URL empty.
		if (urlType.equals("1")) {
			url = HttpUrls.BANK_LIST_URL;
		} else if (urlType.equals("2")) {
			url = HttpUrls.SCHOOL_LIST_URL;
		}
		HttpTools.get(LifeServiceBankListActivity.this, url, params, showDialog, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String result, String msg) {
				// Results of five characters or fewer are ignored without adjusting page or the
				// footer.
				if (!TextUtils.isEmpty(result) && result.length() > 5) {
					JSONObject response = JsonUtil.transStringToJsonobject(result);
					if (response.has("count")) {
						total = JsonUtil.getIntFromJson(response, "count");
					}
					if (response.has("list")) {
						JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(response, "list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonData = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
							FreeParkEntity entity = new FreeParkEntity();
							if (jsonData.has("id")) {
								entity.setItemIdStr(JsonUtil.getStringFromJson(jsonData, "id"));
							}
							if (jsonData.has("dotname")) {// dotname
								entity.setName(JsonUtil.getStringFromJson(jsonData, "dotname"));
							}
							if (jsonData.has("longitude")) {
								entity.setLon(JsonUtil.getDoubleFromJson(jsonData, "longitude"));
							}
							if (jsonData.has("latitude")) {
								entity.setLat(JsonUtil.getDoubleFromJson(jsonData, "latitude"));
							}
							if (jsonData.has("distance")) {// 距离
								entity.setDis(JsonUtil.getDoubleFromJson(jsonData, "distance"));
							}
							if (jsonData.has("branchtelephone")) {// branchtelephone:服务电话
								entity.setPhoneNum(JsonUtil.getStringFromJson(jsonData, "branchtelephone"));
							}
							// If both spellings are present, the camelCase key wins because it is
							// applied second.
							if (jsonData.has("branchTelephone")) {// branchTelephone:服务电话
								entity.setPhoneNum(JsonUtil.getStringFromJson(jsonData, "branchTelephone"));
							}
							if (jsonData.has("dotaddress")) {
								LogHelper.e(GlobleData.TEST_TAG, "has address , "+ JsonUtil.getStringFromJson(jsonData, "dotaddress"));
								entity.setAddress(JsonUtil.getStringFromJson(jsonData, "dotaddress"));
							}
							// Entries missing either coordinate still join list but get no map
							// point, which is why entryForPoint skips the same entries.
							if (entity.getLat() == 0.0 || entity.getLon() == 0.0) {
							}else {
								LatLng pt = new LatLng(entity.getLat(), entity.getLon());
								parkPts.add(pt);
							}
							// Entries are appended, so pages accumulate until a filter click
							// clears list.
							list.add(entity);
						}
						runOnUiThread(() -> {
							if (adapter == null) {
								adapter = new BankAdapter(LifeServiceBankListActivity.this, list);
								// The footer is added before setAdapter, which older platform
								// versions require, and it is not selectable.
								lvResult.addFooterView(footerView, null, false);
								lvResult.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// The footer shows while more records remain. For example, page 1,
							// size 10 and total 25 shows it, and page 3 gives 30 ≥ 25, which hides
							// it.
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
			public void onFailed(int error, String errMsg) {
				// Undoes the page increment made before the request, so the next scroll asks for
				// the same page again.
				page--;
				runOnUiThread(() -> DialogUtil.showTipDialog(LifeServiceBankListActivity.this, errMsg, "确定", "", false, null));
			}

			@Override
			public void onConnectFailed() {
				// Same page rollback as onFailed, but with a generic network tip instead of the
				// server message.
				page--;
				Tips.instance.tipShort("网络异常，请稍候重试");
			}
		});

	}

}
