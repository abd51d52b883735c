/*
 * Shows a list of service units for the user's street, fetched page by page from a remote service,
 * with a map view of their positions. onCreate builds the views and sends a first street-level
 * request, then starts Baidu location. Filter taps in addListener clear the list and map and call
 * loadData, while scrolling to the footer fetches the next page. Every request runs a DataRunnbale
 * on a worker thread, which posts the parsed JSON reply to the handlers Handler; that Handler
 * appends entities to list and points to parkPts in step, so marker index i matches list index i.
 * loadGen is bumped by loadData and getDataFromServer and stamped on each request, so replies from
 * superseded loads are dropped, while a second Handler, handler, drives address, rating and status
 * updates.
 */
package com.renvevex.helperpersonal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.renvevex.helperpersonal.street.util.StreetNetUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.ShopDetailAdapter;
import com.dorvaza.helperpersonal.service.dao.ShopInfoDao;
import com.dorvaza.helperpersonal.service.entity.ShopDetailEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the UI thread, the location callback and worker threads;
 * the AsyncTask's background step writes areaId, sStreetId and methodName.
 */
public class StreetShopListActivity extends Activity{
    private ImageButton ivBack;
    private TextView tvTitle, tvLocation, tvNear, tvNear1, tvNear2, tvNear3, tvOrder, tvOrder1, tvOrder2, tvOrder3,tvOrder4;
    private FrameLayout fl_content;
    private LinearLayout llCondition, llNear, llOrder;
    private Button btNear, btOrder;
    private ListView lvResult;
    private ShopInfoDao dao;
    private Dialog loadDialog;
    private ShopDetailAdapter adapter;
    private List<ShopDetailEntity> list;
    /**
     * Generation counter: each DataRunnbale copies it when built and its reply carries that copy
     * in arg1. It is volatile because the runnable may be built on the AsyncTask worker thread,
     * which must see the increment just made on the main thread.
     */
    private volatile int loadGen;
    private ShopDetailEntity entity;
    private Handler handler;
    private View footerView;
    private RelativeLayout rlTip;
    private String searchContent = "";// 搜索框内的内容信息
    /**
     * requestSize is the step added to startIndex on each paging scroll; pos is the list index
     * whose rating is updated from a detail screen's result.
     */
    private int requestSize = 10, streetId, sStreetId, pos;
    /**
     * listLastItem is the index of the last visible row, footer included; pageCount comes from the
     * latest reply and caps paging; page counts loadData calls since the last filter reset; flag
     * turns 1 after the first location fix.
     */
    private int listLastItem = 0, page, page_num, iPageSize = 10, flag = 0, total, type, pageCount;
    /**
     * Overwritten by currentPage of each reply, so the scroll listener always advances from the
     * page the server last reported.
     */
    private int pageNo = 1;// 当前页
    private Context context;// 上下文
    private String nearStr;// 附近的范围
    /**
     * Sent as arg0 of every request.
     */
    public static String token = "333";
    /**
     * cityId starts every arg1 sent to the old-style service; address is filled from the first
     * location fix.
     */
    private String cityId = "2", address;// 地址
    private Float score;
    private int startIndex = 0, areaId;
    /**
     * One-shot guard in handler cases 0 and 4: it is cleared before a follow-up request so that a
     * second result with the same outcome does not trigger yet another one.
     */
    boolean HaveSale = true;
    /**
     * Remembers the last service method chosen so the scroll listener pages with the same method
     * and arguments.
     */
    private String methodName = "GetSUDataByStreetId";
    private String TAG = "StreetShopListActivity";
    private BaiduMap mBaiduMap;
    private MapView mapView;
    private BitmapDescriptor bitmap, bitmapHere;
    private double longitude, latitude;
    /**
     * ll is the first location fix; parkPts holds one point per entry of list, in the same order,
     * for the map markers.
     */
    private LatLng ll;
    private List<LatLng> parkPts;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private SharedPreferences sp;

    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The Baidu SDK must be initialised before setContentView because the layout contains a
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.street_shop_list);
        // list and the map points are created before initView, whose first request fills them
        // through handlers.
        list = new ArrayList<ShopDetailEntity>();
        parkPts = new ArrayList<LatLng>();
        context = this;
        initView();
        // handler is only created here, after initView; the first request does not need it, since
        // replies go to handlers, which exists from construction.
        initHandler();
        addListener();
        Bundle bundle = getIntent().getExtras();
        searchContent = "";// 保证每次初始化都是全局的搜索力度
        // Only the title depends on the query type: QUERY_TYPE_SN picks one label, anything else,
        // a missing value included, picks the other.
        String strType = bundle.getString(GlobleData.QUERY_TYPE);
        String strName = "";
        if (GlobleData.QUERY_TYPE_SN.equals(strType)){
            strName = "失能服务";
        }else {
            strName = "跨年服务";
        }
        tvTitle.setText(strName);
        type = Integer.parseInt("7764");

        if (!"".equals(searchContent)) {
            llCondition.setVisibility(View.GONE);
        }// 有搜索条件时隐藏筛选条件
        // With a network a loading dialog is shown and location starts; the first fix fills the
        // address line through handler message 1.
        if (NetworkUtil.isNetworkConnected(this)) {
            loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);// 根据当前经纬度定位、获取地址
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            bitmapHere = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
            initLocation();
        } else {// 当没有网络时，让筛选条件不可用
            // Offline, the location line and filters are hidden and streetId is read from the
            // extras instead.
            tvLocation.setVisibility(View.GONE);
            llCondition.setVisibility(View.GONE);
            streetId = bundle.getInt("streetid");
        }
    }

    /**
     * Looks up all views, prepares the map, fires the first street-level request and attaches the
     * footer and the paging scroll listener.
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
        // Inflated without a parent; it is the load-more row shown while a next page is fetched.
        footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);

        mapView = (MapView) this.findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);

        // The first request goes through getDataFromServer, so it bumps loadGen and queries by
        // street with page 1 before any filter is chosen.
        getDataFromServer(0,0,0,null);

        // The footer is added as not selectable, so taps on it do not reach the item click
        // listener.
        lvResult.addFooterView(footerView, null, false);// 添加尾布局
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Fires when scrolling stops with the last visible row at index
                // adapter.getCount(), which is the footer's position after the data rows. Example:
                // 10 rows at indices 0 to 9 put the footer at 10; once it is on screen
                // listLastItem is 10 and the next page is requested.
                if (listLastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    startIndex += requestSize;
                    footerView.setVisibility(View.VISIBLE);
                    // Example: pageNo 1 with pageCount 3 asks for page 2; at pageNo 3 the
                    // increment gives 4, above pageCount, so the footer is hidden and nothing is
                    // sent.
                    pageNo++;
                    if(pageNo <= pageCount){
                        String arg0 = StreetShopListActivity.token;
                        String arg1= "";
                        // The arguments mirror those loadData built for the same method, so the
                        // next page keeps the current filter.
                        if (methodName.equals("GetAllSUData")) {
                            arg1=cityId;
                        } else if (methodName.equals("GetSUDataByCountyId")) {
                            arg1=cityId+","+areaId;
                        } else if (methodName.equals("GetSUDataByStreetId")) {
                            arg1=cityId+","+areaId+","+sStreetId;
                        }
                        if(HttpUrls.isNewServer && pageNo == 1){
                            pageNo = 2;
                        }
                        String arg2 = pageNo + "";
                        // No loadGen bump precedes this request, so its reply carries the current
                        // generation and is appended to the list.
                        new Thread(new DataRunnbale(methodName, arg0, arg1, arg2)).start();
                    }else {
                        footerView.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Index of the last row on screen, compared with the adapter count when scrolling
                // stops.
                listLastItem = firstVisibleItem + visibleItemCount - 1;

            }
        });
    }

    /**
     * Cases are keyed by message code; in the code shown, 1 comes from the location listener and 5
     * from onActivityResult.
     */
    private void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:

                        rlTip.setVisibility(View.GONE);
                        if (list.size() > 0) {
                            // Fewer than 10 results with an empty search triggers one extra
                            // request. Example: 7 results with HaveSale true clears it and
                            // requests again; if case 0 arrives again with HaveSale false, the
                            // else branch restores it and dismisses the dialog.
                            if (list.size() < 10 && HaveSale && "".equals(searchContent)) {
                                HaveSale = false;
                                getDataFromServer(2, -1, 0, "");
                            } else {// 防止又一次递归
                                HaveSale = true;
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            }
                        } else {
                            // An empty list also retries once; with HaveSale already false nothing
                            // is requested and the dialog is not dismissed here.
                            if (HaveSale) {
                                HaveSale = false;
                                getDataFromServer(2, -1, 0, "");
                            }
                        }
                        // The adapter is built on the first message only; later ones refresh it in
                        // place since it wraps the same list object.
                        if (adapter == null) {
                            adapter = new ShopDetailAdapter(StreetShopListActivity.this, list);
                            if (NetworkUtil.isNetworkConnected(StreetShopListActivity.this) && total > 10) {// 如果网络良好，而且总记录数大于10，则可使用尾布局
                                lvResult.addFooterView(footerView, null, false);
                            }
                            lvResult.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }


                        // Rows loaded under the current filter. Example: after one load page is 1,
                        // so loadedCount is 10; under "20家" with 10 or more rows that is below 20,
                        // so the footer shows.
                        int loadedCount = page * iPageSize;

                        if ("10家".equals(nearStr)) {
                            footerView.setVisibility(View.GONE);
                            lvResult.setFooterDividersEnabled(false);
                        } else if ("20家".equals(nearStr)) {// 是否显示底部加载更多
                            if (loadedCount < 20 && list.size() >= 10) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                                lvResult.setFooterDividersEnabled(false);
                            }
                        } else if ("30家".equals(nearStr)) {
                            if (loadedCount < 30 && list.size() >= 10) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                                lvResult.setFooterDividersEnabled(false);
                            }
                        } else {
                            // For any other range label the footer is hidden, but only while
                            // online.
                            if (NetworkUtil.isNetworkConnected(StreetShopListActivity.this)) {
                                footerView.setVisibility(View.GONE);
                                lvResult.setFooterDividersEnabled(false);
                            }
                        }
                        break;

                    case 1:
                        // The address line changes only when the location fix included an address.
                        if (!"".equals(address) && address != null) {
                            tvLocation.setText("您现在的位置：" + address);
                        }
                        break;
                    case 2:
                        btNear.setText(tvNear1.getText().toString().trim());
                        break;
                    case 3:
                        rlTip.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        String near = btNear.getText().toString().trim();
                        String order = btOrder.getText().toString().trim();
                        // A non-default range or order, or a search, makes the empty result final:
                        // the dialog closes, the footer hides and a toast tells the user. With
                        // both filters at their defaults and no search, another request is sent
                        // instead.
                        if (!"附近".equals(near) || !"智能排序".equals(order) || !"".equals(searchContent)) {
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                            if (footerView.getVisibility() == View.VISIBLE) {
                                footerView.setVisibility(View.GONE);
                            }
                            if ("".equals(searchContent)) {
                                Toast.makeText(getApplicationContext(), "未找到该类服务单位", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "未找到该服务单位", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            HaveSale = false;
                            getDataFromServer(2, -1, 0, "");
                        }
                        break;
                    case 5:// 评分返回更新
                        // pos and score were stored by onActivityResult just before this message;
                        // the rating is written back as the entity's praise text, e.g. 4.5 becomes
                        // "4.5".
                        ShopDetailEntity entity = list.get(pos);
                        entity.setPraise(score.toString());
                        adapter.notifyDataSetChanged();
                        break;
                    case 6:
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        // After a location failure both filter buttons stop responding to taps.
                        btNear.setClickable(false);
                        btOrder.setClickable(false);
                        Toast.makeText(getApplicationContext(), "抱歉，定位出现异常", Toast.LENGTH_SHORT).show();
                        break;
                    case 100:
                        Toast.makeText(getApplicationContext(), "网速异常，请稍候重试", Toast.LENGTH_SHORT).show();
                        rlTip.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    /**
     * Wires the back button, map markers, the two drop-down filters, list rows and the location
     * line. Each option that reloads runs the same reset: show a loading dialog, empty list,
     * refresh the adapter, empty parkPts, clear the map, set page to 0, then call loadData.
     */
    private void addListener() {

        ivBack.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                StreetShopListActivity.this.finish();
            }
        });


        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                // Markers built by setOverlay carry their list index in the extra bundle; the
                // own-position marker has none, which is how the two kinds are told apart.
                TextView tv = new TextView(getApplicationContext());
                if (marker.getExtraInfo() != null) {
                    Bundle bundle = marker.getExtraInfo();
                    int i = bundle.getInt("i");
                    // The index comes from parkPts, filled in step with list, so it names the
                    // matching entry.
                    tv.setText(list.get(i).getName());
                    tv.setTextSize(20);
                    tv.setTextColor(Color.RED);
                } else {
                    tv.setText("当前位置");
                    tv.setTextSize(20);
                    tv.setTextColor(Color.BLUE);
                }
                // The window is anchored at the marker with a vertical offset of -47.
                InfoWindow infoWindow = new InfoWindow(tv, marker.getPosition(), -47);
                mBaiduMap.showInfoWindow(infoWindow);
                return false;
            }
        });

        btNear.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                int near = llNear.getVisibility();// 仅用于按钮切换作用
                if (near == View.VISIBLE) {
                    llNear.setVisibility(View.GONE);
                } else {
                    llNear.setVisibility(View.VISIBLE);
                }
                // Opening one drop-down always closes the other so they never overlap.
                llOrder.setVisibility(View.GONE);
            }
        });

        btOrder.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                int order = llOrder.getVisibility();
                if (order == View.VISIBLE) {
                    llOrder.setVisibility(View.GONE);
                } else {
                    llOrder.setVisibility(View.VISIBLE);
                }
                llNear.setVisibility(View.GONE);
            }
        });

        tvNear.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                lvResult.setVisibility(View.INVISIBLE);// 保证第一次加载时候的界面空白

                // Choosing the range already shown only closes the drop-down, so no reload
                // happens.
                if ("全市".equals(btNear.getText())) {
                    llNear.setVisibility(View.GONE);
                } else {
                    // nearStr feeds handler case 0, but loadData picks the service method from the
                    // button text set here, so the text must be set before loadData runs.
                    btNear.setText(tvNear.getText().toString().trim());
                    nearStr = "全市";
                    llNear.setVisibility(View.GONE);

                    if (footerView.getVisibility() == View.VISIBLE) {
                        footerView.setVisibility(View.GONE);
                    }
                    // A fresh dialog per reload; handlers dismisses it when the reply arrives or
                    // the request fails.
                    loadDialog = LoadingDailogUtil.showLoadingDialog(StreetShopListActivity.this, handler, 2);

                    if (list != null)
                        list.clear();
                    // The adapter is told about the cleared list at once so the ListView does not
                    // draw rows that are gone.
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    if (parkPts != null)
                        parkPts.clear();
                    if (mBaiduMap != null)
                        mBaiduMap.clear();
                    // page starts at 0 so loadData's increment makes the first load page 1.
                    page = 0;
                    page_num = 10;
                    loadData();
                }

            }
        });

        tvNear1.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                lvResult.setVisibility(View.INVISIBLE);// 保证第一次加载时候的界面空白
                // No already-selected check here, so tapping the option again reloads. loadData
                // matches the label copied into btNear, so this option's text must equal one of
                // its cases to send a request.
                btNear.setText(tvNear1.getText().toString().trim());
                nearStr = "区县";
                llNear.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }

                loadDialog = LoadingDailogUtil.showLoadingDialog(StreetShopListActivity.this, handler, 2);
                if (list != null)
                    list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (parkPts != null)
                    parkPts.clear();
                if (mBaiduMap != null)
                    mBaiduMap.clear();
                page = 0;
                page_num = 10;
                loadData();
            }
        });

        tvNear2.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                lvResult.setVisibility(View.INVISIBLE);// 保证第一次加载时候的界面空白
                btNear.setText(tvNear2.getText().toString().trim());
                // Street and nearby labels both lead loadData to the street-level method.
                nearStr = "街道";

                llNear.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }

                loadDialog = LoadingDailogUtil.showLoadingDialog(StreetShopListActivity.this, handler, 2);

                if (list != null)
                    list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (parkPts != null)
                    parkPts.clear();
                if (mBaiduMap != null)
                    mBaiduMap.clear();
                page = 0;
                page_num = 10;
                loadData();
            }
        });

        tvNear3.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                lvResult.setVisibility(View.INVISIBLE);// 保证第一次加载时候的界面空白
                btNear.setText(tvNear3.getText().toString().trim());
                // Sends the same street-level query as the street option; only the button text and
                // nearStr differ.
                nearStr = "附近";

                llNear.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }

                loadDialog = LoadingDailogUtil.showLoadingDialog(StreetShopListActivity.this, handler, 2);

                if (list != null)
                    list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (parkPts != null)
                    parkPts.clear();
                if (mBaiduMap != null)
                    mBaiduMap.clear();
                page = 0;
                page_num = 10;
                loadData();
            }
        });

        tvOrder.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                // As with the city option, picking the order already shown only closes the
                // drop-down.
                if ("智能排序".equals(btOrder.getText())) {
                    llOrder.setVisibility(View.GONE);
                } else {
                    btOrder.setText(tvOrder.getText().toString().trim());
                    llOrder.setVisibility(View.GONE);
                    if (footerView.getVisibility() == View.VISIBLE) {
                        footerView.setVisibility(View.GONE);
                    }
                    loadDialog = LoadingDailogUtil.showLoadingDialog(StreetShopListActivity.this, handler, 2);

                    if (list != null)
                        list.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    if (parkPts != null)
                        parkPts.clear();
                    if (mBaiduMap != null)
                        mBaiduMap.clear();
                    page = 0;
                    page_num = 10;
                    loadData();
                }
            }
        });

        tvOrder1.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                // The order label matters to handler case 4, where any order other than the
                // default makes an empty result final; the reload itself follows the range label.
                btOrder.setText(tvOrder1.getText().toString().trim());
                llOrder.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }

                loadDialog = LoadingDailogUtil.showLoadingDialog(StreetShopListActivity.this, handler, 2);

                if (list != null)
                    list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (parkPts != null)
                    parkPts.clear();
                if (mBaiduMap != null)
                    mBaiduMap.clear();
                page = 0;
                page_num = 10;
                loadData();
            }
        });

        tvOrder2.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                btOrder.setText(tvOrder2.getText().toString().trim());
                llOrder.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }

                loadDialog = LoadingDailogUtil.showLoadingDialog(StreetShopListActivity.this, handler, 2);

                if (list != null)
                    list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (parkPts != null)
                    parkPts.clear();
                if (mBaiduMap != null)
                    mBaiduMap.clear();
                page = 0;
                page_num = 10;
                loadData();
            }
        });

        tvOrder3.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                btOrder.setText(tvOrder3.getText().toString().trim());
                llOrder.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }

                loadDialog = LoadingDailogUtil.showLoadingDialog(StreetShopListActivity.this, handler, 2);

                if (list != null)
                    list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (parkPts != null)
                    parkPts.clear();
                if (mBaiduMap != null)
                    mBaiduMap.clear();
                page = 0;
                page_num = 10;
                loadData();
            }
        });
        tvOrder4.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                // Bound to the tv_leastNear view, this option behaves like the other order
                // options.
                btOrder.setText(tvOrder4.getText().toString().trim());
                llOrder.setVisibility(View.GONE);
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }

                loadDialog = LoadingDailogUtil.showLoadingDialog(StreetShopListActivity.this, handler, 2);

                if (list != null)
                    list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (parkPts != null)
                    parkPts.clear();
                if (mBaiduMap != null)
                    mBaiduMap.clear();
                page = 0;
                page_num = 10;
                loadData();
            }
        });

        lvResult.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // With a drop-down open, a row tap only closes it, so a tap meant to dismiss the
                // menu does not open a detail screen.
                int near = llNear.getVisibility();
                int order = llOrder.getVisibility();
                if (near == View.VISIBLE || order == View.VISIBLE) {
                    llNear.setVisibility(View.GONE);
                    llOrder.setVisibility(View.GONE);
                    return;
                }
                Intent intent = new Intent(StreetShopListActivity.this,
                        StreetShopDetailActivity.class);
                // position maps straight to list because no header rows are added and the footer
                // is not selectable.
                intent.putExtra("entity", list.get(position));
                intent.putExtra("pos", position);
                intent.putExtra("shopId", String.valueOf(list.get(position).getItemId()));
                // Request code 100; a detail screen that returns result code 20 with pos and score
                // updates that row's rating through onActivityResult.
                startActivityForResult(intent, 100);
            }
        });

        tvLocation.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                // Swaps the list area for the map; onBackPressed swaps back.
                fl_content.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                // ll is set by the first location fix, so until it arrives only a toast is shown.
                if (ll != null && parkPts != null) {
                    setOverlay(ll, parkPts);// 绘制图标
                } else {
                    Toast.makeText(getApplicationContext(), "网速较慢，正在获取位置...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Centres the map on ll at zoom 14, adds the own-position marker without extra info, then one
     * marker per point tagged with its index i, which the marker listener uses to look up list.
     * Markers go on top of those already drawn; only the filter reloads clear the map.
     */
    private void setOverlay(LatLng ll, List<LatLng> pts) {
        MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(14).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        OverlayOptions option1 = new MarkerOptions().position(ll).icon(bitmapHere);
        mBaiduMap.addOverlay(option1);
        for (int i = 0; i < pts.size(); i++) {
            LatLng p = pts.get(i);
            LatLng latLng = new LatLng(p.latitude, p.longitude);
            Bundle bundle = new Bundle();
            bundle.putInt("i", i);
            OverlayOptions option = new MarkerOptions().position(latLng).extraInfo(bundle).icon(bitmap);
            mBaiduMap.addOverlay(option);
        }
    }

    /***
     * 加载数据功能
     */
    private void loadData() {
        // page counts loads under the current filter, and the loadGen bump drops any reply still
        // in flight from an earlier request.
        page++;
        loadGen++;
        String near = btNear.getText().toString().trim();
        btOrder.getText().toString().trim();

        // Emptied here too, so each caller starts from an empty list even without its own clear.
        if (list != null)
            list.clear();
        // A missing preference key yields -1, which is sent as it is. Example: cityId "2", area 5
        // and street 12 give arg1 "2,5,12" for the street method.
        sp = getSharedPreferences("area", MODE_PRIVATE);
        areaId = sp.getInt("area_id", -1);
        sStreetId = sp.getInt("street_id", -1);

        String arg0 = StreetShopListActivity.token;
        String arg1= "";
        String arg2= "";

        LogHelper.e(TAG,"loadData(),pageNo:"+pageNo);

        // Every branch asks for page "1"; a label matching none of these starts no request.
        if ("区域".equals(near)) {
            methodName = "GetAllSUData";
            arg1=cityId;
            arg2= "1";
            new Thread(new DataRunnbale(methodName, arg0, arg1,arg2)).start();
        } else if ("全市".equals(near)) {
            methodName = "GetAllSUData";
            arg1=cityId;
            arg2= "1";
            new Thread(new DataRunnbale(methodName, arg0, arg1, arg2)).start();
        } else if ("区县".equals(near)) {
            methodName = "GetSUDataByCountyId";
            arg1=cityId+","+areaId;
            arg2= "1";
            new Thread(new DataRunnbale(methodName, arg0, arg1, arg2)).start();
        } else if ("街道".equals(near) || "附近".equals(near)) {
            methodName = "GetSUDataByStreetId";
            arg1=cityId+","+areaId+","+sStreetId;
            arg2= "1";
            new Thread(new DataRunnbale(methodName, arg0, arg1, arg2)).start();
        }

    }

    /**
     * Runs one request on its own thread and hands the reply to handlers.
     */
    class DataRunnbale implements Runnable {
        String method;
        String arg0;
        String arg1;
        String arg2;
        /**
         * Copied from loadGen when the object is built, so it marks which load the reply belongs
         * to.
         */
        int gen = loadGen;

        public DataRunnbale(String methodName, String arg0, String arg1, String arg2) {
            this.method = methodName;
            this.arg0 = arg0;
            this.arg1 = arg1;
            this.arg2 = arg2;

        }

        public void run() {
            List<NameValuePair> parms = new ArrayList<NameValuePair>();
            parms.add(new BasicNameValuePair("arg0", arg0));
            parms.add(new BasicNameValuePair("arg1", arg1));
            parms.add(new BasicNameValuePair("arg2", arg2));

            String result = "";
            // Only the page and the street id are sent on this path; sStreetId is read when the
            // thread runs, not when the runnable was built.
            if(HttpUrls.isNewServer){
                HashMap<String,String> map = new HashMap<>();
                map.put("pageItemCnt","10");
                map.put("pages",arg2);
                map.put("residenceStreetId",""+sStreetId);

                result = HttpTools.getForResult(HttpUrls.SERVICE_GET_SHINENG_SHOPERS_LIST_URL,map);
            }else{
                // The old server is called by method name with arg0 to arg2 as form pairs.
                result = StreetNetUtil.loadData(method,parms);
            }

            LogHelper.e(GlobleData.TEST_TAG,"method:"+method+",arg0:"+arg0+
                                    "; arg1:"+arg1+"; arg2:"+arg2 +";result:"+result);
            // A null or unreadable result sends -1, so the loading dialog is closed and a failure
            // toast is shown.
            if (result != null) {

                try {
                    // The parsed reply travels in the message, so each request is handled with its
                    // own data.
                    JSONObject obj = new JSONObject(result);
                    String resultCode = obj.getString("iResult");
                    Message msg = new Message();
                    // The service's iResult code becomes the message code: 0 is handled as
                    // success, -1 as failure, and any other code matches no case in handlers.
                    msg.what = Integer.valueOf(resultCode);
                    msg.obj = obj;
                    msg.arg1 = gen;
                    handlers.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handlers.sendEmptyMessage(-1);
                }
            } else {
                handlers.sendEmptyMessage(-1);
            }
        }
    }
    /**
     * Created with the activity on the main thread, so it runs on the UI thread and may touch
     * views.
     */
    private Handler handlers = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Replies from a request older than the latest reload are skipped.
                    if (msg.arg1 != loadGen) {
                        break;
                    }
                    JSONObject obj = (JSONObject) msg.obj;
                    if (obj != null) {
                        lvResult.setVisibility(View.VISIBLE);

                        try {
                            // strResult is a JSON string nested in the reply, holding currentPage,
                            // pageCount and data, the last itself a string-encoded array, so each
                            // level is parsed again.
                            String strResult = obj.getString("strResult");
                            if (strResult != null && !strResult.equals("")) {
                                ShopDetailEntity entity;
                                JSONObject resultObj = new JSONObject(strResult);
                                // The server's page numbers replace pageNo and pageCount, so the
                                // scroll listener pages from them.
                                pageNo = resultObj.getInt("currentPage");
                                pageCount = resultObj.getInt("pageCount");
                                String data = resultObj.getString("data");
                                JSONArray arr = new JSONArray(data);
                                for(int i=0;i<arr.length();i++){
                                    JSONObject dataobj = arr.getJSONObject(i);
                                int ID = dataobj.getInt("ID");
                                String NAME = dataobj.getString("NAME");
                                String ADDRESS = dataobj.getString("ADDRESS");
                                entity  = new ShopDetailEntity();
                                entity.setItemId(ID);
                                entity.setName(NAME);
                                entity.setAddress(ADDRESS);
                                entity.setLat(dataobj.getDouble("LATITUDE"));
                                entity.setLon(dataobj.getDouble("LONGITUDE"));
                                // list and parkPts grow together, one entry each per row, keeping
                                // marker index i equal to list index i.
                                list.add(entity);
                                parkPts.add(new LatLng(entity.getLat(), entity.getLon()));
                                }
                                // Page 1 gets a fresh adapter over the same list, built with the
                                // extra true flag; later pages only refresh the existing one since
                                // their rows were appended.
                                if(pageNo > 1) {
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter = new ShopDetailAdapter(context, list,true);
                                    lvResult.setAdapter(adapter);
                                }

                                if (loadDialog != null
                                        && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                                rlTip.setVisibility(View.GONE);
                                footerView.setVisibility(View.GONE);
                            }else{
                                // An empty strResult closes the dialog and shows a no-data toast
                                // without touching list.
                                footerView.setVisibility(View.GONE);
                                if (loadDialog != null
                                        && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                                rlTip.setVisibility(View.GONE);
                                Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A malformed payload is only logged; the dialog is not dismissed on
                            // this path.
                            e.printStackTrace();
                        }

                    }
                    break;
                case -1:
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    Toast.makeText(context, "加载失败！", Toast.LENGTH_LONG).show();
                    break;
            }

        }

    };
    /**
     * Bumps loadGen, so replies of earlier requests are ignored, and starts Task, which issues a
     * street-level request for page 1.
     */
    private void getDataFromServer(int needPromotion, int order, int shape, String searchContent) {
        loadGen++;
        new Task().execute();
    }

    /**
     * The background step only reads the area preferences, builds the street arguments and starts
     * a DataRunnbale thread; it returns an empty string and onPostExecute does nothing.
     */
    class Task extends AsyncTask<String, Integer, String>{


        protected String doInBackground(String... params) {
            sp = getSharedPreferences("area", MODE_PRIVATE);
            areaId = sp.getInt("area_id", -1);
            sStreetId = sp.getInt("street_id", -1);

            String arg0 = StreetShopListActivity.token;
            String arg1= cityId+","+areaId+","+sStreetId;
            String arg2= "1";

            LogHelper.e(TAG,"Task(),pageNo:"+pageNo);

                // Setting methodName here also makes later paging use the street method.
                methodName = "GetSUDataByStreetId";

                new Thread(new DataRunnbale(methodName, arg0, arg1,arg2)).start();



            return "";
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String result) {
        }

    }


    /**
     * Only the first fix is used: flag turns 1 afterwards, though the client keeps reporting every
     * second. The fix sets ll for the map, address for handler message 1, and the raw coordinates.
     */
    public class MyLocationListener implements BDLocationListener {
        public void onReceiveLocation(BDLocation bdLocation) {
            if (flag == 0) {
                ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                address = bdLocation.getAddrStr();
                longitude = bdLocation.getLongitude();
                latitude = bdLocation.getLatitude();
                handler.sendEmptyMessage(1);
                if (list == null) {
                    list = new ArrayList<ShopDetailEntity>();
                    parkPts = new ArrayList<LatLng>();
                    page = 0;
                    page_num = 10;
                    if ("".equals(searchContent)) {
                        loadData();
                    } else {
                        tvTitle.setText("服务单位");
                        page++;
                        getDataFromServer(-1, -1, 1, searchContent);
                    }
                }
                flag = 1;
            }
        }

    }

    private void initLocation() {
        // The listener is registered before start so the first fix reaches it.
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The location client is unregistered and stopped before the MapView is destroyed, ending
        // the periodic fixes with the screen.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        mapView.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // The MapView is handed the activity's resume and pause so the map follows the screen's
        // lifecycle.
        mapView.onResume();
    }

    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    public void onBackPressed() {
        // While the map is showing, back returns to the list instead of closing the screen.
        if (mapView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mapView.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 carries pos and score; they are kept in fields and applied on the UI
        // thread by handler case 5.
        if (20 == resultCode) {
            Bundle bundle = data.getExtras();
            pos = bundle.getInt("pos");
            score = bundle.getFloat("score");

            handler.sendEmptyMessage(5);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
