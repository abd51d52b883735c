/*
 * Lists museums near the device and shows them on a Baidu map. A Baidu LocationClient reports
 * fixes, and only the first valid one is used: it stores the position and starts the first page
 * request. getDataFromServer runs an HTTP request on a worker thread, parses one page, and posts
 * it to the UI thread, where the page is appended to the list and to parkPts and the adapter and
 * footer are refreshed through the handler. The distance menu clears everything and restarts
 * paging with a chosen tier. Scrolling to the end of the list requests the next page, and the
 * location row switches to a map showing markers for the loaded items.
 */
package com.dorvaza.helperpersonal.service.activity;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方圆N公里内的博物馆
 */
public class LifeBoWuGuanActivity extends Activity {
	private MapView mapView;
	private LinearLayout llOrder;
	private RelativeLayout rlLocation;
	private FreeParkAdapter adapter;
	private TextView tvLocation, tvOrder, tvNear1, tvNear2, tvNear3, tvNear4;
	private LinearLayout llNear;
	private View footerView;// 加载更多的条目
	private int listLastItem = 0;// listview最后一个Item的位置
	private int iPageSize = 10;// 每页条数
	/**
	 * Pages start at 1 in practice: the first fix sets 0 and loadData raises it to 1, and each
	 * distance choice resets it to 1.
	 */
	private int page;// 当前页码
	/**
	 * Sent as pageItemCnt. It is set to 10 on the first fix and never changed, so it matches
	 * iPageSize, which the scroll and footer checks use.
	 */
	private int page_num;// 每页条数
	private List<FreeParkEntity> list;
	private ListView lvResult;
	private BaiduMap mBaiduMap;
	private Handler handler;
	private Dialog loadingDialog;
	// 定位相关
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private String address;
	private LatLng ll;
	/**
	 * 0 before any fix, 2 once a failed first fix has been reported, 1 after the first valid fix.
	 */
	private int flag = 0;// 定位成功标识
	/**
	 * Blocks scroll-triggered paging while a request runs. Only the completion of the newest
	 * request clears it, on the UI thread.
	 */
	private boolean isLoading = false;
	/**
	 * Raised by every request, so a response whose captured number no longer matches belongs to a
	 * superseded request and its page is dropped.
	 */
	private int requestGen = 0;
	/**
	 * Appended in the same order as list, so marker index i in setOverlay names list.get(i).
	 */
	private List<LatLng> parkPts;
	private FrameLayout framelayout;
	private ImageButton ivBack;
	/**
	 * Total item count from the last successful response. It is compared with page * iPageSize to
	 * decide whether more pages exist.
	 */
	private int total;
	private FreeParkEntity entity;
	private double lon, lat;
	private int dis;// 附近的距离

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.life_bowuguan_act);

		initView();
		// The handler must exist before the loading dialog and the location listener use it, which
		// is why this runs before InitLocation.
		initHandler();
		addListener();
		loadingDialog = LoadingDailogUtil.showLoadingDialog(
				LifeBoWuGuanActivity.this, handler, 2);
		InitLocation();
		parkPts = new ArrayList<LatLng>();
	}

	private void initView() {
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
		// Same view id as llNear, so hiding llOrder also closes the distance menu.
		llOrder = (LinearLayout) findViewById(R.id.ll_near);

		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.article_list_load_more, null);

		lvResult.setOnScrollListener(new OnScrollListener() {

			// Loads more only when the list is idle, the last visible position is a nonzero
			// multiple of 10, more items remain and no request is running. For example, page 1
			// with total 23 and last position 10 passes: 10 % 10 == 0 and 1 * 10 < 23.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (listLastItem > 0
						&& (listLastItem % iPageSize == 0)
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& page * iPageSize < total && !isLoading) {
					// The tier follows the menu label. The else branch covers the unlimited entry
					// and the initial label, and goes through loadData, which raises page itself.
					if ("5公里".equals(tvOrder.getText())) {
						page++;
						getDataFromServer(0);
					} else if ("10公里".equals(tvOrder.getText())) {
						page++;
						getDataFromServer(1);
					} else if ("15公里".equals(tvOrder.getText())) {
						page++;
						getDataFromServer(2);
					} else {
						loadData();
					}

				}
			}

			// With the footer counted as a position, showing items 1 to 10 plus the footer gives 1
			// + 10 - 1 = 10.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
				listLastItem = firstVisibleItem + visibleItemCount - 1;// 算出最后一条的item的位置
			}
		});
	}

	private void initHandler() {
		// Message codes: 0 shows a newly appended page, 1 shows the address, 2 means no museums, 3
		// means a location failure, and 100 means a network or parse failure.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The dialog stays up when the list is empty. An empty result is closed by
					// message 2 or 100 instead.
					if (list.size() > 0 && loadingDialog != null
							&& loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// 利用adapter加载数据
					if (adapter == null) {
						// The adapter and footer are created together on the first page. Later
						// pages only notify, because the adapter holds the same list object.
						adapter = new FreeParkAdapter(
								LifeBoWuGuanActivity.this, list);
						lvResult.addFooterView(footerView, null, false);// 加入底部
						lvResult.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Example: page 3 with total 23 gives 30 >= 23, so the footer is hidden
					// because no page remains.
					if (page * iPageSize >= total || list.size() == 0) {
						footerView.setVisibility(View.GONE);
						lvResult.setFooterDividersEnabled(false);
					} else {
						footerView.setVisibility(View.VISIBLE);
					}

					break;
				case 1:
					// The address is only set by a valid fix and may still be null or empty.
					if (!"".equals(address) && address != null) {
						tvLocation.setText("您现在的位置：" + address);
					}
					break;
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "未找到博物馆",
							Toast.LENGTH_SHORT).show();
					break;
				case 100:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "网络异常，请稍候重试",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(),
							"我的位置定位出错，请开启位置服务并允许定位权限", Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}
		};
	}

	private void addListener() {
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				TextView view = new TextView(getApplicationContext());
				// Museum markers carry their list index in extra info. The own-position marker has
				// none, so it gets the blue "current position" label.
				if (marker.getExtraInfo() != null) {
					int i = marker.getExtraInfo().getInt("i");
					view.setText(list.get(i).getName());
					view.setTextSize(20);
					view.setTextColor(Color.RED);
				} else {
					view.setText("当前位置");
					view.setTextSize(20);
					view.setTextColor(Color.BLUE);
				}
				InfoWindow window = new InfoWindow(view, marker.getPosition(),
						-47);
				mBaiduMap.showInfoWindow(window);
				return false;
			}
		});

		ivBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Matches onBackPressed: the first press leaves the map view, and a second press
				// closes the screen.
				if (mapView.getVisibility() == View.GONE) {
					finish();
				} else {
					mapView.setVisibility(View.GONE);
					framelayout.setVisibility(View.VISIBLE);
					tvOrder.setVisibility(View.VISIBLE);
				}
			}
		});

		// The distance menu opens only once the first fix has created the list.
		tvOrder.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (llNear.getVisibility() == View.VISIBLE) {
					llNear.setVisibility(View.GONE);
				} else if (list != null) {
					llNear.setVisibility(View.VISIBLE);
				}
			}
		});
		// Each distance entry restarts the search from page 1 with its tier. This one uses tier 0,
		// the next two use 1 and 2, and the last uses -1, meaning no limit.
		tvNear1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvOrder.setText(tvNear1.getText().toString().trim());
				llNear.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadingDialog = LoadingDailogUtil.showLoadingDialog(
						LifeBoWuGuanActivity.this, handler, 2);
				if (list != null) {
					// list and parkPts are both cleared so that marker indices keep matching list
					// positions for the new tier.
					list.clear();
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				if (parkPts != null) {
					parkPts.clear();
				}

				if (mBaiduMap != null) {
					// Removes every overlay, including the own-position marker. setOverlay adds
					// all of them again the next time the map opens.
					mBaiduMap.clear();
				}
				page = 1;
				getDataFromServer(0);
			}
		});
		tvNear2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvOrder.setText(tvNear2.getText().toString().trim());
				llNear.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadingDialog = LoadingDailogUtil.showLoadingDialog(
						LifeBoWuGuanActivity.this, handler, 2);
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
				getDataFromServer(1);
			}
		});
		tvNear3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvOrder.setText(tvNear3.getText().toString().trim());
				llNear.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadingDialog = LoadingDailogUtil.showLoadingDialog(
						LifeBoWuGuanActivity.this, handler, 2);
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
			}
		});

		tvNear4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvOrder.setText(tvNear4.getText().toString().trim());
				llNear.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadingDialog = LoadingDailogUtil.showLoadingDialog(
						LifeBoWuGuanActivity.this, handler, 2);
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
				// A negative tier sends an empty dis parameter, the same request loadData makes.
				getDataFromServer(-1);
			}
		});

		rlLocation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				framelayout.setVisibility(View.GONE);
				llOrder.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				tvOrder.setVisibility(View.GONE);
				// ll stays null until the first valid fix, so the map cannot be centred yet.
				if (ll == null || parkPts == null) {
					Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...",
							Toast.LENGTH_SHORT).show();
				} else {
					setOverlay(ll, parkPts);
				}
			}
		});

		// 跳转详情页面
		lvResult.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (llNear.getVisibility() == View.VISIBLE) {
					llNear.setVisibility(View.GONE);
				} else {
					Intent intent = new Intent(LifeBoWuGuanActivity.this,
							MuseumDetailActivity.class);
					intent.putExtra("entity", list.get(position));
					startActivity(intent);
				}

			}
		});

	}

	private void loadData() {
		// Raises the page before requesting, so the first call after the first fix asks for page 1
		// without a distance limit.
		page++;
		getDataFromServer(-1);

	}

	private void InitLocation() {
		mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类

		// 注册监听
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Fixes keep arriving every second, but the listener ignores all of them after the first
		// valid one.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	// 设置相关参数
	private void setOverlay(LatLng ll, List<LatLng> parkPts) {
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(14)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 构建Marker图标

		BitmapDescriptor bitmap2 = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_here);
		// This marker gets no extra info, which the click listener relies on to tell it apart from
		// museum markers.
		OverlayOptions options2 = new MarkerOptions().position(ll).icon(
				bitmap2);
		mBaiduMap.addOverlay(options2);

		for (int i = 0; i < parkPts.size(); i++) {
			LatLng point = parkPts.get(i);
			LatLng latLng = new LatLng(point.latitude, point.longitude);
			BitmapDescriptor bitmap1 = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			Bundle bundle = new Bundle();
			// The index is the position in parkPts, which matches the entity's position in list.
			bundle.putInt("i", i);
			OverlayOptions options1 = new MarkerOptions().position(latLng)
					.extraInfo(bundle).icon(bitmap1);

			mBaiduMap.addOverlay(options1);

		}
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The client reports a fix every 1000 ms, but only the first valid one is used; flag
			// goes to 1 afterwards, so ll, lon, lat and address stay at that first position for the
			// life of the screen. A failed fix is reported once (flag 2).
			if (flag != 1) {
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

				// list is created only here, so only the first valid fix triggers the initial
				// load, even if an earlier fix failed with flag 2.
				if (list == null) {
					list = new ArrayList<FreeParkEntity>();
					// 首次加载10条
					page = 0;
					page_num = 10;
					loadData();
				}

				flag = 1;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is unregistered and the client stopped before the map is destroyed, so no
		// further fix reaches the handler from this screen.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's resume and pause calls forwarded to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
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
	 * @param topLimitVaule 距离档位，小于0表示不限距离
	 */
	private void getDataFromServer(final int topLimitVaule) {
		// 联网连接数据
		final int gen = ++requestGen;
		// The generation is captured before the thread starts. page, lon and lat are read later,
		// when the thread runs.
		isLoading = true;
		new Thread() {
			@Override
			public void run() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("page", "" + page);
					obj.put("pageItemCnt", "" + page_num);
					obj.put("lon", "" + lon);
					obj.put("lat", "" + lat);
					if (topLimitVaule < 0) {
						obj.put("dis", "");
					} else {
						obj.put("dis", "" + topLimitVaule);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A negative tier becomes an empty dis value. 0, 1 and 2 are sent as they are.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("page", "" + page);
				params.put("pageItemCnt", "" + page_num);
				params.put("lon", "" + lon);
				params.put("lat", "" + lat);
				if (topLimitVaule < 0) {
					params.put("dis", "");
				} else {
					params.put("dis", "" + topLimitVaule);
				}

				// A null result is reported as a network error (message 100).
				String result = HttpTools.getForResult(
						HttpUrls.NOTICE_MUSEUM_LIST_URL, params);
				LogHelper.e(GlobleData.TEST_TAG, "MUSEUM list,result:" + result);

				if (null != result) {
					try {
						JSONObject obj2 = new JSONObject(result);
						String status = obj2.getString("status");
						if ("Success".equals(status)) {
							// total is saved before the check, so a zero total also stops the
							// scroll listener from paging further.
							total = obj2.getInt("total");
							if (total != 0) {
								JSONArray arr = obj2.getJSONArray("Items");
								final List<LatLng> pagePts = new ArrayList<LatLng>();
								final List<FreeParkEntity> pageItems = new ArrayList<FreeParkEntity>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj3 = arr.getJSONObject(i);
									FreeParkEntity entity = new FreeParkEntity();
									entity.setItemIdStr(obj3.getString("pid"));
									// 组装图片地址
									ArrayList<String> photos = new ArrayList<String>();
									String urlStr = obj3.getString("url");
									// A value of three characters or fewer yields no photos. A
									// value such as "a.jpg|b.jpg" splits on '|' into two entries,
									// each prefixed with PREFIX_3, and empty pieces are skipped.
									if (!TextUtils.isEmpty(urlStr)
											&& urlStr.length() > 3) {
										String[] urlArr = urlStr.split("\\|");
										for (int j = 0; j < urlArr.length; j++) {
											if (!TextUtils
													.isEmpty(urlArr[j])) {
												urlArr[j] = HttpUrls.PREFIX_3
														+ urlArr[j];
												photos.add(urlArr[j]);
											}
										}
									}

									entity.setPhotoUrl(photos);
									String dis = obj3.getString("dis");
									// An empty distance becomes 0.0 instead of failing
									// Double.valueOf.
									if (TextUtils.isEmpty(dis)) {
										entity.setDis(0.0);
									} else {
										entity.setDis(Double.valueOf(dis));
									}
									entity.setIsFree(0);
									entity.setName(obj3.getString("pname"));
									entity.setAddress(obj3.getString("addr"));
									entity.setLon(obj3.getDouble("lon"));
									entity.setLat(obj3.getDouble("lat"));
									// 构建图层所需的经纬度
									LatLng point = new LatLng(
											obj3.getDouble("lat"), obj3
													.getDouble("lon"));
									// LatLng takes latitude first, so lat is passed before lon.
									pagePts.add(point);

									pageItems.add(entity);
								}
								// The page is appended on the UI thread once it is parsed whole,
								// and the list is refreshed in the same step.
								handler.post(() -> {
									// A page from a request superseded by a newer distance choice
									// is dropped without touching list or parkPts.
									if (gen == requestGen) {
										parkPts.addAll(pagePts);
										list.addAll(pageItems);
										handler.handleMessage(handler.obtainMessage(0));
									}
								});
							} else {
								// A successful response with total 0 is treated like ResultNull,
								// meaning no museums were found.
								handler.sendEmptyMessage(2);
							}
						} else if ("ResultNull".equals(status)) {// 没有数据
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(100);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(100);
					}
				} else {
					handler.sendEmptyMessage(100);
				}
				// Runs after every outcome, including errors. A stale request leaves the flag
				// alone so that a newer request still in progress stays guarded.
				handler.post(() -> {
					if (gen == requestGen) {
						isLoading = false;
					}
				});
			}
		}.start();
	}
}
