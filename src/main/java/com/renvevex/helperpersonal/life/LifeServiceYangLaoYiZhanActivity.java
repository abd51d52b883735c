/*
 * Shows a paged list of nearby entries fetched from a server, and can switch to a map with one
 * marker per entry that has coordinates. Nothing loads until the first location fix.
 * MyLocationListener then stores lat/lon, creates list and requests page 1. Later pages load when
 * the list stops scrolling at a page boundary, and the four distance options each reset list,
 * parkPts, page and the map before refetching. State shared across these paths: list, parkPts,
 * page and total. HTTP callbacks append to list and parkPts, and page is rolled back when a
 * request fails.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.adapters.YangLaoYiZhanAdapter;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the Activity lifecycle, control enters through view listeners, the marker click
 * listener, the location callback and the HTTP callback, and all of them read and write the fields
 * below.
 */
public class LifeServiceYangLaoYiZhanActivity extends Activity {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private ImageButton ivBack;
    private String TAG = "LifeServiceYangLaoYiZhanActivity";
    /**
     * Sent as the page size in each request; iPageSize holds the same value and is used for the
     * paging arithmetic.
     */
    private int page_num = GlobleData.PAGE_SIZE;
    /**
     * One-based number of the page last requested; it is incremented before each request and
     * decremented again in the failure callbacks.
     */
    private int page;
    /**
     * Total count reported by the server, compared against page * iPageSize to decide whether more
     * pages exist.
     */
    private int total;
    /**
     * lat and lon hold the first location fix and are sent with every request; they stay 0.0 until
     * that fix arrives.
     */
    private double lat;
    private double lon;
    private ListView lvResult;
    /**
     * Coordinates of only those entries whose latitude and longitude are both non-zero, so its
     * indexes can fall behind those of list.
     */
    private List<LatLng> parkPts;
    /**
     * Stays null until the first location fix; the filter options test it for null to tell whether
     * location and loading have started.
     */
    private List<FreeParkEntity> list;
    private YangLaoYiZhanAdapter adapter;
    /**
     * First location fix; the map view is centred on it and gets the current-position marker
     * there.
     */
    private LatLng ll;
    private int dis;
    private View footerView;
    /**
     * Adapter position of the last visible row, refreshed on every scroll event and read when
     * scrolling stops.
     */
    private int listLastItem = 0;
    private TextView tvLocation;
    private TextView tvOrder;
    private int iPageSize = GlobleData.PAGE_SIZE;

    private LinearLayout llNear;
    private TextView tvNear1;
    private TextView tvNear2;
    private TextView tvNear3;
    private TextView tvNear4;
    private RelativeLayout rlLocation;
    private LinearLayout llOrder;
    private FreeParkEntity entity;
    /**
     * 定位相关
     */
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private String address;
    private Handler handler;
    private FrameLayout framelayout;
    /**
     * Set to 1 after the first fix, so later fixes from the repeating location requests are
     * ignored.
     */
    private int flag = 0;//是否已经定位过一次了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SDKInitializer must run before setContentView, because the layout inflates a MapView.
        super.onCreate(savedInstanceState);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.life_service_yanglaoyizhan_act);
        initView();
        addListener();
        // 定位
        initLocation();
        // parkPts must exist before the first server response adds points to it.
        parkPts = new ArrayList<>();
    }

    /**
     * Binds the views, prepares the map and footer, and installs the scroll listener that drives
     * paging.
     */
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
        llOrder = (LinearLayout) findViewById(R.id.ll_near);
        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        // 设置为普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // 开启定位
        mBaiduMap.setMyLocationEnabled(true);

        // The footer is attached only when the adapter is first created, and its visibility then
        // reflects whether more pages remain.
        footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);

        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 获取当前屏幕加载的可见的最后一项数据的索引,利用这个变量来判断是否已经滚动到最后一项
                listLastItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // 停止滚动且最后可见项恰为一页末尾、服务器还有更多数据时，按当前距离筛选加载下一页
                if (listLastItem > 0 && listLastItem % iPageSize == 0
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && page * iPageSize < total) {
                    if ("5公里".equals(tvOrder.getText())) {
                        page++;
                        getDataFromServer(0, false);
                    } else if ("10公里".equals(tvOrder.getText())) {
                        page++;
                        getDataFromServer(1, false);
                    } else if ("15公里".equals(tvOrder.getText())) {
                        page++;
                        getDataFromServer(2, false);
                    } else {
                        // If no label matches, loadData increments page itself and fetches with
                        // the unfiltered disType -1, showing the dialog.
                        loadData(true);
                    }
                }
            }
        });
    }

    /**
     * Installs the handlers for marker taps, back, the filter toggle, the four filter options, the
     * map switch and list item taps.
     */
    private void addListener() {

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 点击标记时显示对应驿站名称或当前位置
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                TextView info = new TextView(getApplicationContext());
                // Only entry markers carry the "i" bundle, which is an index into parkPts; the
                // current-position marker has none, so it falls to the else branch.
                if (marker.getExtraInfo() != null) {
                    int i = marker.getExtraInfo().getInt("i");
                    // listIndexOfPoint converts the parkPts index back to the list index, since
                    // entries without coordinates have no marker.
                    info.setText(list.get(listIndexOfPoint(i)).getName());
                    info.setTextSize(20);
                    info.setTextColor(Color.RED);
                } else {
                    info.setText("当前位置");
                    info.setTextSize(20);
                    info.setTextColor(Color.BLUE);
                }
                LatLng latLng = marker.getPosition();
                InfoWindow infoWindow = new InfoWindow(info, latLng, -47);
                mBaiduMap.showInfoWindow(infoWindow);
                return false;// 是否吃掉onMarkerClick事件
            }

        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the map is hidden the button closes the activity; otherwise it only hides
                // the map and brings back the list and filter label.
                if (mapView.getVisibility() == View.GONE) {
                    finish();
                } else {
                    mapView.setVisibility(View.GONE);
                    framelayout.setVisibility(View.VISIBLE);
                    tvOrder.setVisibility(View.VISIBLE);
                }
            }
        });
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the panel that holds the four distance options.
                if (llNear.getVisibility() == View.VISIBLE) {
                    llNear.setVisibility(View.GONE);
                } else {
                    llNear.setVisibility(View.VISIBLE);
                }
            }
        });

        tvNear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first location fix list is null, so the option only shows a message
                // and leaves the label unchanged.
                if (null == list) {
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The label must be set before fetching, because the scroll listener reads it to
                // keep this filter for later pages.
                tvOrder.setText(tvNear1.getText().toString().trim());
                llNear.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }
                if (null != list) {
                    list.clear();
                }
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                if (null != parkPts) {
                    parkPts.clear();
                }
                if (null != mBaiduMap) {
                    mBaiduMap.clear();
                }
                // Resets paging to the first page; the cleared list, points and map overlays are
                // then refilled by the response.
                page = 1;
                // disType 0 is sent as dis "0"; tvNear2 and tvNear3 send 1 and 2, and tvNear4
                // sends -1, which becomes an empty dis.
                getDataFromServer(0, true);
            }
        });

        tvNear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == list) {
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                    return;
                }
                tvOrder.setText(tvNear2.getText().toString().trim());
                llNear.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }
                if (null != list) {
                    list.clear();
                }
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                if (null != parkPts) {
                    parkPts.clear();
                }
                if (null != mBaiduMap) {
                    mBaiduMap.clear();
                }
                page = 1;
                getDataFromServer(1, true);
            }
        });

        tvNear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == list) {
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                    return;
                }
                tvOrder.setText(tvNear3.getText().toString().trim());
                llNear.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }
                if (null != list) {
                    list.clear();
                }
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                if (null != parkPts) {
                    parkPts.clear();
                }
                if (null != mBaiduMap) {
                    mBaiduMap.clear();
                }
                page = 1;
                getDataFromServer(2, true);
            }
        });

        tvNear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == list) {
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                    return;
                }
                tvOrder.setText(tvNear4.getText().toString().trim());
                llNear.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }
                if (null != list) {
                    list.clear();
                }
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                if (null != parkPts) {
                    parkPts.clear();
                }
                if (null != mBaiduMap) {
                    mBaiduMap.clear();
                }
                page = 1;
                getDataFromServer(-1, true);
            }
        });

        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the list side and shows the map, then redraws every marker from scratch so
                // that points loaded since the last visit appear.
                framelayout.setVisibility(View.GONE);
                llOrder.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                tvOrder.setVisibility(View.GONE);

                // ll is null until the first fix, and then no map is drawn; only the message is
                // shown.
                if (null != ll && null != parkPts) {
                    mBaiduMap.clear();
                    setOverlay(ll, parkPts);
                } else {
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the filter panel is open a tap only closes it; otherwise the tapped entry
                // is passed to the detail screen as a Serializable extra.
                if (llNear.getVisibility() == View.VISIBLE) {
                    llNear.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(LifeServiceYangLaoYiZhanActivity.this, LifeServiceYangLaoYiZhanDetailActivity.class);
                    // position indexes list directly; the footer is added as not selectable, so
                    // taps on it do not reach this listener.
                    intent.putExtra(GlobleData.YLYZ_OBJ, (Serializable) list.get(position));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Advances to the next page and fetches it without a distance filter; the first load enters
     * here with page 0, so it requests page 1.
     */
    private void loadData(boolean showDialog) {
        page++;
        getDataFromServer(-1, showDialog);
    }

    /**
     * Maps a marker index (a position in parkPts) to a list position by counting only entries with
     * non-zero lat and lon. Example: list [A without coordinates, B, C] gives parkPts [B, C];
     * pointIndex 1 reaches count 0 at j = 1 and count 1 at j = 2, so it returns 2. If no entry
     * matches, pointIndex is returned unchanged.
     */
    private int listIndexOfPoint(int pointIndex) {
        int count = -1;
        for (int j = 0; j < list.size(); j++) {
            // ++count runs only when both coordinates are non-zero, because && short-circuits,
            // which keeps count aligned with how onSuccess fills parkPts.
            if (list.get(j).getLat() != 0 && list.get(j).getLon() != 0 && ++count == pointIndex) {
                return j;
            }
        }
        return pointIndex;
    }

    /**
     * 定位设置
     */
    private void initLocation() {

        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();// 注册监听
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
        // Because of this interval fixes keep arriving each second, and MyLocationListener uses
        // only the first.
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);

        mLocationClient.start();
    }

    /**
     * 设置图标
     */
    private void setOverlay(LatLng ptCenter, List<LatLng> list) {
        // Centres the map on the current position at zoom 14 before the markers are added.
        MapStatus mMapStatus = new MapStatus.Builder().target(ptCenter).zoom(14).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // The current-position marker is added without extra info, which is how the click listener
        // tells it apart from entry markers.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_here);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(ptCenter)
                .icon(bitmap);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        for (int i = 0; i < list.size(); i++) {

            LatLng pt = list.get(i);
            LatLng point = new LatLng(pt.latitude, pt.longitude);
            BitmapDescriptor bitmapIcon = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);

            Bundle bundle = new Bundle();
            // Stores the marker's position in the point list so that a tap can be traced back to
            // its entry.
            bundle.putInt("i", i);
            OverlayOptions options = new MarkerOptions()
                    .position(point)
                    .extraInfo(bundle)
                    .icon(bitmapIcon);
            // 在地图上添加Marker，并显示
            mBaiduMap.addOverlay(options);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before the client is stopped, and the map view is destroyed
        // along with the activity.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume and pause forwarded to it; onPause does the same
        // below.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button: first closes the map view, and leaves the activity only when
        // the list is already showing.
        if (mapView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mapView.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
            tvOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务器获得数据
     */
    private void getDataFromServer(final int disType, boolean showDialog) {
        // Builds the query from the page size, the page, the stored coordinates, the distance code
        // and the token.
        HashMap<String, String> map = new HashMap<>();
        map.put("pageItemCnt", page_num + "");
        map.put("pages", page + "");
        map.put("lon", lon + "");
        map.put("lat", lat + "");
        String dis = "";
        // disType 0, 1 and 2 map to dis "0", "1" and "2"; any other value, such as -1, leaves dis
        // empty.
        if (disType == 0) {
            dis = "0";
        } else if (disType == 1) {
            dis = "1";
        } else if (disType == 2) {
            dis = "2";
        }
        map.put("dis", dis);
        map.put("token", GlobleData.SAFE_KEY);
        HttpTools.get(this, HttpUrls.YANGLAOYIZHAN_LIST_URL, map, showDialog, new HttpRequestCallBack() {

            @Override
            public void onSuccess(String response, String s1) {

                // Responses that are empty or up to 5 characters long are ignored without touching
                // page or the list.
                if (!TextUtils.isEmpty(response) && response.length() > 5) {
                    JSONObject jsonObj = JsonUtil.transStringToJsonobject(response);
                    // total is updated only when the response has a count field, so an earlier
                    // value survives otherwise.
                    if (jsonObj.has("count"))
                        total = JsonUtil.getIntFromJson(jsonObj, "count");
                    if (jsonObj.has("list")) {
                        JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObj, "list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objInner = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                            FreeParkEntity item = new FreeParkEntity();
                            if (objInner.has("id"))
                                item.setItemIdStr(JsonUtil.getStringFromJson(objInner, "id"));
                            if (objInner.has("innname")) {
                                item.setName(JsonUtil.getStringFromJson(objInner, "innname"));

                            }
                            if (objInner.has("lon"))
                                item.setLon(JsonUtil.getDoubleFromJson(objInner, "lon"));
                            if (objInner.has("lat"))
                                item.setLat(JsonUtil.getDoubleFromJson(objInner, "lat"));
                            if (objInner.has("distance"))
                                item.setDis(JsonUtil.getDoubleFromJson(objInner, "distance"));
                            if (objInner.has("phone"))
                                item.setPhoneNum(JsonUtil.getStringFromJson(objInner, "phone"));
                            if (objInner.has("address"))
                                item.setAddress(JsonUtil.getStringFromJson(objInner, "address"));
                            if (objInner.has("introduction"))
                                item.setDetail(JsonUtil.getStringFromJson(objInner, "introduction"));
                            // A missing unitNo becomes an empty string, unlike the other optional
                            // fields, which keep the entity's defaults.
                            if (objInner.has("unitNo")) {
                                item.setUnitNo(JsonUtil.getStringFromJson(objInner, "unitNo"));
                            } else {
                                item.setUnitNo("");
                            }
                            if (objInner.has("picture")) {
                                ArrayList<String> photoUrls = new ArrayList<>();
                                // The picture value is stored with the HttpUrls.PREFIX_3 prefix,
                                // as a single-item list.
                                photoUrls.add(HttpUrls.PREFIX_3 + JsonUtil.getStringFromJson(objInner, "picture"));
                                item.setPhotoUrl(photoUrls);
                            }

                            // Entries with a zero latitude or longitude stay in the list but get
                            // no map point, so parkPts indexes can trail list indexes.
                            if (item.getLat() != 0 && item.getLon() != 0) {
                                LatLng point = new LatLng(item.getLat(), item.getLon());
                                parkPts.add(point);
                            }
                            list.add(item);
                        }
                        // The adapter and footer are changed on the UI thread; the adapter is
                        // created and the footer attached only on the first successful load.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter == null) {
                                    adapter = new YangLaoYiZhanAdapter(LifeServiceYangLaoYiZhanActivity.this, list);
                                    lvResult.addFooterView(footerView, null, false);
                                    lvResult.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // The footer shows while more pages remain. Example: page 2, page
                                // size 10, total 25 gives 20 < 25, so it is visible; total 20
                                // hides it.
                                if (page * iPageSize < total && list.size() != 0) {
                                    footerView.setVisibility(View.VISIBLE);
                                } else {
                                    footerView.setVisibility(View.GONE);
                                    lvResult.setFooterDividersEnabled(false);
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailed(int i, String s) {
                // Rolls page back so the next scroll or load asks for the same page again.
                page--;
                Tips.instance
                        .tipShort("未找到养老驿站");
            }

            @Override
            public void onConnectFailed() {
                page--;
                Tips.instance.tipShort("网络异常，请稍候重试");
            }

        });
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Handles only the first fix: it stores the position, shows the address, and starts the
         * first load only if list is still null.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (flag == 0) {
                ll = new LatLng(location.getLatitude(), location.getLongitude());

                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The address line is updated only when the fix carries a non-empty
                        // address.
                        if (!"".equals(address) && address != null) {
                            tvLocation.setText("您现在的位置：" + address);
                        }
                    }
                });
                // list is created here, so the filter options and the item tap handler depend on
                // this first fix having arrived.
                if (null == list) {
                    list = new ArrayList<>();
                    page = 0;
                    loadData(true);
                }
                flag = 1;
            }
        }
    }

}
