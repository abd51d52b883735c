/*
 * Shows a paged list of libraries near the device, and can switch to a Baidu map that marks them.
 * A Baidu LocationClient sends fixes to MyLocationListener. The first valid fix stores the origin
 * and requests page 1 through loadData. getDataFromServer fetches each page on a background
 * thread, then hands the parsed items and coordinates to the main thread, which appends them to
 * list and parkPts and refreshes the adapter. Scrolling to a page boundary asks for the next page
 * at the radius shown in tvOrder, while picking a radius clears everything and restarts at page 1.
 * requestSeq and loading are shared across threads and updated only through handler posts.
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
import com.baidu.mapapi.map.OverlayOptions;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main-thread state: list, parkPts, page and total describe the current query, and are reset
 * together whenever a radius is picked.
 */
public class LibraryListActivity extends Activity{
    private ImageButton ivBack;
    private TextView tvOrder,tvLocation,tvNear1,tvNear2,tvNear3,tvNear4;
    private ListView lvResult;
    private LinearLayout llNear;
    private RelativeLayout rlLocation;
    private FreeParkAdapter adapter;
    private View footerView;
    private List<FreeParkEntity> list;
    /**
     * total is the server's item count for the current query and page is the last requested page,
     * starting at 1. page_num is sent as pageItemCnt and set to 10 on the first fix, matching
     * iPageSize, which the scroll check uses.
     */
    private int total, page, page_num;
    private Handler handler;

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private FrameLayout framelayout;
    /**
     * Origin taken from the first valid fix. It stays null until then, so the map button checks it
     * before drawing.
     */
    private LatLng ll;
    /**
     * Kept parallel to list: index i in both refers to the same library, and map markers carry
     * that index to look up the name.
     */
    private List<LatLng> parkPts=new ArrayList<LatLng>();
    private String address;
    private LinearLayout llOrder;
    private FreeParkEntity entity;
    /**
     * Index of the last visible row, footer included, refreshed on every scroll event.
     */
    private int listLastItem=0;
    private int iPageSize=10;
    /**
     * 0 means no fix has arrived yet, 2 means a failed fix was already reported, and 1 means the
     * origin is set.
     */
    private int flag=0;
    /**
     * Incremented by each request; a response is applied only while its captured number still
     * equals this value.
     */
    private int requestSeq;
    /**
     * Set when a request starts and cleared when the latest request finishes; while it is set, the
     * scroll handler starts no new page.
     */
    private boolean loading;

    /**
     * Origin coordinates sent with every list request.
     */
    private double lon,lat;
    private int dis;
    private Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.life_tushuguan_act);
        // The handler must exist before initView passes it to the loading dialog. Views must be
        // found before addListener attaches to them, and location starts last so fixes arrive with
        // everything in place.
        initHandler();
        initView();
        addListener();
        initLocation();
    }

    private void initView() {
        // The dialog stays up until handler cases 0, 2 or 3 dismiss it.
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
        // Same view id as llNear, so hiding llOrder also hides the distance menu.
        llOrder = (LinearLayout) findViewById(R.id.ll_near);

        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); //普通地图

        mBaiduMap.setMyLocationEnabled(true);
        // Inflated once. It is attached to the list only when the adapter is first created.
        footerView = LayoutInflater.from(this).inflate(
                R.layout.article_list_load_more, null);
        //listview添加滑动监听
        // 设置滚动监听器
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // 计算最后一个可见条目索引值
                listLastItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                // Only triggers on a positive multiple of 10. After a first page of 10 items (rows
                // 0 to 9), the footer is row 10, so scrolling to the bottom gives 10 % 10 == 0.
                if (listLastItem > 0)
                {
                    if (listLastItem % iPageSize == 0) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            // Stops once every item is loaded. With total 25, page 1 (10 < 25) and
                            // page 2 (20 < 25) continue, while page 3 (30 >= 25) stops.
                            if (page*iPageSize<total && !loading) {
                                // The radius is read back from the label shown in tvOrder: the 5,
                                // 10 and 15 km labels map to distance codes 0, 1 and 2. Any other
                                // label, such as the initial one or the "all" choice, goes through
                                // loadData and sends no radius.
                                if("5公里".equals(tvOrder.getText())){
                                    page++;
                                    getDataFromServer(0);
                                } else if("10公里".equals(tvOrder.getText())){
                                    page++;
                                    getDataFromServer(1);
                                } else if("15公里".equals(tvOrder.getText())){
                                    page++;
                                    getDataFromServer(2);
                                } else {
                                    loadData();
                                }
                            }

                        }
                    }
                }

            }
        });

    }

    private void initHandler()
    {
        // Created on the main thread during onCreate, so every case runs on the UI thread even
        // when the worker thread sends the message.
        this.handler = new Handler()
        {
            public void handleMessage(android.os.Message msg)
            {
                switch (msg.what)
                {
                    // A page has just been appended. The dialog is dismissed, and a "no library
                    // found" toast is shown if the list is still empty.
                    case 0:
                        if (list.size() > 0) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(LibraryListActivity.this, "未找到图书馆", Toast.LENGTH_SHORT).show();
                        }
                        // The first page creates the adapter over the shared list object and adds
                        // the unselectable footer before setAdapter. Later pages only notify,
                        // because the adapter already holds that same list.
                        if (adapter == null) {
                            adapter = new FreeParkAdapter(LibraryListActivity.this, list);
                            //footer
                            lvResult.addFooterView(footerView, null, false);
                            //调用适配器
                            lvResult.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Example: page 2 with total 18 gives 20 >= 18, so the footer is hidden
                        // because nothing is left to load.
                        if(page*iPageSize>=total ||list.size()==0){
                            footerView.setVisibility(View.GONE);
                            lvResult.setFooterDividersEnabled(false);
                        }else{
                            footerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Sent after the first valid fix to show the resolved address, and skipped
                    // when the address is null or empty.
                    case 1:
                        if (!"".equals(address) && address != null) {
                            tvLocation.setText("您现在的位置：" + address);
                        }
                        break;
                    // Used when total is 0, the status is ResultNull, or the JSON fails to parse.
                    case 2:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "未找到图书馆", Toast.LENGTH_SHORT).show();
                        break;
                    // Sent at most once, for the first failed fix before any valid one.
                    case 3:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "我的位置定位出错，请开启位置服务并允许定位权限", Toast.LENGTH_SHORT).show();
                        break;
                    // msg.obj carries the server's msg text from a Fail status.
                    case 4:
                        DialogUtil.showTipDialog(LibraryListActivity.this,msg.obj.toString(), "确定", "",
                                false, null);
                        break;

                    default:
                }
            }

        };
    }

    private void addListener() {
        /**
         * 百度地图上的每个标签的点击事件
         */
        mBaiduMap.setOnMarkerClickListener(marker -> {
            TextView name = new TextView(getApplicationContext());
            //带附加信息的是图书馆标签，否则是当前位置
            if(marker.getExtraInfo() != null) {
                int i = marker.getExtraInfo().getInt("i");
                name.setText(list.get(i).getName());
                name.setTextSize(20);
                name.setTextColor(Color.RED);
            }else {
                name.setText("当前位置");
                name.setTextSize(20);
                name.setTextColor(Color.BLUE);
            }

            InfoWindow mInfoWindow = new InfoWindow(name, marker.getPosition(), -47);
            //显示创建出来的infowindows
            mBaiduMap.showInfoWindow(mInfoWindow);
            return false;
        });
        // In map mode the back button returns to the list instead of finishing, the same as
        // onBackPressed.
        ivBack.setOnClickListener(view -> {
            if (mapView.getVisibility() == View.GONE) {
                finish();
            } else {
                mapView.setVisibility(View.GONE);
                framelayout.setVisibility(View.VISIBLE);
                tvOrder.setVisibility(View.VISIBLE);
            }
        });
        // 排序
        tvOrder.setOnClickListener(view -> {
            if (llNear.getVisibility() == View.VISIBLE) {
                llNear.setVisibility(View.GONE);
            } else {
                llNear.setVisibility(View.VISIBLE);
            }
        });
        //五公里
        tvNear1.setOnClickListener(view -> {
            tvOrder.setText(tvNear1.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if(footerView.getVisibility()== View.VISIBLE){
                footerView.setVisibility(View.GONE);
            }
            // Replaces the dialog reference so the next handler case dismisses this new dialog.
            loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
            if (list != null) {
                // Cleared in place rather than replaced, so the adapter, which holds this same
                // object, stays in sync. list is null until the first valid fix.
                list.clear();
            }
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
            if(parkPts!=null){
                parkPts.clear();
            }
            if(mBaiduMap!=null){
                // Removes every marker, so the map shows only points from the new query.
                mBaiduMap.clear();
            }
            // getDataFromServer bumps requestSeq, so a page still in flight from the previous
            // radius is dropped when it returns.
            page = 1;
            getDataFromServer(0);
        });
        //十公里
        tvNear2.setOnClickListener(view -> {
            tvOrder.setText(tvNear2.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if(footerView.getVisibility()== View.VISIBLE){
                footerView.setVisibility(View.GONE);
            }
            loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
            if (list != null) {
                list.clear();
            }
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
            if(parkPts!=null){
                parkPts.clear();
            }
            if(mBaiduMap!=null){
                mBaiduMap.clear();
            }
            page = 1;
            getDataFromServer(1);
        });
        //十五公里
        tvNear3.setOnClickListener(view -> {
            tvOrder.setText(tvNear3.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if(footerView.getVisibility()== View.VISIBLE){
                footerView.setVisibility(View.GONE);
            }
            loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
            if (list != null) {
                list.clear();
            }
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
            if(parkPts!=null){
                parkPts.clear();
            }
            if(mBaiduMap!=null){
                mBaiduMap.clear();
            }
            page = 1;
            getDataFromServer(2);
        });
        //全部
        tvNear4.setOnClickListener(view -> {
            tvOrder.setText(tvNear4.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if(footerView.getVisibility()== View.VISIBLE){
                footerView.setVisibility(View.GONE);
            }
            loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
            if (list != null) {
                list.clear();
            }
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
            if(parkPts!=null){
                parkPts.clear();
            }
            if(mBaiduMap!=null){
                mBaiduMap.clear();
            }
            page = 1;
            getDataFromServer(-1);
        });
        // Switches to map mode. With an origin available, it centres on it and adds markers for
        // every point loaded so far.
        rlLocation.setOnClickListener(view -> {
            framelayout.setVisibility(View.GONE);
            llOrder.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            tvOrder.setVisibility(View.GONE);
            if(ll != null && parkPts != null) {
                setOverlay(ll, parkPts);
            } else {
                Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
            }
        });
        // While the distance menu is open, a tap only closes it. Otherwise position indexes list
        // directly, which works because the footer was added as unselectable.
        lvResult.setOnItemClickListener((parent, view, position, id) -> {
            if (llNear.getVisibility() == View.VISIBLE) {
                llNear.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent(LibraryListActivity.this, LibraryDetailActivity.class);
                intent.putExtra("entity", list.get(position));
                startActivity(intent);
            }

        });
    }


    /**
     * Advances the page and fetches with no radius. The first call, from the location listener,
     * moves page from 0 to 1.
     */
    private void loadData() {
        page++;
        getDataFromServer(-1);
    }

    private void initLocation() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener=new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);
        // Fixes arrive every 1000 ms in bd09ll coordinates, the map's own system, so they can be
        // placed without conversion; the address is requested for handler case 1.
        LocationClientOption option = new LocationClientOption();
        //高精度定位
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置发起定位请求的间隔（设置0时，只定位一次），需设置1000及以上才有效，单位毫秒,这里为1秒一次
        option.setScanSpan(1000);
        //可选，设置定位坐标系
        option.setCoorType("bd09ll");
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // Updates keep coming until onDestroy stops the client, but the listener acts only on the
        // first valid fix.
        mLocationClient.start();
    }
    // OverLay数据
    private void setOverlay(LatLng locLatlng, List<LatLng> latlngs) {

        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(locLatlng)
                .zoom(14)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // Centres the map on the origin at zoom 14 before any marker is added.
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //初始化当前位置图片资源
        BitmapDescriptor bdLocA = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_here);
        //定义一个当前位置的标签
        MarkerOptions overla = new MarkerOptions().position(locLatlng)
                .icon(bdLocA);
        //设置一个覆盖物（就是地图上的标签）
        mBaiduMap.addOverlay(overla);

        //通过for循环把标签添加进地图
        for (int i = 0; i < latlngs.size(); i++) {
            LatLng llTemp=latlngs.get(i);
            // Each marker gets its own copy of the stored point.
            LatLng ll=new LatLng(llTemp.latitude,llTemp.longitude);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);
            Bundle MyExtraInfo = new Bundle();
            // The loop index matches the item's index in list, because list and parkPts are
            // appended together in one main-thread post.
            MyExtraInfo.putInt("i",i);
            //定义其中一个标签
            OverlayOptions mMarkerOptions = new MarkerOptions().position(ll)
                    .extraInfo(MyExtraInfo).icon(bitmap);
            //将定义的标签显示在地图上
            mBaiduMap.addOverlay(mMarkerOptions);
        }
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Only the first valid fix is used. flag stays 1 afterwards, so later fixes do not move
            // the origin or reload. A failed fix is reported once (flag 2) and the next valid fix
            // is still used.
            if(flag!=1) {
                if (!Tools.isLocated(location)) {
                    if (flag == 0) {
                        handler.sendEmptyMessage(3);
                        flag = 2;
                    }
                    return;
                }
                //获取位置信息
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();
                handler.sendEmptyMessage(1);
                // list is null only before the first fix. Creating it here with page 0 makes
                // loadData request page 1 at 10 items per page.
                if (list == null) {
                    list = new ArrayList<FreeParkEntity>();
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
        // Stops the 1-second location updates before the map is destroyed.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards lifecycle events to the MapView.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button: in map mode it returns to the list instead of leaving.
        if (mapView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mapView.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
            tvOrder.setVisibility(View.VISIBLE);
        }
    }


    /**
     * distance is 0, 1 or 2 for a radius, or negative for none. page, page_num, lon and lat are
     * read when the worker thread runs, not when it is started.
     */
    private void getDataFromServer(int distance) {
        // Captures this request's number so the posted results can tell whether a newer request
        // has replaced it.
        final int seq = ++requestSeq;
        loading = true;
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> param = new HashMap<>();
                param.put("page", page+"");
                param.put("pageItemCnt", page_num+"");
                param.put("lon", lon+"");
                param.put("lat", lat+"");
                if(distance<0) {
                    param.put("dis", "");
                } else {
                    param.put("dis", distance+"");
                }
                // A null result sends no message; only the final post that clears loading runs.
                String result = HttpTools.getForResult(HttpUrls.NOTICE_LIBRARY_LIST_URL, param);

                LogHelper.e(GlobleData.TEST_TAG, "parkList,result:" + result);
                if (result != null) {
                    try {
                        JSONObject dataJson = new JSONObject(result);
                        String status = dataJson.getString("status");
                        if ("Success".equals(status)) {
                            // Written on the worker thread, then read by the scroll check and
                            // handler case 0.
                            total = dataJson.getInt("total");
                            if (total != 0) {
                                JSONArray dataArray = dataJson.getJSONArray("Items");
                                List<LatLng> pagePts = new ArrayList<LatLng>();
                                List<FreeParkEntity> pageItems = new ArrayList<FreeParkEntity>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    FreeParkEntity entity = new FreeParkEntity();
                                    entity.setItemIdStr(dataObject.getString("pid"));
                                    ArrayList<String> photoUrl = new ArrayList<>();
                                    String photoUrlstr = dataObject.getString("url");
                                    // The url field is a '|'-separated list, and each non-empty
                                    // part gets the PREFIX_3 prefix. Example: "a.jpg||b.jpg" gives
                                    // two URLs, while a string of three or fewer characters gives
                                    // none.
                                    if (!TextUtils.isEmpty(photoUrlstr) && photoUrlstr.length() > 3) {
                                        String[] urlStr = photoUrlstr.split("\\|");
                                        for (int j = 0; j < urlStr.length; j++) {
                                            if (!TextUtils.isEmpty(urlStr[j])) {
                                                urlStr[j]= HttpUrls.PREFIX_3 +urlStr[j];
                                                photoUrl.add(urlStr[j]);
                                            }
                                        }
                                    }
                                    entity.setPhotoUrl(photoUrl);
                                    String distanceStr = dataObject.getString("dis");
                                    // An empty distance becomes 0.0.
                                    if (TextUtils.isEmpty(distanceStr)) {
                                        entity.setDis(0.0);
                                    } else {
                                        entity.setDis(Double.valueOf(distanceStr));
                                    }
                                    entity.setIsFree(0);
                                    entity.setName(dataObject.getString("pname"));
                                    entity.setAddress(dataObject.getString("addr"));
                                    entity.setLon(dataObject.getDouble("lon"));
                                    entity.setLat(dataObject.getDouble("lat"));
                                    LatLng ll=new LatLng(dataObject.getDouble("lat"), dataObject.getDouble("lon"));
                                    pagePts.add(ll);
                                    pageItems.add(entity);
                                }
                                // Appended on the main thread once the whole page is parsed, so
                                // the UI refreshes once per page.
                                handler.post(() -> {
                                    // Dropped if a radius was picked after this request began,
                                    // since requestSeq has moved on.
                                    if (seq == requestSeq) {
                                        parkPts.addAll(pagePts);
                                        list.addAll(pageItems);
                                        // Already on the main thread inside this post, so case 0
                                        // runs at once and refreshes the adapter right after the
                                        // append.
                                        handler.handleMessage(handler.obtainMessage(0));
                                    }
                                });
                            } else {
                                // An empty result appends nothing and never reaches case 0, so the
                                // adapter and footer keep their previous state.
                                handler.sendEmptyMessage(2);
                            }
                        } else if ("ResultNull".equals(status)) {
                            handler.sendEmptyMessage(2);
                        } else if("Fail".equals(status)) {
                            Message msg = Message.obtain();
                            msg.obj = dataJson.getString("msg");
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }
                // Posted after every outcome, including a null result or a parse error. It clears
                // loading only if this is still the newest request, so an older thread cannot
                // release the flag for a newer one.
                handler.post(() -> {
                    if (seq == requestSeq) {
                        loading = false;
                    }
                });
            }
        }.start();
    }

}
