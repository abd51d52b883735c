/*
 * Shows one health station, passed in the launching Intent as a serializable "entity": its name,
 * address, phone and a photo carousel, plus a map that stays hidden until the user opens it.
 * onCreate binds the views first, then fills them from the entity, builds the carousel, wires the
 * listeners and finally starts location updates. The first location fix places two markers, one
 * for the device position and one for the station. A call goes through a runtime permission check,
 * and a number string holding several numbers opens a chooser dialog. The back button and back
 * presses close the map before they close the screen.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.HealthStationEntity;
import com.dorvaza.helperpersonal.util.Tips;

public class LifeHealthStationDetailActivity extends Activity {

    private Banner banner;


    private Button btCall, btShowMap;
    private ImageButton ivBack;
    private TextView tvAddress, tvPhone, tvTitle;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * Set from the first location fix only, because the flag check in the listener skips every
     * later fix.
     */
    private double lon, lat;
    private LatLng ll;
    private String address;
    /**
     * Stays 0 until the first location fix has placed the markers, then becomes 1 for the rest of
     * the activity's life, so the markers are added once even though the client reports every
     * second.
     */
    private int flag = 0;
    private ImageView iv;
    private Button mapButton;

    private HealthStationEntity entity;
    /**
     * Copied from the entity in initData. It stays null when no entity was passed, and the call
     * button treats that like an empty number.
     */
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised with the application context before setContentView, so it is
        // ready when the layout inflates its MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_healthystation_detail);

        // Order matters here. initView must run before initData, which writes into the text views,
        // and initData must run before initViewPager, which reads the entity's photo list.
        // initLocation comes last because its first callback reads both the entity and the map.
        initView();
        initData();
        initViewPager();
        addListener();
        initLocation();
    }

    private void initData() {
        // Null when the Intent carries no "entity" extra; the views then keep their layout text
        // and phoneNum stays null.
        entity = (HealthStationEntity) getIntent().getSerializableExtra("entity");
        if (entity != null) {
            phoneNum = entity.getPhoneNum();
            tvAddress.setText("地址 : " + entity.getAddress());
            tvPhone.setText(entity.getPhoneNum());
            tvTitle.setText(entity.getName());
        }
    }

    private void initView() {
        //获取对Banner的控件的引用
        banner = (Banner) findViewById(R.id.banner);
        iv = (ImageView) findViewById(R.id.iv);
        mapButton = (Button) findViewById(R.id.b_detail);
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        btCall = (Button) findViewById(R.id.bt_call);
        btShowMap = (Button) findViewById(R.id.bt_showmap);

        tvPhone = (TextView) findViewById(R.id.tv_phonenum);
        tvAddress = (TextView) findViewById(R.id.tv_shopaddress);
        tvTitle = (TextView) findViewById(R.id.tv_readme_title);

        mapView = (MapView) findViewById(R.id.bmapView);
        // Kept for moving the camera, adding markers and showing info windows once the location
        // fix and marker clicks arrive.
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    private void initViewPager() {
        // With no photos, the static image is shown instead of the carousel. The carousel is still
        // configured and started below with the empty list.
        if (entity.getPhotoUrl().size() == 0) {
            iv.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
        }

        // Every photo URL becomes an auto-playing page rendered by CustomViewHolder.
        banner.setAutoPlay(true)
                .setPages(entity.getPhotoUrl(), new CustomViewHolder())
                .setBannerAnimation(Transformer.ZoomOutSlide)
                .setBannerStyle(6)
                .start();
    }

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient类
        mMyLocationListener = new MyLocationListener();//设置监听器，监听当前位置
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        //设置定位条件
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //定位模式：高精度模式
        option.setCoorType("bd09ll"); //定位结果返回数据的坐标系类型
        // With a fix every 1000 ms, onReceiveLocation keeps being called until onDestroy stops the
        // client; the flag makes only the first call do any work.
        option.setScanSpan(1000);  //1000ms发起一个定位请求
        // Address lookup is enabled so that getAddrStr on a fix can return a street address, which
        // the listener stores in address.
        option.setIsNeedAddress(true);
        //设置locationClientOption
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    //百度定位获取事件
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //只在第一次定位时添加标记
            if (flag == 0) {
                // LatLng takes latitude first. The station's point is built the same way from the
                // entity's coordinates.
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();

                LatLng ll1 = new LatLng(entity.getLat(), entity.getLon());
                // The flag is set only after the markers are added, so a later fix cannot add a
                // second pair.
                setOverlay(ll,ll1);
                flag = 1;
            }
        }

    }

    private void addListener() {
        //点击地图上的标记时显示信息窗口
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // Only the station marker carries an extra-info Bundle (see setOverlay). A marker with
            // extra info therefore gets the station name in red, and the device-position marker
            // gets the fixed blue label.
            public boolean onMarkerClick(Marker marker) {
                TextView tv = new TextView(getApplicationContext());
                Bundle extraInfo = marker.getExtraInfo();
                if (extraInfo != null) {
                    String message = extraInfo.getString("name");
                    tv.setText(entity.getName());
                    tv.setTextSize(20);
                    tv.setTextColor(Color.RED);
                } else {
                    tv.setText("当前位置");
                    tv.setTextSize(20);
                    tv.setTextColor(Color.BLUE);
                }
                // The info window is anchored at the clicked marker's position, with -47 passed as
                // its vertical offset.
                InfoWindow infowindow = new InfoWindow(tv, marker.getPosition(), -47);
                mBaiduMap.showInfoWindow(infowindow);//显示窗口
                return false;
            }
        });

        // Behaves like onBackPressed: an open map is closed first, and only a closed map lets the
        // screen finish.
        ivBack.setOnClickListener(view -> {
            if (mapView.getVisibility() == View.GONE) {
                finish();
            } else {
                mapButton.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
            }
        });

        // Both buttons toggle the map. mapButton itself is visible only while the map is.
        mapButton.setOnClickListener(view -> searchMap());

        btShowMap.setOnClickListener(view -> searchMap());

        // A missing or empty number shows a tip instead of dialing. Any other number goes through the
        // permission check first.
        btCall.setOnClickListener(view -> {
            if (phoneNum == null || "".equals(phoneNum)) {
                Tips.instance.tipShort("该商户没有提供号码");
                return;
            }
            requestPermission();
        });
    }

    public void searchMap() {
        // Toggles the map and mapButton together, so mapButton's visibility always matches the
        // map's.
        if (mapView.getVisibility() == View.VISIBLE) {
            mapButton.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        } else {
            mapButton.setText("详情");
            mapButton.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
        }
    }

    private void requestPermission() {
        // Below API 23, permissions are granted at install time, so the call goes straight
        // through. From API 23 on, the permission is checked at runtime; when it is missing, the
        // answer arrives in onRequestPermissionsResult with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    private void callPhone() {
        // Numbers are separated by "、". For example, "1234、5678" splits into two entries and opens
        // the chooser, while "1234" gives a one-element array and is dialled directly.
        String[] list = phoneNum.split("、");
        if (list.length > 1) {
            showListDialog(list);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // ACTION_CALL dials immediately, which is why requestPermission checks CALL_PHONE
            // before this method runs.
            intent.setData(Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Request code 1 matches the code passed in requestPermission.
            case 1:
                // An empty grantResults array, which Android returns when the request is
                // cancelled, is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    private void showListDialog(String[] list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("拨打电话");
        // which is the tapped row's index in list, so the number dialled is the matching entry
        // from the split.
        builder.setItems(list, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + list[which]));
            startActivity(intent);
        });
        builder.show();
    }

    /**
     * Centres the map on the station at zoom 14, then adds two markers. The device-position marker
     * has no extra info; the station marker gets a Bundle holding its name, which the marker click
     * listener uses to tell the two apart.
     */
    private void setOverlay(LatLng myLocation, LatLng latLng) {
        //设置缩放比例，更新地图
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(latLng).zoom(14).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);

        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        //通过MarkerOptions选择Marker图片,设置其经纬度,和其图片
        OverlayOptions option = new MarkerOptions().position(myLocation).icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);


        Bundle bundle = new Bundle();
        bundle.putString("name", entity.getName());
        //构建Marker图标
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
        //通过MarkerOptions选择Marker图片,设置其经纬度,和其图片
        OverlayOptions option1 = new MarkerOptions().position(latLng).extraInfo(bundle).icon(bitmap1);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option1);
    }

    //自定义的ViewHolder类,用来设置在BannerViewPager中显示的图片
    class CustomViewHolder implements BannerViewHolder<String> {

        @Override
        public View createView(Context context, int position, String data) {
            // Inflated without a parent; the returned view is handed back to the carousel as the
            // page.
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);

            ImageView titleImage = view.findViewById(R.id.iv);
            // bg_yang is shown while the URL loads and stays in place if loading fails.
            Glide.with(context).load(data).error(R.drawable.bg_yang).placeholder(R.drawable.bg_yang).into(titleImage);

            return view;
        }
    }

    //地图显示时先隐藏地图
    @Override
    public void onBackPressed() {
        if (mapView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mapButton.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume, pause and destroy events forwarded to it, as done
        // here and in onPause and onDestroy.
        mapView.onResume();
    }

    @Override
    public void onStart() {
        //开始轮播
        super.onStart();
        // Auto-play restarts only when the carousel reports it is prepared and not already
        // playing, so it is never started twice.
        if (banner != null && banner.isPrepare() && !banner.isStart()) {
            banner.startAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        //停止轮播
        super.onStop();
        // Auto-play stops only when the carousel is prepared and actually playing, which mirrors
        // the check in onStart.
        if (banner != null && banner.isPrepare() && banner.isStart()) {
            banner.stopAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the listener and stopping the client end the once-per-second fixes, so the
        // listener is not called after the activity is destroyed.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        mapView.onDestroy();
    }
}
