/*
 * Shows one library's details for a FreeParkEntity passed in the launching Intent: a photo banner,
 * text fields, a call button and a map that can be shown or hidden. onCreate must run initData
 * first, because initView, initViewPager and loadData all read entity. loadData fetches phone,
 * hours and features on a worker thread and writes them into that same entity. It then posts a
 * message to handler, which copies the values into the views and into phoneNum on the main thread.
 * The location client reports fixes repeatedly, but the flag field lets only the first fix move
 * the camera and add the two markers.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryDetailActivity extends Activity {

    private Button mapButton;
    private TextView tvTitle;
    private ImageButton ivBack;
    private TextView tesheTV;
    private Button btCall;
    private TextView tvAddress;
    private TextView tvDetail;
    private TextView tvPhone;
    private TextView tvOpentime;
    private TextView tvPrice;
    private Button btShowMap;

    private Banner banner;

    private MapView mapView;

    private String address;
    private String phoneNum;
    private double lat, lon;

    /**
     * Must be present in the launching Intent under the key "entity". initView, initViewPager,
     * loadData and MyLocationListener all dereference it without a null check.
     */
    private FreeParkEntity entity;

    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private BaiduMap mBaiduMap;
    private LatLng ll;
    /**
     * Stays 0 until the first location fix has been drawn, then becomes 1. This keeps the
     * repeating fixes from re-centring the camera and adding another pair of markers each time.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised with the application context before setContentView inflates
        // the layout that holds the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_park_detail);

        initData();
        initView();
        initViewPager();
        addListener();
        loadData();

        // 定位并标注当前位置与图书馆位置
        initLocation();
    }

    private void initData() {
        Intent intent = getIntent();
        entity = (FreeParkEntity) intent.getSerializableExtra("entity");
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        mapButton = findViewById(R.id.b_detail);
        tvTitle = (TextView) findViewById(R.id.tv_readme_title);
        tvTitle.setText(entity.getName());
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        btCall = (Button) findViewById(R.id.bt_call);
        tvPhone = (TextView) findViewById(R.id.tv_phonenum);
        tvAddress = (TextView) findViewById(R.id.tv_shopaddress);
        tvDetail = (TextView) findViewById(R.id.tv_detail_content);
        tvOpentime = (TextView) findViewById(R.id.tv_opentime);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tesheTV = (TextView) findViewById(R.id.tv_detail);
        tesheTV.setText("图书馆特色:");
        btShowMap = (Button) findViewById(R.id.bt_showmap);
        mapView = findViewById(R.id.bmapView);
        // mBaiduMap is set here so that addListener can attach the marker-click listener, which is
        // why addListener runs after initView.
        mBaiduMap = mapView.getMap();
        // 设置地图类型
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    private void initViewPager(){
        // Each URL in entity's photo list becomes one page, built by CustomViewHolder.
        banner.setAutoPlay(true)
                .setPages(entity.getPhotoUrl(), new CustomViewHolder())
                .setBannerAnimation(Transformer.ZoomOutSlide)
                .setBannerStyle(6)
                .start();
    }

    /**
     * 定位，将配置好的LocationClientOption对象通过setLocOption方法传递给LocationClient对象使用
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Fixes come back as bd09ll latitude and longitude, which MyLocationListener uses
        // unchanged as the LatLng of the user marker.
        option.setCoorType("bd09ll");
        // A 1000 ms scan span makes the client report about once a second until onDestroy stops
        // it; flag discards every fix after the first.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);  // 需要地址信息
        mLocationClient.setLocOption(option);

        mLocationClient.start();
    }

    private void addListener() {
        //点击地图marker时
        mBaiduMap.setOnMarkerClickListener((Marker marker) -> {
            // In setOverlay, only the library marker gets an extraInfo bundle. A non-null bundle
            // therefore means the library, and the user's own marker falls into the else branch.
            Bundle extraInfo = marker.getExtraInfo();
            InfoWindow mInfowindow = null;
            TextView tv = new TextView(getApplicationContext());
            if (extraInfo != null) {
                tv.setText(entity.getName());
                tv.setTextSize(20);
                tv.setTextColor(Color.RED);
            } else {
                tv.setText("当前位置");
                tv.setTextSize(20);
                tv.setTextColor(Color.BLUE);
            }
            mInfowindow = new InfoWindow(tv, marker.getPosition(), -47);
            mBaiduMap.showInfoWindow(mInfowindow);
            return false;
        });

        mapButton.setOnClickListener(v -> {
            searchMap();
        });

        ivBack.setOnClickListener(v -> {
            // If the map is hidden, this closes the screen. Otherwise it only hides the map and
            // its button, which is the same rule as onBackPressed.
            if (mapView.getVisibility()==View.GONE){
                finish();
            } else {
                mapButton.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
            }
        });
        btShowMap.setOnClickListener(v -> {
            searchMap();
        });
        btCall.setOnClickListener(v -> {
            // phoneNum stays null until the detail request succeeds, so tapping before that shows
            // the no-number toast. A full-width comma separates several numbers, and only the
            // first is dialled: "0755-1234，0755-5678" dials tel:0755-1234. A single number is
            // dialled if DataUtil accepts it, or if it contains "(" or "-". Any other number gets
            // neither a call nor a message.
            if(phoneNum != null && !"".equals(phoneNum)){
                if(phoneNum.contains("，")){
                    String[] numbers = phoneNum.split("，");
                    String firstNumber = numbers[0];
                    Intent intent = new Intent();
                    // ACTION_CALL places the call directly instead of opening the dialer, so it
                    // needs the CALL_PHONE permission.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + firstNumber));
                    startActivity(intent);
                }else{
                    if(DataUtil.isValidNumber(phoneNum)){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }else if(phoneNum.contains("(")){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }else if(phoneNum.contains("-")){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }

                }

            }else{
                Toast.makeText(getApplicationContext(),"没有联系电话",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Toggles the map. mapButton is visible, labelled "详情", only while the map is shown, and
     * tapping it calls this method again to return to the details.
     */
    public void searchMap(){
        if (mapView.getVisibility()==View.VISIBLE) {
            mapButton.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        } else {
            mapButton.setText("详情");
            mapButton.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载网络资源
     */
    private void loadData(){
        new Thread(){
            @Override
            public void run() {
                HashMap<String, String> maps = new HashMap<>();
                // The library is identified by entity's item id string. The request runs on this
                // worker thread, outside the main thread.
                maps.put("pid",entity.getItemIdStr());
                String result = HttpTools.getForResult(HttpUrls.NOTICE_LIBRARY_DETAIL_URL,maps);
                LogHelper.e(GlobleData.TEST_TAG,"LIBRARY_DETAIL,result:"+result);
                // A null result skips parsing entirely, so the text views keep their layout
                // defaults.
                if(result!=null){
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        if("Success".equals(status)){
                            // Fields are written into entity before sendMessage, so the handler on
                            // the main thread sees them filled. Price is always set to "免费" and is
                            // not read from the response.
                            entity.setPhoneNum(object.getString("tel"));
                            entity.setPrice("免费");
                            entity.setOpenTime(object.getString("time"));
                            entity.setDetail(object.getString("features"));
                            Message message = Message.obtain();
                            message.what = 1;
                            handler.sendMessage(message);
                        }else if("Fail".equals(status)){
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
    /**
     * A Handler built with no Looper argument binds to the looper of the creating thread. This
     * field is initialised during construction on the main thread, so handleMessage runs there.
     * Message code 1 copies the fetched fields into the views, and code 2 shows the server's "msg"
     * text in a dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (entity != null) {
                    // This is the only place phoneNum is assigned, so the call button works only
                    // after a successful fetch.
                    phoneNum = entity.getPhoneNum();
                    tvAddress.setText("地址 : " + entity.getAddress());
                    tvPrice.setText(entity.getPrice());
                    tvPhone.setText(entity.getPhoneNum());
                    tvOpentime.setText(entity.getOpenTime());
                    tvDetail.setText(entity.getDetail());
                }
            } else if(msg.what == 2){
                String info = (String)msg.obj;
                DialogUtil.showTipDialog(LibraryDetailActivity.this, info, "确定", "",
                        false, null);
            }
        }
    };

    /**
     * ll is the user's position, libraryPos the library's; the camera centres on the library at zoom 13,
     * not on the user.
     */
    private void setOverlay(LatLng ll, LatLng libraryPos) {
        // 把地图移动到图书馆所在的位置
        MapStatusUpdate u2 = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(libraryPos).zoom(13.0f)
                        .build());
        mBaiduMap.setMapStatus(u2);

        // 定位自己的标注
        BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        // 准备marker option 添加标注的时候要用
        OverlayOptions option2 = new MarkerOptions().position(ll).icon(bitmap2);
        // 添加标注
        mBaiduMap.addOverlay(option2);
        // This bundle is what marks the library marker for the click listener. The listener checks
        // only that extraInfo is non-null and shows entity.getName(), not this "name" value.
        Bundle bundle = new Bundle();
        bundle.putString("name", entity.getName());
        // 图书馆地址标注
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
        // 准备marker option 添加标注的时候要用
        OverlayOptions option = new MarkerOptions().position(libraryPos).extraInfo(bundle).icon(bitmap);
        mBaiduMap.addOverlay(option);
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (flag == 0) {
                ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                address = bdLocation.getAddrStr();
                lon = bdLocation.getLongitude();
                lat = bdLocation.getLatitude();
                // The library's coordinates come from the entity passed in the Intent, not from
                // the detail response.
                LatLng libraryPos = new LatLng(entity.getLat(), entity.getLon());
                setOverlay(ll, libraryPos);
                // flag is set only after both markers are added, so the next one-second fix falls
                // through the check.
                flag = 1;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides a visible map, and only leaves the screen when the map is already
        // hidden.
        if (mapView.getVisibility()==View.GONE){
            super.onBackPressed();
        } else {
            mapButton.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        }
    }

    class CustomViewHolder implements BannerViewHolder<String>{

        @Override
        public View createView(Context context, int position, String data) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner,null);
            ImageView imageView = view.findViewById(R.id.iv);
            // Glide loads each page's URL and shows bg_yang both while loading and if the load
            // fails.
            Glide.with(context).load(data)
                    .error(R.drawable.bg_yang)
                    .placeholder(R.drawable.bg_yang)
                    .into(imageView);
            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is given the activity's resume, pause and destroy callbacks so the map
        // follows the screen's lifecycle.
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts autoplay that onStop paused. The isPrepare check skips this until the banner
        // has been built by initViewPager.
        if (banner!=null &&banner.isPrepare()){
            if (!banner.isStart())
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
        super.onStop();
        // Autoplay is paused while the screen is not visible; onStart resumes it.
        if (banner!=null &&banner.isPrepare() && banner.isStart()){
            banner.stopAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered and the client stopped before the MapView is destroyed, so
        // no late fix tries to draw on a destroyed map.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        mapView.onDestroy();
    }
}
