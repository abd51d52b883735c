/*
 * Shows one parking lot's details, starting from the FreeParkEntity passed in the intent. A
 * background thread fetches the phone, price, opening time and features from the server and writes
 * them into that same entity. It then posts message 0 to a main-thread Handler, which copies the
 * fields into the views. In parallel, the Baidu location client reports the device position, and
 * the first fix places a start marker and a destination marker on the map. Two buttons switch the
 * screen between the details scroll view and the map.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.baidu.mapapi.model.LatLng;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.service.view.MyImgScroll;
import com.dorvaza.helperpersonal.util.DataUtil;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场详情
 *
 */
public class LifeParkDetailActivity extends Activity {

    private ScrollView scrollView;
    private ImageButton ivBack;
    private ImageView ivPhoto;
    private TextView tvTitle, tvPhone, tvAddress, tvOpentime, tvPrice, tvDetail;
    private Button btCall, btShowMap;
    private Handler handler;
    private FreeParkEntity entity;
    private Button mapButton;

    private MapView mapView;
    private BaiduMap mBaiduMap;

    private String phoneNum;
    private String photoUrl;

    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private LatLng ll;
    private String address;

    List<View> listViews; // 图片组
    MyImgScroll myPager; // 图片轮播控件
    LinearLayout ovalLayout; // 圆点容器

    private int dis;
    private double lon;
    private double lat;
    private int flag = 0;// 定位是否完成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Baidu's SDK must be initialized before setContentView inflates a layout containing a
        // MapView, so this call has to stay first.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_park_detail);
        // The entity must be present. initView reads getName() and getPhotoUrl() from it without a
        // null check.
        entity = (FreeParkEntity) getIntent().getSerializableExtra("entity");
        initView();
        // The order matters. The handler must exist before loadData starts its thread and before
        // InitLocation's listener posts to it. mBaiduMap must also be set up by initView before
        // addListener and the listener use it.
        initHandler();
        addListener();
        loadData();

        // 开启定位
        InitLocation();
    }

    /**
     * Registers the listener and starts periodic location requests. The client is stopped and the
     * listener unregistered in onDestroy.
     */
    private void InitLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);

        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll returns Baidu latitude/longitude coordinates, the same system the map and the
        // destination LatLng are drawn in.
        option.setCoorType("bd09ll");
        // The client reports a location about every 1000 ms. MyLocationListener's flag makes only
        // the first report draw anything.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mapButton = (Button) this.findViewById(R.id.b_detail);
        scrollView = (ScrollView) this.findViewById(R.id.sv_detail);
        tvTitle = (TextView) this.findViewById(R.id.tv_readme_title);
        tvTitle.setText(entity.getName());
        ivBack = (ImageButton) this.findViewById(R.id.iv_readme_back);
        ivPhoto = (ImageView) this.findViewById(R.id.iv_photo);
        btCall = (Button) this.findViewById(R.id.bt_call);
        tvPhone = (TextView) this.findViewById(R.id.tv_phonenum);
        tvAddress = (TextView) this.findViewById(R.id.tv_shopaddress);
        tvDetail = (TextView) this.findViewById(R.id.tv_detail_content);
        tvOpentime = (TextView) this.findViewById(R.id.tv_opentime);
        tvPrice = (TextView) this.findViewById(R.id.tv_price);
        myPager = (MyImgScroll) this.findViewById(R.id.myvp);
        ovalLayout = (LinearLayout) this.findViewById(R.id.vb);
        btShowMap = (Button) this.findViewById(R.id.bt_showmap);
        mapView = (MapView) this.findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 普通地图
        // getPhotoUrl() must be non-null. An empty list falls back to one placeholder image, so
        // the pager always receives at least one view.
        if (entity.getPhotoUrl().size() > 0) {
            InitViewPager(); // 初始化图片控件
        } else {
            initSinglePager();
        }

    }

    /**
     * 初始化多个图片控件
     */
    private void InitViewPager() {
        // Builds one FIT_XY ImageView per photo URL, in list order. ImageLoaderUtil loads each
        // image into its view, and then the whole list goes to the carousel.
        listViews = new ArrayList<View>();
        for (int i = 0; i < entity.getPhotoUrl().size(); i++) {
            final ImageView adImageView = new ImageView(this);
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // 加载图片
            ImageLoaderUtil.getImageLoader(getApplicationContext())
                    .displayImage(entity.getPhotoUrl().get(i), adImageView);
            // 填充imageView图片类型
            adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            listViews.add(adImageView);// 图片
        }
        // 开始轮播
        myPager.start(LifeParkDetailActivity.this, listViews, 4000, ovalLayout,
                R.layout.ad_bottom_item, R.id.ad_item_v,
                R.drawable.dot_focused, R.drawable.dot_normal);
    }

    /**
     * 初始化一个图片控件
     */
    private void initSinglePager() {
        // Same carousel setup as InitViewPager, but with a single view showing the local default
        // drawable instead of a downloaded photo.
        listViews = new ArrayList<View>();
        final ImageView adImageView = new ImageView(this);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        adImageView.setImageResource(R.drawable.icon_def);
        listViews.add(adImageView);// 图片
        // 开始轮播
        myPager.start(LifeParkDetailActivity.this, listViews, 4000, ovalLayout,
                R.layout.ad_bottom_item, R.id.ad_item_v,
                R.drawable.dot_focused, R.drawable.dot_normal);
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // The handler is created on the main thread in onCreate, so handleMessage runs there. This
        // lets the loader thread update views only indirectly.
        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                // Only what == 0 (details loaded) is handled here. phoneNum is assigned only at
                // this point, so the call button sees null until the server answers.
                if (msg.what == 0) {
                    if (entity != null) {
                        phoneNum = entity.getPhoneNum();
                        tvAddress.setText("地址 : " + entity.getAddress());
                        tvPrice.setText(entity.getPrice());
                        tvPhone.setText(entity.getPhoneNum());
                        tvOpentime.setText(entity.getOpenTime());
                        tvDetail.setText(entity.getDetail());
                    }
                }
            }
        };
    }

    /**
     * 添加监听器
     */
    private void addListener() {

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                //获得marker中的数据
                Bundle extraInfo = marker.getExtraInfo();
                //让覆盖物展示信息
                TextView textView = new TextView(getApplicationContext());
                // Only the destination marker built in setOverlay carries an extraInfo bundle. It
                // shows the park name in red, while the start marker has no bundle and shows the
                // current-location label in blue.
                if (extraInfo != null) {
                    extraInfo.getString("name");
                    textView.setText(entity.getName());
                    textView.setTextSize(20);
                    textView.setTextColor(Color.RED);
                } else {
                    textView.setText("当前位置");
                    textView.setTextSize(20);
                    textView.setTextColor(Color.BLUE);
                }

                //定义用于显示该InfoWindow的坐标点
                LatLng latLng = marker.getPosition();
                //创建一个InfoWindow
                InfoWindow mInfoWindow = new InfoWindow(textView, latLng,-47);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });

        // Both buttons toggle the same way. mapButton is shown only in map mode, and btShowMap
        // sits in the details view.
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换
                searchMap();
            }
        });

        btShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换
                searchMap();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LifeParkDetailActivity.this.finish();
            }
        });
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "0571-1，0571-2" contains the full-width comma, so only "0571-1" is
                // dialed. A single number is dialed if DataUtil accepts it or if it contains "("
                // or "-". Otherwise the tap does nothing, without a toast.
                if (phoneNum != null && !"".equals(phoneNum)) {

                    //多个号码时拨打第一个
                    if(phoneNum.contains("，")){
                        String[] nums = phoneNum.split("，");
                        String num = nums[0];
                        Intent intent = new Intent();
                        // ACTION_CALL dials directly rather than opening the dialer, so it needs
                        // the CALL_PHONE permission at run time.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + num));
                        startActivity(intent);
                    }else{
                        if(DataUtil.isValidNumber(phoneNum)){
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNum));
                            startActivity(intent);
                        }else{
                            if(phoneNum.contains("(")){
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phoneNum));
                                startActivity(intent);
                            }else {
                                if(phoneNum.contains("-")){
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + phoneNum));
                                    startActivity(intent);
                                }
                            }

                        }
                    }

                } else {
                    Toast.makeText(LifeParkDetailActivity.this.getApplicationContext(), "没有联系电话", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The network request runs off the main thread. Its only way back to the UI is
        // handler.sendEmptyMessage(0).
        new Thread() {
            @Override
            public void run() {

                // 停车场 id
                JSONObject params = new JSONObject();
                try {

                    // The old service takes the numeric id from getItemId() in a JSON body. The
                    // new server path below sends getItemIdStr() as a query parameter instead.
                    params.put("pid", entity.getItemId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String result = null;
                // HttpUrls.isNewServer picks the transport: a GET with a map of parameters, or a
                // POST to the web service's parkInfo method.
                if (HttpUrls.isNewServer) {
                    HashMap<String, String> params1 = new HashMap<String, String>();
                    params1.put("pid", entity.getItemIdStr());
                    result = HttpTools.getForResult(
                            HttpUrls.NOTICE_PARK_DETAIL_URL, params1);
                } else {
                    result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "parkInfo", params);
                }

                LogHelper.e(GlobleData.TEST_TAG, "parkInfo,result:" + result);
                // A null result leaves the entity and views unchanged and shows no message.
                if (result != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // The fields update only when status equals "Success". A missing key
                        // throws JSONException partway through. For example, without "time", tel
                        // and price are already written to entity but message 0 is never sent.
                        if ("Success".equals(jsonObject.getString("status"))) {

                            entity.setPhoneNum(jsonObject.getString("tel"));
                            entity.setPrice(jsonObject.getString("price"));
                            entity.setOpenTime(jsonObject.getString("time"));
                            entity.setDetail(jsonObject.getString("features"));
                            // Posting the message after all setters run means the main thread
                            // reads a fully updated entity.
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }

    //定位，设置起点与终点的坐标
    private void setOverlay(LatLng start, LatLng end) {
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(end).zoom(13).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //起点
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_here); //icon图标
        // The start marker gets no extraInfo. The click listener relies on this to tell it apart
        // from the destination.
        MarkerOptions option = new MarkerOptions().position(start).icon(bitmap);
        mBaiduMap.addOverlay(option);
        //终点
        //传递参数
        Bundle bundle = new Bundle();
        bundle.putString("name", entity.getName());
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
        // The bundle marks this as the destination marker. The click handler only checks that it
        // is non-null and shows entity.getName().
        MarkerOptions option2 = new MarkerOptions().position(end).extraInfo(bundle).icon(bd);
        mBaiduMap.addOverlay(option2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and stopping the client prevents further callbacks into this finished
        // activity. The mapView lifecycle calls mirror the activity's onResume, onPause and
        // onDestroy, as Baidu's MapView requires.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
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


    /**
     * Handles location callbacks. Only the first fix is used to record the position and draw both
     * markers.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // flag switches to 1 after the first fix. Without it, a new pair of markers would be
            // added for every periodic report.
            if(flag == 0){
                ll = new LatLng(location.getLatitude(),
                        location.getLongitude());// 我的当前位置位置
                address = location.getAddrStr();
                lon = location.getLongitude();
                lat = location.getLatitude();
                // handleMessage reacts only to what == 0, so this message changes no views.
                handler.sendEmptyMessage(1);//更新
                //设置起点与终点标记
                LatLng destination = new LatLng(entity.getLat(), entity.getLon());
                setOverlay(ll, destination);
                flag = 1;
            }
        }
    }
    //切换
    public void searchMap(){
        // A GONE scroll view means the map is showing, so this branch returns to details and hides
        // mapButton. The other branch shows the map and relabels mapButton as the way back to the
        // details.
        if(scrollView.getVisibility() == View.GONE){
            mapButton.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);

        }else{
            mapButton.setText("详情");
            mapButton.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
        }
    }

}
