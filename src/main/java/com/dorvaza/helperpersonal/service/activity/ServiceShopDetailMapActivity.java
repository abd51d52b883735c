/*
 * Shows a shop, passed as the "entity" extra, on a Baidu map next to the user's current position.
 * The Baidu SDK is initialized before setContentView inflates the MapView. initLocation starts a
 * LocationClient that requests a fix every second in bd09ll coordinates with an address. The
 * listener acts only on the first fix: it centers the map on the shop and adds a marker for each
 * point. Tapping a marker shows an info window; the shop marker carries an extra-info Bundle and
 * the current-position marker does not, which is how the click handler tells them apart. Lifecycle
 * calls are forwarded to the MapView, and onDestroy stops location updates.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.ShopDetailEntity;

/**
 * 服务机构的地图显示
 */
public class ServiceShopDetailMapActivity extends Activity {

    private MapView mapView;// 百度地图的布局
    private BaiduMap mBaiduMap;
    private ImageButton ib_back;// 返回键

    private LocationClient mLocationClient;// 定位
    private MyLocationListener mMyLocationListener;
    /**
     * 0 until the first fix is handled, then 1; later fixes are ignored, though the client keeps
     * running until onDestroy.
     */
    private int flag = 0;// 标志是否已完成第一次定位
    private String address;
    private double lon;
    private double lat;
    private ShopDetailEntity entity;// 被点击 的商家信息的实体类

    private LatLng ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.service_shop_detail_map);

        // initData must run before initLocation, because the location listener reads entity when
        // the first fix arrives.
        initData();
        initView();
        addListener();
        initLocation();
    }

    /**
     * 获取数据
     */
    private void initData() {
        entity = (ShopDetailEntity) getIntent().getSerializableExtra("entity");
    }

    /**
     * 初始化我自己的位置。定位以获取数据
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        // 用定位结果回调监听器来接收定位数据是指相应的监听器需要实现的接口
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度的定位模式
        option.setCoorType("bd09ll");// 百度经纬度坐标系
        option.setScanSpan(1000);// 请求定位数据的时间间隔1秒，表示1s请求一次定位
        option.setIsNeedAddress(true);// 表示向函数的调用者返回地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 初始化控件及地图
     */
    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.iv_readme_back);
        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();

        /* 显示百度普通地图 */
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

    }

    private void addListener() {
        ib_back.setOnClickListener(v -> finish());
        // Only the shop marker added in setOverlay has a Bundle, so a non-null bundle means the
        // shop and null means the current position.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            // 走这个方法表示点击了坐标 ,显示其中的一个覆盖物
            // 判断是哪个图标
            Bundle bundle = marker.getExtraInfo();// 取得的结果可能为空

            TextView view = new TextView(getApplicationContext());
            if (bundle != null) {
                view.setText(entity.getName());
                view.setTextSize(20);
                view.setTextColor(Color.RED);
            } else {
                view.setText("当前位置");
                view.setTextSize(20);
                view.setTextColor(Color.BLUE);
            }
            // 创建一个弹出框
            InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -47);
            // 显示一个弹出框
            mBaiduMap.showInfoWindow(infoWindow);

            return false;
        });

    }

    /**
     * 两个点,设置覆盖物。用以显示被选中的商家和当前位置
     * 
     * @param start 当前位置
     * @param end 商家的位置
     */
    private void setOverlay(LatLng start, LatLng end) {
        /* 设置地图状态 */
        MapStatus ms = new MapStatus.Builder().target(end).zoom(14).build();
        // The map is centered on the shop, not on the current position, at zoom level 14.
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        mBaiduMap.setMapStatus(u);
        // 添加当前位置
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        MarkerOptions markerOptions = new MarkerOptions().position(start).icon(bitmapDescriptor);
        mBaiduMap.addOverlay(markerOptions);
        // 添加商家
        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
        // The Bundle's content is not read back; its presence alone marks this marker as the shop
        // in the click listener.
        Bundle bundle = new Bundle();
        bundle.putString("name", entity.getName());// 包含商家的信息
        markerOptions = new MarkerOptions().position(end).extraInfo(bundle).icon(bitmapDescriptor);
        mBaiduMap.addOverlay(markerOptions);
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (flag == 0) {// 第一次定位请求
                // 只获取一次位置数据
                ll = new LatLng(location.getLatitude(), location.getLongitude());// 得到坐标位置
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();

                // 初始化覆盖物
                LatLng endLatLng = new LatLng(entity.getLat(), entity.getLon());
                setOverlay(ll, endLatLng);
                flag = 1;// 表示已经定位了
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the client keeps the one-second updates from continuing after
        // the screen is gone.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        super.onDestroy();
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
}
