/*
 * Shows one museum, passed as a serializable "entity" in the launching Intent. The name and photo
 * carousel appear at once; address, phone, price, opening hours and features appear once a detail
 * request returns. A background thread fetches the details by the entity's id, writes them into
 * the entity, and posts to a main-thread Handler. The Handler either copies the entity into the
 * text views or shows the server's failure message in a dialog. Location updates start last; the
 * first fix also posts the view refresh and places two markers, one for the device and one for the
 * museum. Back presses close the open map before closing the screen.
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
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

public class MuseumDetailActivity extends Activity {

    private Banner banner;


    private Button btCall, btShowMap;
    private ImageButton ivBack;
    private TextView tvAddress, tvPhone, tvTitle, tvPrice, tvOpentime, tvDetail, tesheTV;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private double lon, lat;
    private LatLng ll;
    private String address;
    /**
     * Stays 0 until the first location fix has refreshed the views and placed the markers, then
     * becomes 1, so later fixes (one per second) change nothing.
     */
    private int flag = 0;
    private Button mapButton;

    private FreeParkEntity entity;
    /**
     * Filled only when the handler processes message 1, so until then the call button shows the
     * no-phone toast.
     */
    private String phoneNum;
    /**
     * Created during onCreate on the main thread, so the messages it handles may update views.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_park_detail);
        // The entity is read here and again in initData; both reads take the same extra.
        entity = (FreeParkEntity) getIntent().getSerializableExtra("entity");


        // Order matters here. initView reads the entity's name, so initData comes first. The
        // handler must exist before loadData's thread and the location listener post to it.
        // initLocation is last because its first callback reads the entity and the map.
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

    private void initView() {
        //获取对Banner的控件的引用
        banner = (Banner) findViewById(R.id.banner);
        mapButton = (Button) findViewById(R.id.b_detail);

        tvTitle = (TextView) findViewById(R.id.tv_readme_title);
        // Only the title is shown straight from the passed entity; the other fields wait for
        // handler message 1.
        tvTitle.setText(entity.getName());
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        btCall = (Button) findViewById(R.id.bt_call);

        tvPhone = (TextView) findViewById(R.id.tv_phonenum);
        tvAddress = (TextView) findViewById(R.id.tv_shopaddress);

        tvDetail = (TextView) findViewById(R.id.tv_detail_content);
        tvOpentime = (TextView) findViewById(R.id.tv_opentime);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tesheTV = (TextView) findViewById(R.id.tv_detail);
        // The detail heading in this layout is set to museum-specific text.
        tesheTV.setText("博物馆特色:");


        btShowMap = (Button) findViewById(R.id.bt_showmap);

        mapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

    }

    private void initViewPager() {
        // Every photo URL of the entity becomes an auto-playing carousel page rendered by
        // CustomViewHolder.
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
        // With a fix every 1000 ms, the listener keeps being called until onDestroy stops the
        // client; the flag limits the work to the first fix.
        option.setScanSpan(1000);  //1000ms发起一个定位请求
        option.setIsNeedAddress(true);
        //设置locationClientOption
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initHandler() {
        // Handler() binds to the looper of the thread that creates it, which is the main thread
        // here. The worker thread in loadData therefore sends messages instead of touching the
        // views itself.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 copies whatever the entity holds at that moment into the views. It
                    // is sent both after a successful detail response and on the first location
                    // fix, so each copy reflects the entity's fields when it runs.
                    case 1:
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
                        // Message 2 carries the server's failure text in obj, and that text is
                        // shown through DialogUtil.
                        String message = (String) msg.obj;
                        DialogUtil.showTipDialog(MuseumDetailActivity.this, message, "确定", "", false, null);
                        break;
                }
            }
        };
    }

    private void addListener() {
        //点击地图上的标记时显示信息窗口
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                // Only the museum marker carries an extra-info Bundle (see setOverlay). A marker
                // with extra info shows the museum name in red; the device-position marker shows
                // the fixed blue label.
                Bundle extraInfo = marker.getExtraInfo();
                TextView tv = new TextView(getApplicationContext());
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

        // An open map is closed first, and only a closed map lets the screen finish, the same as
        // onBackPressed.
        ivBack.setOnClickListener(view ->{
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

        btCall.setOnClickListener(view -> {
            // Text without the full-width comma "，" is dialled when DataUtil.isValidNumber accepts
            // it, or otherwise when it contains "(" or "-". Any other text does nothing. Text with
            // "，" is split and only the first part is dialled; for example, "0123-456，789" dials
            // "0123-456".
            if (phoneNum != null && !"".equals(phoneNum)) {
                if (!phoneNum.contains("，")){
                    if (DataUtil.isValidNumber(phoneNum)){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }else {
                        if(phoneNum.contains("(")){
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNum));
                            startActivity(intent);

                        }else if (phoneNum.contains("-")){
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNum));
                            startActivity(intent);
                        }
                    }
                }else {
                    //多个号码时拨打第一个
                    String[] split = phoneNum.split("，");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + split[0]));
                    startActivity(intent);
                }

            } else {
                // Also shown whenever handler message 1 has not yet set phoneNum.
                Toast.makeText(getApplicationContext(), "没有联系电话", Toast.LENGTH_SHORT).show();
            }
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

    //博物馆详情接口
    private void loadData() {
        // The request runs off the main thread, and its results reach the UI only through handler
        // messages.
        Thread thread = new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                // pid is the entity's id string, the only parameter sent.
                params.put("pid", entity.getItemIdStr());
                String result = HttpTools.getForResult(HttpUrls.NOTICE_MUSEUM_DETAIL_URL, params);

                LogHelper.e(GlobleData.TEST_TAG, "MUSEUM_DETAIL,result:" + result);
                // A null result sends no message, so the views keep whatever the location fix's
                // message 1 showed.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // "Success" copies tel, price, time and features into the entity, then
                        // sends message 1. "Fail" forwards msg as message 2, and any other status
                        // sends nothing. getString throws JSONException for a missing key; that is
                        // caught below, so such a response sends no message, but fields set before
                        // the missing key stay in the entity.
                        String status = jsonObject.getString("status");
                        if ("Success".equals(status)) {
                            entity.setPhoneNum(jsonObject.getString("tel"));
                            entity.setPrice(jsonObject.getString("price"));
                            entity.setOpenTime(jsonObject.getString("time"));
                            entity.setDetail(jsonObject.getString("features"));
                            handler.sendEmptyMessage(1);
                        } else if ("Fail".equals(status)) {
                            Message msg = Message.obtain();
                            msg.obj = jsonObject.getString("msg");
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    private void setOverlay(LatLng myLocation, LatLng latLng) {
        //设置缩放比例，更新地图
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(13).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);

        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        //通过MarkerOptions选择Marker图片,设置其经纬度,和其图片
        OverlayOptions option = new MarkerOptions().position(myLocation).icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);


        // The "name" Bundle is what marks this as the museum marker for the click listener.
        Bundle bundle = new Bundle();
        bundle.putString("name", entity.getName());
        //构建Marker图标
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
        //通过MarkerOptions选择Marker图片,设置其经纬度,和其图片
        OverlayOptions option1 = new MarkerOptions().position(latLng).extraInfo(bundle).icon(bitmap1);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option1);
    }

    //百度定位获取事件
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //只在第一次定位时刷新数据并添加标记
            if (flag == 0) {
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();
                // The first fix also refreshes the detail views from the entity, whether or not
                // the detail request has finished.
                handler.sendEmptyMessage(1);
                LatLng ll1 = new LatLng(entity.getLat(), entity.getLon());
                setOverlay(ll, ll1);
                // The flag is set only after the markers are added, so a later fix cannot add a
                // second pair.
                flag = 1;
            }
        }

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
        // playing.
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
        // onStart.
        if (banner != null && banner.isPrepare() && banner.isStart()) {
            banner.stopAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when initLocation never created the client. Otherwise the listener is detached
        // and the once-per-second fixes stop before the map is destroyed.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        mapView.onDestroy();
    }
}
