/*
 * Shows parking lots near the user's location as a paged list and, on demand, as markers on a
 * Baidu map. A Baidu LocationClient reports fixes every second, and the first valid fix stores the
 * position and requests the first page. Each request runs on a background thread, parses one page
 * into local lists, and posts them back to the main-thread handler, which appends them to list and
 * parkPts and refreshes the adapter; other outcomes reach the handler as numbered messages. The
 * distance filter buttons reset the list, map overlays and page counter and start over, while
 * scrolling to the footer fetches the next page with the same filter. requestGen and isLoading
 * keep stale or overlapping responses from being applied.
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renvevex.helperpersonal.utils.DialogUtil;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的停车场
 */
public class ParkListActivity extends Activity{
    private ImageButton ivBack;
    private TextView tvOrder;//排序
    private ListView lvResult;//搜索查询结果列表
    private FrameLayout framelayout;
    private LinearLayout llNear;
    private TextView tvNear1, tvNear2, tvNear3,tvNear4;
    private RelativeLayout rlLocation;
    private TextView tvLocation;//位置信息
    private LinearLayout llOrder;//排序按钮
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private LatLng ll;
    private String address;//地址
    private double lon, lat;//经纬度
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * Park coordinates kept parallel to list: index i in both is the same park, and marker clicks
     * rely on this through the "i" extra set in setOverlay.
     */
    private List<LatLng> parkPts = new ArrayList<>();
    /**
     * Stays null until the first valid location fix creates it; the marker and row click handlers
     * index into it.
     */
    private List<FreeParkEntity> list;//数据
    private FreeParkAdapter adapter;
    private FreeParkEntity entity;
    /**
     * Location state: 0 means no fix yet, 2 means a failure was already reported, 1 means a valid
     * fix was used and later fixes are ignored.
     */
    private int flag = 0;
    private View footerView;//加载更多
    /**
     * Adapter position of the last visible row, footer included, updated on every scroll callback.
     */
    private int listLastItem = 0;
    /**
     * page is the 1-based number of the last requested page, total is the server's item count, and
     * page_num is sent as the per-page item count and set to 10 on the first fix.
     */
    private int page, total, page_num;
    /**
     * Used only in local paging math; it equals page_num, so page * iPageSize counts the items
     * requested so far. Example: page 2 and total 23 give 20 < 23, so more can be loaded.
     */
    private int iPageSize = 10;//每页数量

    private Handler handler;
    private Dialog loadingDialog;
    /**
     * True from the start of a request until the current generation's completion runs; it blocks
     * scroll-triggered loads meanwhile.
     */
    private boolean isLoading = false;
    /**
     * Incremented by every request; a response appends its page and clears isLoading only if its
     * generation is still the latest, so a filter change discards replies from earlier requests.
     */
    private int requestGen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView because the layout holds the Baidu MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.life_park_main);
        // initHandler runs first because initView hands handler to the loading dialog;
        // initLocation runs last so the first fix finds views, handler and listeners in place.
        initHandler();
        initView();
        addListener();

        initLocation();//定位
    }

    private void initView() {
        // Shown at once and kept until a page with items arrives or an error message dismisses it.
        loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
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
        // Looked up with the same id as llNear, so llOrder and llNear are the one distance
        // dropdown.
        llOrder = (LinearLayout) findViewById(R.id.ll_near);

        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置普通地图
        mBaiduMap.setMyLocationEnabled(true);//显示定位图标

        // Inflated once here and attached to the list when the adapter is first created under
        // message 0.
        footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: ten items sit at positions 0–9 and the footer at 10; with
                // firstVisibleItem 3 and 8 visible rows listLastItem is 10, a multiple of
                // iPageSize, so when scrolling stops the next page loads if page * iPageSize <
                // total and no load is running.
                if (listLastItem > 0) {
                    if (listLastItem % iPageSize == 0) {
                        if (listLastItem > 0 && scrollState == SCROLL_STATE_IDLE) {
                            if (page * iPageSize < total && !isLoading) {
                                // The distance code is recovered from the label shown in tvOrder,
                                // so these strings must match the labels the filter buttons copy
                                // into it; any other label, including the one shown before a
                                // filter is chosen, pages through all distances via loadData.
                                if ("5公里".equals(tvOrder.getText())) {
                                    page = page + 1;
                                    getDataFromServer(0);
                                } else if ("10公里".equals(tvOrder.getText())) {
                                    page = page + 1;
                                    getDataFromServer(1);
                                } else if ("15公里".equals(tvOrder.getText())) {
                                    page = page + 1;
                                    getDataFromServer(2);
                                }else {
                                    loadData();
                                }

                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts the footer too, since it occupies the position after the last item.
                listLastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    private void initHandler() {
        // Created on the main thread in onCreate, so its messages and posted runnables run on the
        // UI thread. Codes: 100 network or parse error, 1 address known, 2 nothing found, 3
        // location failure, 4 server failure text, 0 page appended.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // The address is shown only when the fix carried non-empty address text.
                        if (!"".equals(address) && address != null) {
                            tvLocation.setText("您现在的位置：" +address);
                        }
                        break;
                    case 2:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "未找到公园", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "我的位置定位出错，请开启位置服务并允许定位权限", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 0:
                        // The dialog is dismissed only when list holds items; a page that adds
                        // nothing leaves it showing.
                        if (list.size() > 0 && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // On the first page the footer is added before setAdapter so the list
                        // wraps the adapter with footer support; later pages only notify the
                        // existing adapter.
                        if (adapter == null) {
                            adapter = new FreeParkAdapter(ParkListActivity.this, list);
                            //加载更多
                            lvResult.addFooterView(footerView, null, false);
                            lvResult.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The footer shows while the items requested so far are fewer than total.
                        // Example: total 23 after page 3 gives 30 ≥ 23, so the footer is hidden
                        // and its divider turned off.
                        if (page * iPageSize < total && list.size() != 0) {
                            footerView.setVisibility(View.VISIBLE);
                        } else {
                            footerView.setVisibility(View.GONE);
                            lvResult.setFooterDividersEnabled(false);
                        }
                        break;
                    case 4:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The server's msg text, shown in a tip dialog with one button.
                        String strMsg = (String) msg.obj;
                        DialogUtil.showTipDialog(ParkListActivity.this, strMsg, "确定", "", false, null);
                        break;
                }
            }
        };
    }

    /**
     * Must run after initView, since every listener here is attached to a view or map that
     * initView looks up.
     */
    private void addListener() {
        //设置点击marker事件监听器
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                TextView textView = new TextView(getApplicationContext());
                // Park markers carry their list index in the "i" extra; the user's own marker from
                // setOverlay has no extra info, which is how the two are told apart.
                if (marker.getExtraInfo() != null) {
                    int pos = marker.getExtraInfo().getInt("i");
                    textView.setText(list.get(pos).getName());
                    textView.setTextSize(20);
                    textView.setTextColor(Color.RED);
                } else {
                    textView.setText("当前位置");
                    textView.setTextSize(20);
                    textView.setTextColor(Color.BLUE);
                }
                final LatLng ll = marker.getPosition();
                InfoWindow mInfoWindow;
                // The third argument is the vertical offset of the window from the marker
                // position.
                mInfoWindow = new InfoWindow(textView, ll, -47);
                //使infoWindow生效
                mBaiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });
        ivBack.setOnClickListener(v -> {
            // While the map is showing, back returns to the list instead of finishing;
            // onBackPressed follows the same rule.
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
        // Each filter button restarts at page 1: it clears list, the adapter view, parkPts and
        // every map overlay, shows a new loading dialog and requests again. tvNear1 to tvNear3
        // send distance codes 0 to 2, tvNear4 sends -1 for all distances.
        tvNear1.setOnClickListener(v -> {
            tvOrder.setText(tvNear1.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            // The field now holds the new dialog, and the handler dismisses whichever dialog the
            // field holds.
            loadingDialog = LoadingDailogUtil.showLoadingDialog(ParkListActivity.this, handler, 2);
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
                // This also removes the user's marker, so setOverlay redraws every marker when the
                // map is opened again.
                mBaiduMap.clear();
            }
            // Set directly rather than through loadData, which would add one to the current page.
            page = 1;
            getDataFromServer(0);
        });
        // Same reset as tvNear1, with distance code 1.
        tvNear2.setOnClickListener(v -> {
            tvOrder.setText(tvNear2.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            loadingDialog = LoadingDailogUtil.showLoadingDialog(ParkListActivity.this, handler, 2);
            if (list != null) {
                list.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (parkPts != null) {
                parkPts.clear();
            }
            if (mBaiduMap !=null) {
                mBaiduMap.clear();
            }
            page = 1;
            getDataFromServer(1);
        });
        // Same reset as tvNear1, with distance code 2.
        tvNear3.setOnClickListener(v -> {
            tvOrder.setText(tvNear3.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            loadingDialog = LoadingDailogUtil.showLoadingDialog(ParkListActivity.this, handler, 2);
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
        // Code -1 sends an empty dis, like the first load and the scroll fallback.
        tvNear4.setOnClickListener(v -> {
            tvOrder.setText(tvNear4.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            loadingDialog = LoadingDailogUtil.showLoadingDialog(ParkListActivity.this, handler, 2);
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
            getDataFromServer(-1);
        });
        // Switches to the map by hiding the list frame, the dropdown and the sort label, then
        // draws markers if a fix exists; before the first fix ll is null and only a toast appears.
        rlLocation.setOnClickListener(v -> {
            framelayout.setVisibility(View.GONE);
            llOrder.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            tvOrder.setVisibility(View.GONE);
            if (ll != null && parkPts != null) {
                setOverlay(ll, parkPts);
            } else {
                Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
            }
        });
        // While the dropdown is open a row tap only closes it. Positions map straight into list
        // because the footer comes after all item rows.
        lvResult.setOnItemClickListener((parent, view, position, id) -> {
            if (llNear.getVisibility() == View.VISIBLE) {
                llNear.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent(ParkListActivity.this, ParkDetailActivity.class);
                intent.putExtra("entity", list.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 底部加载更多
     */
    private void loadData() {
        // Advances page and requests with no distance filter; used for the first load, taking page
        // from 0 to 1, and for scroll paging when no distance label is selected.
        page = page + 1;
        getDataFromServer(-1);
    }

    /**
     * 定位监听类
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first valid fix is used. The client keeps reporting every second, but flag
            // stays 1 after that, so later fixes never move the position or trigger another load.
            // A failed fix is reported once (flag 2) and the next valid fix is still used.
            if (flag != 1) {
                if (!Tools.isLocated(location)) {
                    if (flag == 0) {
                        handler.sendEmptyMessage(3);
                        flag = 2;
                    }
                    return;
                }
                //处理得到的位置信息
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Coordinates are bd09ll, as set in initLocation, the system the Baidu map uses,
                // so ll centers the map directly.
                ll = new LatLng(latitude, longitude);
                address = location.getAddrStr();
                // These are the coordinates every page request sends.
                lon = location.getLongitude();
                lat = location.getLatitude();
                handler.sendEmptyMessage(1);
                // list is null only before the first load, so only the first accepted fix starts
                // loading; page starts at 0 so loadData asks for page 1.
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
     * 初始化定位初始化
     */
    private void initLocation() {
        //声明LocationClient类
        mLocationClient = new LocationClient(this.getApplicationContext());
        //定义监听器
        mMyLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);
        //配置定位参数
        LocationClientOption option = new LocationClientOption();
        //设置高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        /**
         * gcj02：国测局坐标，bd09ll：百度经纬度坐标，bd09：百度墨卡托坐标;海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
         */
        option.setCoorType("bd09ll");
        // A fix arrives every 1000 ms; onReceiveLocation ignores all after the first valid one.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);//返回文本类
        //设置定位参数
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();
    }

    /**
     * 地图显示位置标记
     *
     * @param ll    用户当前位置
     * @param parks 停车位置
     */
    private void setOverlay(LatLng ll, List<LatLng> parks) {
        // Centers the map on the user at zoom 14 before any marker is added.
        final MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(14).build();
        final MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //定义Maker坐标点
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        // The user's marker gets no extraInfo, which the click handler reads as the current
        // position.
        OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
        mBaiduMap.addOverlay(option);
        //地图上显示其它点
        for (int i = 0; i < parks.size(); i++) {
            LatLng park = parks.get(i);
            LatLng latLng = new LatLng(park.latitude, park.longitude);
            BitmapDescriptor bitmapDes = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            Bundle bundle = new Bundle();
            // Index i here equals the park's index in list, because both lists are appended
            // together in one runnable; the marker click handler reads this key.
            bundle.putInt("i", i);

            OverlayOptions option2 = new MarkerOptions().position(latLng).extraInfo(bundle).icon(bitmapDes);
            mBaiduMap.addOverlay(option2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and stopping the client ends location callbacks after destroy; the MapView
        // also receives each lifecycle call of the activity.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is paused and resumed together with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onBackPressed() {
        // While the map is showing, back returns to the list; otherwise the activity closes
        // normally.
        if (mapView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mapView.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
            tvOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分页获取停车场列表
     */
    private void getDataFromServer(final int distanceCode) {
        // Each call starts a new generation; only this request's results will be applied if no
        // later call follows.
        final int gen = ++requestGen;
        // Set on the main thread before the thread starts, so a scroll event cannot start a second
        // load in between.
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                // The same parameters are built twice: a JSON body for the asmx call and a string
                // map for the new server. page and page_num are read when the thread runs.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("page", "" + page);
                    obj.put("pageItemCnt", "" + page_num);
                    obj.put("lon", "" + lon);
                    obj.put("lat", "" + lat);
                    // A negative distanceCode sends an empty dis, which requests all distances.
                    if (distanceCode < 0) {
                        obj.put("dis", "");//搜索全部
                    } else {
                        obj.put("dis", "" + distanceCode);//按距离范围筛选
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String result;
                // HttpUrls.isNewServer selects both the endpoint and the field formats parsed
                // below.
                if (HttpUrls.isNewServer){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("page", "" + page);
                    map.put("pageItemCnt", "" + page_num);
                    map.put("lon", "" + lon);
                    map.put("lat", "" + lat);
                    if (distanceCode < 0) {
                        map.put("dis", "");//搜索全部
                    } else {
                        map.put("dis", "" + distanceCode);//按距离范围筛选
                    }
                    result = HttpTools.getForResult(HttpUrls.NOTICE_PARK_LIST_URL,map);
                }else {
                    result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "parkList", obj);
                }
                LogHelper.e(GlobleData.TEST_TAG,"parkList,result:"+result);
                // A null result reports a network error.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if ("Success".equals(status)) {//成功
                            // total is stored before parsing, and the paging checks use it after
                            // the page is applied.
                            total = jsonObject.getInt("total");
                            if (total != 0) {
                                JSONArray array = jsonObject.getJSONArray("Items");
                                // Parsed into local lists because list and parkPts are changed
                                // only in the runnable posted to the main thread.
                                final List<LatLng> pagePts = new ArrayList<>();
                                final List<FreeParkEntity> pageItems = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject objResult = array.getJSONObject(i);
                                    FreeParkEntity entity = new FreeParkEntity();
                                    if (HttpUrls.isNewServer) {
                                        //数据id为String类型
                                        entity.setItemIdStr(objResult.getString("pid"));
                                        ArrayList<String> listPhotoUrl = new ArrayList<>();
                                        String imgUrls = objResult.getString("url");
                                        // Values of three characters or fewer give no photos, and
                                        // empty pieces are skipped. Example: "a.jpg||b.jpg" gives
                                        // two URLs, each prefixed with HttpUrls.PREFIX_3.
                                        if (!TextUtils.isEmpty(imgUrls) && imgUrls.length() > 3) {
                                            String[] strings = imgUrls.split("\\|");//图片地址以|号分割字符串
                                            for(int j = 0;j<strings.length;j++){
                                                if (!TextUtils.isEmpty(strings[j])){
                                                    //图片路径补全前缀
                                                    strings[j] = HttpUrls.PREFIX_3 + strings[j];
                                                    listPhotoUrl.add(strings[j]);
                                                }
                                            }
                                        }
                                        entity.setPhotoUrl(listPhotoUrl);
                                        String sDis = objResult.getString("dis");
                                        // An empty dis becomes 0.0 and an empty remark becomes 0;
                                        // other values are parsed as numbers.
                                        if (TextUtils.isEmpty(sDis)) {
                                            entity.setDis(0.0);
                                        }else {
                                            entity.setDis(Double.valueOf(sDis));
                                        }
                                        String sIsFree = objResult.getString("remark");
                                        if (TextUtils.isEmpty(sIsFree)) {
                                            entity.setIsFree(0);
                                        } else {
                                            entity.setIsFree(Integer.valueOf(sIsFree));
                                        }
                                    }else {
                                        // The old server sends an integer id and comma-separated
                                        // photo URLs kept as they are, with dis and remark read as
                                        // numbers.
                                        entity.setItemId(objResult.getInt("pid"));
                                        String picUrls = objResult.getString("url");
                                        String[] strings = picUrls.split(",");
                                        ArrayList<String> list = new ArrayList<>();
                                        list.addAll(Arrays.asList(strings));
                                        entity.setPhotoUrl(list);
                                        entity.setDis(objResult.getDouble("dis"));
                                        entity.setIsFree(objResult.getInt("remark"));//免费停车标识
                                    }

                                    entity.setName(objResult.getString("pname"));
                                    entity.setAddress(objResult.getString("addr"));
                                    entity.setLon(objResult.getDouble("lon"));
                                    entity.setLat(objResult.getDouble("lat"));

                                    // LatLng takes latitude first, then longitude.
                                    LatLng point = new LatLng(objResult.getDouble("lat"), objResult.getDouble("lon"));
                                    pagePts.add(point);
                                    pageItems.add(entity);
                                }
                                // Message 0 is sent only after the whole page is parsed. If
                                // parsing fails midway, nothing from the page is added to list.
                                handler.post(() -> {
                                    // Runs on the main thread; a reply whose generation is no
                                    // longer the latest is dropped. handleMessage is called
                                    // directly, so the list refreshes in the same step as the
                                    // append.
                                    if (gen == requestGen) {
                                        parkPts.addAll(pagePts);
                                        list.addAll(pageItems);
                                        handler.handleMessage(handler.obtainMessage(0));
                                    }
                                });
                            } else {//没找到
                                // Both a zero total and the ResultNull status report nothing found
                                // through message 2.
                                handler.sendEmptyMessage(2);
                            }
                        } else if ("ResultNull".equals(status)) {
                            handler.sendEmptyMessage(2);
                        } else if ("Fail".equals(status)) {
                            // A Fail status carries its msg text to the dialog shown under message
                            // 4.
                            Message subMsg = Message.obtain();
                            subMsg.obj = jsonObject.getString("msg");
                            subMsg.what = 4;
                            handler.sendMessage(subMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response is reported the same way as a network failure.
                        handler.sendEmptyMessage(100);
                    }
                } else {
                    handler.sendEmptyMessage(100);
                }
                // Posted after the append runnable from the same thread, so isLoading stays true
                // until the page is in list; it runs on every path, errors included, but only for
                // the latest generation.
                handler.post(() -> {
                    if (gen == requestGen) {
                        isLoading = false;
                    }
                });
            }
        }.start();
    }
}
