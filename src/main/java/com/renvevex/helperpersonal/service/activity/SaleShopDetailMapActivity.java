/*
 * Shows a map with two markers: the device's current position and a shop read from a serialized
 * SaleServiceDetailEntity in the launching intent. onCreate initializes the map SDK, reads the
 * entity, binds views, registers listeners and then starts a location client that asks for a fix
 * every second. The first fix that arrives while the entity has non-empty latitude and longitude
 * calls setOverlay, which centers the map and adds both markers. It then sets flag to 1, so later
 * fixes change nothing and the markers are drawn only once. Tapping a marker shows a text info
 * window. The MapView's lifecycle is forwarded from onResume, onPause and onDestroy.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.renvevex.helperpersonal.service.entity.SaleServiceDetailEntity;
import com.dorvaza.helperpersonal.R;

public class SaleShopDetailMapActivity extends Activity {
    private ImageButton ib_back;

    private LocationClient mLocationClient = null;

    private MapView mapView;

    private BaiduMap mBaiduMap;

    private double lon;

    private double lat;

    private String address;

    /**
     * 0 until the markers have been drawn, then 1. The location listener checks it to run its work
     * only once.
     */
    private int flag = 0;

    /**
     * While flag is 0, each fix overwrites ll, address, lon and lat. Only ll is passed on, as the
     * current-position marker.
     */
    private LatLng ll = null;

    private SaleServiceDetailEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView because the layout holds the MapView, which needs an
        // initialized SDK.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.service_shop_detail_map);

        initData();
        // initView must run before initLocation, since a location fix calls setOverlay, which uses
        // mBaiduMap.
        initView();
        addListener();
        initLocation();
    }


    private void initData() {
        entity = (SaleServiceDetailEntity) getIntent().getSerializableExtra("entity");
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.iv_readme_back);
        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    private void initLocation() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is kept in a field so onDestroy can unregister the same instance it
        // registered here.
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener( mMyLocationListener ); //注册监听函数
        // 给定位客户端对象设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll");
        // A fix is requested about every 1000 ms. The client keeps running until onDestroy, even
        // after flag has become 1.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void addListener() {
        ib_back.setOnClickListener(v -> finish());


        //标记覆盖物点击事件监听
        mBaiduMap.setOnMarkerClickListener(marker -> {
            Bundle extraInfo = marker.getExtraInfo();
            //文字Marker
            TextView textView = new TextView(getApplicationContext());
            // In setOverlay only the shop marker is given extraInfo, so a non-null bundle
            // identifies it. Its contents are not read; the label comes from entity.getName().
            if (extraInfo != null) {
                textView.setText(entity.getName());
                textView.setTextSize(20);
                textView.setTextColor(Color.RED);

            } else {
                textView.setText("当前位置");
                textView.setTextSize(20);
                textView.setTextColor(Color.BLUE);
            }

            // The third argument is the window's vertical offset from the marker position, so the
            // label does not sit on the marker.
            InfoWindow infoWindow = new InfoWindow(textView, marker.getPosition(), -47);
            mBaiduMap.showInfoWindow(infoWindow);

            return false;
        });

    }
    /**
     * The shop position also becomes the map center at zoom 14.
     */
    private void setOverlay(LatLng here, LatLng shop) {
        MapStatus mapStatus = new MapStatus.Builder()
                .target(shop)
                .zoom(14)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);

        // This marker gets no extraInfo, which is what makes a tap on it show the current-position
        // label.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        MarkerOptions option = new MarkerOptions()
                .position(here)
                .icon(bitmap);
        mBaiduMap.addOverlay(option);

        Bundle bundle = new Bundle();
        bundle.putString("name", entity.getName());

        BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);

        MarkerOptions option2 = new MarkerOptions()
                .position(shop)
                .extraInfo(bundle)
                .icon(bitmap2);
        //在地图上标记覆盖物
        mBaiduMap.addOverlay(option2);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mapView.onResume() ;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mapView.onPause() ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mapView.onDestroy();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stays true until markers are drawn. If the entity lacks coordinates, flag stays 0
            // and every later fix is processed again without drawing anything.
            if (flag == 0) {
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();


                // Empty coordinate strings are filtered out here. Any other content must parse as
                // a double in the next line.
                if (entity != null && !TextUtils.isEmpty(entity.getLatitude()) && !TextUtils.isEmpty(entity.getLongitude())) {
                    // LatLng takes latitude first, matching the order used for the
                    // current-position fix above.
                    LatLng latLng = new LatLng(Double.parseDouble(entity.getLatitude()), Double.parseDouble(entity.getLongitude()));
                    setOverlay(ll, latLng);
                    flag = 1;
                }
            }
        }
    }

    private MyLocationListener mMyLocationListener;
}
