/*
 * Shows a paged list of entries, each with an id, name and address, for the stored street, county
 * or whole city, plus a map with the user's first location fix. onCreate builds the views and both
 * Handlers, starts a first street-level request through Task, and starts the location client,
 * whose first fix fills the address line. DataRunnbale threads fetch one page and post the parsed
 * JSON to handlers, which fills the shared list and adapter; handler serves local-data, address,
 * error and score events. The labels picked in the two drop-down panels decide, through loadData,
 * which remote method and area ids are sent, and scrolling onto the footer asks for the next page.
 */
package com.renvevex.helperpersonal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.renvevex.helperpersonal.street.adapter.ShiNengAdapter;
import com.renvevex.helperpersonal.street.util.StreetNetUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.dao.ShopInfoDao;
import com.dorvaza.helperpersonal.service.entity.ShopDetailEntity;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work runs on the UI thread except the requests, which run on plain threads and reach views only
 * through the two Handlers.
 */
public class ShinNengListActivity extends Activity {

	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private BitmapDescriptor bitmap;
	private BitmapDescriptor bitmapHere;
	/**
	 * Position of the first location fix; null until it arrives, and the map overlay is skipped
	 * while it is null.
	 */
	private LatLng ll;
	private TextView tvLocation;
	private TextView tvTitle;
	private TextView tvTip;
	private String address;
	
	/**
	 * Handles the local-load, address, location-error and score messages; network replies go to
	 * handlers instead.
	 */
	private Handler handler;
	private Dialog loadDialog;
	private LinearLayout llCondition;
	private FrameLayout fl_content;
	private List<ShopDetailEntity>  list;
	/**
	 * Marker positions for setOverlay; entry j must match list entry j, because a marker's stored
	 * index is used to look up the name in list.
	 */
	private List<LatLng> parkPts;
	/**
	 * Raised by loadData and reset to 0 by each filter click; handler case 0 multiplies it by
	 * iPageSize to count loaded rows.
	 */
	private int page;
	private int page_num;
	private ListView lvResult;
	private View footerView;
	private Button btNear;
	private TextView tvNear;
	private TextView tvNear1;
	private TextView tvNear2;
	private LinearLayout llNear;
	private TextView tvNear3;
	private Button btOrder;
	private TextView tvOrder;
	private TextView tvOrder1;
	private TextView tvOrder2;
	private LinearLayout llOrder;
	private TextView tvOrder3;
	private TextView tvOrder4;
	private RelativeLayout rlTip;
	/**
	 * Index of the last visible row, kept by onScroll; it equals adapter.getCount() when the
	 * footer row is on screen.
	 */
	private int listLastItem = 0;
	private ShiNengAdapter adapter;
	private double longitude;
	private ShopInfoDao dao;
	private double latitude;
	private int pos;
	private Float score;
	private ShopDetailEntity entity;
	private int streetId;
	/**
	 * 0 until the first location fix is handled, then 1, so later fixes from the repeating scan
	 * are ignored.
	 */
	private int flag =0;
	private String searchContent ="";
	/**
	 * Guards the extra server request made by handler case 0 and case 4: it is cleared before that
	 * request so the same condition can't start a second one.
	 */
	boolean HaveSale =true;
	private int total;
	private String cityId="2";
	private int startIndex=0;
	private int requestSize=10;
	/**
	 * Page of the last reply, set from currentPage in handlers case 0 and raised by the scroll
	 * listener before asking for the next page.
	 */
	private int pageNo = 0;
	/**
	 * Remote method chosen by loadData or Task; the scroll listener reuses it to build the area
	 * argument for the next page.
	 */
	private String methodName = "GetSUDataByStreetId";  
	private JSONObject obj;
	private SharedPreferences sp;
	private int areaId;
	private int sStreetId;
	private String TAG = "StreetShopListActivity";
	private int iPageSize =10;
	private String nearStr;
	/**
	 * Page total from the last reply; the scroll listener stops requesting once pageNo passes it.
	 */
	private int pageCount;
	private Context context;
	private MapView mapView;
	private ImageButton ivBack;
	/**
	 * Passed as the first argument of every request.
	 */
	public static String token = "333";
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK has to be initialized before setContentView inflates the MapView in the layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.act_shineng_list);
		list = new ArrayList<>();
		// The map's point list is made here too, so the overlay can be shown once the first fix
		// has arrived.
		parkPts = new ArrayList<>();
		context = ShinNengListActivity.this;
		// -1 when the starter gives no streetid extra; sent as the street parameter to the new
		// server and used by loadLocalData.
		streetId = getIntent().getIntExtra("streetid", -1);
		// initView already starts the first request; its reply goes to handlers, a field
		// initializer that is ready by now, while handler is only made by initHandler.
		initView();
		initHandler();
		addListener();
		this.getIntent().getExtras();
		searchContent = "";
		type = Integer.parseInt("7764");
        if (!"".equals(searchContent)) {
			llCondition.setVisibility(View.GONE);
		}
		// Offline, no location client is made, so mLocationClient stays null and onDestroy skips
		// stopping it; the location line and filter bar are hidden.
		if(NetworkUtil.isNetworkConnected(ShinNengListActivity.this)){
			loadDialog = LoadingDailogUtil.showLoadingDialog(ShinNengListActivity.this,handler,2);
			// Marker icons used by setOverlay; offline they stay null, but tvLocation is hidden
			// then, so the map can't be opened.
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			bitmapHere = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
			initLocation();
		}else{
			tvLocation.setVisibility(View.GONE);
			llCondition.setVisibility(View.GONE);
		}

	}

	private void initView(){
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvNear = (TextView) findViewById(R.id.tv_near);
		tvNear1 = (TextView) findViewById(R.id.tv_near1);
		tvNear2 = (TextView) findViewById(R.id.tv_near2);
		tvNear3 = (TextView) findViewById(R.id.tv_near3);
		tvOrder = (TextView) findViewById(R.id.tv_order);
		tvOrder1 = (TextView) findViewById(R.id.tv_order1);
		tvOrder2 = (TextView) findViewById(R.id.tv_order2);
		tvOrder3 = (TextView) findViewById(R.id.tv_order3);
		tvOrder4 = (TextView) findViewById(R.id.tv_leastNear);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		llCondition = (LinearLayout) findViewById(R.id.ll_condition);
		llNear = (LinearLayout) findViewById(R.id.ll_near);
		llOrder = (LinearLayout) findViewById(R.id.ll_order);
		btNear = (Button) findViewById(R.id.bt_near);
		btOrder = (Button) findViewById(R.id.bt_order);
		lvResult = (ListView) findViewById(R.id.lv_shop_list);
		rlTip = (RelativeLayout) findViewById(R.id.rl_tip_nocontent);
		// Footer row shown while another page loads; it is added as unselectable, so row clicks
		// don't reach it.
		footerView = LayoutInflater.from(ShinNengListActivity.this).inflate(
				R.layout.article_list_load_more, null);

		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		//一般图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		//百度地图定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// Starts the first street-level request at once; the reply arrives on handlers after a
		// background thread finishes.
		getDataFromServer(0,0,0,null);

		lvResult.addFooterView(footerView, null, false);
		lvResult.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动至底部

				// 加载下一页
				if (listLastItem == adapter.getCount()
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					startIndex = startIndex + requestSize;
					footerView.setVisibility(View.VISIBLE);
					pageNo++;
					// Past pageCount the footer is hidden and no request is sent.
					if (pageNo <= pageCount) {
						String arg0 = token;
						String arg1="";
						// Builds the same area argument loadData used for methodName; for example
						// cityId 2, areaId 5 and sStreetId 12 give 2,5,12 for the street method.
						if (methodName.equals("GetAllSUData")) {
							arg1=cityId;
						}else if(methodName.equals("GetSUDataByCountyId")){
							arg1=cityId+","+areaId;
						}else if(methodName.equals("GetSUDataByStreetId")){
							arg1=cityId+","+areaId+","+sStreetId;
						}

						if (HttpUrls.isNewServer && pageNo == 1){
							//新服务器从第2页开始请求
							pageNo = 2;
						}

						String arg2=pageNo+"";
						// The page number travels as a string and is sent as pages on the new
						// server.
						new Thread(new DataRunnbale(methodName,arg0, arg1, arg2)).start();
					} else {
						footerView.setVisibility(View.GONE);
					}

				}
				

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚动时获取滚动条最底端索引位置
				listLastItem = firstVisibleItem + visibleItemCount - 1;

			}
		});
	}
	private void initHandler(){
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Sent by loadLocalData: a local list that is empty or shorter than 10 starts one
				// server request via getDataFromServer, and a full local list resets HaveSale and
				// closes the dialog.
				case 0:
					rlTip.setVisibility(View.GONE);
					if (list.size() > 0) {
						if (list.size() < 10 && HaveSale && "".equals(searchContent)) {
							HaveSale = false;
							getDataFromServer(2,-1,0,"");
						} else {
							HaveSale = true;
							if (loadDialog != null && loadDialog.isShowing()) {
								loadDialog.dismiss();
							}
						}
					} else if (HaveSale) {
						HaveSale = false;
						getDataFromServer(2,-1,0,"");
					}
					// The adapter is made on the first message and only refreshed later, since it
					// keeps the list object it was given.
					if (adapter == null) {
						adapter = new ShiNengAdapter(ShinNengListActivity.this, list);
						// The footer is added here only when more than ten entries exist and the
						// device is online.
						if (NetworkUtil.isNetworkConnected(ShinNengListActivity.this) && total > 10) {
							lvResult.addFooterView(footerView, null, false);
						}
						lvResult.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// For count labels such as 20家 with page 1, loadedCount is 10, so the footer
					// stays visible while list has at least 10 rows; at page 2 it reaches 20 and
					// the footer is hidden.
					int loadedCount = page * iPageSize;
					if ("10家".equals(nearStr)) {
						footerView.setVisibility(View.GONE);
						lvResult.setFooterDividersEnabled(false);
					} else if ("20家".equals(nearStr)) {
						if (loadedCount < 20 && list.size() >= 10) {
							footerView.setVisibility(View.VISIBLE);
						} else {
							footerView.setVisibility(View.GONE);
							lvResult.setFooterDividersEnabled(false);
						}
					} else if ("30家".equals(nearStr)) {
						if (loadedCount < 30 && list.size() >= 10) {
							footerView.setVisibility(View.VISIBLE);
						} else {
							footerView.setVisibility(View.GONE);
							lvResult.setFooterDividersEnabled(false);
						}
					} else if (NetworkUtil.isNetworkConnected(ShinNengListActivity.this)) {
						footerView.setVisibility(View.GONE);
						lvResult.setFooterDividersEnabled(false);
					}
					break;
				case 1:
					// Set by the first location fix; a null or empty address leaves the old text
					// in place.
					if (!"".equals(address) && address != null) {
						tvLocation.setText("您现在的位置："+address);
					}
					break;
				case 2:
					btNear.setText(tvNear1.getText().toString().trim());
					break;
				case 3:
					rlTip.setVisibility(View.VISIBLE);
					
					break;
				case 4://系统排序请求数据
					
					// This local nearStr shadows the field and reads the button text instead of
					// the stored filter.
					String nearStr = btNear.getText().toString().trim();
					String orderStr = btOrder.getText().toString().trim();
					
					// Only the default area and order with no search text fall back to a server
					// request; any other combination ends loading and shows a not-found toast.
					if ("附近".equals(nearStr) && "智能排序".equals(orderStr) && "".equals(searchContent)) {
						HaveSale = false;
						getDataFromServer(2,-1,0,"");
					}else{
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						if (footerView.getVisibility() == View.VISIBLE) {
							footerView.setVisibility(View.GONE);
						}
						if ("".equals(searchContent)) {
							Toast.makeText(getApplicationContext(), "未找到该类服务单位", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "未找到该服务单位", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 5:
					// pos and score come from onActivityResult; pos must be a valid index in the
					// current list.
					list.get(pos).setPraise(score.toString());
					adapter.notifyDataSetChanged();
					break;
				case 6:
					if (loadDialog != null && loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
					// After a location error both filter buttons are made unclickable, so no
					// filtered reload can start from them.
					btNear.setClickable(false);
					btOrder.setClickable(false);
					Toast.makeText(getApplicationContext(), "抱歉，定位出现异常", Toast.LENGTH_SHORT).show();
					break;
					//网络不可用
				case 100:
					Toast.makeText(getApplicationContext(), "网速异常，请稍候重试", Toast.LENGTH_SHORT).show();
					rlTip.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			};
		};
	}
	private void addListener(){
		//点击返回按钮，关闭当前页面
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*
		 * 地图页面相关事件
		 */
		/**
		 * 地图定位标注点的
		 * 点击事件
		 */
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				TextView view = new TextView(getApplicationContext());
				// Only markers added for parkPts carry an extra bundle, whose index i picks the
				// name from list; the own-position marker has none and is labelled 当前位置.
				if (marker.getExtraInfo() != null) {
					int i = marker.getExtraInfo().getInt("i");
					view.setText(list.get(i).getName());
					view.setTextSize(20f);
					view.setTextColor(Color.RED);
				} else {
					view.setText("当前位置");
					view.setTextSize(20f);
					view.setTextColor(Color.BLUE);
				}
				
				// The info window is offset 47 pixels upward from the marker position.
				InfoWindow window = new InfoWindow(view, marker.getPosition(), -47);
				mBaiduMap.showInfoWindow(window);
				return false;
			}
		});
		
		// Opening one drop-down closes the other, so the two panels don't show together.
		btNear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llNear.getVisibility() == View.VISIBLE) {
					llNear.setVisibility(View.GONE);
				} else {
					llNear.setVisibility(View.VISIBLE);
				}
				llOrder.setVisibility(View.GONE);
			}
		});
		btOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llOrder.getVisibility() == View.VISIBLE) {
					llOrder.setVisibility(View.GONE);
				} else {
					llOrder.setVisibility(View.VISIBLE);
				}
				llNear.setVisibility(View.GONE);
			}
		});

		// Picking 全市 when the button already shows it just closes the panel, with no reload.
		tvNear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lvResult.setVisibility(View.INVISIBLE);
				if ("全市".equals(btNear.getText())) {
					llNear.setVisibility(View.GONE);
				} else {
					// loadData reads this button text to choose the request, so the label must
					// match one of its strings or nothing is sent.
					btNear.setText(tvNear.getText().toString().trim());
					nearStr = "全市";
					llNear.setVisibility(View.GONE);
					if (footerView.getVisibility() == View.VISIBLE) {
						footerView.setVisibility(View.GONE);
					}
					// Old rows, markers and paging are cleared before loadData, so the new reply
					// fills an empty list; page becomes 1 inside loadData.
					if (list != null) {
						list.clear();
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					loadDialog = LoadingDailogUtil.showLoadingDialog(ShinNengListActivity.this,handler,2);
					if (parkPts != null) {
						parkPts.clear();
					}
					if (mBaiduMap != null) {
						mBaiduMap.clear();
					}
					page = 0;
					page_num = 10;
					loadData();
				}
				
			}
		});
		// Each remaining area and order item repeats this reset and reload, only with its own
		// label on the button.
		tvNear1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				lvResult.setVisibility(View.INVISIBLE);
				btNear.setText(tvNear1.getText().toString().trim());
				nearStr = "区县";
				llNear.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadDialog = LoadingDailogUtil.showLoadingDialog(ShinNengListActivity.this,handler,2);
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
				page = 0;
				page_num = 10;
				loadData();
				
			}
		});
		tvNear2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				lvResult.setVisibility(View.INVISIBLE);
				btNear.setText(tvNear2.getText().toString().trim());
				nearStr = "街道";
				llNear.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadDialog = LoadingDailogUtil.showLoadingDialog(ShinNengListActivity.this,handler,2);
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
				page = 0;
				page_num = 10;
				loadData();

			}
		});
		tvNear3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				lvResult.setVisibility(View.INVISIBLE);
				btNear.setText(tvNear3.getText().toString().trim());
				nearStr = "附近";
				llNear.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadDialog = LoadingDailogUtil.showLoadingDialog(ShinNengListActivity.this,handler,2);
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
				page = 0;
				page_num = 10;
				loadData();

			}
		});
		tvOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same guard as tvNear: reselecting 智能排序 only closes the panel.
				if ("智能排序".equals(btOrder.getText())) {
					llOrder.setVisibility(View.GONE);
				} else {
					btOrder.setText(tvOrder.getText().toString().trim());
					llOrder.setVisibility(View.GONE);
					if (footerView.getVisibility() == View.VISIBLE) {
						footerView.setVisibility(View.GONE);
					}
					loadDialog = LoadingDailogUtil.showLoadingDialog(ShinNengListActivity.this,handler,2);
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
					page = 0;
					page_num = 10;
					loadData();
				}
			}
		});
		// The chosen order label is shown on btOrder, but loadData builds the request from
		// btNear's text, so the request is the same for every order.
		tvOrder1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btOrder.setText(tvOrder1.getText().toString().trim());
				llOrder.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadDialog = LoadingDailogUtil.showLoadingDialog(ShinNengListActivity.this,handler,2);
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
				page = 0;
				page_num = 10;
				loadData();
			}
		});
		tvOrder2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btOrder.setText(tvOrder2.getText().toString().trim());
				llOrder.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadDialog = LoadingDailogUtil.showLoadingDialog(ShinNengListActivity.this,handler,2);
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
				page = 0;
				page_num = 10;
				loadData();
			}
		});
		tvOrder3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btOrder.setText(tvOrder3.getText().toString().trim());
				llOrder.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadDialog = LoadingDailogUtil.showLoadingDialog(ShinNengListActivity.this,handler,2);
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
				page = 0;
				page_num = 10;
				loadData();
			}
		});
		tvOrder4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btOrder.setText(tvOrder4.getText().toString().trim());
				llOrder.setVisibility(View.GONE);
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				loadDialog = LoadingDailogUtil.showLoadingDialog(ShinNengListActivity.this,handler,2);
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
				page = 0;
				page_num = 10;
				loadData();
			}
		});
		lvResult.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// While a panel is open, a row tap only closes the panels instead of opening the
				// details screen.
				int near = llNear.getVisibility();
				int order = llOrder.getVisibility();
				if (near == View.VISIBLE || order == View.VISIBLE ) {
					llNear.setVisibility(View.GONE);
					llOrder.setVisibility(View.GONE);
				} else {
					Intent intent = new Intent(ShinNengListActivity.this,ShiNengDetailActivity.class);
					// Footers sit after the rows and no header is added, so position indexes list
					// directly.
					intent.putExtra("id", list.get(position).getId());
					startActivity(intent);
				}
				
				
			}
		});

		tvLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Swaps the list area for the map; onBackPressed swaps them back.
				fl_content.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				// Markers need the first fix in ll; before it, a toast asks the user to wait.
				if (ll != null && parkPts != null) {
					setOverlay(ll,parkPts);
				} else {
					Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**设置覆盖物点
	 * @param ll 当前位置的经纬度
	 * @param parkPts 标注点的经纬度列表
	 */
	private void setOverlay(LatLng ll,List<LatLng> parkPts) {
		// Centers the map on the user at zoom level 14 before the markers are added.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(ll).zoom(14.0f).build());
		mBaiduMap.setMapStatus(mapStatusUpdate);

		MarkerOptions option = new MarkerOptions().position(ll)
				.icon(bitmapHere);
		// The own-position marker gets no extra bundle, which is how the marker click tells it
		// apart.
		mBaiduMap.addOverlay(option);
		for (int j = 0; j < parkPts.size(); j++) {
			// A new LatLng is built from each point, and index j is stored so a click can find
			// list entry j.
			LatLng latLng = new LatLng(parkPts.get(j).latitude,parkPts.get(j).longitude);
			Bundle bundle = new Bundle();
			bundle.putInt("i", j);

			MarkerOptions option1 = new MarkerOptions().position(latLng)
					.extraInfo(bundle)
					.icon(bitmap);
			mBaiduMap.addOverlay(option1);
		}
	}



	/**
	 * Replaces list with the rows stored for type and streetId and lets handler case 0 decide
	 * whether a server request is still needed.
	 */
	private void loadLocalData() {
		dao = new ShopInfoDao(ShinNengListActivity.this);
		list = new ArrayList<>();
		list = dao.query(type,streetId);
		handler.sendEmptyMessage(0);
	}
	/**
	 * Starts a page-1 request for the area named on btNear: 区域 or 全市 send cityId, 区县 adds areaId,
	 * 街道 and 附近 add sStreetId too; any other label sends nothing.
	 */
	private void loadData(){
		// Filter clicks set page to 0 first, so it becomes 1 here.
		page++;
		String nearStr =btNear.getText().toString().trim();
		btOrder.getText().toString().trim();
		if(list!=null){
			list.clear();
		}

		// Area ids are read from the area preferences on each call; a missing key gives -1, so the
		// street argument becomes 2,-1,-1.
		sp = getSharedPreferences("area", Context.MODE_PRIVATE);
		areaId = sp.getInt("area_id", -1);
		sStreetId = sp.getInt("street_id", -1);
		String arg0 = token;
		LogHelper.e(TAG,"loadData(),pageNo:"+pageNo);
		String arg1="";
		if ("区域".equals(nearStr)) {
			arg1=cityId;
			methodName = "GetAllSUData";
			new Thread(new DataRunnbale(methodName,arg0, arg1, "1")).start();
		}else if ("全市".equals(nearStr) ) {
			arg1=cityId;
			methodName = "GetAllSUData";
			new Thread(new DataRunnbale(methodName,arg0, arg1, "1")).start();
		}else if("区县".equals(nearStr)){
			arg1=cityId+","+areaId;
			methodName = "GetSUDataByCountyId";
			new Thread(new DataRunnbale(methodName,arg0, arg1, "1")).start();
		}else if("街道".equals(nearStr) || "附近".equals(nearStr)){
			arg1=cityId+","+areaId+","+sStreetId;
			methodName = "GetSUDataByStreetId";
			new Thread(new DataRunnbale(methodName,arg0, arg1, "1")).start();
		}
	}
	/**
	 * Fetches one page on a background thread and posts the outcome to handlers; it touches no
	 * views itself.
	 */
	class DataRunnbale implements Runnable{
		String method ;
		String token;
		String param;
		String page;
		public DataRunnbale(String method, String token,
				String param, String page) {
			super();
			this.method = method;
			this.token = token;
			this.param = param;
			this.page = page;
		}

		@Override
		public void run() {
			String data = null;
			// The new server is asked by street id and page with 10 items per page; otherwise the
			// old service is called with only the token.
			if (HttpUrls.isNewServer) {
				HashMap<String, String> params = new HashMap<String,String>();
				params.put("street",streetId + "");
				params.put("pages", page + "");
				params.put("pageItemCnt", "10");
				data = HttpTools.getForResult(HttpUrls.SERVICE_GET_SHINENG_BY_TYPE_LIST_URL,params);
			} else {
				List<NameValuePair> wsparams = new ArrayList<>();
				wsparams.add(new BasicNameValuePair("arg0",token));
				data = StreetNetUtil.loadData("GetCountyInfo", wsparams);
			}

			// A null reply posts nothing, so a shown loading dialog stays open until some other
			// message closes it.
			if(data!=null){
				try {
					// For code 0 the message carries the parsed response, which the handler keeps
					// in the field obj. Other codes carry the msg text.
					JSONObject json = new JSONObject(data);
					// iResult becomes the message code, so 0, 2 and -1 pick the cases in handlers
					// and other codes fall to its default case.
					String result = json.getString("iResult");
					android.os.Message message = new android.os.Message();
					message.obj = json.getString("msg");
					message.what = Integer.valueOf(result);
					if (message.what == 0) {
						message.obj = json;
					}
					handlers.sendMessage(message);

				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON is reported as -1, which closes the dialog and shows a
					// failure toast.
					handlers.sendEmptyMessage(-1);
				}
			}
		}
		
	}
	/**
	 * Runs on the main thread, so it may change views; the cases that end a load close loadDialog.
	 */
	private Handler handlers = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				Toast.makeText(context, "加载失败！", Toast.LENGTH_LONG).show();
				
				break;
			case 0:
				// strResult inside the reply is itself a JSON string holding currentPage,
				// pageCount and a data array given as a string.
				obj = (JSONObject) msg.obj;
				if (obj != null) {
					lvResult.setVisibility(View.VISIBLE);
					try {
						//GetSUDataByStreetId	和	GetAllSUData
						String strResult = obj
								.getString("strResult");
						if (strResult != null
								&& !strResult.equals("")) {
							JSONObject resultObj = new JSONObject(
									strResult);
							// These two values drive the scroll listener's next-page check.
							pageNo = resultObj.getInt("currentPage");
							pageCount = resultObj.getInt("pageCount");
							String data = resultObj.getString("data");
							JSONArray jArray = new JSONArray(
									data);
							if (jArray.length() == 0) {
								tvTip.setVisibility(View.VISIBLE);
							} else {
								tvTip.setVisibility(View.GONE);
							}
							// Rows are appended, not replaced; filter clicks and loadData clear
							// list beforehand so a new filter starts empty.
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject object = jArray
										.getJSONObject(i);
								String id = object.getString("ID");
								String name = object.getString("NAME");
								String address = object
										.getString("ADDRESS");

								ShopDetailEntity entity = new ShopDetailEntity();
								entity.setId(id);
								entity.setName(name);
								entity.setAddress(address);
								list.add(entity);
							}
							// 判断是不是第二次请求数据
							if (pageNo > 1) {
								adapter.notifyDataSetChanged();

							} else {
								adapter = new ShiNengAdapter(context,
										list);
								lvResult.setAdapter(adapter);
							}
							if (loadDialog != null
									&& loadDialog
											.isShowing()) {
								loadDialog.dismiss();
							}

							rlTip.setVisibility(View.GONE);
							footerView.setVisibility(View.GONE);

						} else {
							// An empty strResult ends the load with a no-data toast.
							footerView.setVisibility(View.GONE);
							if (loadDialog != null && loadDialog.isShowing()) {
								loadDialog.dismiss();
							}

							rlTip.setVisibility(View.GONE);
							Toast.makeText(context,
									"暂无数据", Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						Toast.makeText(context, "加载失败！", Toast.LENGTH_LONG).show();
					}

				}


				break;
			case 2:
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				// Code 2 shows the server's msg text in a tip dialog.
				DialogUtil.showTipDialog(ShinNengListActivity.this, (String) msg.obj, "确定", "", false, null);
				break;
			default:
				break;
			}

		};
	};
	/**
	 * Reads the area ids and starts a street-level page-1 DataRunnbale thread; doInBackground
	 * returns before that thread replies, so onPostExecute has nothing to do.
	 */
	class Task extends AsyncTask<String,Integer,String>{

		@Override
		protected String doInBackground(String... params) {
			sp = getSharedPreferences("area", Context.MODE_PRIVATE);
			areaId = sp.getInt("area_id", -1);
			sStreetId = sp.getInt("street_id", -1);
			String arg0 = token;
			String arg1= cityId+","+areaId+","+sStreetId;
			LogHelper.e(TAG,"Task(),pageNo:"+pageNo);
			// Overwrites the shared methodName, so later scroll loads use the street method.
			methodName = "GetSUDataByStreetId";
			new Thread(new DataRunnbale(methodName,arg0, arg1, "1")).start();
			return "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
	/*
	 *
	 * 定位相关
	 */
	private void initLocation() {
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// The listener is registered before start() so the first fix reaches it; onDestroy
		// unregisters it and stops the client.
		mLocationClient.registerLocationListener(mMyLocationListener);

		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy); // 高精度定位模式
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		option.setScanSpan(1000); // 设置定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);

		// 启动定位
		mLocationClient.start();
	}

	/**
	 * Receives a fix about every second from the client, but acts only on the first.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 只处理第一次收到的位置
			if (flag == 0) {


				// Receive Location
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				address = location.getAddrStr();
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				// handler case 1 writes the address into tvLocation.
				handler.sendEmptyMessage(1);
				// List and point list are made here only if list is null; then an area load
				// follows, or a search request when searchContent is set.
				if (list == null) {
					list = new ArrayList<>();
					parkPts = new ArrayList<>();
					page = 0;
					page_num = 10;
					if ("".equals(searchContent)) {
						loadData();
					} else {
						page++;

						getDataFromServer(-1, -1, 1, searchContent);
					}

				}
				// Set after the first fix, so the repeating scan doesn't redo this work.
				flag = 1;
			}

			
		}

	}
	/**获取数据，更新界面
	 */
	private void getDataFromServer(int i,int j,int k,String service) {


		// The four arguments are ignored; each call starts a Task, which requests page 1 for the
		// stored street.
		new Task().execute();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mLocationClient is null when the activity started offline, hence the check.
		mapView.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must follow the activity's resume and pause calls.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onBackPressed() {
		// While the map is shown, Back returns to the list instead of closing the activity.
		if (mapView.getVisibility() == View.GONE) {
			super.onBackPressed();
		} else {
			mapView.setVisibility(View.GONE);
			fl_content.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 carries pos and score for an entry; handler case 5 then stores the score
		// as that entry's praise.
		if (20 == resultCode) {
			pos = data.getExtras().getInt("pos");
			score = data.getExtras().getFloat("score");
			handler.sendEmptyMessage(5);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
