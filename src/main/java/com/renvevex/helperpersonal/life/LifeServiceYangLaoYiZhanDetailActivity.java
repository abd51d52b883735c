/*
 * Shows the detail page for an elderly-care station whose data arrives in the launching Intent:
 * its name, address and phone, a photo carousel, and service statistics fetched from the server.
 * onCreate calls getData first because view setup, the location listener and the statistics
 * request all read the entity it stores. A location client reports the user's position to
 * MyLocationListener, which puts two markers on a map that stays hidden until one of the map
 * buttons toggles it. Back hides the map before it closes the page. Calling goes through a runtime
 * CALL_PHONE check, and a phone string holding several numbers separated by "、" is offered as a
 * list to pick from.
 */
package com.renvevex.helperpersonal.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.view.MyImgScroll;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.Tips;
import com.dorvaza.helperpersonal.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 生活服务: 养老驿站详情页
 */
public class LifeServiceYangLaoYiZhanDetailActivity extends Activity {
    private MyImgScroll myPager;
    private LinearLayout ovalLayout;
    private RelativeLayout pagerRL;
    private String TAG = LifeServiceYangLaoYiZhanDetailActivity.class.getSimpleName();

    private TextView tvTitle;
    private TextView tvPhone;
    private TextView tvAddress;
    private ImageButton ivBack;
    private MapView mapView;
    private Button btShowMap;
    private BaiduMap mBaiduMap;

    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;


    /**
     * Hold the user's coordinates from the first accepted location fix. Only MyLocationListener
     * writes them.
     */
    private double lat;
    private double lon;

    /**
     * Station data read from the Intent extra. It stays null when the extra is absent, and view
     * setup, the map markers, calling and the statistics request all read it, so the page expects
     * the extra to be present.
     */
    private FreeParkEntity entity;

    private Button btCall;

    private Button mapButton;

    private TextView servicePersonTimeTv;

    private TextView servicePersonNumTv;

    /**
     * These three values are filled from the service-detail response in getServiceNum. Only the UI
     * runnable posted there reads them.
     */
    private String personTime;

    private String numberPeople;

    private String totalNumber;

    private TextView serviceNumTv;

    private TextView searchTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setContentView because the layout inflates a MapView,
        // which needs the SDK set up first.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.life_service_ylyz_detail_act);
        // getData must run before initView, because initView immediately reads the entity's name,
        // address, phone and photos.
        getData();
        initView();
        addListener();
        // Location starts after initView, so mBaiduMap already exists when the first fix arrives
        // and setOverlay draws on it.
        initLocation();
        getServiceNum();
    }

    /**
     * 获取传过来的数据
     */
    private void getData() {
        Intent intent = getIntent();
        // Without the extra, entity stays null rather than being filled with an empty object.
        if (intent.hasExtra(GlobleData.YLYZ_OBJ)) {
            entity = (FreeParkEntity) intent.getSerializableExtra(GlobleData.YLYZ_OBJ);
        }
    }

    /**
     * 初始化定位功能
     */
    private void initLocation() {
        //定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mMyLocationListener = new MyLocationListener();
        // The listener is registered before start() so that the first location result is delivered
        // to it.
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔
        int span = 15 * 1000;
        // A 15000 ms span makes the client report repeatedly every 15 seconds until stopped in
        // onDestroy.
        option.setScanSpan(span);
        //需要地址信息
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //发起定位请求
        mLocationClient.start();
    }

    /**
     * Counts the location results that have been accepted. It stays 0 until the first valid fix,
     * which sets it to 1.
     */
    private int flag = 0;
    private String address;
    /**
     * The user's position from the first fix. This is the current-position marker passed to
     * setOverlay.
     */
    private LatLng ll;

    /**
     * 定位监听，首次收到定位结果后在地图上标出当前位置和驿站位置
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only the first successful location result draws the markers; flag is then 1 and later
            // results every 15 s are ignored, so the overlays are never added twice.
            boolean valid = Tools.isLocated(bdLocation);
            if (flag == 0 && valid) {
                ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                address = bdLocation.getAddrStr();
                lon = bdLocation.getLongitude();
                lat = bdLocation.getLatitude();
                // The station's stored coordinates become both the second marker and the map
                // centre.
                LatLng ll2 = new LatLng(entity.getLat(), entity.getLon());
                setOverlay(ll, ll2);
                flag++;
            }
        }
    }

    private void initView() {
        mapButton = findViewById(R.id.b_detail);

        tvTitle = findViewById(R.id.tv_readme_title);
        tvTitle.setText(entity.getName());
        ivBack = findViewById(R.id.iv_readme_back);
        btCall = findViewById(R.id.bt_call);
        tvPhone = findViewById(R.id.tv_phonenum);
        tvAddress = findViewById(R.id.tv_shopaddress);
        servicePersonNumTv = findViewById(R.id.tv_service_person_num);
        servicePersonTimeTv = findViewById(R.id.tv_service_person_time);
        serviceNumTv = findViewById(R.id.tv_service_num);

        searchTv = findViewById(R.id.tv_search);

        // setFlags replaces the whole paint flag set, so the link text is drawn with only the
        // underline flag.
        searchTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mServicePersonIntent = new Intent(LifeServiceYangLaoYiZhanDetailActivity.this, LifeServiceYLJGServicePersonListActivity.class);
                // The station's unit number is sent under the key "id", the same key getServiceNum
                // uses for its request.
                mServicePersonIntent.putExtra("id", entity.getUnitNo());
                startActivity(mServicePersonIntent);
            }
        });

        myPager = findViewById(R.id.myvp);
        ovalLayout = findViewById(R.id.vb);

        btShowMap = findViewById(R.id.bt_showmap);
        mapView = findViewById(R.id.bmapView);

        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        tvAddress.setText("地址 : " + entity.getAddress());
        // When the phone number is empty, the phone view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(entity.getPhoneNum())) {
            tvPhone.setText(entity.getPhoneNum());
        }

        // 图片加载
        if (entity.getPhotoUrl() != null && entity.getPhotoUrl().size() > 0) {
            initViewPager();
        } else {
            initSinglePager();
        }

    }

    /**
     * adapter数据源, ViewPager数据源
     */
    private ArrayList<View> listViews = new ArrayList<>();

    /**
     * ViewPager数据初始化
     */
    private void initViewPager() {
        // 头部进行viewpager的操作
        listViews = new ArrayList<>();

        // One ImageView is created per URL. The image loader fills each view, and the view is
        // added to the list straight away.
        for (int i = 0; i < entity.getPhotoUrl().size(); i++) {
            ImageView temImg = new ImageView(this);
            temImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // 加载图片
            ImageLoaderUtil.getImageLoader(getApplicationContext()).displayImage(entity.getPhotoUrl().get(i), temImg);
            temImg.setScaleType(ImageView.ScaleType.FIT_XY);
            listViews.add(temImg);
        }

        // Both image paths call start with identical settings and differ only in the list of views
        // they pass.
        myPager.start(this, listViews, 4000, ovalLayout, R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused,
                R.drawable.dot_normal);

    }

    /**
     * 单一设配器时候初始化
     */
    private void initSinglePager() {
        // The list is rebuilt here as well, so the carousel gets exactly one page.
        listViews = new ArrayList<>();
        ImageView temImg = new ImageView(this);
        temImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 加载默认图片
        temImg.setImageResource(R.drawable.icon_def);
        listViews.add(temImg);

        myPager.start(this, listViews, 4000, ovalLayout, R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused,
                R.drawable.dot_normal);
    }


    /**
     * 添加事件
     */
    private void addListener() {
        // 百度地图添加覆盖物监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                // Only the station marker is given extra info in setOverlay. A null bundle
                // therefore identifies the current-position marker.
                Bundle bundle = marker.getExtraInfo();
                // 生成一个TextView用户在地图中显示InfoWindow
                TextView location = new TextView(getApplicationContext());
                if (bundle != null) {
                    String name = bundle.getString("name");
                    location.setText(entity.getName());
                    location.setTextSize(20);
                    location.setTextColor(Color.RED);
                } else {
                    location.setText("当前位置");
                    location.setTextSize(20);
                    location.setTextColor(Color.BLUE);
                }
                // marker所在的经纬度
                final LatLng ll = marker.getPosition();

                // The -47 vertical offset lifts the info window above the marker icon instead of
                // covering it.
                InfoWindow mInfoWindow = new InfoWindow(location, ll, -47);
                // 显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });

        // 详情按钮，切换地图显示
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons run the same toggle. mapButton is visible only while the map is
                // shown, so pressing it always hides the map.
                searchMap();
            }
        });

        // 打开地图
        btShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMap();
            }
        });

        // 返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow follows the same rule as onBackPressed: close the map
                // first, then the page on a second press.
                if (mapView.getVisibility() == View.GONE)
                    finish();
                else
                    mapView.setVisibility(View.GONE);
            }
        });

        // 拨打电话
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty number is caught here; any other value goes on to the dialer
                // path.
                if (TextUtils.isEmpty(entity.getPhoneNum())) {
                    Tips.instance.tipShort("该商户没有提供号码");
                } else {
                    // The call happens either right away, or later in onRequestPermissionsResult
                    // once the user grants CALL_PHONE.
                    requestPermission();
                }
            }
        });


    }

    /**
     * 获取养老驿站服务人数、服务人次、服务人员数量
     */
    private void getServiceNum() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", entity.getUnitNo());
        params.put("token", GlobleData.SAFE_KEY);
        HttpTools.get(this, HttpUrls.NOTICE_UNITS_SERVICE_DETAIL_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String dataSorce) {
                // Bodies of five characters or fewer are dropped before parsing, and the three
                // labels then keep their layout text.
                if (!TextUtils.isEmpty(response) && response.length() > 5) {
                    JSONObject object = JsonUtil.transStringToJsonobject(response);
                    if (object.has("numberPeople"))
                        numberPeople = JsonUtil.getStringFromJson(object, "numberPeople");
                    if (object.has("personTime")) {
                        personTime = JsonUtil.getStringFromJson(object, "personTime");
                    }
                    if (object.has("totalNumber")) {
                        totalNumber = JsonUtil.getStringFromJson(object, "totalNumber");
                    }
                    // The text updates are posted with runOnUiThread so they run on the main
                    // thread, whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            servicePersonNumTv.setText("服务人数：" + numberPeople + "人");
                            servicePersonTimeTv.setText("服务人次：" + personTime + "次");
                            serviceNumTv.setText("服务人员数量：" + totalNumber + "人");
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {

            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("网络异常，请稍候重试");
            }
        });
    }

    // 动态权限申请请求码
    private static final int REQUEST_PHONE_PERMISSION = 1;

    private void requestPermission() {
        // Below API 23 (M), CALL_PHONE is granted at install, so there is no runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(LifeServiceYangLaoYiZhanDetailActivity.this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LifeServiceYangLaoYiZhanDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_PHONE_PERMISSION);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    private void callPhone() {
        // 判断电话是否有多个
        String phone = entity.getPhoneNum();
        // For example, "123、456" splits into two entries and opens the picker. "123" gives one
        // entry and is dialled directly using the unsplit string.
        String[] phones = phone.split("、");

        if (phones.length > 1) { // 多个电话，弹出提示框
            showListDialog(phones);
        } else { // 一个直接拨打
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // ACTION_CALL places the call without showing the dialer, which is why CALL_PHONE must
            // be held first.
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }


    /**
     * 动态权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PHONE_PERMISSION) {
            // An empty grantResults array, which is returned when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showListDialog(final String[] items) {
        final AlertDialog.Builder listDialog = new AlertDialog.Builder(LifeServiceYangLaoYiZhanDetailActivity.this);
        listDialog.setTitle("拨打电话");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which 下标从0开始
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // which is the tapped row's index into items, so the chosen single number is
                // dialled.
                intent.setData(Uri.parse("tel:" + items[which]));
                startActivity(intent);
            }
        });
        listDialog.show();
    }

    @Override
    public void onBackPressed() {
        // While the map is visible, back only hides it. The activity finishes only when back is
        // pressed with the map already hidden.
        if (mapView.getVisibility() == View.GONE)
            super.onBackPressed();
        else
            mapView.setVisibility(View.GONE);
    }

    /**
     * 显示地图
     */
    public void searchMap() {
        // This toggles the map. Showing it also shows mapButton labelled "详情", and hiding it hides
        // both.
        if (mapView.getVisibility() == View.VISIBLE) {
            mapButton.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        } else {
            mapButton.setText("详情");
            mapButton.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 设置百度地图覆盖物
     *
     * @param ll1 当前位置经纬度
     * @param ll2 驿站经纬度，作为地图的中间点
     */
    private void setOverlay(LatLng ll1, LatLng ll2) {

        // 设置地图中心点, 缩放比例
        MapStatus mMapStatus = new MapStatus.Builder().target(ll2).zoom(13)
                .build();
        // Zoom 13 is centred on the station alone, so the user's marker may fall outside the
        // visible area when the user is far away.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // 当前位置标记
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        OverlayOptions option = new MarkerOptions()
                .position(ll1)
                .icon(bitmapDescriptor);

        // The current-position marker gets no extra info, which is what the marker-click listener
        // relies on to label it "当前位置".
        mBaiduMap.addOverlay(option);

        // 驿站位置标记
        Bundle bundle = new Bundle();
        // The bundle makes the station marker's extra info non-null. The click listener uses that
        // to tell this marker apart, though it shows entity.getName() as the label.
        bundle.putString("name", entity.getName());
        BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
        OverlayOptions option2 = new MarkerOptions()
                .position(ll2)
                .extraInfo(bundle)
                .icon(bitmapDescriptor2);
        mBaiduMap.addOverlay(option2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Unregistering the listener and stopping the client ends the 15-second updates, so
        // nothing draws on the destroyed map.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }
}
