/*
 * Shows nearby care centers around the device's position as a paged list and, on request, as
 * markers on a map. A Baidu LocationClient reports fixes every second. The first usable fix stores
 * the coordinates and address and starts the first page request. getDataFromServer fetches a page
 * on a worker thread, then on the UI thread appends the entities to list and their coordinates to
 * parkPts at the same positions, and the handler's message 0 builds or refreshes the adapter.
 * Scrolling to the end of a full page requests the next page, and choosing a distance option
 * clears list, parkPts and the map and restarts at page 1. The location row switches to the map,
 * where setOverlay draws the fix and one marker per entry, and a marker click finds its name in
 * list by index.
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorvaza.helperpersonal.service.adapter.HealthStationAdapter;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.HealthStationEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tools;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 养老照料、日托站
 *
 */
public class LifeDaycareActivity extends Activity {

    private ImageButton ivBack;
    private ListView lvResult; // 显示结果的listview
    private FrameLayout framelayout;
    private View footerView;// 尾部的跟多加载
    /**
     * Values are 0 before any fix, 1 once a fix has been used (every later callback is then
     * ignored), and 2 after a failed fix was reported; a later valid fix is still accepted from
     * state 2.
     */
    private int flag = 0; // 是否已完成首次定位
    /**
     * True from the start of a request until the UI-thread completion of the latest request runs;
     * the scroll listener checks it so that two page requests never run at once from scrolling.
     */
    private boolean isLoading = false;
    /**
     * Bumped by every request. A completion carrying an older value is dropped, so a request
     * superseded by a new distance choice neither appends its page nor clears isLoading.
     */
    private int requestGen = 0;
    /**
     * Adapter position of the last visible row, updated on every scroll callback; once the footer
     * has been added, it counts the footer row as well.
     */
    private int listLastItem = 0;
    private HealthStationAdapter adapter;

    private LinearLayout llOrder; // 排序线性布局
    private LinearLayout llNear;
    private TextView tvOrder;
    private TextView tvNear1, tvNear2, tvNear3, tvNear4;
    private RelativeLayout rlLocation;
    private TextView tvLocation;
    private Dialog loadingDialog;
    // 地图相关
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    /**
     * Marker coordinates kept parallel to list: the i-th point belongs to the i-th entity, which
     * is how a marker's "i" extra finds the name to show.
     */
    private List<LatLng> parkPts;
    private LatLng moni;
    private String address;
    // 当前经纬度
    private LatLng ll;
    private Handler handler;
    private HealthStationEntity entity;

    /**
     * Null until the first usable fix creates it. That null check gates both the first request and
     * opening the distance menu.
     */
    private List<HealthStationEntity> list; // 日托站集合
    /**
     * Sent to the server as pageItemCnt; set to 10 on the first fix.
     */
    private int page_num;		// 每页持有的条数
    /**
     * 1-based number of the last requested page. It is set to 0 before the first loadData, which
     * increments it before sending.
     */
    private int page;			// 当前页数
    /**
     * Item count the server reports with each successful page. It is written on the worker thread
     * and compared with page * iPageSize to decide whether more pages exist.
     */
    private int total;			// 总条数
    private int iPageSize= 10; // 一页最多显示的条数
    // 当前经纬度
    private double lon;
    /**
     * Copied from the same fix as ll and sent as request parameters; both stay 0.0 until a fix
     * arrives.
     */
    private double lat;
    private MyLocationListener mMyLocationListener;
    private int dis; // 距离范围

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setContentView because the layout inflates a MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.life_daycare_main);
        initView();
        initHandler();
        addListener();
        // The loading dialog is shown before location starts; handler messages 0, 2, 3 and 100
        // dismiss it.
        loadingDialog= LoadingDailogUtil.showLoadingDialog(LifeDaycareActivity.this, handler, 2);
        InitLocation();
        parkPts = new ArrayList<LatLng>();

    }

    /**
     * 初始化view
     */
    private void initView() {
    	// back
    	ivBack= (ImageButton) findViewById(R.id.iv_readme_back);
    	// 显示结果的listview
    	lvResult= (ListView) findViewById(R.id.lv_station_list);
    	// frame
    	framelayout= (FrameLayout) findViewById(R.id.heal_fl_content);
    	// order
    	tvOrder= (TextView) findViewById(R.id.tv_health_order_qury);
    	llNear= (LinearLayout) findViewById(R.id.heal_ll_near);
    	tvNear1= (TextView) findViewById(R.id.heal_tv_near1);
    	tvNear2= (TextView) findViewById(R.id.heal_tv_near2);
    	tvNear3= (TextView) findViewById(R.id.heal_tv_near3);
    	tvNear4= (TextView) findViewById(R.id.heal_tv_near4);

        rlLocation= (RelativeLayout) findViewById(R.id.heal_rl_location);
        tvLocation= (TextView) findViewById(R.id.heal_tv_location);
        llOrder= (LinearLayout) findViewById(R.id.heal_ll_near);
        // footerview
        footerView= LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);
        // map
		mapView= (MapView) findViewById(R.id.heal_bmapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 地图显示普通图
		// 给listview添加滑动监听
		lvResult.setOnScrollListener(new AbsListView.OnScrollListener(){
            public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount){
                // Example: with 10 entries plus the footer fully on screen, firstVisibleItem 0 and
                // visibleItemCount 11 give 10, the footer's position.
                listLastItem= firstVisibleItem + visibleItemCount - 1;
            }
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 若列表最后一条是当前结果集的末尾，则访问新的网络资源
                if(listLastItem> 0 && listLastItem% iPageSize== 0){
                    if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                        // 当已加载的页数小于可加载的页数，请求数据
                        if(page* iPageSize< total && !isLoading){
                            // The distance code follows the label set by the menu. "5公里", "10公里"
                            // and "15公里" map to 0, 1 and 2, the same codes the tvNear1–3 handlers
                            // send. Any other label goes through loadData, which sends an empty
                            // dis.
                            if("5公里".equals(tvOrder.getText())){
                                // page is incremented before the request because the worker reads
                                // the page field when its thread runs.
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
        });
    }

    /**
     * handler
     */
	private void initHandler() {
    	// Created in onCreate, so it is bound to the main looper and every case runs on the UI
    	// thread; worker threads reach the views only through it.
    	handler= new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent after list has grown; the page runnable in getDataFromServer also invokes
				// this case directly.
				case 0:
					if(loadingDialog!= null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					// The first page creates the adapter over list itself, so later appends and
					// in-place clears of list appear through notifyDataSetChanged alone.
					if(adapter== null){
						adapter = new HealthStationAdapter(LifeDaycareActivity.this, list);
						// The footer is added once, before setAdapter, and marked not selectable.
						lvResult.addFooterView(footerView, null, false);
		                lvResult.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					// The footer is hidden when the loaded pages cover total or fewer than 4
					// entries are listed. Example: page 1 with total 8 gives 10 >= 8, so it is
					// hidden; page 1 with total 23 and 10 entries shows it.
					if(page* iPageSize >= total || list.size() < 4){
						footerView.setVisibility(View.GONE);
						// 没有更多数据时，隐藏尾部分割线
			            lvResult.setFooterDividersEnabled(false);
					}else{
						footerView.setVisibility(View.VISIBLE);
					}
					break;
				// Sent once, with the used fix; the label changes only when the fix carried a
				// non-empty address.
				case 1:
					if(!"".equals(address)&& address!= null){
						tvLocation.setText("您现在的位置："+ address);
					}

					break;
				// Sent when the server answers with status ResultNull.
				case 2:
					if(loadingDialog!= null && loadingDialog.isShowing()){
    					loadingDialog.dismiss();
    				}
					Toast.makeText(getApplicationContext(), "未找到养老照料中心", Toast.LENGTH_SHORT).show();
					break;
				// Sent at most once, when the first callback before any used fix is not a usable
				// location.
				case 3:
					if(loadingDialog!= null && loadingDialog.isShowing()){
    					loadingDialog.dismiss();
    				}
    				Toast.makeText(getApplicationContext(), "我的位置定位出错，请开启位置服务并允许定位权限",
    						Toast.LENGTH_SHORT).show();
    				break;
    			// Sent for a null result, a status other than Success or ResultNull, or a JSON
    			// parse failure.
    			case 100:
                    if(loadingDialog!= null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                    break;
				}
			}
		};
	}

    /**
     * 添加监听事件
     */
    private void addListener() {
    	// 地图覆盖物
    	mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// InfoWindow(View view, LatLng position, int yOffset)
				// 创建InfoWindow的构造函数(带有自定义InfoWindow的类)
				// view - 显示在图上的View
				// position - 覆盖物的位置
				// yOffset - Info窗口的y轴偏移
				TextView tv= new TextView(getApplicationContext());
				// Station markers carry a Bundle holding their index; the current-position marker
				// from setOverlay has none, so it gets the blue label. The index is valid against
				// list because parkPts and list are always appended and cleared together.
				if(marker.getExtraInfo() != null){
					int number= marker.getExtraInfo().getInt("i");
					tv.setText(list.get(number).getName());
					tv.setTextSize(20);
					tv.setTextColor(Color.RED);
				}else{
					tv.setText("当前位置");
					tv.setTextSize(20);
					tv.setTextColor(Color.BLUE);
				}


				// 显示覆盖物的InfoWindow
				InfoWindow infoWindow= new InfoWindow(tv, marker.getPosition(), -47);
				mBaiduMap.showInfoWindow(infoWindow);
				return false;
			}
		});
    	// 返回键
    	ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In map mode this button returns to the list instead of closing, the same as
				// onBackPressed.
				if(mapView.getVisibility()== View.GONE){
					finish();
				}else{
					mapView.setVisibility(View.GONE);
					framelayout.setVisibility(View.VISIBLE);
					tvOrder.setVisibility(View.VISIBLE);
				}
			}
		});
    	// The footer was added as not selectable, so the adapter reports it as disabled and clicks
    	// on it do not arrive here; position therefore indexes list directly.
    	lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent= new Intent(LifeDaycareActivity.this, LifeDaycareDetailActivity.class);
					// The entity is passed as a Serializable extra under "entity", so the cast
					// requires HealthStationEntity to implement Serializable.
					intent.putExtra("entity", (Serializable)list.get(position));
					startActivity(intent);
			}
    	});
    	// Toggles the distance menu open and closed.
    	// The distance menu opens only once the first fix has created the list.
    	tvOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(llNear.getVisibility()== View.VISIBLE){
					llNear.setVisibility(View.GONE);
				}else if(list!= null){
					llNear.setVisibility(View.VISIBLE);
				}
			}
		});
    	// Resets the screen to an empty first page for distance code 0. The label becomes the
    	// option text, which the scroll listener later reads to pick the code for further pages,
    	// and the old entries, points and overlays are cleared.
    	tvNear1.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			tvOrder.setText(tvNear1.getText().toString().trim());
    			llNear.setVisibility(View.GONE);
    			// The new dialog replaces the held reference; the handler dismisses only the
    			// dialog currently held.
    			loadingDialog= LoadingDailogUtil.showLoadingDialog(LifeDaycareActivity.this, handler, 2);
    	    	if(list!= null){
    	    		// Cleared in place rather than replaced, because the adapter holds this same
    	    		// list object.
    	    		list.clear();
    	    	}
    	    	if(adapter!= null){
    	    		adapter.notifyDataSetChanged();
    	    	}
    	    	if(parkPts!= null){
    	    		// Cleared together with list so marker indexes keep matching list positions.
    	    		parkPts.clear();
    	    	}
    	    	if(mBaiduMap!= null){
    	    		// Removes every marker and info window drawn by setOverlay.
    	    		mBaiduMap.clear();
    	    	}
    	    	page= 1;
    	    	// The new request bumps requestGen, so a page still in flight for the old distance
    	    	// is discarded when it completes.
    	    	getDataFromServer(0);
    		}
    	});
    	// Same reset as tvNear1, requesting distance code 1.
    	tvNear2.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			tvOrder.setText(tvNear2.getText().toString().trim());
    			llNear.setVisibility(View.GONE);
    			loadingDialog= LoadingDailogUtil.showLoadingDialog(LifeDaycareActivity.this, handler, 2);
    	    	if(list!= null){
    	    		list.clear();
    	    	}
    	    	if(adapter!= null){
    	    		adapter.notifyDataSetChanged();
    	    	}
    	    	if(parkPts!= null){
    	    		parkPts.clear();
    	    	}
    	    	if(mBaiduMap!= null){
    	    		mBaiduMap.clear();
    	    	}
    	    	page= 1;
    	    	getDataFromServer(1);
    		}
    	});
    	// Same reset as tvNear1, requesting distance code 2.
    	tvNear3.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			tvOrder.setText(tvNear3.getText().toString().trim());
    			llNear.setVisibility(View.GONE);
    			loadingDialog= LoadingDailogUtil.showLoadingDialog(LifeDaycareActivity.this, handler, 2);
    	    	if(list!= null){
    	    		list.clear();
    	    	}
    	    	if(adapter!= null){
    	    		adapter.notifyDataSetChanged();
    	    	}
    	    	if(parkPts!= null){
    	    		parkPts.clear();
    	    	}
    	    	if(mBaiduMap!= null){
    	    		mBaiduMap.clear();
    	    	}
    	    	page= 1;
    	    	getDataFromServer(2);
    		}
    	});
    	// Same reset, but with code -1, which sends an empty dis value. Later pages also use -1 as
    	// long as this label matches none of the three texts the scroll listener checks.
    	tvNear4.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			tvOrder.setText(tvNear4.getText().toString().trim());
    			llNear.setVisibility(View.GONE);
    			loadingDialog= LoadingDailogUtil.showLoadingDialog(LifeDaycareActivity.this, handler, 2);
    	    	if(list!= null){
    	    		list.clear();
    	    	}
    	    	if(adapter!= null){
    	    		adapter.notifyDataSetChanged();
    	    	}
    	    	if(parkPts!= null){
    	    		parkPts.clear();
    	    	}
    	    	if(mBaiduMap!= null){
    	    		mBaiduMap.clear();
    	    	}
    	    	page= 1;
    	    	getDataFromServer(-1);
    		}
    	});
    	rlLocation.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			framelayout.setVisibility(View.GONE);
                // llOrder was looked up with the same id as llNear, so this also hides the
                // distance menu if it is open.
                llOrder.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                tvOrder.setVisibility(View.GONE);

                // ll stays null until the first usable fix; parkPts holds whatever pages have
                // loaded so far, possibly none.
                if ((ll != null) && (parkPts != null)) {
    	    		// Centers the map on the fix and draws markers for the entries loaded so far.
    	    		// Entries loaded afterwards appear only when the row is tapped again.
    	    		setOverlay(ll, parkPts);
    			} else {
    				Toast.makeText(getApplicationContext(),"网速太差，正在获取位置..." ,Toast.LENGTH_SHORT).show();
    			}

    		}
    	});
    }


    /**
     * Advances to the next page and requests it with code -1, which sends an empty dis. The first
     * fix calls this with page 0, so the first request asks for page 1.
     */
    private void loadData() {
    	page++;

    	getDataFromServer(-1);
    }

    /**
     * 初始化定位
     */
    private void InitLocation() {
        //定位初始化
        mLocationClient = new LocationClient(this.getApplicationContext());
        // Kept in a field so that onDestroy unregisters the same instance that was registered
        // here.
        mMyLocationListener= new MyLocationListener();
        //通过LocationClientOption设置LocationClient相关参数
        mLocationClient.registerLocationListener(mMyLocationListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系
        option.setScanSpan(1000);
        //设置发起定位请求的间隔（毫秒）
        option.setIsNeedAddress(true);
        //设置需要地址信息
        mLocationClient.setLocOption(option);
        //开始定位
        mLocationClient.start();
    }
    /**
     * 设置地图覆盖物位置
     */
    private void setOverlay(LatLng ll, List<LatLng> parkPts) {
    	// 将底图定位到LatLng坐标
    	MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus
    	        (new MapStatus.Builder().target(ll).zoom(14).build());
    	mBaiduMap.setMapStatus(u);

    	// 自定义Marker覆盖物（在底图上添加图标）
    	BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
    	//构建MarkerOption，用于在地图上添加Marker
    	MarkerOptions option0 = new MarkerOptions().position(ll).icon(bitmap);
    	// This marker gets no extra info, which is how the marker click listener tells it apart
    	// from station markers.
    	mBaiduMap.addOverlay(option0);

    	// i is both the position in parkPts and the "i" extra the click listener uses to read
    	// list, so the markers depend on parkPts and list having the same order and length.
    	for(int i= 0; i < parkPts.size(); i++){
    		LatLng point = parkPts.get(i);
    		LatLng pts = new LatLng(point.latitude, point.longitude);
    		BitmapDescriptor bitmapGcoding = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    		Bundle bundle= new Bundle();
    		bundle.putInt("i", i);// 标记在列表中的序号，点击时用于取名称
            MarkerOptions option1 = new MarkerOptions().position(pts).extraInfo(bundle).icon(bitmapGcoding);
            mBaiduMap.addOverlay(option1);
    	}


    }

    /**
     * 定位
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            // Only the first valid fix is used. A failed fix is reported once (flag 2).
            if(flag!= 1){
                // Tools.isLocated decides whether the fix is usable. Only the first failure sends
                // message 3 (flag 0 to 2). Later failing callbacks return silently, and the first
                // valid fix is still handled below.
                if (!Tools.isLocated(location)) {
                    if (flag == 0) {
                        handler.sendEmptyMessage(3);
                        flag = 2;
                    }
                    return;
                }
                double m_Lat = location.getLatitude();
                double m_Lon = location.getLongitude();
                // ll, lon and lat come from the same fix. ll is used for the map and the distance
                // math, while lon and lat are sent to the server.
                ll = new LatLng(m_Lat, m_Lon);
                address= location.getAddrStr();

                lon= location.getLongitude();
        		lat= location.getLatitude();

                handler.sendEmptyMessage(1);

                // 若当前未访问过网络，则进行第一次访问
                if(list== null){
                    list= new ArrayList<HealthStationEntity>();
                    page= 0;
                    page_num= 10;
                    loadData();
                }
                // Set last, so every later callback skips this block even though the client keeps
                // reporting every second.
                flag= 1;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered and the client stopped before the map is destroyed, so the
        // listener from InitLocation gets no further fixes.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }
    /**
     * 重写返回键
     */
    @Override
	public void onBackPressed() {
    	// While the map is shown, back hides it and restores the list and the sort label instead
    	// of leaving; the header back button uses the same logic.
    	if(mapView.getVisibility()== View.GONE){
	    	super.onBackPressed();
		}else{
			mapView.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
			tvOrder.setVisibility(View.VISIBLE);
		}

	}

    /**
	 * 加载虚拟数据
	 */
	private void loadLocalData(int type){
		// Fills list and parkPts with fixed sample entries for a distance code, then sends message
		// 0 as a server page would. Codes -1, 0, 1 and 2 give 10, 3, 4 and 9 entries, each a
		// prefix of the same sequence; any other code adds and sends nothing. Distances are
		// measured from ll, so a fix is expected to be stored first.
		if(type== -1){
			for(int i= 0; i< 10; i++){
				// entity is the shared field, reassigned for each entry; each new object is added
				// to list at the end of its iteration.
				entity= new HealthStationEntity();
				if(i== 0){
					entity.setItemId(i);
					entity.setName("望京街道养老照料中心");
					entity.setAddress("朝阳区望京南湖西里社区");
					entity.setPhoneNum("13800000001");
					// The comma-separated string is split into the photo URL list, two entries
					// here.
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.462633);
					entity.setLat(39.998793);

					LatLng pt= new LatLng(39.998793, 116.462633);
					// The point is appended in the same order as list, which keeps marker indexes
					// aligned with list positions.
					parkPts.add(pt);

					// DistanceUtil returns meters, dividing by 1000 gives kilometers, and the
					// "0.0" pattern keeps one decimal. Example: 2346 m gives 2.346 km, formatted
					// and parsed back as 2.3.
					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 1){
					entity.setItemId(i);
					entity.setName("来广营地区养老照料中心");
					entity.setAddress("来广营地区来北家园小区");
					entity.setPhoneNum("13800000002");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.467580);
					entity.setLat(40.041501);

					LatLng pt= new LatLng(40.041501, 116.467580);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 2){
					entity.setItemId(i);
					entity.setName("太阳宫街道养老照料中心（太阳宫老年公寓）");
					entity.setAddress("太阳宫街道芍药居北里小区219楼");
					entity.setPhoneNum("13800000002");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.444959);
					entity.setLat(39.990526);

					LatLng pt= new LatLng(39.990526, 116.444959);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 3){
					entity.setItemId(i);
					entity.setName("酒仙桥街道（乐居老年公寓）");
					entity.setAddress("酒仙桥驼房营西里甲1号楼");
					entity.setPhoneNum("60000003");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.511241);
					entity.setLat(39.970811);

					LatLng pt= new LatLng(39.970811,116.511241);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 4){
					entity.setItemId(i);
					entity.setName("东坝地区养老照料中心（长友养老院）");
					entity.setAddress("朝阳区东坝郊野公园");
					entity.setPhoneNum("13800000004");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.577903);
					entity.setLat(39.962661);

					LatLng pt= new LatLng(39.962661, 116.577903);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 5){
					entity.setItemId(i);
					entity.setName("西三旗街道（育新花园）养老照料中心");
					entity.setAddress("建材城西路育新花园70号楼");
					entity.setPhoneNum("13800000005");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.350329);
					entity.setLat(40.060371);

					LatLng pt= new LatLng(40.060371, 116.350329);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 6){
					entity.setItemId(i);
					entity.setName("双井街道养老照料中心");
					entity.setAddress("朝阳区双井街道百子湾南2路92号");
					entity.setPhoneNum("13800000006");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.471379);
					entity.setLat(39.902750);

					LatLng pt= new LatLng(39.902750, 116.471379);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 7){
					entity.setItemId(i);
					entity.setName("劲松街道养老照料中心（劲松老年家园）");
					entity.setAddress("朝阳区劲松街道劲松八区甲829楼");
					entity.setPhoneNum("13800000002");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.453633);
					entity.setLat(39.888537);

					LatLng pt= new LatLng(39.888537, 116.453633);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 8){
					entity.setItemId(i);
					entity.setName("潘家园街道养老照料中心");
					entity.setAddress("朝阳区潘家园街道磨房南里32号楼");
					entity.setPhoneNum("13800000007");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.480270);
					entity.setLat(39.883478);

					LatLng pt= new LatLng(39.883478,116.480270 );
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 9){
					entity.setItemId(i);
					entity.setName("八里庄地区老年康复照料中心");
					entity.setAddress("八里庄街道阜成路85号");
					entity.setPhoneNum("13800000008");
					// This fixed distance is overwritten by the computed one at the end of this
					// branch.
					entity.setDis(30.6);
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.298991);
					entity.setLat(39.931617);

					LatLng pt= new LatLng(39.931617,116.298991);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}
				// Every value of i in this loop has a branch, so each pass adds exactly one
				// entity.
				list.add(entity);
			}
			// One refresh is sent after all entries are in list.
			handler.sendEmptyMessage(0);
		}else if(type== 0){
			// Code 0 builds the first 3 sample entries.
			for(int i= 0; i< 3; i++){
				entity= new HealthStationEntity();
				if(i== 0){
					entity.setItemId(i);
					entity.setName("望京街道养老照料中心");
					entity.setAddress("朝阳区望京南湖西里社区");
					entity.setPhoneNum("13800000001");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.462633);
					entity.setLat(39.998793);

					LatLng pt= new LatLng(39.998793, 116.462633);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 1){
					entity.setItemId(i);
					entity.setName("来广营地区养老照料中心");
					entity.setAddress("来广营地区来北家园小区");
					entity.setPhoneNum("13800000002");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.467580);
					entity.setLat(40.041501);

					LatLng pt= new LatLng(40.041501, 116.467580);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 2){
					entity.setItemId(i);
					entity.setName("太阳宫街道养老照料中心（太阳宫老年公寓）");
					entity.setAddress("太阳宫街道芍药居北里小区219楼");
					entity.setPhoneNum("13800000002");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.444959);
					entity.setLat(39.990526);

					LatLng pt= new LatLng(39.990526, 116.444959);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}
				list.add(entity);
			}
			handler.sendEmptyMessage(0);
		}else if(type== 1){
			// Code 1 builds the first 4 sample entries.
			for(int i= 0; i< 4; i++){
				entity= new HealthStationEntity();
				if(i== 0){
					entity.setItemId(i);
					entity.setName("望京街道养老照料中心");
					entity.setAddress("朝阳区望京南湖西里社区");
					entity.setPhoneNum("13800000001");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.462633);
					entity.setLat(39.998793);

					LatLng pt= new LatLng(39.998793, 116.462633);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 1){
					entity.setItemId(i);
					entity.setName("来广营地区养老照料中心");
					entity.setAddress("来广营地区来北家园小区");
					entity.setPhoneNum("13800000002");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.467580);
					entity.setLat(40.041501);

					LatLng pt= new LatLng(40.041501, 116.467580);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 2){
					entity.setItemId(i);
					entity.setName("太阳宫街道养老照料中心（太阳宫老年公寓）");
					entity.setAddress("太阳宫街道芍药居北里小区219楼");
					entity.setPhoneNum("13800000002");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.444959);
					entity.setLat(39.990526);

					LatLng pt= new LatLng(39.990526, 116.444959);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 3){
					entity.setItemId(i);
					entity.setName("酒仙桥街道（乐居老年公寓）");
					entity.setAddress("酒仙桥驼房营西里甲1号楼");
					entity.setPhoneNum("60000003");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.511241);
					entity.setLat(39.970811);

					LatLng pt= new LatLng(39.970811, 116.511241);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}
				list.add(entity);
			}
			handler.sendEmptyMessage(0);
		}else if(type== 2){
			// Code 2 builds the first 9 sample entries.
			for(int i= 0; i< 9; i++){
				entity= new HealthStationEntity();
				if(i== 0){
					entity.setItemId(i);
					entity.setName("望京街道养老照料中心");
					entity.setAddress("朝阳区望京南湖西里社区");
					entity.setPhoneNum("13800000001");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.462633);
					entity.setLat(39.998793);

					LatLng pt= new LatLng(39.998793, 116.462633);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 1){
					entity.setItemId(i);
					entity.setName("来广营地区养老照料中心");
					entity.setAddress("来广营地区来北家园小区");
					entity.setPhoneNum("13800000002");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.467580);
					entity.setLat(40.041501);

					LatLng pt= new LatLng(40.041501, 116.467580);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 2){
					entity.setItemId(i);
					entity.setName("太阳宫街道养老照料中心（太阳宫老年公寓）");
					entity.setAddress("太阳宫街道芍药居北里小区219楼");
					entity.setPhoneNum("13800000002");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.444959);
					entity.setLat(39.990526);

					LatLng pt= new LatLng(39.990526, 116.444959);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 3){
					entity.setItemId(i);
					entity.setName("酒仙桥街道（乐居老年公寓）");
					entity.setAddress("酒仙桥驼房营西里甲1号楼");
					entity.setPhoneNum("60000003");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.511241);
					entity.setLat(39.970811);

					LatLng pt= new LatLng(39.970811, 116.511241);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 4){
					entity.setItemId(i);
					entity.setName("东坝地区养老照料中心（长友养老院）");
					entity.setAddress("朝阳区东坝郊野公园");
					entity.setPhoneNum("13800000004");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.577903);
					entity.setLat(39.962661);

					LatLng pt= new LatLng(39.962661, 116.577903);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 5){
					entity.setItemId(i);
					entity.setName("西三旗街道（育新花园）养老照料中心");
					entity.setAddress("建材城西路育新花园70号楼");
					entity.setPhoneNum("13800000005");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.350329);
					entity.setLat(40.060371);

					LatLng pt= new LatLng(40.060371, 116.350329);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 6){
					entity.setItemId(i);
					entity.setName("双井街道养老照料中心");
					entity.setAddress("朝阳区双井街道百子湾南2路92号");
					entity.setPhoneNum("13800000006");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.471379);
					entity.setLat(39.902750);

					LatLng pt= new LatLng(39.902750, 116.471379);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 7){
					entity.setItemId(i);
					entity.setName("劲松街道养老照料中心（劲松老年家园）");
					entity.setAddress("朝阳区劲松街道劲松八区甲829楼");
					entity.setPhoneNum("13800000002");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.453633);
					entity.setLat(39.888537);

					LatLng pt= new LatLng(39.888537, 116.453633);
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}else if(i== 8){
					entity.setItemId(i);
					entity.setName("潘家园街道养老照料中心");
					entity.setAddress("朝阳区潘家园街道磨房南里32号楼");
					entity.setPhoneNum("13800000007");
					String[] split= "http://203.0.113.10:9088/civil_affairs/lifeser/default.png,http://203.0.113.10:9088/civil_affairs/lifeser/default.png".split(",");
					ArrayList<String> list1= new ArrayList<String>();
					list1.addAll(Arrays.asList(split));
					entity.setPhotoUrl(list1);
					entity.setLon(116.480270);
					entity.setLat(39.883478);

					LatLng pt= new LatLng(39.883478,116.480270 );
					parkPts.add(pt);

					double dis = DistanceUtil.getDistance(ll, pt)/ 1000;//得到两点之间的距离
					DecimalFormat df= new DecimalFormat("0.0");
					entity.setDis(Double.parseDouble(df.format(dis)));
				}
				list.add(entity);
			}
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Fetches one page for the current page, page_num, lon and lat on a worker thread. Results are
	 * appended to list and parkPts on the UI thread, together with the adapter's refresh.
	 */
	private void getDataFromServer(final int dis) {
        // The generation is captured before the thread starts; both completion runnables compare
        // it with requestGen, so any later request overrides this one.
        final int gen = ++requestGen;
        // Set on the calling thread before the worker starts, so a scroll event arriving before
        // the response already sees it.
        isLoading = true;
        new Thread() {
            public void run() {
            	JSONObject jo= new JSONObject();
                try {
                    // page, page_num, lon and lat are fields read when the worker runs, not when
                    // the method was called, so callers set page first.
                    jo.put("page", page + "");
                    jo.put("pageItemCnt", page_num + "");
                    jo.put("lon", lon +"");
                    jo.put("lat", lat +"");
                    // A negative code becomes an empty dis string; 0 and above are sent as the
                    // number itself, for example 1 as "1".
                    if(dis< 0){
                    	jo.put("dis", "");
                    }else{
                    	jo.put("dis", dis +"");
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                String result= "";
                // HttpUrls.isNewServer picks the transport: a parameter map for
                // HttpTools.getForResult on the new server, or the JSON object for
                // LoadPersonalDataByPost on the old one. Both carry the same five values.
                if(HttpUrls.isNewServer){
                	HashMap<String, String> params= new HashMap<String, String>();
                	params.put("page", page + "");
                    params.put("pageItemCnt", page_num + "");
                    params.put("lon", lon +"");
                    params.put("lat", lat +"");
                    if(dis< 0){
                    	params.put("dis", "");
                    }else{
                    	params.put("dis", dis +"");
                    }
                    result = HttpTools.getForResult(HttpUrls.NOTICE_CARE_CENTER_LIST_URL, params);
                }else{
                	result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "getCareCenterList", jo);
                }

                LogHelper.e(GlobleData.TEST_TAG, "getCareCenterList,result:" + result);
                if(result!= null){
                    try {
                        JSONObject jo2= new JSONObject(result);

                        // "Success" appends items and sends message 0. "ResultNull" sends 2. Any
                        // other status, a null result or a JSONException sends
                        // 100, the network error.
                        String status= jo2.getString("status");
                        if("Success".equals(status)){
                            // total is updated here, before the page is appended, so the footer
                            // check in message 0 sees the new count.
                            total= jo2.getInt("total");
                            JSONArray jaItems= jo2.getJSONArray("Items");
                            // Entries collect in page-local lists; list and parkPts, which the
                            // adapter and markers read, are changed only in the UI-thread runnable
                            // below.
                            final List<LatLng> pagePts= new ArrayList<LatLng>();
                            final List<HealthStationEntity> pageItems= new ArrayList<HealthStationEntity>();
                            for(int i= 0; i< jaItems.length(); i++){
                                JSONObject jo3 = jaItems.getJSONObject(i);
                                HealthStationEntity entity= new HealthStationEntity();

                                if(HttpUrls.isNewServer){
                                	// On the new server, lon, lat and dis arrive as strings, and
                                	// an entry missing any of them is dropped, so a page can hold
                                	// fewer than page_num entries.
                                	String snLon = jo3.getString("lon").trim();
                                    String snLat = jo3.getString("lat").trim();
                                    String sDis = jo3.getString("dis").trim();
                                    // 缺少经纬度或距离的条目跳过
                                    if(TextUtils.isEmpty(sDis) || TextUtils.isEmpty(snLon) || TextUtils.isEmpty(snLat)){
                                        continue;
                                    }
                                	// The new server's cid is kept as a string via setItemIdStr;
                                	// the old server's is read as an int via setItemId.
                                	entity.setItemIdStr(jo3.getString("cid"));

                                    ArrayList<String> list1 = new ArrayList<String>();
                                    String url = jo3.getString("url");
                                    // Photo paths are separated by "|", and each non-empty path
                                    // gets HttpUrls.PREFIX_3. Example: "a.jpg||b.jpg" gives
                                    // PREFIX_3 + "a.jpg" and PREFIX_3 + "b.jpg"; a url of 3
                                    // characters or fewer leaves the list empty.
                                    if(!TextUtils.isEmpty(url) && url.length() > 3){
                                    	String[] split = url.split("\\|");
                                        for(int j = 0; j < split.length; j++){
                                            if(!TextUtils.isEmpty(split[j])){
                                            	split[j]= HttpUrls.PREFIX_3 + split[j];
                                                list1.add(split[j]);
                                            }
                                        }
                                    }

                                    entity.setPhotoUrl(list1);
                                	entity.setName(jo3.getString("cname"));
                                	entity.setAddress(jo3.getString("addr"));
                                	entity.setDis(Double.valueOf(sDis));
                                	entity.setLon(Double.valueOf(snLon));
                                	entity.setLat(Double.valueOf(snLat));

                                	// unitNo defaults to an empty string when absent; phone is set
                                	// only when the key is present.
                                	if(jo3.has("unitNo")) {
                                		entity.setUnitNo(jo3.getString("unitNo"));
                            		} else {
                            			entity.setUnitNo("");
                            		}
                                	if(jo3.has("phone")) {
                                		entity.setPhoneNum(JsonUtil.getStringFromJson(jo3, "phone"));
                            		}
                                }else{
                                	entity.setItemId(jo3.getInt("cid"));

                                    // The old server's photo URLs are comma-separated and used as
                                    // given, without a prefix; an empty url still yields one empty
                                    // entry.
                                    String[] split = jo3.getString("url").split(",");
                                    ArrayList<String> list1 = new ArrayList<String>();
                                    list1.addAll(Arrays.asList(split));
                                    entity.setPhotoUrl(list1);
                                    entity.setDis(jo3.getDouble("dis"));
                                	entity.setName(jo3.getString("cname"));
                                	entity.setAddress(jo3.getString("addr"));
                                	entity.setLon(jo3.getDouble("lon"));
                                	entity.setLat(jo3.getDouble("lat"));
                                	if(jo3.has("unitNo")) {
                                		entity.setUnitNo(jo3.getString("unitNo"));
                            		} else {
                            			entity.setUnitNo("");
                            		}
                                }
                                // LatLng takes latitude first; the point is stored at the same
                                // position as its entity.
                                LatLng point = new LatLng(entity.getLat(), entity.getLon()); // 纬度，经度
                                pagePts.add(point);
                                pageItems.add(entity);
                            }

                            // Appended once the whole page is parsed, so the adapter is
                            // refreshed a single time per page.
                            handler.post(() -> {
                                // Only the latest request appends; a page from a request
                                // superseded by a distance change is dropped here.
                                if(gen== requestGen){
                                    parkPts.addAll(pagePts);
                                    list.addAll(pageItems);
                                    // handleMessage is called directly inside this runnable, so
                                    // the adapter refresh happens in the same UI-thread step as
                                    // the append instead of as a later message.
                                    handler.handleMessage(handler.obtainMessage(0));
                                }
                            });
                        }else if("ResultNull".equals(status)){
                            // 未找到日托站
                            handler.sendEmptyMessage(2);
                        }else{
                            handler.sendEmptyMessage(100);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }
                }else{
                    handler.sendEmptyMessage(100);
                }
                // Posted after any page runnable from this request, so isLoading clears only once
                // the append has run; a superseded request leaves the flag to the newer one.
                handler.post(() -> {
                    if(gen== requestGen){
                        isLoading= false;
                    }
                });
            }
        }.start();
    }
}
