/*
 * Shows the detail screen for one care home, whose FreeParkEntity arrives as a serializable intent
 * extra. The screen shows the name, address and phone, a photo banner, and service counts fetched
 * by unit number. A Baidu map can be toggled on and off. On the first location fix, the map draws
 * one marker for the user and one for the home. The call button checks the CALL_PHONE permission
 * before dialing, and may offer a choice when several numbers are stored. The underlined search
 * text opens the staff list activity and passes the unit number as "id". The map view and banner
 * follow the activity lifecycle through the onResume, onPause, onStart, onStop and onDestroy
 * overrides.
 */
package com.renvevex.helperpersonal.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 养老院-详情
 */
public class LifeServiceYLYDetailActivity extends Activity {
    private ImageButton ivBack;
    private TextView tvTitle;
    private TextView tvAddress;
    private TextView tvPhone;
    private Button btShowMap;
    private Button btCall;

    private Button mapButton;
    private MapView mapView;

    /**
     * Set only from the YLY_OBJ extra. initView, initViewPager and getServiceNum all read it
     * without a null check, so callers must supply this extra.
     */
    private FreeParkEntity entity;
    private Banner banner;
    private List<String> photoList = new ArrayList<String>();

    // 服务人员
    private TextView servicePersonNumTv, servicePersonTimeTv;
    // 服务人员总数
    private TextView serviceNumTv;
    /**
     * Filled by getServiceNum from the response. A key missing from the response leaves its field
     * null, and string concatenation then shows "null" in the label.
     */
    private String numberPeople, personTime, totalNumber;
    // 服务人员查看
    private TextView searchTv;

    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * Set to 1 after the first location fix, so the markers are drawn only once even though the
     * client keeps reporting.
     */
    private int flag = 0;
    private LatLng ll;
    private String address;
    private double lon, lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK has to be initialised before setContentView inflates the layout that
        // contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.life_service_yly_detail);
        // getData must run first because each later step reads entity. initLocation runs after
        // initView because its listener draws on mBaiduMap.
        getData();
        initView();
        initViewPager();
        addListener();
        initLocation();
        getServiceNum();
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobleData.YLY_OBJ)) {
            entity = (FreeParkEntity) intent.getSerializableExtra(GlobleData.YLY_OBJ);
        }
    }

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // 15 000 ms between fixes. Only the first fix is used, and the client keeps running until
        // onDestroy stops it.
        int span = 1000 * 15;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
        //开始定位
        mLocationClient.start();
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        mapButton = findViewById(R.id.b_detail);
        tvTitle = findViewById(R.id.tv_readme_title);
        tvTitle.setText(entity.getName());
        ivBack = findViewById(R.id.iv_readme_back);
        // 显示电话
        btCall = findViewById(R.id.bt_call);
        tvPhone = findViewById(R.id.tv_phonenum);
        tvAddress = findViewById(R.id.tv_shopaddress);
        servicePersonNumTv = findViewById(R.id.tv_service_person_num);
        servicePersonTimeTv = findViewById(R.id.tv_service_person_time);
        serviceNumTv = findViewById(R.id.tv_service_num);
        searchTv = findViewById(R.id.tv_search);
        searchTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btShowMap = findViewById(R.id.bt_showmap);

        //显示地图
        mapView = findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // The address is shown as it stands. A null address would appear as "null", while an empty
        // phone number shows 无.
        tvAddress.setText("地址：" + entity.getAddress());
        if (!TextUtils.isEmpty(entity.getPhoneNum())) {
            tvPhone.setText("电话：" + entity.getPhoneNum());
        } else {
            tvPhone.setText("电话：无");
        }
    }

    private void initViewPager() {
        // The photo URLs are copied into photoList, and the banner reads from that list.
        for (int i = 0; i < entity.getPhotoUrl().size(); i++) {
            photoList.add(entity.getPhotoUrl().get(i));
        }
        // 轮播图样式
        banner.setAutoPlay(true)
                .setPages(photoList, new CustomViewHolder())
                .setBannerAnimation(Transformer.ZoomOutSlide)
                .setBannerStyle(6)
                .start();
    }

    private void addListener() {
        // The home's marker is the only one carrying extraInfo, as set in setOverlay. A non-null
        // bundle therefore means the home's name shown in red, and null means the user's own
        // position shown in blue. The -47 offset lifts the info window above the marker icon.
        // Returning false leaves the default marker handling in place.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            //获取marker中的附加信息
            Bundle bundle = marker.getExtraInfo();
            TextView tv = new TextView(getApplicationContext());
            if (bundle != null) {
                tv.setText(entity.getName());
                tv.setTextSize(20);
                tv.setTextColor(0xffff0000);
            } else {
                tv.setText("当前位置");
                tv.setTextSize(20);
                tv.setTextColor(0xff0000ff);
            }
            InfoWindow infoWindow = new InfoWindow(tv, marker.getPosition(), -47);
            mBaiduMap.showInfoWindow(infoWindow);
            return false;
        });
        // While the map is showing, the back arrow only hides the map and its button. The activity
        // closes only when the map is already hidden. onBackPressed does the same.
        ivBack.setOnClickListener(v -> {
            if (mapView.getVisibility() == View.GONE) {
                finish();
            } else {
                mapButton.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
            }
        });
        // 查看服务人员
        searchTv.setOnClickListener(view -> {
            Intent intent = new Intent(LifeServiceYLYDetailActivity.this, LifeServiceYLJGServicePersonListActivity.class);
            // The unit number serves as the id for the staff list request there, as it does for
            // getServiceNum here.
            intent.putExtra("id", entity.getUnitNo());
            startActivity(intent);
        });
        // 地图查看
        mapButton.setOnClickListener(view -> searchMap());
        btShowMap.setOnClickListener(view -> searchMap());
        btCall.setOnClickListener(view -> {
            // Only a null or empty string counts as "no number". Anything else goes on to the
            // permission check.
            if (TextUtils.isEmpty(entity.getPhoneNum())){
                Tips.instance.tipShort("该商户没有提供号码");
            }else{
                requestPermission();
            }
        });
    }

    private void getServiceNum(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", entity.getUnitNo());
        params.put("token", GlobleData.SAFE_KEY);
        HttpTools.get(this, HttpUrls.NOTICE_UNITS_SERVICE_DETAIL_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                // Responses that are empty or 5 characters or fewer are ignored, so the three
                // labels keep their layout text.
                if (!TextUtils.isEmpty(result) && result.length() > 5){
                    JSONObject mJson = JsonUtil.transStringToJsonobject(result);
                    if (mJson.has("numberPeople")){
                        numberPeople = JsonUtil.getStringFromJson(mJson, "numberPeople");
                    }
                    if (mJson.has("personTime")){
                        personTime = JsonUtil.getStringFromJson(mJson, "personTime");
                    }
                    if (mJson.has("totalNumber")){
                        totalNumber = JsonUtil.getStringFromJson(mJson, "totalNumber");
                    }

                    // All three labels are set together on the UI thread once the response has
                    // been read.
                    runOnUiThread(() -> {
                        servicePersonNumTv.setText("服务人数：" + numberPeople + "人");
                        servicePersonTimeTv.setText("服务人次：" + personTime + "次");
                        serviceNumTv.setText("服务人员数量：" + totalNumber + "人");
                    });
                }
            }

            @Override
            public void onFailed(int stateCode, String errorMsg) {
                // The error text is shown in a dialog with one confirm button and an empty second
                // label.
                runOnUiThread(() -> DialogUtil.showTipDialog(LifeServiceYLYDetailActivity.this,
                        errorMsg,
                        "确定",
                        "",
                        false,
                        null));
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("网络异常，请稍候重试");
            }
        });
    }

    /**
     * 拨打电话
     */
    private void requestPermission() {
        //判断当前系统的版本
        if (Build.VERSION.SDK_INT >= 23) {
            // Runtime permission checks apply only from API 23. Below that, the permission granted
            // at install time lets callPhone dial directly.
            int checkCallPhonePermission =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 must match the check in onRequestPermissionsResult, which calls
                // callPhone when the permission is granted.
                ActivityCompat.requestPermissions(LifeServiceYLYDetailActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    private void callPhone() {
        // Numbers are split on 、. For example, "111、222" gives two entries and opens a picker,
        // while "111" gives one entry and is dialed at once using the full stored string.
        final String[] phoneNumStr = entity.getPhoneNum().split("、");
        if (phoneNumStr.length > 1) {
            showListDialog(phoneNumStr);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + entity.getPhoneNum());
            intent.setData(data);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // A cancelled request returns an empty grantResults, which is treated the same as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                Toast.makeText(LifeServiceYLYDetailActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showListDialog(final String[] phoneNumStr) {
        AlertDialog.Builder stringArrayDialog =
                new AlertDialog.Builder(LifeServiceYLYDetailActivity.this);
        stringArrayDialog.setTitle("拨打电话");
        stringArrayDialog.setItems(phoneNumStr, (dialog1, which) -> {
            //拨打所选号码
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // which is the index of the tapped row in phoneNumStr, so the chosen number is dialed.
            Uri data = Uri.parse("tel:" + phoneNumStr[which]);
            intent.setData(data);
            startActivity(intent);
        });
        stringArrayDialog.show();
    }

    /**
     * 切换地图显示
     */
    public void searchMap() {
        // Switches between the detail view and the map. Showing the map also shows mapButton
        // labelled 详情, and either button can hide both again.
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
     * current is the user's position, drawn with icon_here. dest is the destination, drawn
     * with dest_icon, and the camera centres on it at zoom 13.
     */
    private void setOverlay(LatLng current, LatLng dest) {
        //设置中心点
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(dest).zoom(13).build());
        mBaiduMap.setMapStatus(u);
        //定义Maker坐标点
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_here);
//构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(current).icon(bitmap);
//在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        // The bundle is what lets the marker click listener tell the home's marker apart from the
        // user's marker.
        Bundle bundle = new Bundle();
        bundle.putString("name", entity.getName());
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
        option = new MarkerOptions().position(dest).extraInfo(bundle).icon(bitmap);
        mBaiduMap.addOverlay(option);
    }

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
        // MapView needs the host activity's resume, pause and destroy events passed on, which
        // these overrides do.
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (banner != null) {
            // Autoplay restarts only if the banner is prepared and not already running, so
            // repeated onStart calls do not start it twice.
            if (banner.isPrepare() && !banner.isStart()) {
                banner.startAutoPlay();
            }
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

        if (banner != null) {
            // Stops autoplay while the activity is not visible. onStart starts it again.
            if (banner.isPrepare() && banner.isStart()) {
                banner.stopAutoPlay();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and the client stopped before the map is destroyed, so no
        // further fixes reach a destroyed map.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        mapView.onDestroy();
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first fix is acted on. It stores the user's coordinates and address and
            // draws both markers using the entity's lat and lon, then sets flag so later fixes are
            // ignored.
            if (flag == 0) {
                ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();
                LatLng destLL = new LatLng(entity.getLat(), entity.getLon());
                setOverlay(ll, destLL);
                flag = 1;
            }
        }
    }

    class CustomViewHolder implements BannerViewHolder<String> {
        @Override
        public View createView(Context context, int position, String data) {
            // Each banner page is inflated from item_banner. Glide shows bg_yang while the URL
            // loads and also when loading fails.
            View root = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            ImageView iv = root.findViewById(R.id.iv);
            Glide.with(context).load(data).error(R.drawable.bg_yang).placeholder(R.drawable.bg_yang).into(iv);
            return root;
        }
    }
}
