/*
 * Shows a paged list of nearby places fetched from a server around the device's position, with a
 * switchable map view of the same results. onCreate sets up the map SDK, the views, the listeners
 * and the location client. The first location fix stores the coordinates and requests page 1. Each
 * response is appended on the UI thread to two shared lists: list, which feeds the adapter, and
 * parkPts, which holds the map pins. Scrolling to a page boundary or picking a distance option
 * calls getDataFromServer with the page counter and the distance tag taken from the current label.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.dorvaza.helperpersonal.service.adapter.HealthStationAdapter;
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
 * List mode and map mode are switched only by toggling view visibility, so the back button and
 * onBackPressed must both undo map mode before the activity can close.
 */
public class LifeServiceSQWSFWZXActivity extends Activity {
    private FrameLayout framelayout;
    private ImageButton ivBack;
    private TextView tvOrder;
    private ListView lvResult;
    //更多的布局
    private LinearLayout llNear;
    private TextView tvNear1, tvNear2, tvNear3, tvNear4;
    //列表底部布局
    private View footerView;
    /**
     * Stays null until the first location fix, and the distance handlers use that null as a "no
     * position yet" gate; after that it is cleared and appended in place because the adapter holds
     * this same instance.
     */
    private List<FreeParkEntity> list;
    private LinearLayout llOrder;
    private HealthStationAdapter adapter;
    //定位和地理编码
    private RelativeLayout rlLocation;
    private TextView tvLocation;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private MapView mapView;
    private MyLocationListener mMyLocationListener;
    private String address;
    /**
     * Map centre from the first fix; the map button refuses to draw while it is null.
     */
    private LatLng ll;
    /**
     * Sent as the jingdu and weidu request parameters; both are 0 until the first fix arrives.
     */
    private double lon, lat;
    /**
     * 0 until one location callback has been handled, then 1, so later callbacks are ignored and
     * the search position stays at the first fix even though the client keeps reporting.
     */
    private int flag = 0;
    //地理编码
    private List<LatLng> parkPts;
    /**
     * 分页加载
     */
    private int page_num = GlobleData.PAGE_SIZE;
    /**
     * Adapter index of the last visible row, updated on every scroll event; it includes the footer
     * row once the footer is attached.
     */
    private int listLastItem = 0;
    /**
     * Page size used in the boundary and more-pages checks; page_num carries the same value to the
     * server as pageItemCnt.
     */
    private int iPageSize = GlobleData.PAGE_SIZE;
    /**
     * 1-based number of the last page requested. It is raised before each request and lowered
     * again on failure, so a retry asks for the same page.
     */
    private int page;
    /**
     * Item count reported by the server. With a page size of 10 and a total of 25, pages 1 and 2
     * leave more to load (10 < 25, 20 < 25), while page 3 stops (30 >= 25).
     */
    private int total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because the layout contains a MapView, which needs the SDK
        // initialised.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.life_service_sqwsfwzx_act);
        initView();
        addListener();
        initLocation();
        parkPts = new ArrayList<>();
    }

    private void initView() {
        framelayout = (FrameLayout) findViewById(R.id.fl_content);
        ivBack = (ImageButton) findViewById(R.id.p_iv_readme_back);
        tvOrder = (TextView) findViewById(R.id.tv_order_qury);
        lvResult = (ListView) findViewById(R.id.lv_bank_list);
        //更多的布局
        llNear = (LinearLayout) findViewById(R.id.ll_near);
        tvNear1 = (TextView) findViewById(R.id.tv_near1);
        tvNear2 = (TextView) findViewById(R.id.tv_near2);
        tvNear3 = (TextView) findViewById(R.id.tv_near3);
        tvNear4 = (TextView) findViewById(R.id.tv_near4);

        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        // Bound to the same id as llNear, so hiding llOrder in map mode also closes the distance
        // picker.
        llOrder = (LinearLayout) findViewById(R.id.ll_near);
        //地图
        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        // Inflated once, and attached as a non-selectable footer when the first response creates
        // the adapter.
        footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 3 and 8 visible rows give 3 + 8 - 1 = 10.
                listLastItem = firstVisibleItem + visibleItemCount - 1;
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops on a positive multiple of the page size. With 10
                // items and a page size of 10, the footer sits at index 10, so scrolling it into
                // view satisfies 10 % 10 == 0.
                if (listLastItem > 0 && listLastItem % iPageSize == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (page * iPageSize < total) {
                        // The next page keeps the current distance filter by reading it back from
                        // the label. Any other label, such as the initial one or the unlimited
                        // option, goes through loadData, which sends tag -1 and shows the loading
                        // dialog.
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
                            loadData(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载数据
     *
     * @param showLoading 是否显示加载框
     */
    private void loadData(boolean showLoading) {
        // Raised before the request; the failure callbacks lower it again.
        page++;
        getDataFromServer(-1, showLoading);
    }
    private void addListener() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                TextView view = new TextView(getApplicationContext());
                if (marker.getExtraInfo() != null) {
                    // Only pin markers carry the "i" extra, which setOverlay sets to an index into
                    // parkPts; the centre marker has none and takes the else branch.
                    int i = marker.getExtraInfo().getInt("i");
                    LatLng p = parkPts.get(i);
                    // Matched by exact coordinates rather than by index, because entries without
                    // coordinates are listed but get no pin, so parkPts indices can differ from
                    // list indices. If several entries share a point the first name wins, and if
                    // none matches the text stays empty.
                    for (FreeParkEntity e : list) {
                        if (e.getLat() == p.latitude && e.getLon() == p.longitude) {
                            view.setText(e.getName());
                            break;
                        }
                    }
                    view.setTextSize(20);
                    view.setTextColor(Color.RED);
                } else {
                    view.setText("当前位置");
                    view.setTextSize(20);
                    view.setTextColor(Color.BLUE);
                }
                // The negative offset lifts the window 47 pixels so it sits above the marker icon.
                InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -47);
                mBaiduMap.showInfoWindow(infoWindow);
                return false;
            }
        });
        // Mirrors onBackPressed: in map mode it returns to the list instead of finishing.
        ivBack.setOnClickListener(v -> {
            if (mapView.getVisibility() == View.GONE) {
                finish();
            } else {
                mapView.setVisibility(View.GONE);
                framelayout.setVisibility(View.VISIBLE);
                tvOrder.setVisibility(View.VISIBLE);
            }
        });
        //距离切换
        tvOrder.setOnClickListener(v -> {
            if (llNear.getVisibility() == View.VISIBLE) {
                llNear.setVisibility(View.GONE);
            } else {
                llNear.setVisibility(View.VISIBLE);
            }
        });
        // Distance options 1 to 3 reset the state and request page 1 with tags 0, 1 and 2; option
        // 4 uses tag -1, which means no distance filter. A null list means no fix has arrived yet,
        // so lon and lat would still be 0.
        tvNear1.setOnClickListener(v -> {
            if (list == null) {
                Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                return;
            }
            tvOrder.setText(tvNear1.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            // Hidden until the new first page shows whether more pages remain.
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            if (list != null) {
                // Cleared in place because the adapter holds this list; notifying right away
                // empties the visible rows before the reply arrives.
                list.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (parkPts != null) {
                parkPts.clear();
            }
            if (mBaiduMap != null) {
                // Removes old pins and the centre marker, since the pins will be rebuilt from the
                // new results.
                mBaiduMap.clear();
            }
            // The page is set to 1 and requested directly, bypassing loadData's increment.
            page = 1;
            getDataFromServer(0, true);
        });
        // Same reset as the first option, with distance tag 1.
        tvNear2.setOnClickListener(v -> {
            if (list == null) {
                Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                return;
            }
            tvOrder.setText(tvNear2.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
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
            getDataFromServer(1, true);
        });
        // Same reset as the first option, with distance tag 2.
        tvNear3.setOnClickListener(v -> {
            if (list == null) {
                Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                return;
            }
            tvOrder.setText(tvNear3.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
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
            getDataFromServer(2, true);
        });
        // Same reset, but with tag -1, so the request sends an empty dis value.
        tvNear4.setOnClickListener(v -> {
            if (list == null) {
                Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                return;
            }
            tvOrder.setText(tvNear4.getText().toString().trim());
            llNear.setVisibility(View.GONE);
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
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
            // Tag -1 makes getDataFromServer leave dis empty.
            getDataFromServer(-1, true);
        });
        //定位
        rlLocation.setOnClickListener(v -> {
            // Enters map mode by hiding the list container and the distance label.
            framelayout.setVisibility(View.GONE);
            llOrder.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            tvOrder.setVisibility(View.GONE);
            // Redraws from scratch, so the pins reflect every page loaded so far under the current
            // filter.
            if (ll != null && parkPts != null) {
                mBaiduMap.clear();
                setOverlay(ll, parkPts);
            } else {
                Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
            }
        });
        //列表点击：距离选择展开时先收起，否则进入详情
        lvResult.setOnItemClickListener((parent, view, position, id) -> {
            // A tap while the distance picker is open only closes it.
            if (llNear.getVisibility() == View.VISIBLE) {
                llNear.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent(this, LifeServiceSQWSFWZXDetailActivity.class);
                // The footer was added as non-selectable, so clickable positions map directly to
                // list indices.
                intent.putExtra(GlobleData.SQWSFW_OBJ, list.get(position));
                startActivity(intent);
            }
        });
    }
    /**
     * Receives a fix every scanSpan interval after start(); only the first call does any work,
     * because of flag.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (flag == 0) {
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();
                // The address label is set on the UI thread; an empty or null address leaves the
                // label unchanged.
                runOnUiThread(() -> {
                    if (!"".equals(address) && address != null) {
                        tvLocation.setText("您现在的位置：" + address);
                    }
                });
                //首次定位
                if (list == null) {
                    // page starts at 0 so that loadData's increment requests page 1.
                    list = new ArrayList<>();
                    page = 0;
                    loadData(true);
                }
                // Set last so that any later callback leaves the position and list untouched.
                flag = 1;
            }
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);
        // High-accuracy mode, bd09ll coordinates matching the map's coordinate system, a 1000 ms
        // interval, and address lookup so that getAddrStr is filled.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // Starts the periodic callbacks; onDestroy stops them.
        mLocationClient.start();//地址解析
    }

    private void setOverlay(LatLng ptCenter, List<LatLng> parkPts) {
        // Centres on the device at zoom 14 before the markers are added.
        MapStatus mMapStatus = new MapStatus.Builder().target(ptCenter).zoom(14f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        // The centre marker gets no extraInfo, which is how the click handler tells it apart from
        // the pins.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        OverlayOptions option = new MarkerOptions().position(ptCenter).icon(bitmap);
        mBaiduMap.addOverlay(option);

        for (int idx = 0; idx < parkPts.size(); idx++) {
            LatLng pt = parkPts.get(idx);
            LatLng point = new LatLng(pt.latitude, pt.longitude);
            BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            Bundle bundle = new Bundle();
            // Stores the pin's index in parkPts for the click handler to read back.
            bundle.putInt("i", idx);
            OverlayOptions parkOption = new MarkerOptions().position(point).extraInfo(bundle).icon(bd);
            mBaiduMap.addOverlay(parkOption);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mapView.onDestroy();
        // Unregistered before stop so no callback reaches the activity after it is destroyed.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
    }

    @Override
    public void onBackPressed() {
        // Same map-mode handling as the on-screen back button.
        if (mapView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mapView.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
            tvOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取服务器数据
     *
     * @param tag  距离档位（0、1、2，其他为不限）
     * @param showDialog 是否显示加载框
     */
    private void getDataFromServer(int tag, boolean showDialog) {
        // Query built from the shared paging state and the first-fix coordinates; page_num and
        // page go out as pageItemCnt and pages.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("pageItemCnt", "" + page_num);
        parms.put("pages", "" + page);
        parms.put("jingdu", "" + lon);
        parms.put("weidu", "" + lat);
        // Tags 0, 1 and 2 become "0", "1" and "2"; any other tag leaves dis empty for the
        // unlimited search.
        String distance = "";
        if (tag == 0) {
            distance = "0";
        } else if (tag == 1) {
            distance = "1";
        } else if (tag == 2) {
            distance = "2";
        }
        parms.put("dis", distance + "");
        parms.put("token", GlobleData.SAFE_KEY);
        HttpTools.get(this, HttpUrls.SQWSFWZX_LIST_URL, parms, showDialog, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String count) {
                // Empty bodies and bodies of 5 characters or fewer are ignored, so nothing is
                // appended.
                if (!TextUtils.isEmpty(result) && result.length() > 5) {
                    JSONObject json = JsonUtil.transStringToJsonobject(result);
                    if (json.has("count")) {
                        // Refreshed on every page, so the more-pages checks follow the server's
                        // latest count.
                        total = JsonUtil.getIntFromJson(json, "count");
                    }
                    if (json.has("list")) {
                        JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(json, "list");
                        // Results are parsed into local lists first and appended to the shared
                        // lists only on the UI thread, where the adapter reads them.
                        List<FreeParkEntity> items = new ArrayList<>();
                        List<LatLng> pts = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                            FreeParkEntity entity = new FreeParkEntity();
                            if (js.has("id")) {
                                entity.setItemIdStr(JsonUtil.getStringFromJson(js, "id"));
                            }
                            if (js.has("name")) {
                                entity.setName(JsonUtil.getStringFromJson(js, "name"));
                            }
                            if (js.has("jingdu")) {
                                entity.setLon(JsonUtil.getDoubleFromJson(js, "jingdu"));
                            }
                            if (js.has("weidu")) {
                                entity.setLat(JsonUtil.getDoubleFromJson(js, "weidu"));
                            }
                            if (js.has("distance")) {
                                entity.setDis(JsonUtil.getDoubleFromJson(js, "distance"));
                            }
                            if (js.has("tel")) {
                                entity.setPhoneNum(JsonUtil.getStringFromJson(js, "tel"));
                            }
                            if (js.has("address")) {
                                entity.setAddress(JsonUtil.getStringFromJson(js, "address"));
                            }
                            if (js.has("introduction")) {
                                entity.setDetail(JsonUtil.getStringFromJson(js, "introduction"));
                            }
                            if (js.has("picture")) {
                                ArrayList<String> photos = new ArrayList<>();
                                // A single photo URL is formed by joining the server prefix and
                                // the picture path.
                                photos.add(HttpUrls.PREFIX_3 + JsonUtil.getStringFromJson(js, "picture"));
                                entity.setPhotoUrl(photos);
                            }
                            // An entry with a zero latitude or longitude is still listed but gets
                            // no pin.
                            if (entity.getLat() != 0 && entity.getLon() != 0) {
                                LatLng pt = new LatLng(entity.getLat(), entity.getLon());
                                pts.add(pt);
                            }
                            items.add(entity);
                        }
                        runOnUiThread(() -> {
                            // Appended rather than replaced, so the pins cover every page loaded
                            // under the current filter.
                            parkPts.addAll(pts);
                            list.addAll(items);
                            // The first response creates the adapter; the footer is added before
                            // setAdapter so the list wraps it.
                            if (adapter == null) {
                                adapter = new HealthStationAdapter(LifeServiceSQWSFWZXActivity.this, list);
                                lvResult.addFooterView(footerView, null, false);
                                lvResult.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The footer shows only while more pages remain and the list is not
                            // empty.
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
            public void onFailed(int what, String error) {
                // Rolls back the increment so that the next scroll or selection asks for the same
                // page again.
                page--;
                runOnUiThread(() -> DialogUtil.showTipDialog(LifeServiceSQWSFWZXActivity.this, error, "确定", "", false, null));
            }

            @Override
            public void onConnectFailed() {
                page--;
                // Also rolls back the page; the tip is shown without posting to the UI thread.
                Tips.instance.tipShort("网络异常，请稍候重试");
            }
        });
    }
}
