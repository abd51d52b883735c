/*
 * Shows a paged list of after-sale service offices near the device, with a map view of the same
 * results. Startup initialises the map SDK, the views, a main-thread Handler and the listeners,
 * then starts Baidu location; the first location callback sets the coordinates and triggers the
 * first request. getDataFromServer runs the HTTP call on a new thread and reports back only
 * through the Handler: it posts a runnable that swaps the page into list and appends marker
 * points, then sends a numbered message that feeds the adapter or shows an error. The near-count
 * and sort controls reset paging, the list and the map, then request page 1 again.
 */
package com.renvevex.helperpersonal.service.activity;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renvevex.helperpersonal.service.adapter.SaleDetailAdapter;
import com.renvevex.helperpersonal.service.entity.SaleServiceDetailEntity;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后维修列表
 */
public class SaleServiceOfficeListActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag used by showNearest and showOrder.
     */
    private String TAG = SaleServiceOfficeListActivity.class.getSimpleName();
    private ImageButton ivBack;
    private TextView tvTitle;
    private TextView tvLocation, tvNear, tvNear1, tvNear2, tvNear3, tvOrder, tvOrder1;
    private Button btNear, btOrder;
    private FrameLayout fl_content;
    private LinearLayout llCondition;
    private LinearLayout llNear, llOrder;
    private ListView lvResult;
    private RelativeLayout rlTip;
    private SaleDetailAdapter adapter;
    private View footerView;
    private Dialog loadDialog;
    /**
     * Holds only the most recently fetched page; the runnable posted by getDataFromServer clears
     * it and refills it before message 0 or 10 passes it to the adapter.
     */
    private List<SaleServiceDetailEntity> list = new ArrayList<>();

    /**
     * page is the page number sent as "pages"; lastPage is the server's "islast" value; pageNum is
     * sent as "pageItemCnt"; listLastItem is the index of the last visible row, updated in
     * onScroll.
     */
    private int page = 1, lastPage, pageNum = GlobleData.PAGE_SIZE, startIndex = 0, requestSize = 10, listLastItem = 0;
    /**
     * Chosen near count: 0, 10, 20 or 30. Loading more pages on scroll only happens while it is 0.
     */
    private int near = 0;
    /**
     * Sent with every request; set from the first location fix, or to the fixed fallback pair when
     * there is no fix.
     */
    private double longitude, latitude;

    private Handler handler;

    private LocationClient mLocationClient ;

    private MyLocationListener mMyLocationListener ;

    /**
     * Current position for the map; stays null until the first location callback, so the map
     * toggle only shows a toast before then.
     */
    private LatLng ll ;

    /**
     * Marker points gathered across all loaded pages; only the filter and sort resets clear them.
     * Entries are never removed elsewhere.
     */
    private List<LatLng> parkPts = new ArrayList<LatLng>();

    /**
     * Parallel to parkPts: the name at index i belongs to the point at index i, because
     * getDataFromServer appends to both lists together.
     */
    private List<String> parkNames = new ArrayList<String>();

    /**
     * Marker icons loaded in initData; setOverlay uses bitmap for office points and bitmapHere for
     * the current position.
     */
    private BitmapDescriptor bitmap;
    private BitmapDescriptor bitmapHere;

    // 地图相关
    private MapView mapView;
    private BaiduMap mBaiduMap;

    private String address;

    /**
     * Both come from the launching Intent and stay "" when the extra is absent; a non-empty
     * searchContent hides the filter bar.
     */
    private String type = "", searchContent = "";

    /**
     * Sort value sent to the server: "" for the default sort, "1" for the second option.
     */
    private String order = "";

    private Float score;

    private int pos;
    /**
     * 0 until the first location callback is handled; once set to 1, later periodic callbacks are
     * ignored.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 在使用SDK各组间之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());

        // Must come after SDKInitializer.initialize, as the existing comment notes, because the
        // layout contains the MapView.
        setContentView(R.layout.act_sale_service_office_list);

        // Order matters: addListener needs the views and mBaiduMap from initView, and initData
        // shows a dialog bound to handler and starts location, whose callback sends messages
        // through handler.
        initView();
        initHandler();
        addListener();
        initData();
    }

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

        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        llCondition = (LinearLayout) findViewById(R.id.ll_condition);
        llNear = (LinearLayout) findViewById(R.id.ll_near);
        llOrder = (LinearLayout) findViewById(R.id.ll_order);
        btNear = (Button) findViewById(R.id.bt_near);
        btOrder = (Button) findViewById(R.id.bt_order);
        rlTip = (RelativeLayout) findViewById(R.id.rl_tip_nocontent);

        lvResult = (ListView) findViewById(R.id.lv_shop_list);
        adapter = new SaleDetailAdapter(this);
        lvResult.setAdapter(adapter);

        // The footer is inflated here; the scroll listener and message 4 toggle its visibility.
        footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);

        // 初始化地图
        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

    }

    /**
     * Creates the main-thread Handler that every background result and location callback goes
     * through, so all view and adapter changes happen on the UI thread.
     */
    private void initHandler() {

        handler = new Handler() {
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    // First page (or a reset) has arrived: by now the runnable posted just before
                    // this message has already refilled list, so the adapter receives the new
                    // page.
                    case 0:
                        rlTip.setVisibility(View.GONE);
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }

                        adapter.addDatas(list);

                        break;
                    case 1:
                        // The address may be null or empty when the location has no address; the
                        // label then keeps its layout text, and the list is still requested.
                        if (!"".equals(address) && null != address) {
                            tvLocation.setText("您现在的位置：" + address);
                        }
                        getDataFromServer(false);
                        break;
                    case 2:
                        // Copies tvNear1's label onto btNear. The value 2 is also the number
                        // passed to LoadingDailogUtil.showLoadingDialog.
                        btNear.setText(tvNear1.getText().toString().trim());
                        break;

                    case 5:
                        adapter.notifyDataSetChanged();

                        break;
                    // Location failed: the near and sort buttons stop responding, and the list is
                    // requested with the fallback coordinates.
                    case 6:
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        btNear.setClickable(false);
                        btOrder.setClickable(false);
                        Toast.makeText(getApplicationContext(), "抱歉，定位出现异常", Toast.LENGTH_SHORT).show();
                        getDataFromServer(false);

                        break;
                    case 7:
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        // Sent when JSON parsing fails; obj is the raw response text, which may be
                        // "".
                        String error7 = (String) msg.obj;
                        Tips.instance.tipShort(error7);
                        break;
                    case 8:
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        Tips.instance.tipShort("无相关服务单位");
                        break;
                    case 9:
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        // Sent when the server returns result "0"; obj is the server's "msg" text,
                        // shown in a dialog with one button.
                        String error9 = (String) msg.obj;
                        DialogUtil.showTipDialog(SaleServiceOfficeListActivity.this, error9, "确定", "", false, null);
                        break;
                    case 100:
                        Toast.makeText(getApplicationContext(), "网速异常，请稍候重试", Toast.LENGTH_SHORT).show();
                        rlTip.setVisibility(View.VISIBLE);
                        break;
                    // Load-more result: like case 0, except the page goes to adapter.loadDatas
                    // instead of addDatas.
                    case 10:

                        rlTip.setVisibility(View.GONE);

                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }

                        adapter.loadDatas(list);

                        break;
                    case 3:
                        rlTip.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        String nearLabel = btNear.getText().toString().trim();
                        String order = btOrder.getText().toString().trim();
                        // With default filters and no search term, nothing is shown; otherwise a
                        // not-found toast is chosen by whether a search term is set.
                        if ("附近".equals(nearLabel) && "智能排序".equals(order) && "".equals(searchContent)) {
                            break;
                        } else {
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                            if (footerView.getVisibility() == View.VISIBLE) {
                                footerView.setVisibility(View.GONE);

                            }

                            if("".equals(searchContent)){
                                Toast.makeText(getApplicationContext(), "未找到该类服务单位", Toast.LENGTH_SHORT).show();

                            }else{
                                Toast.makeText(getApplicationContext(), "未找到该服务单位", Toast.LENGTH_SHORT).show();

                            }
                            break;
                        }

                }
            }

            ;
        };

    }

    private void addListener() {
        ivBack.setOnClickListener(this);

        // 地图 标注监听
        mBaiduMap.setOnMarkerClickListener(marker -> {

            TextView textView = new TextView(getApplicationContext());
            if (marker.getExtraInfo() != null) {
                // The index is the marker's position in parkPts, set in setOverlay. parkNames holds
                // the name of each point at the same index. The "here" marker carries no extra
                // info, so it falls to the else branch.
                int i = marker.getExtraInfo().getInt("i");
                textView.setText(parkNames.get(i));
                textView.setTextSize(20);
                textView.setTextColor(Color.RED);
            } else {
                textView.setText("当前位置");
                textView.setTextSize(20);
                textView.setTextColor(Color.BLUE);
            }

            InfoWindow popuInfoWindow = new InfoWindow(
                    textView, marker.getPosition(), -47);
            mBaiduMap.showInfoWindow(popuInfoWindow);
            return false;
        });
        btNear.setOnClickListener(this);
        btOrder.setOnClickListener(this);
        tvNear.setOnClickListener(this);
        tvNear1.setOnClickListener(this);
        tvNear2.setOnClickListener(this);
        tvNear3.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvOrder1.setOnClickListener(this);

        /**
         * 列表的点击事件
         */
        lvResult.setOnItemClickListener((parent, view, position, id) -> {

            // While either dropdown panel is open, a row tap only closes the panels and does not
            // open the detail screen.
            int flagNear = llNear.getVisibility();
            int flagOrder = llOrder.getVisibility();

            if (flagNear == View.VISIBLE || flagOrder == View.VISIBLE) {
                llNear.setVisibility(View.GONE);
                llOrder.setVisibility(View.GONE);
            } else {


                Intent intent = new Intent(this, SaleServiceDetailActivity.class);
                intent.putExtra("id", adapter.getDatas().get(position).getId());
                intent.putExtra("name", adapter.getDatas().get(position).getName());
                intent.putExtra("address", adapter.getDatas().get(position).getAddress());
                // The cast needs SaleServiceDetailEntity to implement Serializable, otherwise it
                // throws ClassCastException.
                intent.putExtra("entity", (Serializable) adapter.getDatas().get(position));
                startActivity(intent);

            }
        });

        /**
         * 列表滑动监听事件
         */
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads the next page only when no near count is chosen, the last row is visible
                // and scrolling has stopped; for 10 rows, listLastItem must equal 9.
                if (near == 0 && listLastItem == adapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {

                    startIndex += requestSize;
                    footerView.setVisibility(View.VISIBLE);

                    // page is bumped before the bound check. From page 1 with lastPage 3 this
                    // requests page 2; at page 3 it moves to 4 and only hides the footer.
                    page++;
                    if (page <= lastPage) {
                        getDataFromServer(true);
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Example: first visible row 3 with 7 rows visible gives 3 + 7 - 1 = 9.
                listLastItem = firstVisibleItem + visibleItemCount - 1;

            }
        });

        // Tapping the location label swaps the list for the map; onBackPressed swaps it back.
        tvLocation.setOnClickListener(v -> {
            // 切换地图
            fl_content.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            // parkPts is created with the field and never reassigned, so in practice only ll
            // decides whether markers can be drawn.
            if (null != ll && null != parkPts) {
                setOverlay(ll, parkPts);
            } else {
                Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();

            }

        });
    }

    /**
     * Reads the screen title and the optional filters from the Intent, shows the loading dialog,
     * loads the marker icons and starts location; the first request waits for the location
     * callback.
     */
    private void initData() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        if (getIntent().hasExtra("searchContent"))
            searchContent = getIntent().getStringExtra("searchContent");

        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");

        if (!TextUtils.isEmpty(searchContent)) {
            llCondition.setVisibility(View.GONE);
        }

        loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        bitmapHere = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);

        initLocation();

    }

    /**
     * 地图定位
     */
    private void initLocation() {

        // Uses the application context, so the client is not tied to this Activity's context;
        // onDestroy unregisters the listener and stops the client.
        mLocationClient = new LocationClient(getApplicationContext()) ;

        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); //注册监听
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode. Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // A 1000 ms interval makes the SDK report the location repeatedly; the flag check in
        // MyLocationListener keeps only the first report.
        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
        mLocationClient.start(); //启动定位SDK

    }

    /**
     * Receives location reports from the SDK; only the first one sets the coordinates and sends
     * message 1 (fix) or 6 (no fix).
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (flag == 0) {

                ll = new LatLng(location.getLatitude(),location.getLongitude());

                address = location.getAddrStr();

                longitude = location.getLongitude();
                latitude = location.getLatitude();
                // A coordinate equal to Double.MIN_VALUE is taken as no fix. The fixed fallback
                // coordinates are stored, and message 6 disables the filters and requests the list
                // with them.
                if (longitude == Double.MIN_VALUE || latitude == Double.MIN_VALUE) {
                    longitude = 116.423455;
                    latitude = 39.945;
                    flag=1;
                    handler.sendEmptyMessage(6);
                } else {
                    handler.sendEmptyMessage(1);
                }
                flag = 1;
            }

        }
    }

    /**
     * 地图标注物体
     *
     * @param point
     */
    private void setOverlay(LatLng point, List<LatLng> parkPts) {
        // Centres the map on point at zoom 14, then clears it, which removes any earlier markers
        // and info window before they are redrawn.
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(14).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mBaiduMap.clear();

        // The position marker has no extra info, which is how the marker click listener tells it
        // apart from office markers.
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmapHere);
        mBaiduMap.addOverlay(option);

        // Each office marker stores its index in parkPts under "i", so the click listener can look
        // up the same index in parkNames.
        for (int i = 0; i < parkPts.size(); i++) {
            LatLng latLng = parkPts.get(i);
            LatLng t = new LatLng(latLng.latitude, latLng.longitude);
            Bundle extraInfo = new Bundle();
            extraInfo.putInt("i", i);
            // 利用增加图层方式增加经纬度
            MarkerOptions option2 = new MarkerOptions().position(t).extraInfo(extraInfo).icon(bitmap);
            mBaiduMap.addOverlay(option2);
        }

    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer(boolean isLoadmore) {

        // Runs on a new thread for each call, so overlapping requests from quick filter changes
        // can finish in any order.
        new Thread() {
            public void run() {
                String resultString = "";
                // When isNewServer is false no request is made and resultString stays "", so the
                // JSONObject constructor throws and message 7 is sent with "".
                if (HttpUrls.isNewServer) {

                    HashMap<String, String> params = new HashMap<String, String>();
                    try {

                        params.put("order", order);
                        params.put("serviceType", type);
                        // Coordinates are sent as decimal strings, for example "116.423455";
                        // pageItemCnt is pageNum, which is "0" after the near option with no
                        // count.
                        params.put("longitude", "" + longitude);
                        params.put("latitude", "" + latitude);
                        params.put("name", searchContent);
                        params.put("pages", "" + page);
                        params.put("pageItemCnt", "" + pageNum);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    resultString = HttpTools.getForResult(HttpUrls.GET_SALE_SERVICE_OFFICE, params);


                }
                if (resultString != null) {
                    try {
                        JSONObject object = new JSONObject(resultString);
                        String result = object.getString("result");

                        // A result of "0" is a server-side error with a message; "1" carries data;
                        // any other value sends no message, so the loading dialog stays open.
                        if (result.equals("0")) {

                            Message msg = Message.obtain();

                            msg.what = 9;
                            String error = object.getString("msg");

                            msg.obj = error;

                            handler.sendMessage(msg);

                        } else if (result.equals("1")) {

                            JSONObject object2 = object.getJSONObject("data");
                            // "islast" is the highest page number the scroll listener may request.
                            lastPage = object2.getInt("islast");
                            JSONArray array = object2.getJSONArray("list");
                            // An empty list on any page sends message 8 and stops here, leaving
                            // list, markers and adapter unchanged.
                            if (array.length() == 0) {
                                handler.sendEmptyMessage(8);
                                return;
                            }
                            List<SaleServiceDetailEntity> pageList = new ArrayList<>();
                            List<LatLng> pagePts = new ArrayList<>();
                            List<String> pageNames = new ArrayList<>();

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject jsonObject = array.getJSONObject(i);
                                SaleServiceDetailEntity entity = new SaleServiceDetailEntity();
                                // getString throws JSONException if a key is missing, which sends
                                // message 7 for the whole page.
                                entity.setId(jsonObject.getString("id"));
                                entity.setDistance(jsonObject.getString("distance"));
                                entity.setAddress(jsonObject.getString("address"));
                                entity.setName(jsonObject.getString("name"));
                                entity.setImages(jsonObject.getString("images"));
                                entity.setLongitude(jsonObject.getString("longitude"));
                                entity.setLatitude(jsonObject.getString("latitude"));
                                entity.setMonthWord(jsonObject.getString("monthWord"));

                                pageList.add(entity);

                                // 获取标注参数
                                if (!TextUtils.isEmpty(jsonObject.getString("latitude")) && !TextUtils.isEmpty(jsonObject.getString("longitude"))) {

                                    double enginelatitude = Double.parseDouble(jsonObject.getString("latitude"));
                                    double enginelongitude = Double.parseDouble(jsonObject.getString("longitude"));
                                    LatLng parkPt = new LatLng(enginelatitude, enginelongitude);
                                    pagePts.add(parkPt);
                                    pageNames.add(entity.getName());

                                }

                            }

                            // The shared lists are changed on the main thread. The runnable is
                            // queued before the message below on the same Handler, so it runs
                            // first and message 0 or 10 sees the new page.
                            handler.post(() -> {
                                list.clear();
                                list.addAll(pageList);
                                parkPts.addAll(pagePts);
                                parkNames.addAll(pageNames);
                            });
                            // isLoadmore is true only when the scroll listener requests a later
                            // page.
                            if (!isLoadmore) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(10);

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = 7;
                        msg.obj = resultString;
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();

    }

    /**
     * 按钮的点击事件
     */
    public void onClick(View v) {
        // Near options set both the near field and the count passed to nearest; sort options set
        // order before calling order().
        switch (v.getId()) {
            case R.id.iv_readme_back: // 返回按钮
                finish();
                break;
            case R.id.bt_near:
                showNearest();
                break;
            case R.id.bt_order:
                showOrder();
                break;
            case R.id.tv_near:
                near = 0;
                nearest(0);
                break;
            case R.id.tv_near1:
                near = 10;
                nearest(10);
                break;
            case R.id.tv_near2:
                near = 20;
                nearest(20);
                break;
            case R.id.tv_near3:
                near = 30;
                nearest(30);
                break;
            case R.id.tv_order:
                order = "";
                order();
                break;
            case R.id.tv_order1:
                order = "1";
                order();
                break;
            default:
                break;

        }
    }

    /**
     * 显示附近商店paixu的控件
     */
    private void showNearest() {
        // This local flag shadows the location field and only holds the panel's visibility.
        int flag = llNear.getVisibility();
        LogHelper.e(TAG, "btNear onclick, flag:" + flag);
        if (flag == View.VISIBLE) {
            llNear.setVisibility(View.GONE);
        } else {
            llNear.setVisibility(View.VISIBLE);
        }
        // Opening either panel always closes the other, so at most one dropdown is open.
        llOrder.setVisibility(View.GONE);
    }

    /**
     * 选择附近商城
     *
     * @param num
     */
    private void nearest(int num) {
        // Resets everything that depends on the filter: shown rows, adapter, markers and page,
        // then requests page 1 with num as the page size. Example: tapping tv_near2 shows "20家"
        // and sends pageItemCnt "20".
        llNear.setVisibility(View.GONE);
        loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
        if (num == 0) {
            btNear.setText("附近");
        } else {
            btNear.setText(num + "家");
        }
        list.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (parkPts != null) {
            parkPts.clear();
        }
        parkNames.clear();

        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }

        page = 1;
        pageNum = num;
        getDataFromServer(false);
    }

    /**
     * 显示或隐藏排序的控件
     */
    private void showOrder() {
        int flag = llOrder.getVisibility();
        LogHelper.e(TAG, "btOrder onclick, flag:" + flag);
        if (flag == View.VISIBLE) {
            llOrder.setVisibility(View.GONE);
        } else {
            llOrder.setVisibility(View.VISIBLE);
        }
        llNear.setVisibility(View.GONE);
    }

    /**
     * 根据排序方式进行排序
     */
    private void order() {
        // Sorting resets pageNum to GlobleData.PAGE_SIZE, whatever count the near filter set, then
        // clears the rows, markers and page before requesting page 1 again.
        pageNum = GlobleData.PAGE_SIZE;
        llOrder.setVisibility(View.GONE);
        loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
        if (order.equals("")) {
            btOrder.setText("智能排序");
        } else {
            btOrder.setText("口碑最好");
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
        parkNames.clear();
        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }

        page = 1;
        pageNum = GlobleData.PAGE_SIZE;
        getDataFromServer(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Unregistering and stopping the client ends the periodic location reports started in
        // initLocation.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onBackPressed() {

        // While the map is shown, Back returns to the list instead of closing the screen.
        if(mapView.getVisibility()==View.GONE){
            super.onBackPressed();
        }else{
            mapView.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // data must carry an int "pos" and a "score" string that
        // Float.valueOf can parse.
        if (RESULT_OK == resultCode) {
            // Stores the returned row position and score, then message 5 refreshes the adapter on
            // the main thread.
            pos = data.getExtras().getInt("pos");
            score = Float.valueOf(data.getExtras().getString("score"));

            handler.sendEmptyMessage(5);

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

}
