/*
 * Shows the details of one care station that arrives in the launching Intent as a serialized
 * entity: its name, address, phone, a photo carousel, service counts fetched from the server, and
 * a map with the device's first location fix and the station. onCreate fixes the order: views are
 * bound first, then the entity is loaded, and everything after it reads that entity. The location
 * client reports a fix every second, but the listener places the two map markers only on the first
 * fix. Two buttons show and hide the map, and while it is open the back key closes it instead of
 * leaving. The call button checks the call permission, then dials; a field holding several numbers
 * opens a chooser.
 */
package com.renvevex.helperpersonal.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.HealthStationEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * description:照料中心详情
 */

public class LifeServiceYLZLZXDetailActivity extends Activity {

    /**
     * Station read from the Intent extra "entity"; the map listener, the service-count request and
     * the click handlers all read it, so they rely on initData having run first.
     */
    private HealthStationEntity entity;

    private Button mapButton;
    private ImageButton ivBack;

    private Banner banner;
    private Button btCall;
    private Button btShowMap;
    private TextView tvTitle;
    private TextView tvPhone;
    private TextView tvAddress;

    private TextView servicePersonNumTv;
    private TextView servicePersonTimeTv;
    private TextView serviceNumTv;
    private TextView searchTv;

    /**
     * Service statistics as strings from the server response; they stay null until a successful
     * response with the matching key sets them.
     */
    private String numberPeople;
    private String personTime;
    private String totalNumber;

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;

    /**
     * Set from the first location fix received by MyLocationListener.
     */
    private double lat;
    private double lon;
    private String address;
    private LatLng ll;

    /**
     * Guard for MyLocationListener: 0 until the first fix has placed the markers, then 1, so later
     * fixes from the periodic scan are ignored.
     */
    private int flag = 0;
    /**
     * Raw phone text from the entity; it may hold several numbers joined by '、', which callPhone
     * splits.
     */
    private String phoneNum;
    private List<String> photoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized with the application context before setContentView, because
        // the layout inflates a MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_rijian_center_detail);
        // Order matters: initView binds the views that initData and addListener use, and initData
        // loads the entity that the later steps read.
        initView();
        initData();
        initViewPager();
        addListener();
        initLocation();
        getServiceNum();
    }

    /**
     * 定位
     */
    private void initLocation() {
        // 声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);

        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode, bd09ll coordinates so fixes line up with the map, one fix every 1000
        // ms, and address text with each fix.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // Fixes keep arriving every second until onDestroy stops the client; MyLocationListener
        // acts only on the first.
        mLocationClient.start();
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        mapButton = (Button) findViewById(R.id.b_detail);
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);

        btCall = (Button) findViewById(R.id.bt_call);
        btShowMap = (Button) findViewById(R.id.bt_showmap);

        tvPhone = (TextView) findViewById(R.id.tv_phonenum);
        tvAddress = (TextView) findViewById(R.id.tv_shopaddress);
        servicePersonNumTv = findViewById(R.id.tv_service_person_num);
        servicePersonTimeTv = findViewById(R.id.tv_service_person_time);
        serviceNumTv = findViewById(R.id.tv_service_num);
        searchTv = findViewById(R.id.tv_search);
        // Underlines the text so it reads as the link to the person list.
        searchTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvTitle = (TextView) findViewById(R.id.tv_readme_title);

        mapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

    }

    private void initData() {
        // If the extra is missing, entity stays null and the text views keep their layout
        // defaults.
        entity = (HealthStationEntity) getIntent().getSerializableExtra("entity");
        if (entity != null) {
            phoneNum = entity.getPhoneNum();
            tvAddress.setText("地址 : " + entity.getAddress());

            tvTitle.setText(entity.getName());
            // An empty or null phone shows the '无' placeholder, while phoneNum keeps the raw value
            // so the call button can detect that there is no number.
            if (!TextUtils.isEmpty(entity.getPhoneNum())) {
                tvPhone.setText("电话：" + entity.getPhoneNum());
            } else {
                tvPhone.setText("电话：无");
            }
        }

    }


    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        // Copies the entity's photo URLs into photoList, which the banner uses as its page source.
        for (int i = 0; i < entity.getPhotoUrl().size(); i++) {
            photoList.add(entity.getPhotoUrl().get(i));
        }

        //设置内置的样式，图片加载框架选用Glide
        banner.setAutoPlay(true)
                .setPages(photoList, new CustomViewHolder())
                .setBannerAnimation(Transformer.ZoomOutSlide)
                .setBannerStyle(6).start();
    }

    private void addListener() {
        // Only the destination marker added by setOverlay carries an extra-info bundle, so a
        // bundle means the station (red name label) and none means the device's own position (blue
        // label).
        mBaiduMap.setOnMarkerClickListener(marker -> {
            TextView tv = new TextView(getApplicationContext());
            //覆盖物的地址信息
            Bundle extraInfo = marker.getExtraInfo();

            if (extraInfo != null) {
                extraInfo.getString("name");


                tv.setText(entity.getName());
                tv.setTextSize(20);
                tv.setTextColor(Color.RED);
            } else {
                tv.setText("当前位置");
                tv.setTextSize(20);
                tv.setTextColor(Color.BLUE);
            }

            //基于地图的经纬度，放置到地图上
            InfoWindow window = new InfoWindow(tv, marker.getPosition(), -47);
            // The label sits at the marker's point with a y offset of -47 pixels, which lifts it
            // above the icon.
            mBaiduMap.showInfoWindow(window);
            return false;
        });

        // The back arrow mirrors onBackPressed: it first closes an open map, then finishes the
        // activity.
        ivBack.setOnClickListener(view -> {
            if (mapView.getVisibility() == View.GONE) {
                finish();
            } else {
                mapView.setVisibility(View.GONE);
            }
        });

        searchTv.setOnClickListener(view -> {
            Intent intent = new Intent(this, LifeServiceYLJGServicePersonListActivity.class);
            // The station's unit number is passed as "id" to the service person list screen.
            intent.putExtra("id", entity.getUnitNo());
            startActivity(intent);
        });

        // Both buttons toggle the map through searchMap.
        mapButton.setOnClickListener(view -> searchMap());

        btShowMap.setOnClickListener(view -> searchMap());

        btCall.setOnClickListener(view -> {
            // With no number a tip is shown, and the call permission is never asked for.
            if (TextUtils.isEmpty(phoneNum)) {
                Tips.instance.tipShort("该商户没有提供号码");
            } else {
                requestPermission();
            }
        });
    }

    /**
     * 获取服务人数及次数
     */
    private void getServiceNum() {
        HashMap<String, String> params = new HashMap<>();
        // The same unit number as the person list, plus the shared key from GlobleData as the
        // token.
        params.put("id", entity.getUnitNo());
        params.put("token", GlobleData.SAFE_KEY);

        HttpTools.get(this, HttpUrls.NOTICE_UNITS_SERVICE_DETAIL_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String of) {
                // Responses of five characters or fewer are ignored and the counters stay as they
                // were; otherwise each key is read only if it is present.
                if (!TextUtils.isEmpty(result) && result.length() > 5) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                    if (jsonObject.has("numberPeople")) {
                        numberPeople = JsonUtil.getStringFromJson(jsonObject, "numberPeople");
                    }
                    if (jsonObject.has("personTime")) {
                        personTime = JsonUtil.getStringFromJson(jsonObject, "personTime");
                    }
                    if (jsonObject.has("totalNumber")) {
                        totalNumber = JsonUtil.getStringFromJson(jsonObject, "totalNumber");
                    }

                    // The three labels are written inside runOnUiThread so the views are touched
                    // on the UI thread.
                    runOnUiThread(() -> {
                        servicePersonNumTv.setText("服务人数：" + numberPeople + "人");
                        servicePersonTimeTv.setText("服务人次：" + personTime + "次");
                        serviceNumTv.setText("服务人员数量：" + totalNumber + "人");
                    });
                }
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                // Shows the server's error message in a one-button dialog.
                runOnUiThread(() -> DialogUtil.showTipDialog(LifeServiceYLZLZXDetailActivity.this, strMsg, "确定", "", false, null));
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("网络异常，请稍候重试");
            }
        });
    }

    /**
     * 权限检查
     */
    private void requestPermission() {
        // Runtime permissions exist only from Android 6.0 (API 23); on older versions CALL_PHONE
        // is granted at install, so they dial at once.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // onRequestPermissionsResult matches request code 1 and dials if the user grants.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);

            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Splits on '、': for example "111、222" gives two items and a chooser dialog, while a
        // single number dials directly with ACTION_CALL, which places the call without a
        // confirmation screen.
        final String[] items = phoneNum.split("、");
        if (items.length > 1) {
            //超过1个号码则弹出选择窗口
            showListDialog(items);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults array, which means the request was interrupted, is treated as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 选择拨打
     *
     * @param items
     */
    private void showListDialog(String[] items) {
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("拨打电话");

        // Tapping entry i dials items[i]; the permission was already checked before callPhone ran.
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + items[i]));
                startActivity(intent);

            }
        });
        listDialog.show();
    }

    /**
     * l1 is the device position and l2 the station: the camera centres on l2 at zoom 14, then an
     * icon_here marker goes at l1 and a dest_icon marker holding the station name goes at l2.
     */
    private void setOverlay(LatLng l1, LatLng l2) {

        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(l2).zoom(14).build());
        mBaiduMap.setMapStatus(msu);

        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        MarkerOptions options = new MarkerOptions().position(l1).icon(bitmap);

        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(options);

        // This bundle tags the station marker so the marker click listener can tell it apart from
        // the device marker.
        Bundle bundle = new Bundle();
        //搜索名字
        bundle.putString("name", entity.getName());

        // 构建Marker图标
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
        options = new MarkerOptions().position(l2).extraInfo(bundle).icon(bitmap);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(options);
    }

    /**
     * 显示地图
     */
    public void searchMap() {
        // Toggle: a visible map is hidden along with the '详情' button, and a hidden map is shown
        // with that button, whose own click hides it again.
        if (mapView.getVisibility() == View.VISIBLE) {
            mapButton.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        } else {
            mapButton.setText("详情");
            mapButton.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the map is open, back only hides it, and a second press leaves the screen.
        if (mapView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mapView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity lifecycle forwarded to it; onPause and onDestroy below do the
        // same.
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Autoplay is resumed here and stopped in onStop only once the banner is prepared, so a
        // banner that is not yet set up is left alone.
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
    protected void onStop() {
        super.onStop();
        if (banner != null && banner.isPrepare() && banner.isStart()) {
            banner.stopAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and the client stopped before the map view is destroyed, so the
        // periodic fixes end with the screen.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        mapView.onDestroy();
    }

    //轮播图
    class CustomViewHolder implements BannerViewHolder<String> {
        /**
         * Holds the image view of the page created most recently; each createView call replaces
         * it.
         */
        private ImageView iv;

        @Override
        public View createView(Context context, int i, String o) {
            // Inflates one page per photo URL; Glide loads the image into it and shows bg_yang
            // while loading and on failure.
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            iv = (ImageView) view.findViewById(R.id.iv);
            //设置代码容错和占位图片（加载失败的图片）
            Glide.with(context).load(o).error(R.drawable.bg_yang).placeholder(R.drawable.bg_yang).into(iv);
            return view;
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 只在第一次定位时添加覆盖物
            if (flag == 0) {
                // First fix: stores the device position and address, then places both markers
                // using the station coordinates from entity; flag is set last, so every later fix
                // skips this block.
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();

                LatLng destination = new LatLng(entity.getLat(), entity.getLon());
                setOverlay(ll, destination);
                flag = 1;
            }
        }
    }
}
