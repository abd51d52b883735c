/*
 * Shows the details of one parking lot passed in through the Intent, with a photo banner, text
 * fields, a call button and a map that can be shown or hidden. onCreate wires everything in a
 * fixed order. A background thread fetches extra details into the shared entity and then posts to
 * a main-thread Handler, which copies them into the views. A location listener handles only the
 * first fix; it draws the user's position and the lot on the map and posts the same refresh
 * message. The map view doubles as a mode, so both back paths close the map before they leave the
 * screen.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.DataUtil;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkDetailActivity extends Activity {

    private Banner banner;
    private Button mapButton;
    private TextView tvTitle;
    private ImageButton ivBack;
    private Button btCall;
    private Button btShowMap;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvOpentime;
    private TextView tvPrice;
    private TextView tvDetail;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * Stays 0 until the listener has handled its first location fix, then becomes 1 so that every
     * later fix is ignored.
     */
    private int flag = 0;
    private Handler handler;
    /**
     * Set only by handler message 1; while it is still null, the call button shows a toast instead
     * of dialing.
     */
    private String phoneNum;
    private LatLng ll;
    /**
     * Read by the UI thread and written by the loadData thread through its setters, which is why
     * views are updated only via the handler.
     */
    private FreeParkEntity entity;
    private TextView tesheTV;
    private String address;
    private double lon,lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, because the layout inflated there contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_park_detail);
        // The Intent must carry a FreeParkEntity under "entity", since initView, initViewPager,
        // loadData and the location listener all dereference it. initHandler must come before
        // loadData and initLocation, because both post to the handler.
        initData();
        initView();
        initViewPager();
        initHandler();
        addListener();
        loadData();
        initLocation();
    }

    private void initData() {
        entity = (FreeParkEntity) getIntent().getSerializableExtra("entity");
    }

    //初始化定位
    private void initLocation() {
        // Uses the application context so the client does not hold this Activity.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");             //可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        // A non-zero span keeps delivering fixes every second until onDestroy stops the client,
        // although the listener acts only on the first one.
        option.setScanSpan(1000);              //可选，设置发起定位请求的间隔，int类型，单位ms 如果设置为0，则代表单次定位，即仅定位一次，默认为0 如果设置非0，需设置1000ms以上才有效
        option.setIsNeedAddress(true);         //可选，设置是否需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        mapButton = (Button) findViewById(R.id.b_detail);
        tvTitle = (TextView) findViewById(R.id.tv_readme_title);
        tvTitle.setText(entity.getName());
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        btCall = (Button) findViewById(R.id.bt_call);
        tvPhone = (TextView) findViewById(R.id.tv_phonenum);
        tvAddress = (TextView) findViewById(R.id.tv_shopaddress);
        tvDetail = (TextView) findViewById(R.id.tv_detail_content);
        tvOpentime = (TextView) findViewById(R.id.tv_opentime);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        btShowMap = (Button) findViewById(R.id.bt_showmap);
        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    private void initViewPager() {
        // Each photo URL in the entity becomes one page, built by CustomViewHolder.
        banner.setAutoPlay(true)
                .setPages(entity.getPhotoUrl(), new CustomViewHolder())
                .setBannerAnimation(Transformer.ZoomOutSlide)
                .setBannerStyle(6)
                .start();
    }

    private void initHandler() {
        // Created on the main thread in onCreate, so messages sent from the loader thread are
        // handled where views may be touched. what 1 refreshes the text fields from the entity,
        // and what 2 shows a server failure message.
        handler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        // Message 1 comes from both the first location fix and a successful load.
                        // If the fix arrives first, the fields show whatever the Intent's entity
                        // already held, and they are redrawn once the details arrive.
                        if (entity != null) {
                            phoneNum = entity.getPhoneNum();
                            tvAddress.setText("地址 : " + entity.getAddress());
                            tvPrice.setText(entity.getPrice());
                            tvPhone.setText(entity.getPhoneNum());
                            tvOpentime.setText(entity.getOpenTime());
                            tvDetail.setText(entity.getDetail());
                        }
                        break;
                    case 2:
                        String tip = (String) msg.obj;
                        // msg.obj holds the server's "msg" string, set in loadData.
                        DialogUtil.showTipDialog(ParkDetailActivity.this,tip,"确定","",false,null);
                        break;
                }
            }

        };
    }

    private void addListener() {
        //覆盖物间的点击事件
        mBaiduMap.setOnMarkerClickListener(marker -> {
//          获取触发点击事件的marker中的Bundle
            Bundle extraInfo = marker.getExtraInfo();
            TextView textView = new TextView(getApplicationContext());
            if (extraInfo != null) {
//          设置TextView中显示的数据
                textView.setText(entity.getName());
                textView.setTextSize(20);
                textView.setTextColor(Color.RED);
            } else {
//          设置TextView中显示的数据
                textView.setText("当前位置");
                textView.setTextSize(20);
                textView.setTextColor(Color.BLUE);
            }
//            显示信息窗口
            InfoWindow mInfoWindow = new InfoWindow(textView,marker.getPosition(),-47);
            mBaiduMap.showInfoWindow(mInfoWindow);
            return false;
        });
        // Mirrors onBackPressed: it leaves the screen only when the map is hidden, and otherwise
        // just closes the map.
        ivBack.setOnClickListener(v -> {
            if (mapView.getVisibility() == View.GONE) {
                finish();
            } else {
                mapButton.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
            }
        });

        mapButton.setOnClickListener(v -> searchMap());
        btShowMap.setOnClickListener(v -> searchMap());

        btCall.setOnClickListener(v -> {
            // A number list separated by the full-width comma "，" dials only its first entry; for
            // example, "0571-1，0571-2" dials "0571-1". A single number is dialed if DataUtil
            // accepts it or it contains "(" or "-". Any other text does nothing and shows no
            // toast. ACTION_CALL places the call directly and needs the CALL_PHONE permission.
            if (phoneNum != null && !"".equals(phoneNum)) {
                if (phoneNum.contains("，")) {   //判断电话是否又多个电话
                    String num = phoneNum.split("，")[0];
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + num));
                    startActivity(intent);
                } else {
                    if (DataUtil.isValidNumber(phoneNum)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    } else if (phoneNum.contains("(")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    } else if (phoneNum.contains("-")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "没有联系电话", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //点击查看地图按钮事件
    public void searchMap() {
        // The "详情" button is visible only while the map is open, and it closes the map again.
        if (mapView.getVisibility() == View.VISIBLE) {
            mapButton.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        } else {
            mapButton.setText("详情");
            mapButton.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
        }
    }

    //获取停车场的其他信息，如电话等
    private void loadData() {
        // Runs the network call off the main thread and reaches the views only through the
        // handler.
        new Thread() {
            @Override
            public void run() {
                String result = null;
                HashMap<String, String> params = new HashMap<>();
                params.put("pid", entity.getItemIdStr());
                result = HttpTools.getForResult(HttpUrls.NOTICE_PARK_DETAIL_URL, params);
                LogHelper.e(GlobleData.TEST_TAG, "parkInfo,result:" + result);
                // A null result is dropped silently, so the views keep the values that came with
                // the Intent.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        // getString throws JSONException when a key is missing; the catch then
                        // sends no message, and the entity may already be partly updated. A status
                        // other than "Success" or "Fail" is ignored.
                        if ("Success".equals(status)) {
                            entity.setPhoneNum(object.getString("tel"));
                            entity.setPrice(object.getString("price"));
                            entity.setOpenTime(object.getString("time"));
                            entity.setDetail(object.getString("features"));
                            handler.sendEmptyMessage(1);
                        } else if ("Fail".equals(status)) {
                            Message message = Message.obtain();
                            message.obj = object.getString("msg");
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    //自定义viewpager
    class CustomViewHolder implements BannerViewHolder<String> {

        @Override
        public View createView(Context context, int position, String data) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            // The same drawable fills the image while loading and when the URL fails.
            Glide.with(context)
                    .load(data)
                    .error(R.drawable.bg_yang)
                    .placeholder(R.drawable.bg_yang)
                    .into(imageView);
            return view;
        }
    }

    //设置覆盖物
    private void setOverlay(LatLng myPosition, LatLng destPosition) {
        // Centers the camera on the parking lot at zoom 13, not on the user.
        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(destPosition).zoom(13).build());
        mBaiduMap.setMapStatus(mapUpdate);
        //创建当前位置的覆盖物
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_here);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(myPosition)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        //创建目的地位置的覆盖物
        //目的地信息
        Bundle bundle = new Bundle();
        // This bundle is what makes the marker-click listener label this marker with the park
        // name.
        bundle.putString("name", entity.getName());
        //构建Marker图标
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory
                .fromResource(R.drawable.dest_icon);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option1 = new MarkerOptions()
                .position(destPosition)
                .extraInfo(bundle)
                .icon(bitmap1);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option1);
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
        // MapView needs the Activity's lifecycle calls forwarded to it: resume, pause and destroy.
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        if(banner!=null){
            //开始轮播
            if(banner.isPrepare()&&!banner.isStart()){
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
    public void onStop() {
        super.onStop();
        //结束轮播
        if(banner!=null){
            // Stops autoplay only while it is running, so the banner does not keep cycling
            // off-screen.
            if(banner.isPrepare()&&banner.isStart()){
                banner.stopAutoPlay();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the client stops, so no later fix reaches a listener
        // whose views are being torn down.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        mapView.onDestroy();
    }

    // 百度地图定位，只处理第一次定位结果
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The first fix at t=0 ms is processed; the fix at t=1000 ms finds flag == 1 and is
            // skipped.
            if (flag == 0) {
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();
                handler.sendEmptyMessage(1);
                // The lot's coordinates come from the Intent's entity, with latitude first as
                // LatLng expects.
                LatLng parkLatLng = new LatLng(entity.getLat(), entity.getLon());
                setOverlay(ll, parkLatLng);
                flag = 1;
            }
        }
    }

}
