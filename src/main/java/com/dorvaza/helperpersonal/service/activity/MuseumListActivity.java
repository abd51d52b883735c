/*
 * Shows a paged list of museums near the user, plus a map view with markers for them. onCreate
 * builds the handler first, then the views and listeners, and starts the location client last. The
 * first valid location fix saves the position and loads page one. getDataFromServer runs each
 * request on a background thread, parses the items, and posts them to the main thread. There they
 * are appended to list and parkPts in the same order, and the handler's case 0 builds or refreshes
 * the adapter and footer. The distance choices and scrolling to the end re-request pages with the
 * same shared paging fields.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 博物馆列表
 */
public class MuseumListActivity extends Activity {
	/**
	 * Drop-down panel holding the four distance choices; tapping tvOrder toggles it, and tapping a
	 * list row while it is open only closes it.
	 */
	private LinearLayout llNear;
	private LinearLayout llOrder;
	private TextView tvNear1;
	private TextView tvNear2;
	private TextView tvNear3;
	private TextView tvNear4;
	private ListView lvResult;
	/**
	 * Page number of the latest request, starting at 1. Together with iPageSize and total it
	 * decides whether another page exists.
	 */
	private int page;
	/**
	 * Sent to the server as pageItemCnt; set to 10 on the first location fix.
	 */
	private int page_num;
	/**
	 * Item count reported by the server for the current query; written from the request thread.
	 */
	private int total;
	private TextView tvOrder;
	private ImageButton ivBack;
	//百度地图相关
	private RelativeLayout rlLocation; //定位（查看地图）
	private TextView tvLocation; //地址信息
	/**
	 * Null until the first valid fix, and the map button only draws overlays once it is set.
	 */
	private LatLng ll; //经纬度保存起来
	private double lon;
	private double lat;
	private String address;
	private FrameLayout framelayout;
	private MapView mapView;
	/**
	 * Marker coordinates, appended in the same order as list, so a marker's index i also indexes
	 * list.get(i).
	 */
	private List<LatLng> parkPts = new ArrayList<LatLng>();
	private BaiduMap mBaiduMap; //地图
	private LocationClient mLocationClient; //定位SDK的核心类
	private MyLocationListener mMyLocationListener; //定位监听器
	private int flag = 0; //定位flag，0 尚未收到定位结果，1 已收到，2 定位出错已提示
	/**
	 * True while a request is in flight; stops scrolling from starting a second request, and is
	 * reset on the main thread when the request ends.
	 */
	private boolean loading = false;
	private View footerView;
	private int listLastItem = 0; // 当前ListView中最后一个Item下标
	/**
	 * Paging unit for the footer and scroll checks; it matches the 10 sent as page_num.
	 */
	private int iPageSize = 10;
	private FreeParkAdapter adapter;
	/**
	 * Stays null until the first valid location fix creates it, which is why the distance handlers
	 * check it for null.
	 */
	private List<FreeParkEntity> list;
	private FreeParkEntity entity;
	
	private Dialog loadingDialog;
	/**
	 * Created on the main thread in onCreate, so its messages and posted runnables run on the UI
	 * thread, where list and parkPts are changed.
	 */
	private Handler handler;
	/**
	 * Must run before initView, because initView passes the handler to the loading dialog.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Data changed. The dialog is dismissed only once rows exist, so it stays up
				// across an empty refresh.
				case 0:
					if (list.size() > 0 && loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// The adapter is created lazily on the first result. The footer is added, not
					// selectable, before setAdapter, and later results only notify.
					if (adapter == null) {
						adapter = new FreeParkAdapter(MuseumListActivity.this, list);
						lvResult.addFooterView(footerView,null,false);
						lvResult.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Hides the footer when no page remains. Example: with total 23, page 2 gives
					// 20 < 23 and the footer stays; page 3 gives 30 >= 23 and it hides.
					if (page * iPageSize >= total || list.size() == 0) {
						footerView.setVisibility(View.GONE);
						lvResult.setFooterDividersEnabled(false);
					} else {
						footerView.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					// Shows the address from the fix, skipping a null or empty one.
					if (!"".equals(address) && address != null) {
						tvLocation.setText("您现在的位置："+address);
					}
					break;
				// Sent when the server has no museums or its reply cannot be parsed.
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "未找到博物馆", Toast.LENGTH_SHORT).show();
					break;
				// Sent once when location fails.
				case 3:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(),"我的位置定位出错，请开启位置服务并允许定位权限",
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// The server's failure text, carried in msg.obj by the request thread.
					String tip = msg.obj.toString();
					DialogUtil.showTipDialog(MuseumListActivity.this, tip, "确定", "", false, null);
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before the layout containing the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.life_bowuguan_act);
		initHandler();
		initView();
		addListener();
		// Started last, because its callback uses the handler and views set up above.
		initLocation();
	}
	private void initView() {
		// Shown while waiting for the first fix and the first page.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
		framelayout = (FrameLayout)this.findViewById(R.id.fl_content);
		ivBack = (ImageButton)this.findViewById(R.id.p_iv_readme_back);
		tvOrder = (TextView)this.findViewById(R.id.tv_order_qury);
		lvResult = (ListView)this.findViewById(R.id.lv_park_list);
		llNear = (LinearLayout)this.findViewById(R.id.ll_near);
		tvNear1 = (TextView)this.findViewById(R.id.tv_near1);
		tvNear2 = (TextView)this.findViewById(R.id.tv_near2);
		tvNear3 = (TextView)this.findViewById(R.id.tv_near3);
		tvNear4 = (TextView)this.findViewById(R.id.tv_near4);
		rlLocation = (RelativeLayout)this.findViewById(R.id.rl_location);
		tvLocation = (TextView)this.findViewById(R.id.tv_location);
		// Looks up the same id as llNear, so both fields refer to the same panel.
		llOrder = (LinearLayout)this.findViewById(R.id.ll_near);
		mapView =(MapView)this.findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); //普通地图
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		
		// Inflated without a parent; it is attached to the list in case 0 of the handler.
		footerView = LayoutInflater.from(MuseumListActivity.this).inflate(
				R.layout.article_list_load_more, null);
		
		//lv添加滑动监听
		lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Adapter index of the last visible row, counting the footer. Example: first 0 and
				// 11 visible gives 10.
				listLastItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// 滚动到了最后一条，去下一页
				if (listLastItem > 0 && listLastItem % iPageSize == 0
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& page * iPageSize < total && !loading) {
						if("5公里".equals(tvOrder.getText())) {
							page++;
							getDataFromServer(0);
						} else if("10公里".equals(tvOrder.getText())) {
							page++;
							getDataFromServer(1);
						} else if("15公里".equals(tvOrder.getText())) {
							page++;
							getDataFromServer(2);
						} else {
							loadData();
						}
					
				}
			}
		});
	}
	private void addListener() {
		//点击Marker时弹出名称
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){   
		    @Override  
		    public boolean onMarkerClick(Marker marker){  
		        // Museum markers carry an index "i" into list, while the own-position marker has
		        // no extra info and is labeled in blue instead.
		        TextView textView = new TextView(getApplicationContext());  
		        if(marker.getExtraInfo()!=null){  
		            int i = marker.getExtraInfo().getInt("i");  
		             textView.setText(list.get(i).getName());
		             textView.setTextSize(20);
		             textView.setTextColor(Color.RED);
		        }else{  
		            textView.setText("当前位置");  
		            textView.setTextSize(20);
		            textView.setTextColor(Color.BLUE);
		        }  
		        // The info window is anchored at the marker, shifted by -47 on the y axis.
		        InfoWindow mInfoWindow = new InfoWindow(textView, marker.getPosition(), -47);  
		        mBaiduMap.showInfoWindow(mInfoWindow);  
		        // Returning false leaves the map's default marker handling in place.
		        return false;  
		    }  
		});
	
		//返回
		ivBack.setOnClickListener((v)-> {
			// The same as onBackPressed: while the map is visible, back returns to the list
			// instead of finishing.
			if(mapView.getVisibility() == View.GONE) {
				finish();
			} else {
				mapView.setVisibility(View.GONE);
				framelayout.setVisibility(View.VISIBLE);
				tvOrder.setVisibility(View.VISIBLE);
			}
		});
		
		//排序
		tvOrder.setOnClickListener((v)-> {
					if(llNear.getVisibility() == View.VISIBLE) {
						llNear.setVisibility(View.GONE);
					} else {
						llNear.setVisibility(View.VISIBLE);
					}
		});
		
		// Each distance choice clears the rows, markers and map overlays together, so list and
		// parkPts stay aligned. It then requests page 1 directly. This one sends dis 0.
		tvNear1.setOnClickListener((v)-> {
			tvOrder.setText(tvNear1.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if(footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
			loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
			if(list != null) {
				list.clear();
			}
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if(parkPts != null) {
				parkPts.clear();
			}
			if(mBaiduMap != null) {
				mBaiduMap.clear();
			}
			page = 1;
			getDataFromServer(0);
		});
		
		tvNear2.setOnClickListener((v)-> {
			tvOrder.setText(tvNear2.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if(footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
			loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
			if(list != null) {
				list.clear();
			}
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if(parkPts != null) {
				parkPts.clear();
			}
			if(mBaiduMap != null) {
				mBaiduMap.clear();
			}
			page = 1;
			// Sends dis 1.
			getDataFromServer(1);
		});
		
		tvNear3.setOnClickListener((v)-> {
			tvOrder.setText(tvNear3.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if(footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
			loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
			if(list != null) {
				list.clear();
			}
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if(parkPts != null) {
				parkPts.clear();
			}
			if(mBaiduMap != null) {
				mBaiduMap.clear();
			}
			page = 1;
			// Sends dis 2.
			getDataFromServer(2);
		});
		
		
		// Sends dis -1, which goes out as an empty dis, the same as the initial and unfiltered
		// paging loads.
		tvNear4.setOnClickListener((v)-> {
			tvOrder.setText(tvNear4.getText().toString().trim());
			llNear.setVisibility(View.GONE);
			if(footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
			loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
			if(list != null) {
				list.clear();
			}
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if(parkPts != null) {
				parkPts.clear();
			}
			if(mBaiduMap != null) {
				mBaiduMap.clear();
			}
			page = 1;
			getDataFromServer(-1);
		});
		// Switches to the map and redraws markers from parkPts around the saved fix. Without a fix
		// yet, it only shows a toast.
		rlLocation.setOnClickListener((v)-> {
			framelayout.setVisibility(View.GONE);
			llOrder.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.GONE);
			if(ll != null && parkPts != null) {
				setOverlay(ll,parkPts);
			} else {
				Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...",Toast.LENGTH_SHORT).show();
			}
		});
		lvResult.setOnItemClickListener((arg0,arg1,arg2,arg3)-> {
			if(llNear.getVisibility() == View.VISIBLE) {
				llNear.setVisibility(View.GONE);
			} else {
				Intent intent = new Intent(MuseumListActivity.this,MuseumDetailActivity.class);
				// arg2 is the adapter position, which matches list because the footer is the only
				// extra row and it comes last.
				intent.putExtra("entity", list.get(arg2));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 分页加载数据
	 */
	private void loadData() {
			// Unfiltered paging: the first call moves page from 0 to 1, and later scroll calls
			// move it on by one.
			page++;
			getDataFromServer(-1);
	}
	
	
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption(); //设置定位参数
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //高精度
		option.setCoorType("bd09ll"); //百度经纬度坐标
		// Fixes arrive every second, but the listener uses only the first valid one.
		option.setScanSpan(1000);  //1秒定位一次
		option.setIsNeedAddress(true); 
		mLocationClient.setLocOption(option); //设置参数给sdk
		mLocationClient.start(); //开始定位
	}
	
	/**
	 * 设置地图覆盖物
	 * @param point 我的位置
	 * @param parkPoints 博物馆的位置
	 */
	private void setOverlay(LatLng point,List<LatLng> parkPoints) {
		/**
		 * 定义地图状态
		 */
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(14).build();
		
		/**
		 * 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		 */
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				
		/**
		 * 改变地图状态
		 */
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		//定义我的位置的Marker图标
		BitmapDescriptor here = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
		//构建MarkerOption 用于在地图上添加Marker
		MarkerOptions options1 = new MarkerOptions().position(point).icon(here);
		// The own-position marker gets no extra info, which is how the click listener tells it
		// apart.
		mBaiduMap.addOverlay(options1);
		for(int i = 0;i < parkPoints.size() ;i++) {
			//定义Maker坐标点
			LatLng parkPoint = parkPoints.get(i);
			LatLng point2 = new LatLng(parkPoint.latitude,parkPoint.longitude);
			//定义Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			Bundle bundle = new Bundle();
			// The loop index is stored so a click can find the matching list entry.
			bundle.putInt("i", i);
			//在地图上添加Maker 并显示
			MarkerOptions options2 = new MarkerOptions().position(point2).extraInfo(bundle).icon(bitmap);
			mBaiduMap.addOverlay(options2);
		}
	} 
	
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The client reports a fix every second, but only the first valid fix is used. Later
			// fixes are ignored, so the list and the saved position stay tied to that location. A
			// failed fix is reported once (flag 2) and the next valid fix is still used.
			if(flag != 1) {
				// A failed fix is reported only while flag is 0. After that it returns quietly and
				// waits for a valid fix.
				if (!Tools.isLocated(location)) {
					if(flag == 0) {
						handler.sendEmptyMessage(3);
						flag = 2;
					}
					return;
				}
			ll = new LatLng(location.getLatitude(),location.getLongitude());
				address = location.getAddrStr();
				lon = location.getLongitude();
				lat = location.getLatitude();
				handler.sendEmptyMessage(1);
				// The list is null only before the first valid fix, so the first page is loaded
				// exactly once from here.
				if(list == null) {
				  list = new ArrayList<FreeParkEntity>();
					page = 0;
					page_num = 10;
					loadData();
				}
				// Later fixes are ignored from now on.
				flag = 1;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped before the map is destroyed, so no callback arrives
		// afterward.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		mapView.onDestroy();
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
	public void onBackPressed() {
		if(mapView.getVisibility() == View.GONE) {
			super.onBackPressed();
		}else {
			mapView.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 从服务器端加载数据
	 * @param dis 距离
	 */
	private void getDataFromServer(final int dis) {
		// Set on the main thread before the thread starts, so a scroll event right after cannot
		// start a second request.
		loading = true;
		new Thread() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("page", page + "");
					json.put("pageItemCnt", page_num + "");
					json.put("lon", lon + "");
					json.put("lat", lat + "");
					// A negative dis means no distance filter and is sent as an empty string.
					if(dis < 0) {
						json.put("dis", "");
					} else {
						json.put("dis", dis+"");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// page, page_num, lon and lat are read when the thread runs, not when the request
				// was asked for.
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("page", page + "");
				params.put("pageItemCnt", page_num + "");
				params.put("lon", lon+"");
				params.put("lat", lat+"");
				if(dis < 0) {
					params.put("dis", "");
				} else {
					params.put("dis", dis+"");
				}
				String result = HttpTools.getForResult(HttpUrls.NOTICE_MUSEUM_LIST_URL, params);
				LogHelper.e(GlobleData.TEST_TAG,"MUSEUM list,result:"+result);
				// A null result posts nothing except the loading reset below.
				if(result != null) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						String status = jsonObj.getString("status");
						if("Success".equals(status)) {
							total = jsonObj.getInt("total");
							// A successful reply with total 0 is treated like ResultNull.
							if(total != 0) {
								JSONArray items = jsonObj.getJSONArray("Items");
								final List<LatLng> newPts = new ArrayList<LatLng>();
								final List<FreeParkEntity> newItems = new ArrayList<FreeParkEntity>();
								for(int i = 0;i < items.length();i++) {
									JSONObject obj = items.getJSONObject(i);
									FreeParkEntity entity = new FreeParkEntity();
									//界面展示所用的String型 id
									entity.setItemIdStr(obj.getString("pid"));
									ArrayList<String> photoUrls = new ArrayList<>();
									
									String imgUrls = obj.getString("url");
									// url holds paths separated by '|'. Empty pieces are skipped
									// and each kept path gets HttpUrls.PREFIX_3. Example:
									// "a.jpg||b.jpg" gives two photo URLs. Strings of three
									// characters or fewer add no photos.
									if(!TextUtils.isEmpty(imgUrls) && imgUrls.length()>3) {
										String[] split = imgUrls.split("\\|");
										for(int index=0; index<split.length; index++) {
											if(!TextUtils.isEmpty(split[index])) {
												split[index] = HttpUrls.PREFIX_3 + split[index];
												photoUrls.add(split[index]);
											}
										}
									}
									//图片地址
									entity.setPhotoUrl(photoUrls);
									//距离定位点的距离
									String dis = obj.getString("dis");
									// An empty distance is stored as 0.0.
									if(TextUtils.isEmpty(dis)) {
										entity.setDis(0.0);
									} else {
										entity.setDis(Double.valueOf(dis));
									}
									//是否免费
									entity.setIsFree(0);
									//名称
									entity.setName(obj.getString("pname"));
									//地址
									entity.setAddress(obj.getString("addr"));
									entity.setLon(obj.getDouble("lon"));
									entity.setLat(obj.getDouble("lat"));
									//存储parkpoint
									LatLng pt = new LatLng(obj.getDouble("lat"), obj.getDouble("lon"));
									newPts.add(pt);
									newItems.add(entity);
								}
								// Items are parsed off the main thread but appended on it in one
								// step, keeping list and parkPts index-aligned. handleMessage is
								// called directly, so case 0 runs at once in the same runnable.
								handler.post(() -> {
									parkPts.addAll(newPts);
									list.addAll(newItems);
									handler.handleMessage(handler.obtainMessage(0));
								});
							} else {
								handler.sendEmptyMessage(2);
							}
						} else if("ResultNull".equals(status)) {
							handler.sendEmptyMessage(2);
						} else if("Fail".equals(status)) {
							Message msg = Message.obtain();
							msg.obj = jsonObj.getString("msg");
							msg.what = 4;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply is shown as no museums found.
						handler.sendEmptyMessage(2);
					}
				}
				// Posted after every outcome, including failures and a null result, so paging can
				// resume.
				handler.post(() -> loading = false);
			}
		}.start();
	}
}
