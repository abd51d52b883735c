/*
 * Shows one place's details, read from a serialized FreeParkEntity in the launching intent: its
 * name, address and phone, plus a MyImgScroll of its photos or a default image. onCreate runs
 * getData, initView, addListener and initLocation in that order, because each later step reads
 * fields that an earlier one set. A Baidu MapView is shown or hidden by searchMap, which two
 * buttons reach; the back button and the back key hide the map before they leave the screen. The
 * first location fix places one marker for the device and one for the place. The call button
 * checks the CALL_PHONE permission, then dials one number or offers a list of numbers.
 */
package com.renvevex.helperpersonal.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.service.view.MyImgScroll;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;

public class LifeServiceBankDetailActivity extends Activity {

    private Button btCall;
    private TextView tvTitle;
    private ImageButton ivBack;
    private TextView tvPhone;
    private TextView tvAddress;
    private MyImgScroll myPager;
    private BaiduMap mBaiduMap;
    private LinearLayout ovalLayout;
    private Button btShowMap;
    private MapView mapView;
    private Button mapButton;

    // 定位相关
    private LocationClient mLocationClient;
    /**
     * Kept so that onDestroy can unregister the same instance that initLocation registered.
     */
    private MyLocationListener mMyLocationListener;
    /**
     * The device position from the first fix; lon, lat and address are set from that same fix.
     */
    private LatLng ll;
    private FreeParkEntity entity;
    private double lon;
    private double lat;
    private String address;

    /**
     * Replaced by whichever of initViewPager or initSinglePager runs, then handed to
     * myPager.start.
     */
    private ArrayList<View> listViews = new ArrayList<View>();
    /**
     * Stays 0 until the first fix has placed the markers, then becomes 1. The client keeps
     * reporting, so without this flag every later fix would add two more markers.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.life_service_bank_detail_act);
        // This must run before initView, which dereferences entity right away for the title,
        // address and photos.
        getData();
        initView();
        addListener();
        // This comes last because the location listener uses entity and mBaiduMap, which the
        // earlier steps set.
        initLocation();
    }

    /**
     * If the intent lacks the BANK_OBJ extra, entity is left null.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobleData.BANK_OBJ))
            entity = (FreeParkEntity) intent.getSerializableExtra(GlobleData.BANK_OBJ);
    }

    /**
     * Asks for high-accuracy fixes in bd09ll coordinates with an address string, with a scan span
     * of 15000 ms, so a fix can arrive every 15 seconds. MyLocationListener acts on the first fix
     * only.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span = 15000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initView() {

        mapButton = (Button) findViewById(R.id.b_detail);
        tvTitle = (TextView) findViewById(R.id.tv_readme_title);
        tvTitle.setText(entity.getName());
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        btCall = (Button) findViewById(R.id.bt_call);
        tvPhone = (TextView) findViewById(R.id.tv_phonenum);
        tvAddress = (TextView) findViewById(R.id.tv_shopaddress);
        myPager = (MyImgScroll) findViewById(R.id.myvp);
        ovalLayout = (LinearLayout) findViewById(R.id.vb);
        btShowMap = (Button) findViewById(R.id.bt_showmap);

        // 地图初始化
        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        // 普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        tvAddress.setText("地址 : " + entity.getAddress());
        // When the number is null or empty, tvPhone keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(entity.getPhoneNum()))
            tvPhone.setText(entity.getPhoneNum());
        // A photo list that is null or empty falls back to one default image, so the scroller
        // always gets at least one view.
        if (entity.getPhotoUrl() != null && entity.getPhotoUrl().size() > 0)
            initViewPager();
        else
            initSinglePager();
    }

    /**
     * Builds one FIT_XY ImageView per photo URL, in list order, and lets ImageLoaderUtil's loader
     * fill each one. It starts myPager with the same arguments that initSinglePager uses.
     */
    private void initViewPager() {
        listViews = new ArrayList<View>();
        for (int i = 0; i < entity.getPhotoUrl().size(); i++) {
            ImageView roundedImageView = new ImageView(this);
            roundedImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            ImageLoaderUtil.getImageLoader(getApplicationContext()).displayImage(entity.getPhotoUrl().get(i), roundedImageView);
            roundedImageView.setScaleType(ScaleType.FIT_XY);
            listViews.add(roundedImageView);
        }
        myPager.start(this, listViews, 4000, ovalLayout, R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
    }

    /**
     * Same setup as initViewPager, but with a single local drawable instead of loaded URLs.
     */
    private void initSinglePager() {

        listViews = new ArrayList<View>();
            ImageView roundedImageView = new ImageView(this);
            roundedImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        roundedImageView.setImageResource(R.drawable.icon_def);
            listViews.add(roundedImageView);
        myPager.start(this, listViews, 4000, ovalLayout, R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
    }

    private void addListener() {

        // Only the destination marker from setOverlay carries an extra Bundle. A non-null Bundle
        // therefore shows the entity name in red, and a null one shows the current-position label
        // in blue. The window is placed at the marker's position with a y-offset of -47.
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                Bundle b = marker.getExtraInfo();
                TextView tvPt = new TextView(getApplicationContext());
                if (b != null) {
                    String str = b.getString("name");
                    tvPt.setText(entity.getName());
                    tvPt.setTextSize(20);
                    tvPt.setTextColor(Color.RED);
                } else {
                    tvPt.setText("当前位置");
                    tvPt.setTextSize(20);
                    tvPt.setTextColor(Color.BLUE);
                }
                InfoWindow mInfoWindow = new InfoWindow(tvPt, marker.getPosition(), -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });

        // mapButton and btShowMap both toggle the map through searchMap.
        mapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMap();
            }
        });

        btShowMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMap();
            }
        });

        // With the map hidden this closes the activity; with the map shown it only hides the map,
        // the same as onBackPressed.
        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mapView.getVisibility() == View.GONE)
                    LifeServiceBankDetailActivity.this.finish();
                else
                    searchMap();

            }
        });

        btCall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty number shows the tip; any other value goes on to the
                // permission step.
                if (TextUtils.isEmpty(entity.getPhoneNum())) {
                    Tips.instance.tipShort("该商户没有提供号码");
                    return;
                }
                requestPermission();
            }
        });
    }

    /**
     * From API 23 on, CALL_PHONE must be granted at runtime. Request code 1 is the value that
     * onRequestPermissionsResult matches. Below API 23 the permission is taken as granted and the
     * app dials straight away.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // 判断当前是否已经拥有该权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // 请求权限（该请求会弹出一个权限对话框）
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CALL_PHONE }, 1);
            } else {
                // 已经拥有该权限，直接拨号
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    // 拨号方法
    private void callPhone() {
        // Splits on "、". For example, "123、456" gives two entries and opens the picker, while
        // "123" gives one entry and is dialed as the whole original string.
        String[] phones = entity.getPhoneNum().split("、");
        if (phones.length > 1){
            showListDialog(phones);
        }else {
            Intent intent = new Intent();
            // 指定intent的访问动作是呼叫电话
            intent.setAction(Intent.ACTION_CALL);
            // 指定intent的号码
            intent.setData(Uri.parse("tel:" + entity.getPhoneNum()));
            // 呼叫
            startActivity(intent);
        }
    }

    // 权限请求回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, the one sent by requestPermission, is handled; any other code is
        // ignored.
        switch (requestCode) {
            case 1:
                // The length check covers a request that was cancelled, which delivers empty
                // result arrays.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户允许权限，执行拨号代码
                    callPhone();
                } else {
                    // 用户拒绝权限，给出提示
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Each item is one split number; "which" is the tapped index into phones, and that entry is
     * dialed directly.
     */
    private void showListDialog(String[] phones) {
        final AlertDialog.Builder listDialog =
                new AlertDialog.Builder(LifeServiceBankDetailActivity.this);
        listDialog.setTitle("拨打电话");
        listDialog.setItems(phones,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // 指定intent的访问动作是呼叫电话
                intent.setAction(Intent.ACTION_CALL);
                // 指定intent的号码
                intent.setData(Uri.parse("tel:" + phones[which]));
                // 呼叫
                startActivity(intent);
            }
        });
        listDialog.show();
    }

    /**
     * Mirrors ivBack: the back key leaves the screen only once the map is hidden.
     */
    @Override
    public void onBackPressed() {
        if (mapView.getVisibility() == View.GONE)
            super.onBackPressed();
        else
            searchMap();
    }

    /**
     * Toggles the map. mapButton is visible only while the map is shown, and its label is set to
     * "详情" each time the map opens.
     */
    public void searchMap() {

        if (mapView.getVisibility() == View.VISIBLE){
            mapButton.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        }else {
            mapButton.setText("详情");
            mapButton.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Centers the map on ll2, the place, at zoom 13. Then it adds a plain marker at ll, the device
     * position, and a destination marker at ll2 whose Bundle carries the entity name; that Bundle
     * is what the marker click listener checks to tell the two markers apart.
     */
    private void setOverlay(LatLng ll, LatLng ll2) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll2).zoom(13).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
        // 当前位置标注
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
        mBaiduMap.addOverlay(option);

        // 目的地标注
        Bundle bundle = new Bundle();
        bundle.putString("name", entity.getName());
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
        option = new MarkerOptions().position(ll2).extraInfo(bundle).icon(bitmap);
        mBaiduMap.addOverlay(option);
    }

    // 定位 回调
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Only the first fix is used, as explained at the flag field.
            if (flag == 0) {

                ll = new LatLng(location.getLatitude(), location.getLongitude());
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();
                // LatLng takes latitude first, so the entity's coordinates are passed in that
                // order.
                LatLng ll2 = new LatLng(entity.getLat(), entity.getLon());
                setOverlay(ll, ll2);
                flag = 1;
            }
        }
    }

    /**
     * Unregisters the listener and stops the client so that no more fixes reach this activity,
     * then passes destroy on to the MapView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        mapView.onDestroy();
    }

    /**
     * The MapView follows the activity lifecycle, so resume and pause are forwarded to it.
     */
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
