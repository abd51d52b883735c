/*
 * Shows parks near the user's position as a paged list and, on request, as markers on a Baidu map.
 * Startup shows a loading dialog and starts location. The first valid fix stores the coordinates
 * and address, then requests page 1 with no distance limit. getDataFromServer fetches a page on a
 * worker thread, parses it into FreeParkEntity rows and park points, and posts them to the UI
 * thread, where the handler's message 0 refreshes the adapter. The distance menu and scrolling to
 * the end of a page start new requests, and requestGen lets only the newest request touch list,
 * parkPts and isLoading.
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
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公园
 */
public class LifeParkActivity extends Activity {

	private ListView lvResult;
	private FreeParkAdapter adapter;
	private ImageButton ivBack;
	private FrameLayout framelayout;
	private Dialog loadingDialog;
	private FreeParkEntity entity;
	private TextView tvOrder, tvNear1, tvNear2, tvNear3, tvNear4, tvLocation;
	private LinearLayout llNear, llOrder;
	private RelativeLayout rlLocation;
	/************************** 地址定位 ***************************/
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private String address;
	/**
	 * page is the last requested page number, starting at 1. page_num is the page size sent to the
	 * server and stays 0 until the first fix sets it to 10. flag is 0 before any location result,
	 * 2 after a failed fix was reported and 1 once a valid fix was used. total is the item count
	 * the server last reported.
	 */
	private int dis, flag = 0, page, page_num, total;
	private double lat, lon;// y , x
	/**
	 * Rows shown by the adapter. It stays null until the first valid fix, which keeps the distance
	 * menu closed until then, and rows are only appended on the UI thread.
	 */
	private List<FreeParkEntity> list;
	private Handler handler;
	/************************** listView实现分页加载 **************************/
	private int listLastItem = 0;
	/**
	 * Matches the page_num of 10 sent to the server, so the end-of-page check in the scroll
	 * listener falls on page boundaries.
	 */
	private int iPageSize = 10;
	private View footerView;
	/**
	 * True from the start of a request until its worker posts the reset, so scrolling cannot start
	 * a second load meanwhile.
	 */
	private boolean isLoading = false;
	/**
	 * Each getDataFromServer call increments this. A worker applies its rows and its isLoading
	 * reset only while its captured value is still current, so the reply to a superseded request,
	 * such as the previous distance, is dropped.
	 */
	private int requestGen = 0;
	/************************** 地图 ***************************/
	private MapView mapView;
	private BaiduMap mBaiduMap;
	/**
	 * User position from the first valid fix. While it is null, opening the map only shows a
	 * waiting toast.
	 */
	private LatLng ll;
	/**
	 * Park coordinates in the same order as list, so the marker index i also indexes list.
	 */
	private List<LatLng> parkPts;

	/**
	 * The loading dialog is created before location starts, because a location failure closes it
	 * through the handler's message 3.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.life_park_main);
		// 初始化当前界面的控件及相关变量
		initView();
		// 初始化handler
		initHandler();
		// 添加监听
		addListener();
		// 显示loadingDailog
		loadingDialog = LoadingDailogUtil.showLoadingDialog(
				LifeParkActivity.this, handler, 2);
		// 初始化百度定位，获取当前位置后加载数据
		InitLocation();
		parkPts = new ArrayList<>();
	}

	/**
	 * 初始化当前界面的控件及相关变量
	 */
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
		llOrder = (LinearLayout) findViewById(R.id.ll_near);
		/********************** 地图 ********************/
		mapView = (MapView) findViewById(R.id.bmapView);
		// 获取baidumap的实例对象
		mBaiduMap = mapView.getMap();
		// 设置百度地图的图类型。
		// 当MapType的值为1的时候，表示显示的是普通地图类型，
		// 当MapType的值为2的时候，表示显示的是卫星地图类型。
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		/********************** listView ********************/
		footerView = LayoutInflater.from(LifeParkActivity.this).inflate(
				R.layout.article_list_load_more, null);
		lvResult.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listLastItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when the scroll is at rest, the last visible position
				// is a multiple of 10, more items remain and no request is running. Example: with
				// 10 rows the footer is at position 10; first visible 3 and 8 visible gives 3+8-1
				// = 10, and 10 % 10 == 0. With page 1 and total 25, 1*10 < 25, so page 2 loads.
				if (listLastItem > 0
						&& (listLastItem % iPageSize == 0)
						&& scrollState == SCROLL_STATE_IDLE
						&& (page * iPageSize < total) && !isLoading) {
					// The current label picks the same distance code as the matching menu entry.
					// Any other label loads the unlimited list through loadData, which increments
					// page itself.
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
		});

	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		// Runs on the UI thread. Message 0 refreshes the list after rows were appended, 1 shows
		// the address, 2 reports no parks, 3 a location failure and 100 a network or parse error;
		// 2, 3 and 100 also close the loading dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 加载到数据后才消失，网络错误提示后去掉
					if (list.size() > 0 && loadingDialog != null
							&& loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (adapter == null) {
						adapter = new FreeParkAdapter(LifeParkActivity.this,
								list);
						// The footer is added before setAdapter, as older Android versions
						// require. It is not selectable, so clicks on it never reach the item
						// listener.
						lvResult.addFooterView(footerView, null, false);
						lvResult.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// The footer shows while more items remain. With total 25, page 2 gives 20 <
					// 25, so it stays visible; page 3 gives 30, so it hides.
					if (page * iPageSize < total && list.size() != 0) {
						footerView.setVisibility(View.VISIBLE);
					} else {
						footerView.setVisibility(View.GONE);
						lvResult.setFooterDividersEnabled(false);
					}
					break;
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "未找到公园",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// The fix may carry no address, in which case the label keeps its text.
					if (!"".equals(address) && address != null) {
						tvLocation.setText("您现在的位置：" + address);
					}
					break;
				case 3:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(),
							"我的位置定位出错，请开启位置服务并允许定位权限", Toast.LENGTH_SHORT)
							.show();
					break;
				case 100:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "网络异常，请稍候重试",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		// 点击标记物的监听
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				TextView text = new TextView(getApplicationContext());
				if (marker.getExtraInfo() != null) {
					// Park markers carry their list index under "i". The position marker has no
					// extra info, so it takes the else branch.
					final int i = marker.getExtraInfo().getInt("i");
					text.setText(list.get(i).getName());
					text.setTextSize(20);
					text.setTextColor(Color.RED);
				} else {
					text.setText("当前位置");
					text.setTextSize(20);
					text.setTextColor(Color.BLUE);
				}

				// The window is anchored at the marker's position with a y offset of -47.
				InfoWindow window = new InfoWindow(text, marker.getPosition(),
						-47);
				mBaiduMap.showInfoWindow(window);

				// Returning false leaves the map's own handling of the click in place.
				return false;
			}
		});
		// 点击返回
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same steps as onBackPressed: leave the map first, and finish only from the list.
				if (mapView.getVisibility() == View.GONE) {
					finish();
				} else {
					mapView.setVisibility(View.GONE);
					framelayout.setVisibility(View.VISIBLE);
					tvOrder.setVisibility(View.VISIBLE);
				}
			}
		});
		// 点击排序以及选择距离
		// The distance menu opens only once the first fix has created the list.
		tvOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (llNear.getVisibility() == View.VISIBLE) {
					llNear.setVisibility(View.GONE);
				} else if (list != null) {
					llNear.setVisibility(View.VISIBLE);
				}

			}
		});
		// 按第一档距离筛选公园
		tvNear1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击排序以及选择距离改变
				tvOrder.setText(tvNear1.getText().toString().trim());

				// 布局隐藏
				llNear.setVisibility(View.GONE);
				// footer去除
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				// 显示加载框
				loadingDialog = LoadingDailogUtil.showLoadingDialog(
						LifeParkActivity.this, handler, 2);
				// 数据去除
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

				// Starting again at page 1 after clearing list, parkPts and the map overlays keeps
				// marker indexes matched to list rows. The new request also makes any pending one
				// stale through requestGen.
				page = 1;
				// Distance code 0 for the first entry; the second and third entries send 1 and 2.
				getDataFromServer(0);
			}
		});
		// 按第二档距离筛选公园
		tvNear2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击排序以及选择距离改变
				tvOrder.setText(tvNear2.getText().toString().trim());

				// 布局隐藏
				llNear.setVisibility(View.GONE);
				// footer去除
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				// 显示加载框
				loadingDialog = LoadingDailogUtil.showLoadingDialog(
						LifeParkActivity.this, handler, 2);
				// 数据去除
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
		// 按第三档距离筛选公园
		tvNear3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击排序以及选择距离改变
				tvOrder.setText(tvNear3.getText().toString().trim());

				// 布局隐藏
				llNear.setVisibility(View.GONE);
				// footer去除
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				// 显示加载框
				loadingDialog = LoadingDailogUtil.showLoadingDialog(
						LifeParkActivity.this, handler, 2);
				// 数据去除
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
		// 不限距离查询公园
		tvNear4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击排序以及选择距离改变
				tvOrder.setText(tvNear4.getText().toString().trim());

				// 布局隐藏
				llNear.setVisibility(View.GONE);
				// footer去除
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				// 显示加载框
				loadingDialog = LoadingDailogUtil.showLoadingDialog(
						LifeParkActivity.this, handler, 2);
				// 数据去除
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
				// -1 makes getDataFromServer send dis as an empty string, the same as the
				// unlimited path in the scroll listener.
				getDataFromServer(-1);
			}
		});
		// 点击当前地址，显示地图
		rlLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				framelayout.setVisibility(View.GONE);
				llOrder.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				tvOrder.setVisibility(View.GONE);

				// Markers are built from the points loaded so far. Before the first fix ll is
				// null, so only a toast appears.
				if (ll != null && parkPts != null) {
					setOverlay(ll, parkPts);
				} else {
					Toast.makeText(getApplicationContext(),
							"网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 去详情
		lvResult.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (llNear.getVisibility() == View.VISIBLE) {
					llNear.setVisibility(View.GONE);
				} else {
					Intent intent = new Intent(LifeParkActivity.this,
							LifeParkDetailActivity.class);
					// position equals the list index because nothing sits above the items. The footer
					// was added as not selectable, after all items.
					intent.putExtra("entity", (Serializable) list.get(position));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 加载更多
	 */
	private void loadData() {
		// The first fix calls this with page 0, so the first request asks for page 1. Later calls
		// from the scroll listener advance one page with no distance limit.
		page++;
		getDataFromServer(-1);
	}

	/**
	 * 百度定位
	 */
	private void InitLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		// 设置高精度定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置扫描间隔，单位是毫秒
		option.setScanSpan(1000);
		// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);
		// 设置定位参数
		mLocationClient.setLocOption(option);

		// With a 1000 ms scan span the client reports again and again until onDestroy stops it, so
		// MyLocationListener ignores every result after the first valid one.
		mLocationClient.start();
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * Called for each location result. Only the first valid fix sets the position, the address
		 * and the first request.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 只处理第一次定位结果
			// A failed fix is reported once (flag 2), and the next valid fix is still used.
			if (flag != 1) {
				if (!Tools.isLocated(location)) {
					if (flag == 0) {
						handler.sendEmptyMessage(3);
						flag = 2;
					}
					return;
				}
				// Coordinates are bd09ll, as requested in InitLocation.
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				address = location.getAddrStr();
				lon = location.getLongitude();
				lat = location.getLatitude();

				handler.sendEmptyMessage(1);

				// The list is created only here and only once, which also enables the distance
				// menu. page starts at 0 because loadData increments it before it requests.
				if (list == null) {
					list = new ArrayList<>();
					page = 0;
					page_num = 10;
					loadData();
				}

				flag = 1;
			}
		}
	}

	/**
	 * 添加标记物
	 */
	private void setOverlay(LatLng ll, List<LatLng> parkPts) {
		// Centers the map on the user at zoom 14, then adds a marker for the user and one per park
		// point. Each park marker carries its index i, so a click can read list.get(i).
		MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(14)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 加入个人位置标记
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_here);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		// 加入公园位置标记
		for (int i = 0; i < parkPts.size(); i++) {
			LatLng point = parkPts.get(i);
			LatLng llNew = new LatLng(point.latitude, point.longitude);
			BitmapDescriptor bitmap2 = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			Bundle arg = new Bundle();
			arg.putInt("i", i);
			OverlayOptions option2 = new MarkerOptions().position(llNew)
					.extraInfo(arg).icon(bitmap2);
			mBaiduMap.addOverlay(option2);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and stopping the client ends the repeating location callbacks before the
		// map is destroyed.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mapView.onPause();
	}

	@Override
	public void onBackPressed() {
		// Hides the map and shows the list again; the activity closes only when the map is already
		// hidden.
		if (mapView.getVisibility() == View.GONE) {
			LifeParkActivity.super.onBackPressed();
		} else {
			mapView.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取数据
	 */
	private void getDataFromServer(final int dis) {
		// Network and parsing run off the UI thread. Rows are appended to list and parkPts on the
		// UI thread, where message 0 refreshes the list at once.
		final int gen = ++requestGen;
		isLoading = true;
		new Thread() {
			@Override
			public void run() {
				// 接口参数
				JSONObject json = new JSONObject();
				String result = null;
				try {
					// Every value is sent as a string. A dis below 0 becomes an empty string.
					json.put("page", "" + page);
					json.put("pageItemCnt", "" + page_num);
					json.put("lon", "" + lon);
					json.put("lat", "" + lat);
					if (dis < 0) {
						json.put("dis", "");
					} else {
						json.put("dis", "" + dis);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 接口地址
				if (HttpUrls.isNewServer) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("pageItemCnt", "" + page_num);
					params.put("lon", "" + lon);
					params.put("lat", "" + lat);
					if (dis < 0) {
						params.put("dis", "");
					} else {
						params.put("dis", "" + dis);
					}
					result = HttpTools.getForResult(
							HttpUrls.NOTICE_PARK_LIST_URL, params);
				} else {
					String namespaceName = "AdrGenerManagerService.asmx";
					String methodName = "parkList";
					result = LoadPersonalDataByPost.loadData(namespaceName,
							methodName, json);
				}
				LogHelper.e(GlobleData.TEST_TAG, "parkList,result:" + result);
				// A null result raises message 100.
				if (result != null) {
					try {
						JSONObject jsonAll = new JSONObject(result);
						String status = jsonAll.getString("status");
						if ("Success".equals(status)) {
							// total drives both the footer's visibility and the scroll check for
							// more pages.
							total = jsonAll.getInt("total");
							// A total of 0 and a "ResultNull" status both raise message 2. Any
							// other status, or a null or malformed reply, raises 100.
							if (total != 0) {
								JSONArray array = jsonAll.getJSONArray("Items");
								final List<LatLng> pagePts = new ArrayList<>();
								final List<FreeParkEntity> pageItems = new ArrayList<>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									FreeParkEntity entity = new FreeParkEntity();
									if (HttpUrls.isNewServer) {
										entity.setItemIdStr(o
												.getString("pid"));
										ArrayList<String> phURL = new ArrayList<String>();
										String pUrl = o
												.getString("url");
										// New-server photo URLs come as one "|"-separated string,
										// and the bar is escaped because split takes a regex.
										// Example: "a.jpg|b.jpg" gives two URLs, each prefixed
										// with HttpUrls.PREFIX_3. Empty pieces are skipped, and a
										// value of 3 characters or fewer gives no photos.
										if (!TextUtils.isEmpty(pUrl)
												&& pUrl.length() > 3) {
											String[] pUrls = pUrl.split("\\|");
											for (int j = 0; j < pUrls.length; j++) {
												if (!TextUtils
														.isEmpty(pUrls[j])) {
													pUrls[j] = HttpUrls.PREFIX_3
															+ pUrls[j];
													phURL.add(pUrls[j]);
												}
											}
										}
										entity.setPhotoUrl(phURL);
										String dis = o
												.getString("dis");
										// An empty dis or remark falls back to 0.0 or 0 instead of
										// being parsed.
										if (TextUtils.isEmpty(dis)) {
											entity.setDis(0.0);
										} else {
											entity.setDis(Double.valueOf(dis));
										}
										String isFree = o
												.getString("remark");
										if(TextUtils.isEmpty(isFree)){
											entity.setIsFree(0);
										}else{
											entity.setIsFree(Integer.valueOf(isFree));
										}
									} else {
										entity.setItemId(o
												.getInt("pid"));
										// Old-server URLs are comma-separated and are kept without
										// a prefix.
										String[] pUrls = o.getString(
												"url")
												.split(",");
										ArrayList<String> phURL = new ArrayList<String>();
										phURL.addAll(Arrays.asList(pUrls));
										entity.setPhotoUrl(phURL);
										entity.setDis(o
												.getDouble("dis"));
										entity.setIsFree(o.getInt("remark"));
									}

									entity.setName(o
											.getString("pname"));
									entity.setAddress(o
											.getString("addr"));
									entity.setLon(o
											.getDouble("lon"));
									entity.setLat(o
											.getDouble("lat"));

									// 公园地址坐标列表
									LatLng pts = new LatLng(o.getDouble("lat"),
											o.getDouble("lon"));
									pagePts.add(pts);

									pageItems.add(entity);
								}
								// Both page lists are appended on the UI thread, and the refresh
								// runs in the same posted block. handleMessage is called directly
								// rather than by sending message 0, so no separate step comes
								// between the append and the refresh. A stale gen drops the page.
								handler.post(() -> {
									if (gen == requestGen) {
										parkPts.addAll(pagePts);
										list.addAll(pageItems);
										handler.handleMessage(handler.obtainMessage(0));
									}
								});
							} else {
								// A Success reply with a total of 0 counts as no parks found.
								handler.sendEmptyMessage(2);
							}
						} else if ("ResultNull".equals(status)) {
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
				// The reset is posted after every outcome but applies only for the newest request.
				// A stale request leaves isLoading to the request that replaced it.
				handler.post(() -> {
					if (gen == requestGen) {
						isLoading = false;
					}
				});
			}
		}.start();
	}
}
