/*
 * Shows a paged list of places from the list endpoint near the user's position, plus a map view
 * that marks the user and each returned place. The first location fix stores the coordinates and
 * address and requests page 1 with no distance filter; flag makes the listener ignore every later
 * fix. getDataFromServer appends each parsed entity to list and its nonzero coordinates to
 * parkPts, which the adapter, setOverlay and the marker listener all read. total and page drive
 * the load-more footer and the scroll listener that fetches the next page. Picking a distance
 * option clears list, parkPts, the map overlays and page before refetching, and the label it
 * copies into tvOrder decides the distance code for later pages.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.adapters.YangLaoYiZhanAdapter;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 养老驿站列表
 */
public class LifeServiceYLYZActivity extends Activity {
    /**
     * Holds the list area. It is hidden while the map is shown, and the back button or back key
     * shows it again.
     */
    private FrameLayout framelayout;
    private ImageButton ivBack;
    /**
     * Besides toggling the distance dropdown, its text holds the chosen distance label, which the
     * scroll listener reads to keep paging with the same filter.
     */
    private TextView tvOrder; //排序
    /**
     * Both fields are looked up from ll_near in initView, so they refer to the same dropdown view.
     */
    private LinearLayout llNear,llOrder;
    private ListView lvResult;
    private RelativeLayout rlLocation;
    private TextView tvLocation;
    /**
     * Load-more footer. It is attached once, as a non-selectable footer, when the adapter is first
     * created, and is visible only while more pages remain.
     */
    private View footerView;
    private YangLaoYiZhanAdapter adapter;
    // 地图
    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * Position of the first location fix. It stays null until then, so the map button shows a
     * waiting tip instead of markers.
     */
    private LatLng ll;
    private String address;
    /**
     * Sent as pageItemCnt; iPageSize holds the same value and is used in the paging math.
     */
    private int page_num = GlobleData.PAGE_SIZE;
    /**
     * Number of the last requested page. It is 0 before the first load, goes up before each
     * request and goes down when a request fails, so page * iPageSize is how many items should
     * have arrived so far.
     */
    private int page;
    private double lon;			//传给后台的经度
    private double lat;			//传给后台的纬度
    /**
     * Stays null until the first location fix, and the distance options treat null as not located
     * yet. Entities from successive pages are appended here, and the list is cleared when the
     * filter changes; the adapter is built over this same instance.
     */
    private List<FreeParkEntity> list;
    private int listLastItem = 0;// 标记ListView中的最后一个item的索引下标
    private int iPageSize = GlobleData.PAGE_SIZE;// 每次加载的消息数目
    /**
     * The count value from the last response that carried one; next-page loading stops once page *
     * iPageSize reaches it.
     */
    private int total;
    private TextView tvNear1,tvNear2,tvNear3,tvNear4;
    /**
     * Holds coordinates only for entities whose latitude and longitude are both nonzero, so an
     * index here can point to a different entity than the same index in list.
     */
    private List<LatLng> parkPts; //存储标注点经纬度数据
    /**
     * Set to 1 after the first fix; the client keeps reporting every second, but those reports
     * change nothing.
     */
    private int flag = 0; //只处理首次定位结果
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.life_service_yanglaoyizhan_act);
        initView();
        addListener();
        initLocation();
        // Filled by getDataFromServer and read by setOverlay and the marker click listener.
        parkPts = new ArrayList<LatLng>();
    }

    private void initView() {
        framelayout = (FrameLayout) findViewById(R.id.fl_content);
        ivBack = (ImageButton) findViewById(R.id.p_iv_readme_back);
        tvOrder = (TextView) findViewById(R.id.tv_order_qury);
        lvResult = (ListView) findViewById(R.id.lv_bank_list);
        llNear = (LinearLayout) findViewById(R.id.ll_near);
        tvNear1 = (TextView) findViewById(R.id.tv_near1);
        tvNear2 = (TextView) findViewById(R.id.tv_near2);
        tvNear3 = (TextView) findViewById(R.id.tv_near3);
        tvNear4 = (TextView) findViewById(R.id.tv_near4);
        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        // Uses the same id as llNear, so hiding either hides the one dropdown.
        llOrder = (LinearLayout) findViewById(R.id.ll_near);

        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);

        // Inflated without a parent; getDataFromServer adds it to the ListView only when it
        // creates the adapter.
        footerView = LayoutInflater.from(LifeServiceYLYZActivity.this).inflate(R.layout.article_list_load_more, null);
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last visible row, which includes the footer once it is attached.
                listLastItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With a page size of 10, the first page fills rows 0 to 9 and the footer is row
                // 10, so scrolling it into view gives listLastItem 10, and 10 % 10 == 0 triggers a
                // load. Stopping at other rows loads nothing.
                if (listLastItem > 0 && listLastItem % iPageSize == 0) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // More items remain while those already requested are fewer than total;
                        // for example, page 2 with size 10 and total 25 gives 20 < 25, so page 3
                        // is fetched.
                        if (page * iPageSize < total) {
                            // Compares against the label copied into tvOrder by a distance option
                            // and maps it to code 0, 1 or 2, passing isShow false. Any other text,
                            // including the text before any option is picked, pages through
                            // unfiltered results via loadData with isShow true.
                            if ("5公里".equals(tvOrder.getText())) {
                                page++;
                                getDataFromServer(0,false);
                            } else if ("10公里".equals(tvOrder.getText())) {
                                page++;
                                getDataFromServer(1,false);
                            } else if ("15公里".equals(tvOrder.getText())) {
                                page++;
                                getDataFromServer(2,false);
                            } else {
                                loadData(true);
                            }
                        }
                    }
                }
            }
        });
    }

    private void addListener() {
        // 添加marker标注点击监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A fresh TextView is built on every click and used as the info window content.
                TextView text = new TextView(getApplicationContext());
                if(null!=marker.getExtraInfo()){
                    // i is the index into parkPts stored by setOverlay. The name is found by
                    // matching the exact coordinates in list, because parkPts skips
                    // zero-coordinate entities and its indexes do not line up with list. If
                    // several entities share the point, the first one's name is used; if none
                    // match, the text stays empty.
                    int i = marker.getExtraInfo().getInt("i");
                    LatLng p = parkPts.get(i);
                    for (FreeParkEntity e : list) {
                        if (e.getLat() == p.latitude && e.getLon() == p.longitude) {
                            text.setText(e.getName());
                            break;
                        }
                    }
                    text.setTextSize(20);
                    text.setTextColor(0xffff0000);
                }else{
                    text.setText("当前位置");
                    text.setTextSize(20);
                    text.setTextColor(0xff0000ff);
                }
                //定义用于显示该InfoWindow的坐标点
                LatLng pt = marker.getPosition();
                //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                InfoWindow mInfoWindow = new InfoWindow(text, pt, -47);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });
        // 返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the map is hidden the list is already showing, so back leaves the screen;
                // otherwise it returns from the map to the list. onBackPressed uses the same
                // logic.
                if(mapView.getVisibility() == View.GONE){
                    finish();
                }else{
                    mapView.setVisibility(View.GONE);
                    framelayout.setVisibility(View.VISIBLE);
                    tvOrder.setVisibility(View.VISIBLE);
                }
            }
        });
        // 排序
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llNear.getVisibility() == View.VISIBLE){
                    llNear.setVisibility(View.GONE);
                }else{
                    llNear.setVisibility(View.VISIBLE);
                }
            }
        });
        // 5公里内
        tvNear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list is created only by the first location fix, so picking a distance before
                // then shows a tip and changes nothing.
                if(list == null){
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The scroll listener later compares this copied label with the distance strings
                // to choose the code for later pages.
                tvOrder.setText(tvNear1.getText().toString().trim());
                llNear.setVisibility(View.GONE);
                // The footer, rows, points and map overlays are all reset, so rows, markers and
                // marker indexes describe only the new filter's results.
                if(footerView.getVisibility() == View.VISIBLE){
                    footerView.setVisibility(View.GONE);
                }
                if(list != null){
                    list.clear();
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                if(parkPts != null){
                    parkPts.clear();
                }
                if(mBaiduMap != null){
                    mBaiduMap.clear();
                }
                // Set directly to 1 because this request is the first page of the new filter.
                page = 1;
                // Code 0 is sent as dis "0".
                getDataFromServer(0,true);
            }
        });
        // 10公里内
        tvNear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list == null){
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                    return;
                }
                tvOrder.setText(tvNear2.getText().toString().trim());
                llNear.setVisibility(View.GONE);
                if(footerView.getVisibility() == View.VISIBLE){
                    footerView.setVisibility(View.GONE);
                }
                if(list != null){
                    list.clear();
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                if(parkPts != null){
                    parkPts.clear();
                }
                if(mBaiduMap != null){
                    mBaiduMap.clear();
                }
                page = 1;
                // Code 1 is sent as dis "1".
                getDataFromServer(1,true);
            }
        });
        // 15公里内
        tvNear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list == null){
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                    return;
                }
                tvOrder.setText(tvNear3.getText().toString().trim());
                llNear.setVisibility(View.GONE);
                if(footerView.getVisibility() == View.VISIBLE){
                    footerView.setVisibility(View.GONE);
                }
                if(list != null){
                    list.clear();
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                if(parkPts != null){
                    parkPts.clear();
                }
                if(mBaiduMap != null){
                    mBaiduMap.clear();
                }
                page = 1;
                // Code 2 is sent as dis "2".
                getDataFromServer(2,true);
            }
        });
        // 不限距离
        tvNear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list == null){
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                    return;
                }
                tvOrder.setText(tvNear4.getText().toString().trim());
                llNear.setVisibility(View.GONE);
                if(footerView.getVisibility() == View.VISIBLE){
                    footerView.setVisibility(View.GONE);
                }
                if(list != null){
                    list.clear();
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                if(parkPts != null){
                    parkPts.clear();
                }
                if(mBaiduMap != null){
                    mBaiduMap.clear();
                }
                page = 1;
                // -1 matches no distance code, so dis is sent as an empty string.
                getDataFromServer(-1,true);
            }
        });
        // 定位
        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the map is shown, the list area, the dropdown and the order button are
                // hidden; back restores the list and the order button, but not the dropdown.
                framelayout.setVisibility(View.GONE);
                llOrder.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                tvOrder.setVisibility(View.GONE);
                // Existing overlays are cleared before redrawing, so opening the map again does
                // not stack duplicate markers.
                if(ll != null && parkPts != null){
                    mBaiduMap.clear();
                    setOverlay(ll, parkPts);
                }else{
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 详情
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // A tap while the dropdown is open only closes it. Otherwise position indexes list
                // directly, because the only extra row is the non-selectable footer.
                if(llNear.getVisibility() == View.VISIBLE){
                    llNear.setVisibility(View.GONE);
                }else{
                    Intent intent = new Intent(LifeServiceYLYZActivity.this,LifeServiceYLYZDetailActivity.class);
                    intent.putExtra(GlobleData.YLYZ_OBJ,list.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Moves to the next page and requests it with no distance code; the first call, from the
     * location listener, moves page from 0 to 1.
     */
    private void loadData(boolean isShow) {
        page++;
        getDataFromServer(-1,isShow);
    }

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates come back as bd09ll; these are the values stored in lat and lon and sent to
        // the server.
        option.setCoorType("bd09ll");
        // Reports arrive every 1000 ms until the client is stopped in onDestroy, though only the
        // first is used.
        option.setScanSpan(1000);
        // Needed so getAddrStr returns an address for tvLocation.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    //显示地图定位信息
    private void setOverlay(LatLng ll,List<LatLng> pts) {
        // Centers the map on the user at zoom level 14.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(14).build());
        mBaiduMap.setMapStatus(msu);
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        // This marker gets no extra info, which is how the marker click listener recognizes the
        // current position.
        MarkerOptions option1 = new MarkerOptions().position(ll).icon(bitmap1);
        mBaiduMap.addOverlay(option1);
        //绘制标注点
        for (int i = 0; i < pts.size(); i++) {
            LatLng point = pts.get(i);
            LatLng latlngItem = new LatLng(point.latitude, point.longitude);
            BitmapDescriptor bitmapItem = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            Bundle bundle = new Bundle();
            //传入标注的下标，用于区分点击的是哪个标注
            bundle.putInt("i", i);
            MarkerOptions optionItem = new MarkerOptions().position(latlngItem).extraInfo(bundle).icon(bitmapItem);
            mBaiduMap.addOverlay(optionItem);
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location){
            if(flag == 0){
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();
                // The location text is posted to the UI thread, and only a non-null, non-empty
                // address replaces it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!"".equals(address) && address != null){
                            tvLocation.setText("您现在的位置：" + address);
                        }
                    }
                });
                // Creates the shared list and sets page to 0, so loadData requests page 1 with no
                // distance filter and isShow true.
                if(list == null){
                    list = new ArrayList<>();
                    page = 0;
                    loadData(true);
                }
                flag = 1;
            }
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
        // Location updates continue until the listener is removed and the client is stopped here.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        mapView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(mapView.getVisibility() == View.GONE){
            super.onBackPressed();
        }else{
            mapView.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
            tvOrder.setVisibility(View.VISIBLE);
        }
    }

    /*************************************** 网络请求 *********************************************/
    private void getDataFromServer(int distance,boolean isShow) {
        HashMap<String,String> map = new HashMap<>();
        map.put("pageItemCnt",page_num + "");//每页显示多少条
        map.put("pages",page + "");//第几页
        map.put("lon",lon + "");//经
        map.put("lat",lat + "");//纬
        // Only codes 0, 1 and 2 map to a value; any other code, such as -1 from loadData or the
        // fourth option, sends dis as an empty string.
        String distances = "";
        if(distance == 0){
            distances = "0"; //5公里内
        }else if(distance == 1){
            distances = "1"; //10公里内
        }else if(distance == 2){
            distances = "2"; //15公里内
        }
        map.put("dis",distances);
        map.put("token", GlobleData.SAFE_KEY);//token
        HttpTools.get(LifeServiceYLYZActivity.this, HttpUrls.YANGLAOYIZHAN_LIST_URL, map, isShow, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                // Null, empty or very short responses of five characters or fewer are ignored:
                // list, total and the footer stay as they were, and page is not rolled back.
                if (!TextUtils.isEmpty(data) && data.length() > 5) {
                    JSONObject jsonObj = JsonUtil.transStringToJsonobject(data);
                    if (jsonObj.has("count")) {
                        // total changes only when count is present; otherwise the previous value
                        // is kept.
                        total = JsonUtil.getIntFromJson(jsonObj, "count");
                    }
                    if (jsonObj.has("list")) {
                        JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObj, "list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = JsonUtil.getJsonObjFromJsonArray(jsonArray,i);
                            FreeParkEntity entity = new FreeParkEntity();
                            if (jsonObject.has("id")) {
                                entity.setItemIdStr(JsonUtil.getStringFromJson(jsonObject,"id"));
                            }
                            if (jsonObject.has("innname")) {
                                entity.setName(JsonUtil.getStringFromJson(jsonObject,"innname"));
                            }
                            if (jsonObject.has("lon")) {
                                entity.setLon(JsonUtil.getDoubleFromJson(jsonObject,"lon"));
                            }
                            if (jsonObject.has("lat")) {
                                entity.setLat(JsonUtil.getDoubleFromJson(jsonObject,"lat"));
                            }
                            if (jsonObject.has("distance")) {
                                entity.setDis(JsonUtil.getDoubleFromJson(jsonObject,"distance"));
                            }
                            if (jsonObject.has("phone")) {
                                entity.setPhoneNum(JsonUtil.getStringFromJson(jsonObject,"phone"));
                            }
                            if (jsonObject.has("address")) {
                                entity.setAddress(JsonUtil.getStringFromJson(jsonObject,"address"));
                            }
                            if (jsonObject.has("introduction")) {
                                entity.setDetail(JsonUtil.getStringFromJson(jsonObject,"introduction"));
                            }
                            // unitNo defaults to an empty string, while other missing fields keep
                            // the entity's defaults.
                            if(jsonObject.has("unitNo")){
                                entity.setUnitNo(JsonUtil.getStringFromJson(jsonObject,"unitNo"));
                            } else{
                                entity.setUnitNo("");
                            }
                            if (jsonObject.has("picture")) {
                                ArrayList urls = new ArrayList();
                                // The picture path is prefixed with HttpUrls.PREFIX_3 and wrapped
                                // in a list with one element.
                                urls.add(HttpUrls.PREFIX_3+JsonUtil.getStringFromJson(jsonObject,"picture"));
                                entity.setPhotoUrl(urls);
                            }
                            // An entity with a zero latitude or longitude is still listed but gets
                            // no marker.
                            if(entity.getLat() != 0 && entity.getLon() != 0){
                                LatLng pt = new LatLng(entity.getLat(),entity.getLon());
                                parkPts.add(pt);
                            }
                            list.add(entity);
                        }
                        runOnUiThread(() -> {
                            // The first successful page builds the adapter over the shared list
                            // and attaches the footer before setAdapter. Later pages and filter
                            // changes only notify, because the adapter already holds the same
                            // list.
                            if (adapter == null) {
                                adapter = new YangLaoYiZhanAdapter(LifeServiceYLYZActivity.this,list);
                                lvResult.addFooterView(footerView,null,false);
                                lvResult.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // 脚布局显示逻辑（当前加载的页数乘以每页加载的数目小于总共的总数并且集合条数不为零）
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
            public void onFailed(int code, String msg) {
                // Undoes the page increment, so the next trigger asks for the same page again.
                page--;
                runOnUiThread(() -> DialogUtil.showTipDialog(LifeServiceYLYZActivity.this, msg, "确定", "", false, null));
            }

            @Override
            public void onConnectFailed() {
                // A connection failure shows only a short tip. page is moved back, so the failed
                // page is requested again by the next load.
                page--;
                // The short tip uses the app-wide Tips instance instead of a dialog.
                Tips.instance.tipShort("网络异常，请稍候重试");
            }
        });
    }
}
