/*
 * Lists nearby community health service stations on a page that switches between a scrolling list
 * and a map. onCreate initializes the map SDK, then the handler, views, listeners and location
 * client, in that order. The first valid location fix stores the coordinates and starts loading
 * page 1. getDataFromServer fetches a page on a worker thread, parses it into entities and map
 * points, and hands them back to the main thread, where the handler updates the adapter, footer,
 * dialogs and toasts. The scroll listener, the distance buttons and the loader share the row list,
 * the point list, the page counters, total and the request id.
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorvaza.helperpersonal.service.adapter.HealthStationAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：社区卫生服务站
 */
public class LifeHealthStationActivity extends Activity {

    /**
     * Container of the list; hidden while the map is shown and restored by the back button or the
     * back key.
     */
    private FrameLayout framelayout;
    private ListView lvResult;
    private ImageButton ivBack;
    /**
     * tvOrder shows the chosen distance filter, and its text decides which distance code the
     * scroll listener sends for further pages. The texts of tvNear1 to tvNear3 must therefore
     * match "5公里", "10公里" and "15公里" for paging to keep the filter.
     */
    private TextView tvOrder, tvNear1, tvNear2, tvNear3, tvNear4;
    private LinearLayout llOrder, llNear;
    private RelativeLayout rlLocation;
    private TextView tvLocation;

    private Dialog loadingDialog;//正在加载对话框

    private HealthStationAdapter adapter;
    /**
     * Null until the first valid location fix creates it. The handler and click listeners index
     * into it, and its order matches parkPts, so marker index i names row i.
     */
    private ArrayList<HealthStationEntity> list;
    private Handler handler;
    /**
     * page is the last requested 1-based page and starts at 0, so the first loadData asks for page
     * 1. page_num is the page size sent to the server; it is set to 10, matching iPageSize.
     */
    private int page, page_num;
    private String address;//我的位置
    /**
     * Position of the first valid fix. While it is null, the map button shows a waiting toast
     * instead of drawing markers.
     */
    private LatLng ll;
    private double lat, lon;
    /**
     * This is 0 until a location result arrives, 2 after a location error has been reported, and
     * 1 once a valid fix has been handled.
     */
    private int flag = 0;
    /**
     * Total number of stations the server reports for the current query. It is compared with page
     * * iPageSize to decide whether another page exists.
     */
    private int total;
    private HealthStationEntity entity;

    private View footerView;
    /**
     * Index of the last visible row, footer included, updated on every scroll event.
     */
    private int listLastItem = 0;//最后可见项索引
    /**
     * Rows per page used by the paging checks in the scroll listener and the handler; it equals
     * page_num.
     */
    private int iPageSize = 10;
    /**
     * Id of the latest page request; results of older requests are discarded.
     */
    private int requestId = 0;
    /**
     * True while the latest page request is pending.
     */
    private boolean isLoading = false;

    private MapView mapView;

    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private BaiduMap mBaiduMap;
    /**
     * Station coordinates in the same order as list, drawn as markers by setOverlay and cleared
     * together with list when the filter changes.
     */
    private List<LatLng> parkPts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.life_healthstation_main);
        // The handler must exist before initView, which passes it to the loading dialog, and
        // before any location callback posts to it.
        initHandler();
        initView();
        addListener();
        //定位初始化
        initLocation();
    }

    /**
     * 初始化View
     */
    private void initView() {
        //正在加载
        loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
        ivBack = findViewById(R.id.iv_readme_back);
        lvResult = findViewById(R.id.lv_station_list);
        framelayout = findViewById(R.id.heal_fl_content);
        tvOrder = findViewById(R.id.tv_health_order_qury);
        llNear = findViewById(R.id.heal_ll_near);
        tvNear1 = findViewById(R.id.heal_tv_near1);
        tvNear2 = findViewById(R.id.heal_tv_near2);
        tvNear3 = findViewById(R.id.heal_tv_near3);
        tvNear4 = findViewById(R.id.heal_tv_near4);
        rlLocation = findViewById(R.id.heal_rl_location);
        tvLocation = findViewById(R.id.heal_tv_location);
        llOrder = findViewById(R.id.heal_ll_near);
        mapView = findViewById(R.id.heal_bmapView);
        //获取地图
        mBaiduMap = mapView.getMap();
        //设置地图类型为普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // The "load more" footer row. It is added once, when the adapter is first created, and the
        // handler shows or hides it.
        footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);
        //给ListView绑定滑动监听器
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 3 with 8 rows visible gives index 10, which is the
                // footer position after ten items.
                listLastItem = firstVisibleItem + visibleItemCount - 1;

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is requested only when scrolling stops, the last visible index is a
                // positive multiple of iPageSize, and no request is pending. Example: after page 1
                // holds 10 rows, the footer sits at index 10, and 10 % 10 == 0 fires.
                if (listLastItem > 0 && listLastItem % iPageSize == 0
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {//AbsListView.OnScrollListener.SCROLL_STATE_IDLE---listview状态闲置
                    //判断是否还有下一页
                    if (page * iPageSize < total) {
                        // Example: page 1 with total 23 gives 10 < 23, so page 2 is requested;
                        // with total 10 nothing loads. The filter text picks distance code 0, 1 or
                        // 2, and any other text goes through loadData, which sends distance code
                        // -1.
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
                            //加载下一页
                            loadData();
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Runs on the main thread, and worker threads report to it by code. 0 refreshes the list,
        // 1 shows the address, 2 reports that no stations were found, 3 reports a location error,
        // and 4 shows msg.obj in a tip dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Case 0 is called directly by the runnable in getDataFromServer after new
                    // rows are appended. The loading dialog stays up while list is empty.
                    case 0:
                        //取消“正在加载”
                        if (list.size() > 0 && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        //设置适配器
                        if (adapter == null) {
                            adapter = new HealthStationAdapter(LifeHealthStationActivity.this, list);
                            // The footer is added before setAdapter and marked not selectable, so
                            // taps on it never reach the item listener and list positions match
                            // list indices.
                            lvResult.addFooterView(footerView, null, false);//加载更多
                            lvResult.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The footer is hidden when every page has been fetched or fewer than 4
                        // rows exist. Example: total 12 after page 2 gives 20 >= 12, so it is
                        // hidden.
                        if (page * iPageSize >= total || list.size() < 4) {
                            footerView.setVisibility(View.GONE);
                            lvResult.setFooterDividersEnabled(false);
                        } else {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Case 1 follows the first valid fix; an empty or null address leaves the
                    // label unchanged.
                    case 1:
                        //设置我的位置
                        if (!"".equals(address) && address != null) {
                            tvLocation.setText("您现在的位置：" + address);
                        }
                        break;
                    case 2:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "未找到社区卫生服务站", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "我的位置定位出错，请开启位置服务并允许定位权限", Toast.LENGTH_SHORT).show();
                        break;
                    case 4://展示错误信息对话框
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // msg.obj holds either the server's msg text or a local failure message
                        // set in getDataFromServer.
                        DialogUtil.showTipDialog(LifeHealthStationActivity.this, msg.obj.toString(), "确定", "", false, null);
                        break;
                }
            }
        };
    }

    /**
     * 添加监听
     */
    private void addListener() {
        // Station markers carry their list index in extra info under "i", set by setOverlay. The
        // marker without extra info is the current-position marker. The info window is drawn with
        // a y offset of -47 from the marker position.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            TextView tv = new TextView(getApplicationContext());
            if (marker.getExtraInfo() != null) {
                int i = marker.getExtraInfo().getInt("i");
                tv.setText(list.get(i).getName());
                tv.setTextSize(20);
                tv.setTextColor(Color.RED);
            } else {
                tv.setText("当前位置");
                tv.setTextSize(20);
                tv.setTextColor(Color.BLUE);
            }
            InfoWindow mInfoWindow = new InfoWindow(tv, marker.getPosition(), -47);
            mBaiduMap.showInfoWindow(mInfoWindow);
            return false;
        });

        // position indexes list directly because the footer row is not selectable.
        lvResult.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(LifeHealthStationActivity.this, LifeHealthStationDetailActivity.class);
            intent.putExtra("entity", list.get(position));
            startActivity(intent);
        });
        // Same two-step behaviour as onBackPressed: the first press closes the map, and the page
        // is left only when the list is showing.
        ivBack.setOnClickListener(v -> {
            if (mapView.getVisibility() == View.GONE) {
                LifeHealthStationActivity.this.finish();
            } else {
                mapView.setVisibility(View.GONE);
                framelayout.setVisibility(View.VISIBLE);
                tvOrder.setVisibility(View.VISIBLE);
            }
        });
        // Toggles the panel of distance choices.
        tvOrder.setOnClickListener(v -> {
            if (llNear.getVisibility() == View.VISIBLE) {
                llNear.setVisibility(View.GONE);
            } else {
                llNear.setVisibility(View.VISIBLE);
            }
        });
        // Each distance choice resets the query. It updates the filter label, shows the loading
        // dialog, and clears the rows, points and map overlays. It then requests page 1 with its
        // distance code. page is set to 1 directly rather than through loadData, which would
        // increment it.
        tvNear1.setOnClickListener(v -> {
            tvOrder.setText(tvNear1.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            //正在加载dialog
            loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeHealthStationActivity.this, handler, 2);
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
        // Same reset as the first choice, with distance code 1.
        tvNear2.setOnClickListener(v -> {
            tvOrder.setText(tvNear2.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            //正在加载dialog
            loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeHealthStationActivity.this, handler, 2);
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
        });
        // Same reset as the first choice, with distance code 2.
        tvNear3.setOnClickListener(v -> {
            tvOrder.setText(tvNear3.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            //正在加载dialog
            loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeHealthStationActivity.this, handler, 2);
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
        // Same reset with code -1, which sends an empty dis parameter, the same as the initial
        // load.
        tvNear4.setOnClickListener(v -> {
            tvOrder.setText(tvNear4.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            //正在加载dialog
            loadingDialog = LoadingDailogUtil.showLoadingDialog(LifeHealthStationActivity.this, handler, 2);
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
        // Switches to the map view. Markers are drawn only after a location fix has set ll.
        rlLocation.setOnClickListener(v -> {
            framelayout.setVisibility(View.GONE);
            llOrder.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            tvOrder.setVisibility(View.GONE);
            if (ll != null && parkPts != null) {
                setOverlay(ll, parkPts);
            } else {
                Toast.makeText(getApplicationContext(), "网速太差，正在获取位置...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载下一页数据
     */
    private void loadData() {
        // Increments before requesting, so the first call after page is reset to 0 fetches page 1.
        page++;
        getDataFromServer(-1);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Asks for a high-accuracy position every 1000 ms, with the street address included. The
        // listener keeps only the first valid one, and onDestroy stops the client.
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//百度经纬度坐标
        option.setScanSpan(1000);//间隔扫描
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 设置标注点及定位图层
     *
     * @param location
     */
    private void setOverlay(LatLng location, List<LatLng> mPoints) {
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(location)
                .zoom(14)
                .build();
        //定义MapStatusUpdate
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //定义Maker坐标点
        BitmapDescriptor bitmap_center = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        // The current-position marker gets no extra info, which is how the marker click listener
        // tells it apart from station markers.
        MarkerOptions options1 = new MarkerOptions()
                .position(location)
                .icon(bitmap_center);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(options1);
        // Index i here equals the list index, because parkPts and list are appended together in
        // the same order.
        for (int i = 0; i < mPoints.size(); i++) {
            LatLng llA = mPoints.get(i);
            LatLng newll = new LatLng(llA.latitude, llA.longitude);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            Bundle bundle = new Bundle();
            bundle.putInt("i", i);
            MarkerOptions options = new MarkerOptions()
                    .position(newll)
                    .extraInfo(bundle)
                    .icon(bitmap);
            mBaiduMap.addOverlay(options);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and stopping location updates keeps callbacks from posting to the handler
        // after the activity is gone.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs each activity lifecycle call forwarded to it, here and in onPause and
        // onDestroy.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back closes the map first and leaves the activity only when the list is showing.
        if (mapView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mapView.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
            tvOrder.setVisibility(View.VISIBLE);
        }
    }

    //定位监听
    public class MyLocationListener implements BDLocationListener {
        /**
         * Called once per scan interval. An invalid fix before any valid one shows the error toast
         * once and sets flag to 2. Later failures then stay silent, while a later valid fix is
         * still accepted.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Location callbacks arrive every second, but only the first valid fix is used. After it,
            // flag stays 1 and later fixes are ignored.
            if (flag != 1) {
                if (!Tools.isLocated(bdLocation)) {
                    if (flag == 0) {
                        handler.sendEmptyMessage(3);
                        flag = 2;
                    }
                    return;
                }
                ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                address = bdLocation.getAddrStr();
                lon = bdLocation.getLongitude();
                lat = bdLocation.getLatitude();
                handler.sendEmptyMessage(1);
                //请求附近有哪些社区卫生服务站点
                if (list == null) {
                    // The list is created only here, so the first load starts once. page is reset
                    // to 0 so loadData asks for page 1, with page size 10.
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
     * 获取社区卫生服务信息，从服务器
     */
    private void getDataFromServer(int type) {
        // The network call runs off the main thread, and all UI updates go through the
        // handler.
        final int reqId = ++requestId;
        // isLoading stops the scroll listener from requesting again until this request's
        // completion is posted. A newer request, for example a filter change, raises requestId, so
        // this one's rows and completion are then ignored.
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("page", page + "");
                    jsonObject.put("pageItemCnt", page_num + "");
                    jsonObject.put("lon", lon + "");
                    jsonObject.put("lat", lat + "");
                    if (type < 0) {
                        jsonObject.put("dis", "");
                    } else {
                        jsonObject.put("dis", type + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> requestParams = new HashMap<>();
                // The query sends the 1-based page, the page size, the coordinates from the first
                // fix and the distance code, with an empty dis when type is below zero.
                requestParams.put("page", page + "");
                requestParams.put("pageItemCnt", page_num + "");
                requestParams.put("lon", lon + "");
                requestParams.put("lat", lat + "");
                if (type < 0) {
                    requestParams.put("dis", "");
                } else {
                    requestParams.put("dis", type + "");
                }
                // A null result is reported as a failure.
                String result = HttpTools.getForResult(HttpUrls.NOTICE_LIFE_SERVER_LIST_URL, requestParams);
                LogHelper.e(GlobleData.TEST_TAG, "lifeServer,result:" + result);
                // Status Success carries total and an Items array. ResultNull and Fail are
                // reported through codes 2 and 4. Any other status changes nothing except clearing
                // isLoading at the end.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        if ("Success".equals(status)) {//正常成功返回数据
                            int newTotal = object.getInt("total");
                            // Rows are parsed into fresh lists on the worker thread and merged
                            // into the shared ones only on the main thread, so the adapter never
                            // sees a half-filled list.
                            ArrayList<HealthStationEntity> newList = new ArrayList<>();
                            ArrayList<LatLng> newPts = new ArrayList<>();
                            JSONArray array = object.getJSONArray("Items");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                HealthStationEntity entity = new HealthStationEntity();
                                if (HttpUrls.isNewServer) {//为新服务器时
                                    // New-server rows give dis, lon and lat as strings. A row with
                                    // any of them empty is skipped and adds neither a row nor a
                                    // point; the others are converted with Double.valueOf.
                                    String dis = obj.getString("dis").trim();
                                    String llon = obj.getString("lon").trim();
                                    String llat = obj.getString("lat").trim();
                                    if (!TextUtils.isEmpty(dis) && !TextUtils.isEmpty(llon) && !TextUtils.isEmpty(llat)) {
                                        entity.setItemIdStr(obj.getString("sid"));
                                        ArrayList<String> photoUrlList = new ArrayList<>();
                                        String photoUrlAllStr = obj.getString("url");
                                        // url holds paths separated by "|". Empty segments are
                                        // dropped, and each kept path gets HttpUrls.PREFIX_3
                                        // prepended. Example: "a.jpg||b.jpg" yields two URLs. A
                                        // value of 3 characters or fewer gives an empty photo
                                        // list.
                                        if (!TextUtils.isEmpty(photoUrlAllStr) && photoUrlAllStr.length() > 3) {
                                            String phoUrlStrs[] = photoUrlAllStr.split("\\|");
                                            for (int p = 0; p < phoUrlStrs.length; p++) {
                                                if (!TextUtils.isEmpty(phoUrlStrs[p])) {
                                                    phoUrlStrs[p] = HttpUrls.PREFIX_3 + phoUrlStrs[p];
                                                    photoUrlList.add(phoUrlStrs[p]);
                                                }
                                            }
                                        }
                                        entity.setPhotoUrl(photoUrlList);
                                        entity.setName(obj.getString("sname"));
                                        entity.setAddress(obj.getString("addr"));
                                        entity.setPhoneNum(obj.getString("phone"));
                                        entity.setDis(Double.valueOf(dis));
                                        entity.setLon(Double.valueOf(llon));
                                        entity.setLat(Double.valueOf(llat));
                                        LatLng pt = new LatLng(entity.getLat(), entity.getLon());
                                        newPts.add(pt);
                                        newList.add(entity);
                                    }
                                } else {
                                    // Old-server rows give sid as an int and url as a
                                    // comma-separated list kept as is. Distance and coordinates
                                    // are read directly as numbers.
                                    entity.setItemId(obj.getInt("sid"));
                                    String phoUrlStr = obj.getString("url");
                                    String[] phoUrls = phoUrlStr.split(",");
                                    ArrayList<String> photoUrlList = new ArrayList<>();
                                    photoUrlList.addAll(Arrays.asList(phoUrls));
                                    entity.setPhotoUrl(photoUrlList);
                                    entity.setDis(obj.getDouble("dis"));
                                    entity.setName(obj.getString("sname"));
                                    entity.setAddress(obj.getString("addr"));
                                    entity.setPhoneNum(obj.getString("phone"));
                                    entity.setLon(obj.getDouble("lon"));
                                    entity.setLat(obj.getDouble("lat"));
                                    LatLng pt = new LatLng(entity.getLat(), entity.getLon());
                                    newPts.add(pt);
                                    newList.add(entity);
                                }
                            }
                            // Runs on the main thread, and only the latest request's rows are
                            // applied. handleMessage is called directly so the adapter refreshes
                            // in the same step as the append.
                            handler.post(() -> {
                                if (reqId == requestId) {
                                    total = newTotal;
                                    parkPts.addAll(newPts);
                                    list.addAll(newList);
                                    handler.handleMessage(handler.obtainMessage(0));
                                }
                            });
                        } else if ("ResultNull".equals(status)) {//返回结果为空
                            handler.sendEmptyMessage(2);
                        } else if ("Fail".equals(status)) {
                            Message msg = Message.obtain();
                            // The server's msg text becomes the text of the tip dialog.
                            msg.obj = object.getString("msg");
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure and a null response both end in a tip dialog through
                        // code 4.
                        handler.obtainMessage(4, "数据解析失败，请稍后重试").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(4, "网络请求失败，请稍后重试").sendToTarget();
                }
                // Posted from the same thread after the result runnable, so it runs after it. Only
                // the latest request clears isLoading, because an older request finishing must not
                // unblock paging for a newer one.
                handler.post(() -> {
                    if (reqId == requestId) {
                        isLoading = false;
                    }
                });
            }
        }.start();
    }
}
