/*
 * Shows a list of service providers of one type near the device, or matching a search text, with a
 * map of their positions. When online, the first location fix starts the first load, which runs on
 * a background thread. Each reply is parsed, and its rows and points are posted to the UI thread
 * into list and parkPts, which must stay index-aligned because map markers look rows up by index.
 * The near and order panels store the chosen filter in the button text; each choice resets paging
 * and reloads. Offline, rows come from the local database by type and street. All UI changes go
 * through one Handler, keyed by message code.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.ShopDetailAdapter;
import com.dorvaza.helperpersonal.service.dao.ShopInfoDao;
import com.dorvaza.helperpersonal.service.entity.ShopDetailEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceShopListActivity extends Activity{
	/**
	 * Tag for this screen's log lines.
	 */
	private String TAG = "ServiceShopListActivity";
	/**
	 * The tvNear rows form the range panel and the tvOrder rows form the order panel; tapping a
	 * row copies its text into btNear or btOrder.
	 */
	private TextView tvTitle,tvLocation,tvNear,tvNear1,tvNear2,tvNear3;
	private TextView tvOrder,tvOrder1,tvOrder2,tvOrder3,tvOrder4;
	/**
	 * The text of these two buttons is the current filter state; loadData and the scroll listener
	 * read it back by comparing strings.
	 */
	private Button btNear, btOrder;

	private LinearLayout llCondition,llNear,llOrder;
	private FrameLayout fl_content;
	private ListView lvResult;
	private RelativeLayout rlTip;
	/**
	 * Rows shown by the adapter. The first location fix creates it, and offline it is replaced by
	 * the database result. When online, entry i matches parkPts entry i.
	 */
	private List<ShopDetailEntity> list;
	private ShopDetailEntity entity;
	private ShopDetailAdapter adapter;
	private ImageButton ivBack;
	private Handler handler;
	private Dialog loadDialog;
	private ShopInfoDao dao;
	/**
	 * Service type id, parsed from the "shopid" extra or its voice override, or set to -1 in
	 * search mode. It is sent with every request.
	 */
	private int type;
	/**
	 * Read only on the offline path, as the second database filter.
	 */
	private int streetId;
	private View footerView;
	private int listLastItem = 0;//List中的最后一条记录的索引号
	/**
	 * Rows per page assumed by the scroll trigger and by the 20 and 30 caps; the size actually
	 * sent is page_num.
	 */
	private int iPageSize = 10;
	private int total;//地址库中商家总数
	/**
	 * Number of the page being requested. It is reset to 0 on a filter change and raised by one
	 * just before each request, so the first request sends 1.
	 */
	private int page;
	/**
	 * Page size sent to the server, always taken from GlobleData.PAGE_SIZE.
	 */
	private int page_num;
	private int pos; //点击item的位置
	/**
	 * Raised on the calling thread when a request starts and lowered on the UI thread when it
	 * answers; the scroll trigger waits for zero.
	 */
	private int loadsRunning; //尚未应答的请求数
	/**
	 * Updated average score returned by the detail screen and applied to row pos by message 5.
	 */
	private Float score;

	/**
	 * Coordinates sent with each request; they come from the first fix, or from fixed fallback
	 * values when that fix fails.
	 */
	private double longitude, latitude;

	private MyLocationListener mMyLocationListener;
	private LocationClient mLocationClient;
	private MapView mapView;  
	private BaiduMap mBaiduMap; 
	private String address;
	/**
	 * First fix position, used as the map centre and for the "here" marker.
	 */
	private LatLng ll;

	/**
	 * One map point per returned shop, filled in the same order as list.
	 */
	private List<LatLng> parkPts;
	/**
	 * Marker icons for shops and for the current position; they are created only on the online
	 * path.
	 */
	private BitmapDescriptor bitmap,bitmapHere;

	/**
	 * Stays null until a range row is tapped, and null takes the uncapped branches everywhere it
	 * is tested.
	 */
	private String nearStr;  //附近、10家、20家、30家
	//标识 0, 尚未处理定位结果； 1, 已处理
	private int flag = 0;

	private String searchContent = "";  //条件搜索

	/**
	 * Cleared when the default-filter query comes back empty and the retry starts; every
	 * successful reply sets it true again.
	 */
	boolean HaveSale = true; //标识该地附近的商家是否有优惠商家
	/**
	 * The map SDK is initialised before setContentView because the layout holds a MapView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		//注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.service_shop_list);

		initView();
		initHandler();
		addListener();

		// Non-empty searchContent selects search mode; otherwise the extras give a category title
		// and id.
		Bundle bn = getIntent().getExtras();
		Intent intent = getIntent();
		searchContent = bn.getString("searchContent");
		if (("").equals(searchContent) || searchContent==null) {

			searchContent = "";

			// A caller may override the title and id with the voice parameter extras, checked
			// after the bundle values.
			String type_title = bn.getString("title");
			String type_id = bn.getString("shopid");
			//判断其他系统是否传值
			if (intent.hasExtra(GlobleData.VOICE_PARAM0)) {
				type_title = intent.getStringExtra(GlobleData.VOICE_PARAM0);
			}
			if (intent.hasExtra(GlobleData.VOICE_PARAM1)) {
				type_id = intent.getStringExtra(GlobleData.VOICE_PARAM1);
			}
			LogHelper.e(GlobleData.TEST_TAG, "shop list param , title: " + type_title + ", id: " + type_id);
			// type_id must be a decimal integer string, because parseInt throws on anything else.
			type = Integer.parseInt(type_id);
			if("" != type_title){
				tvTitle.setText(type_title);
			}

		}
		// In search mode the filter bar is hidden, so only the scroll listener pages the results.
		if (!("").equals(searchContent)) {
			llCondition.setVisibility(View.GONE);
		}

		// The network is checked once here. Online, nothing loads until the location listener's
		// first fix; offline, the local database is used with no paging and no map.
		boolean isNetwork = NetworkUtil.isNetworkConnected(this) ;
		if(isNetwork){
			loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);

			bitmap = BitmapDescriptorFactory  
					.fromResource(R.drawable.icon_gcoding);  
			bitmapHere = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);

			initLocation();

		}else{
			tvLocation.setVisibility(View.GONE);
			llCondition.setVisibility(View.GONE);

			streetId = bn.getInt("streetid");
			loadLocalData();
		}
	}
	/**
	 * Binds views and sets up the map. The paging scroll listener is installed only if the network
	 * is up at this moment.
	 */
	private void initView() {
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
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

		// The load-more footer is inflated here but attached only by message 0, once total exceeds
		// 10.
		footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);

		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		//开启定位图层  
		mBaiduMap.setMyLocationEnabled(true); 

		//滚动监听List
		boolean isNetwork = NetworkUtil.isNetworkConnected(this) ;
		if(isNetwork){
			lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {  
				public void onScroll(AbsListView arg0, int firstVisiableItem, int visibleItemCount, int totalItemCount) {  
					// The index of the last visible row, counting the footer when it is shown.
					listLastItem = firstVisiableItem + visibleItemCount - 1;  
				}  
				public void onScrollStateChanged(AbsListView listView, int scrollState) {  
					// A page load is triggered when scrolling stops, the last
					// visible index is a positive multiple of 10 and no request is running.
					// Example: ten rows plus the footer put the footer at index 10.
					if (listLastItem >0 && listLastItem % iPageSize == 0 && scrollState == SCROLL_STATE_IDLE && loadsRunning == 0) {
						// Rows requested so far. For example, with "20家" on page 1 this is 10,
						// which is below 20, so page 2 loads; on page 2 it is 20 and paging stops.
						int listItem = page * iPageSize;
						if(("10家").equals(nearStr)){
							//10家时不再加载更多
						}else if(("20家").equals(nearStr)){
							if( listItem < 20){
								loadData();
							}
						}else if(("30家").equals(nearStr)){
							if( listItem < 30){
								loadData();
							}
						}else{
							// Uncapped lists and searches page here with searchContent. This branch
							// bumps page itself, while the capped branches do it through loadData.
							page++;
							// Turns the order button text into the server order code: 2, 0 or 1,
							// else -1. The value is passed as the order argument, with range -1
							// and search option 1.
							int opt = (btOrder.getText().toString().equals("支持预定"))?2:
								((btOrder.getText().toString().equals("口碑最好"))?0:
									((btOrder.getText().toString().equals("促销优惠"))?1:-1));
								getDataFromServer(-1, opt, 1, searchContent);
						}
					}  
				}  
			}); 
		}
	}
	/**
	 * The handler is created on the main thread, so worker threads use it for every view and list
	 * change. Codes: 0 shows results, 1 shows the address, 4 means an empty reply, 5 applies a
	 * score, 6 means location failed, 7 and 8 show server errors.
	 */
	private void initHandler() {
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					rlTip.setVisibility(View.GONE);
					HaveSale = true;
					if(loadDialog!=null && loadDialog.isShowing()){
						loadDialog.dismiss();
					}

					// The first successful reply creates the adapter over list. Later replies only
					// refresh it, because they add rows to the same list object.
					if(adapter == null){
						adapter = new ShopDetailAdapter(ServiceShopListActivity.this, list, false);
						boolean isNetwork = NetworkUtil.isNetworkConnected(ServiceShopListActivity.this) ;
						if(isNetwork && total>10){
							// The footer is added before setAdapter, as older ListView versions
							// require, and is added only once.
							lvResult.addFooterView(footerView, null, false);
						}
						lvResult.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					// For capped ranges the footer shows only while another page is allowed and
					// the last page was full. For example, "30家" on page 2 with 20 rows gives 20,
					// which is below 30, so it stays visible.
					int listItem = page * iPageSize;
					if(("10家").equals(nearStr)){
						footerView.setVisibility(View.GONE);
						lvResult.setFooterDividersEnabled(false);
					}else if(("20家").equals(nearStr)){
						if( listItem <20 && list.size()>=10){
							footerView.setVisibility(View.VISIBLE);
						}else{
							footerView.setVisibility(View.GONE);
							lvResult.setFooterDividersEnabled(false);
						}
					}else if(("30家").equals(nearStr)){
						if( listItem <30 && list.size()>=10){
							footerView.setVisibility(View.VISIBLE);
						}else{
							footerView.setVisibility(View.GONE);
							lvResult.setFooterDividersEnabled(false);
						}
					}else{
						boolean isNetwork = NetworkUtil.isNetworkConnected(ServiceShopListActivity.this) ;
						if (isNetwork){
							footerView.setVisibility(View.GONE);
							lvResult.setFooterDividersEnabled(false);
						}
					}
					break;
				case 1:
					// Shows the address resolved by the first location fix.
					if(!"".equals(address) && address!=null){
						tvLocation.setText("您现在的位置："+address);
					}
					break;
				case 2:
					// Puts the first range option's label on the range button.
					btNear.setText(tvNear1.getText().toString().trim());
					break;
				case 3:
					rlTip.setVisibility(View.VISIBLE);
					break;
				case 4:
					String str_near = btNear.getText().toString().trim();
					String str_order = btOrder.getText().toString().trim(); 
					// An empty result under the default filters with no search text is retried
					// once with range 2 and no order. HaveSale is set false so the reply is
					// trimmed to ten rows, and so that an empty retry is not retried again.
					if( ("附近").equals(str_near) && ("智能排序").equals(str_order) && ("").equals(searchContent) && HaveSale){
						//附近范围无优惠商家
						HaveSale = false;
						getDataFromServer(2, -1, 0, "");
					}else{

						//无商家，隐藏加载框
						if(loadDialog!=null && loadDialog.isShowing()){
							loadDialog.dismiss();
						}
						if(footerView.getVisibility() == View.VISIBLE){
							footerView.setVisibility(View.GONE);
						}
						if(("").equals(searchContent)){
							Toast.makeText(getApplicationContext(), "未找到该类服务单位", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(), "未找到该服务单位", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 5:
					//更新list某item评论后的平均分
					list.get(pos).setPraise(score.toString());
					adapter.notifyDataSetChanged();
					break;
				case 6:
					if(loadDialog!=null && loadDialog.isShowing()){
						loadDialog.dismiss();
					}
					// The filter buttons are disabled after a failed fix, but the list still loads
					// using the fallback coordinates.
					btNear.setClickable(false);
					btOrder.setClickable(false);
					Toast.makeText(getApplicationContext(), "抱歉，定位出现异常", Toast.LENGTH_SHORT).show();
					break;
				case 7:
					if(loadDialog!=null && loadDialog.isShowing()){
						loadDialog.dismiss();
					}
					// msg.obj holds either the raw non-JSON reply or the reply that failed to
					// parse.
					Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 8:
					if(loadDialog!=null && loadDialog.isShowing()){
						loadDialog.dismiss();
					}
					// msg.obj is the server's "msg" text from a Fail reply.
					DialogUtil.showTipDialog(ServiceShopListActivity.this, msg.obj.toString(), "确定", "", false, null);
					break;

				case 100:
					// Reports a slow network and shows the empty-content tip.
					Toast.makeText(getApplicationContext(), "网速异常，请稍候重试", Toast.LENGTH_SHORT).show();
					rlTip.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			};
		};
	}

	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//Marker点击监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// A shop marker carries its list index in extra "i"; the current-position marker has
			// no extra bundle, so it gets the blue "current location" label instead.
			public boolean onMarkerClick(Marker marker) {
				TextView tv = new TextView(getApplicationContext());
				if(marker.getExtraInfo()!=null){
					int i = marker.getExtraInfo().getInt("i");
					//获取Marker内容
					tv.setText(list.get(i).getName());
					tv.setTextSize(20f);
					tv.setTextColor(Color.RED);
				}else{
					tv.setText("当前位置");
					tv.setTextSize(20f);
					tv.setTextColor(Color.BLUE);
				}
				//在地图上的overlay上显示一个视图
				InfoWindow mInfoWindow = new InfoWindow(tv, marker.getPosition(), -47);

				mBaiduMap.showInfoWindow(mInfoWindow);  
				// Returning false lets the map also run its default marker handling.
				return false;
			}
		});
		btNear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The tap toggles this panel and always closes the other one.
				int flag = llNear.getVisibility();
				LogHelper.e(TAG, "btNear onclick, flag:" + flag);
				if (flag == View.VISIBLE) {
					llNear.setVisibility(View.GONE);
				}else{
					llNear.setVisibility(View.VISIBLE);
				}
				llOrder.setVisibility(View.GONE);
			}
		});

		btOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int flag = llOrder.getVisibility();

				LogHelper.e(TAG, "btOrder onclick, flag:" + flag);
				if (flag == View.VISIBLE) {
					llOrder.setVisibility(View.GONE);
				}else{
					llOrder.setVisibility(View.VISIBLE);
				}
				llNear.setVisibility(View.GONE);
			}
		});
		// Tapping "附近" while it is already selected only closes the panel. Otherwise the same
		// reset as the other filter rows follows.
		tvNear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(("附近").equals(btNear.getText())){
					llNear.setVisibility(View.GONE);
				}else{
					btNear.setText(tvNear.getText().toString().trim());
					nearStr = ("附近");
					llNear.setVisibility(View.GONE);

					// Reset before reloading: hide the footer, clear rows, points and map
					// overlays, then set page to 0 so that loadData requests page 1.
					if(footerView.getVisibility() == View.VISIBLE){
						footerView.setVisibility(View.GONE);
					}

					loadDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopListActivity.this, handler, 2);
					if(list!=null){
						list.clear();
					}
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					if(parkPts!=null){
						parkPts.clear();
					}
					if(mBaiduMap !=null){
						mBaiduMap.clear();
					}
					page = 0;
					page_num = GlobleData.PAGE_SIZE;

					loadData();
				}
			}
		});	
		// "10家" allows only one page; both the scroll listener and message 0 stop paging for it.
		tvNear1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btNear.setText(tvNear1.getText().toString().trim());
				nearStr = ("10家");
				llNear.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}

				loadDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopListActivity.this, handler, 2);
				if(list!=null){
					list.clear();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts!=null){
					parkPts.clear();
				}
				if(mBaiduMap !=null){
					mBaiduMap.clear();
				}
				page = 0;
				page_num = GlobleData.PAGE_SIZE;

				loadData();
			}
		});			
		// "20家" allows two pages of iPageSize rows.
		tvNear2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btNear.setText(tvNear2.getText().toString().trim());
				nearStr = ("20家");
				llNear.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}

				loadDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopListActivity.this, handler, 2);
				if(list!=null){
					list.clear();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts!=null){
					parkPts.clear();
				}
				if(mBaiduMap !=null){
					mBaiduMap.clear();
				}
				page = 0;
				page_num = GlobleData.PAGE_SIZE;
				loadData();
			}
		});		
		// "30家" allows three pages.
		tvNear3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btNear.setText(tvNear3.getText().toString().trim());
				nearStr = ("30家");
				llNear.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}

				loadDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopListActivity.this, handler, 2);
				if(list!=null){
					list.clear();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts!=null){
					parkPts.clear();
				}
				if(mBaiduMap !=null){
					mBaiduMap.clear();
				}
				page = 0;
				page_num = GlobleData.PAGE_SIZE;

				loadData();
			}
		});		
		// Like the range "附近" row, tapping the default order again only closes the panel. This and
		// the other order rows leave nearStr unchanged.
		tvOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(("智能排序").equals(btOrder.getText())){
					llOrder.setVisibility(View.GONE);
				}else{
					btOrder.setText(tvOrder.getText().toString().trim());
					llOrder.setVisibility(View.GONE);
					if(footerView.getVisibility() == View.VISIBLE){
						footerView.setVisibility(View.GONE);
					}

					loadDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopListActivity.this, handler, 2);
					if(list!=null){
						list.clear();
					}
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					if(parkPts!=null){
						parkPts.clear();
					}
					if(mBaiduMap !=null){
						mBaiduMap.clear();
					}
					page = 0;
					page_num = GlobleData.PAGE_SIZE;
					loadData();
				}
			}
		});		
		// Each order row resets the list and paging in the same way as the range rows, then
		// loadData maps the new button text to an order code.
		tvOrder1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btOrder.setText(tvOrder1.getText().toString().trim());
				llOrder.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}

				loadDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopListActivity.this, handler, 2);
				if(list!=null){
					list.clear();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts!=null){
					parkPts.clear();
				}
				if(mBaiduMap !=null){
					mBaiduMap.clear();
				}
				page = 0;
				page_num = GlobleData.PAGE_SIZE;
				loadData();
			}
		});			
		tvOrder2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btOrder.setText(tvOrder2.getText().toString().trim());
				llOrder.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}

				loadDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopListActivity.this, handler, 2);
				if(list!=null){
					list.clear();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts!=null){
					parkPts.clear();
				}
				if(mBaiduMap !=null){
					mBaiduMap.clear();
				}
				page = 0;
				page_num = GlobleData.PAGE_SIZE;
				loadData();
			}
		});		
		tvOrder3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btOrder.setText(tvOrder3.getText().toString().trim());
				llOrder.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}

				loadDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopListActivity.this, handler, 2);
				if(list!=null){
					list.clear();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts!=null){
					parkPts.clear();
				}
				if(mBaiduMap !=null){
					mBaiduMap.clear();
				}
				page = 0;
				page_num = GlobleData.PAGE_SIZE;
				loadData();
			}
		});	
		tvOrder4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btOrder.setText(tvOrder4.getText().toString().trim());
				llOrder.setVisibility(View.GONE);
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);
				}

				loadDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopListActivity.this, handler, 2);
				if(list!=null){
					list.clear();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(parkPts!=null){
					parkPts.clear();
				}
				if(mBaiduMap !=null){
					mBaiduMap.clear();
				}
				page = 0;
				page_num = GlobleData.PAGE_SIZE;
				loadData();
			}
		});	
		//列表点击处理
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// While either panel is open, a tap only closes the panels. Otherwise the tapped row
			// goes to the detail screen under request code 100.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int flag_near = llNear.getVisibility();
				int flag_order = llOrder.getVisibility();
				if(flag_near == View.VISIBLE || flag_order == View.VISIBLE){
					llNear.setVisibility(View.GONE);
					llOrder.setVisibility(View.GONE);
				}else{
					Intent intent = new Intent(ServiceShopListActivity.this,ServiceShopDetailActivity.class);
					// position indexes list directly, because the only extra view, the footer, is
					// added below the rows and is not selectable.
					intent.putExtra("entity", list.get(position));
					intent.putExtra("pos", position);
					startActivityForResult(intent, 100);
				}
			}
		});
		tvLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switches from the list to the map; onBackPressed switches back.
				fl_content.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				// Both the first fix and the point list exist only after the location callback has
				// run, so until then only a toast appears.
				if(ll != null && parkPts!=null){
					setOverlay(ll,parkPts);
				}else{
					Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 在地图上标注当前位置及各商家位置
	 * @param ll 当前位置
	 * @param latLngList 商家位置集合
	 */
	private void setOverlay(LatLng ll, List<LatLng> latLngList) {

		//以当前位置为中心，缩放级别14
		MapStatus mm = new MapStatus.Builder().target(ll).zoom(14).build();
		//设置地图的新状态
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mm);
		//移动到指定位置
		mBaiduMap.setMapStatus(msu);

		//添加一个普通中心点
		//构建MarkerOption，用于在地图上添加Marker  
		MarkerOptions mo = new MarkerOptions().position(ll)
				.icon(bitmapHere);
		//在地图上添加Marker，并显示
		mBaiduMap.addOverlay(mo);
		//添加商家位置marker
		for (int i = 0; i < latLngList.size(); i++) {
			// Copies the point into a new LatLng for the marker.
			LatLng latLng = latLngList.get(i);
			LatLng point = new LatLng(latLng.latitude,latLng .longitude);

			Bundle bn = new Bundle();
			// Saves the point's index, which is also its row index in list, so the marker click
			// handler can find the shop name.
			bn.putInt("i", i);
			//构建MarkerOption，用于在地图上添加Marker
			MarkerOptions markerOptions = new MarkerOptions().position(point).extraInfo(bn)
					.icon(bitmap);
			mBaiduMap.addOverlay(markerOptions);
		}
	}
	/**
	 * Offline path. The query result replaces list, and parkPts stays null, so the map button only
	 * shows its toast.
	 */
	private void loadLocalData() {
		dao = new ShopInfoDao(this);
		list = new ArrayList<ShopDetailEntity>();
		list = dao.query(type,streetId);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Raises page, then picks the range and order codes. The order text is checked first: under
	 * the default order the range comes from nearStr; otherwise it comes from the range button
	 * text. For example, "20家" with "口碑最好" gives range 1 and order 0.
	 */
	private void loadData() {
		page++;
		String strFromNear = btNear.getText().toString().trim();
		String strFromOrder = btOrder.getText().toString().trim();

		// With nearStr still null, as on the first load, this gives range 0 and no order.
		if(("智能排序").equals(strFromOrder)){  
			if(("10家").equals(nearStr)){
				getDataFromServer(0, -1, 0, "");
			}else if(("20家").equals(nearStr)){
				getDataFromServer(1,-1,0, "");
			}else if(("30家").equals(nearStr)){
				getDataFromServer(2,-1,0, "");
			}else{
				if(HaveSale){
					getDataFromServer(0, -1, 0, "");
				}else{
					getDataFromServer(0, -1, 0, "");
				}
			}
		}else if(("附近").equals(strFromNear)){	
			if(("口碑最好").equals(strFromOrder)){
				getDataFromServer(-1,0, 0, "");
			}else if(("促销优惠").equals(strFromOrder)){
				getDataFromServer(-1,1, 0, "");
			}else if(("支持预定").equals(strFromOrder)){
				getDataFromServer(-1,2, 0, "");
			}else if(("离我最近").equals(strFromOrder)){
				// "离我最近" under "附近" asks for the widest range, 2, with no order.
				getDataFromServer(2,-1, 0, "");
			}else{
				if(HaveSale){
					getDataFromServer(-1,1, 0, "");
				}else{
					getDataFromServer(0, -1, 0, "");
				}
			}
		}else if(("10家").equals(strFromNear)){
			if(("口碑最好").equals(strFromOrder)){
				getDataFromServer(0, 0, 0, "");
			}else if(("促销优惠").equals(strFromOrder)){
				getDataFromServer(0, 1, 0, "");
			}else if(("支持预定").equals(strFromOrder)){
				getDataFromServer(0, 2, 0, "");
			}else if(("离我最近").equals(strFromOrder)){
				getDataFromServer(0, -1, 0, "");
			}else{
				getDataFromServer(0, -1, 0, "");
			}
		}else if(("20家").equals(strFromNear)){
			if(("口碑最好").equals(strFromOrder)){
				getDataFromServer(1,0, 0, "");
			}else if(("促销优惠").equals(strFromOrder)){
				getDataFromServer(1,1, 0, "");
			}else if(("支持预定").equals(strFromOrder)){
				getDataFromServer(1,2, 0, "");
			}else if(("离我最近").equals(strFromOrder)){
				getDataFromServer(1,-1, 0, "");
			}else{
				getDataFromServer(1,-1, 0, "");
			}
		}else if(("30家").equals(strFromNear)){
			if(("口碑最好").equals(strFromOrder)){
				getDataFromServer(2,0, 0, "");
			}else if(("促销优惠").equals(strFromOrder)){
				getDataFromServer(2,1, 0, "");
			}else if(("支持预定").equals(strFromOrder)){
				getDataFromServer(2,2, 0, "");
			}else if(("离我最近").equals(strFromOrder)){
				getDataFromServer(2,-1, 0, "");
			}else{
				getDataFromServer(2,-1, 0, "");
			}
		}
	}
	/**
	 * 
	 * @param dis 距离范围  0 10家  1 20家  2 30家  小于0 不限
	 * @param order 排序方式  0 口碑  1 优惠  2 支持预定  小于0 不限
	 * @param opt  0  	查询  1条件搜索 
	 * @param na 搜索内容
	 */
	private void getDataFromServer(final int dis,final int order, final int opt, final String na){

		// Counted before the thread starts, so a scroll in the meantime cannot start a second
		// page.
		loadsRunning++;
		new Thread(){
			public void run() {
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("page", page);
					jsObject.put("pageItemCnt", page_num);
					jsObject.put("lon", longitude); 
					jsObject.put("lat", latitude); 
					jsObject.put("type", type); 
					jsObject.put("opt", opt); 
					jsObject.put("na", na); 
					jsObject.put("dis", dis);
					jsObject.put("order", order);

					// A negative range is sent as "0" and a negative order as the empty string,
					// replacing the numbers put just above.
					if (dis < 0) {
						jsObject.put("dis", "0");
					}
					if (order < 0) {
						jsObject.put("order", "");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String result = "";
				if (HttpUrls.isNewServer){
					// The new server takes string query parameters, read back from the JSON object
					// so the replaced range and order values carry over. The old server receives
					// the JSON object itself.
					HashMap<String, String> map = new HashMap<String, String>();
					try {
					map.put("page", "" + page);
					map.put("pageItemCnt", "" + page_num);
					map.put("lon", "" + longitude);
					map.put("lat", "" + latitude);
					map.put("type", "" + type);
					map.put("dis", jsObject.getString("dis"));
					map.put("order", jsObject.getString("order"));
					map.put("opt", jsObject.getString("opt"));
					map.put("na", jsObject.getString("na"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					result = HttpTools.getForResult(HttpUrls.PROVIDER_LIST_URL, map);
				}else{
					result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "servProvider",jsObject );
				}
				LogHelper.e(GlobleData.TEST_TAG, "servProvider,result:" + result);
				// The request has answered, so a scroll may load the next page.
				handler.post(() -> loadsRunning--);
				// A null result sends no message, so any loading dialog stays open.
				if (null != result) {
					try {
						// The filter texts are read once per reply and decide the add rule for
						// every item in it.
						String str_nearstr = btNear.getText().toString().trim();
						String str_orderstr = btOrder.getText().toString().trim(); 
						// Any reply that is not a JSON object is shown as a toast.
						if (!result.startsWith("{")) {
							Message msg = Message.obtain();
							msg.what = 7;
							msg.obj = result;
							handler.sendMessage(msg);
							return;
						}
						JSONObject jsObj = new JSONObject(result);
						String status = jsObj.getString("status");

						// Success adds the items and then sends message 0. ResultNull goes to
						// message 4 and Fail to message 8. Any other status sends nothing.
						if ("Success".equals(status)) {
							// Written on this thread and read by message 0 to decide whether to
							// attach the footer.
							total = jsObj.getInt("total");
							JSONArray jsArray = jsObj.getJSONArray("Items");
							for (int i = 0; i < jsArray.length(); i++) {

								JSONObject obj = jsArray.getJSONObject(i);
								ShopDetailEntity entity = new ShopDetailEntity();
								entity.setItemId(obj.getInt("sid"));
								entity.setName(obj.getString("sname"));
								entity.setAddress(obj.getString("addr"));
								entity.setPraise(obj.getString("mw"));


								String url = obj.getString("url");
								double lon = 0;
								double lat = 0;
								// The new server sends text fields, where an empty value becomes
								// 0, gives isRes as a boolean and needs a URL prefix. The old
								// server sends numbers directly.
								if (HttpUrls.isNewServer) {
									entity.setPhotoUrl(HttpUrls.PREFIX_3 + url);
									if (obj.getBoolean("isRes")) {
										entity.setIsOrder(1);
									} else {
										entity.setIsOrder(0);
									}

									String lonStr = obj.getString("lon");
									if (TextUtils.isEmpty(lonStr)) {
										entity.setLon(lon);
									} else {
										lon = Double.valueOf(lonStr);
										entity.setLon(lon);
									}
									String latStr = obj.getString("lat");
									if (TextUtils.isEmpty(latStr)) {
										entity.setLat(lat);
									} else {
										lat = Double.valueOf(latStr);
										entity.setLat(lat);
									}
									String disStr = obj.getString("dis");
									if (TextUtils.isEmpty(disStr)) {
										entity.setDis(0.0);
									} else {
										entity.setDis(Double.valueOf(disStr));
									}
									String isDisStr = obj.getString("isDis");
									if (TextUtils.isEmpty(isDisStr)) {
										entity.setIsSale(0);
									} else {
										entity.setIsSale(Integer.valueOf(isDisStr));
									}
								} else {
									entity.setPhotoUrl(url);

									lon = obj.getDouble("lon");
									lat = obj.getDouble("lat");
									entity.setLon(lon);
									entity.setLat(lat);

									entity.setDis(obj.getDouble("dis"));

									entity.setIsOrder(obj.getInt("isRes"));
									entity.setIsSale(obj.getInt("isDis"));

								}
								// The point is built as latitude then longitude, the same order as
								// the "here" marker.
								LatLng latLng = new LatLng(lat,lon);
								// parkPts gets one point per returned item, in response order.
								// Marker extra "i" is that position and is used as an index into
								// list, so the two must stay aligned.
								// Rows and points are added on the UI thread, where the adapter and the
								// map read them.
								handler.post(() -> {
									parkPts.add(latLng);

									// This rule applies only to the default filters without search
									// text. On the first query, with HaveSale true and range 0,
									// every item is added. On the retry from message 4, HaveSale
									// is false, so each row is added, de-duplicated and trimmed to
									// ten.
									if(("附近").equals(str_nearstr) && ("智能排序").equals(str_orderstr) && ("").equals(searchContent)){

										if(HaveSale && dis<10){
											list.add(entity);	
										}else if(HaveSale && dis>10){
											//有优惠商家且范围超出时不添加
										}else{
											//显示10个商家
											list.add(entity);
											removeDuplicateIds();
											if(list.size()>10){
												// The list shrinks as rows are removed, so the bound
												// falls too. Since rows are added one at a time, the
												// list is at most 11 here and only the last row is
												// removed.
												for(int j = 1; j <= list.size()-10; j++){
													list.remove(list.size()-j);
												}
											}
											// A row dropped by either step is always the one just
											// added, so its point is dropped too.
											if(parkPts.size() > list.size()){
												parkPts.remove(parkPts.size()-1);
											}
										}
									}else if(("附近").equals(str_nearstr) && ("智能排序").equals(str_orderstr)){
										list.add(entity);
									}else{
										list.add(entity);

									}
								});
							}
							// Sent after all the item posts, so the looper runs them first and
							// message 0 sees the full page.
							handler.sendEmptyMessage(0);
						}else if ("ResultNull".equals(status)) {
							handler.sendEmptyMessage(4);
						}else if ("Fail".equals(status)) {
							Message msg = Message.obtain();
							msg.what = 8;

							msg.obj = jsObj.getString("msg");
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = 7;

						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			};
		}.start();
	}

	/**
	 * 去除list中ID重复的商家
	 */
	protected void removeDuplicateIds() {
		for(int i = 0; i < list.size(); i++){
			int id = list.get(i).getItemId();
			for(int j = i + 1; j < list.size(); j++){
				if(id == list.get(j).getItemId()){
					list.remove(j);
					break;
				}
			}
		}

	}
	/**
	 * 定位回调监听，首次获得位置信息后加载商家数据。
	 *
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if( flag == 0){
				ll = new LatLng(location.getLatitude(), location.getLongitude());  
				address = location.getAddrStr();
				longitude = location.getLongitude() ;
				latitude = location.getLatitude();
				// A coordinate equal to Double.MIN_VALUE is treated as a failed fix. Fixed
				// fallback coordinates are then used for the requests, while ll keeps the reported
				// values.
				if(longitude==Double.MIN_VALUE || latitude==Double.MIN_VALUE){
					//定位异常,使用默认值
					longitude = 116.423455;
					latitude = 39.945;
					flag = 1;
					handler.sendEmptyMessage(6);
				}else{
					handler.sendEmptyMessage(1);
				}

				// list is null only before the first load, so the lists and paging start here
				// exactly once.
				if(list == null){
					list = new ArrayList<ShopDetailEntity>();
					parkPts = new ArrayList<LatLng>();
					page = 0;
					page_num = GlobleData.PAGE_SIZE;

					if (("").equals(searchContent)) {
						loadData();
					}else{
						// Search mode sends type -1, page 1, no range or order, search option 1
						// and the search text.
						tvTitle.setText("服务单位");
						type = -1;
						page++;

						getDataFromServer(-1, -1, 1, searchContent);
					}

				}
				// After this the callback ignores later reports, although the client keeps running
				// until onDestroy.
				flag = 1;
			}
		}
	}
	/**
	 * Registers the listener before start so the first report is not missed.
	 */
	private void initLocation() {
		//定位初始化  
		mLocationClient = new LocationClient(getApplicationContext());  
		mMyLocationListener = new MyLocationListener();  
		mLocationClient.registerLocationListener(mMyLocationListener);

		//LocationClientOption定位SDK的配置参数类
		LocationClientOption option = new LocationClientOption();  
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		// bd09ll coordinates match the map's coordinate system, so fixes can be placed on the map
		// without conversion.
		option.setCoorType("bd09ll");//返回百度经纬度坐标
		option.setScanSpan(1000);//定位请求的间隔，单位ms
		option.setIsNeedAddress(true);//需要地址信息

		mLocationClient.setLocOption(option); //给定位客户端对象设置定位参数
		mLocationClient.start();  //启动定位sdk
	}

	@Override  
	protected void onDestroy() {  
		// The client exists only on the online path, hence the null check; it is stopped so no
		// more reports arrive after the screen closes.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		super.onDestroy();  
		//activity 销毁时同时销毁地图控件
		mapView.onDestroy();  
	}  
	@Override  
	protected void onResume() {  
		super.onResume();  
		//activity 恢复时同时恢复地图控件
		mapView.onResume();  
	}  
	@Override  
	protected void onPause() {  
		super.onPause();  
		//activity 暂停时同时暂停地图控件
		mapView.onPause();  
	}  
	@Override
	public void onBackPressed() {
		// While the map is showing, Back returns to the list instead of closing the screen.
		if( mapView.getVisibility() == View.GONE){
			super.onBackPressed();
		}else{
			mapView.setVisibility(View.GONE);
			fl_content.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code with RESULT_OK is handled. The result must carry an int "pos" and a
		// numeric string "score", because Float.valueOf throws otherwise.
		if (Activity.RESULT_OK == resultCode) {
			pos = data.getExtras().getInt("pos");
			score = Float.valueOf(data.getExtras().getString("score"));
			handler.sendEmptyMessage(5);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
