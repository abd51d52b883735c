/*
 * Shows one place passed in as a serialized entity: its title, address, phone, optional detail
 * text, an image carousel, and a hidden map that can be toggled into view. onCreate reads the
 * entity, binds the views, wires the listeners and then starts a location client. The first
 * location fix adds a current-position marker and a destination marker and centres the map on the
 * destination. The call button splits the phone field into numbers, asks for CALL_PHONE on Android
 * 6 and later, and then either dials directly or offers a chooser. Back first closes the map if it
 * is showing and only leaves the screen once the map is hidden.
 */
package com.renvevex.helperpersonal.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

public class LifeServiceSQWSFWZXDetailActivity extends Activity{

    private TextView tvTitle;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private TextView tvAddress, tvPhone;
    private String address;
    private ImageButton ivBack;
    private Button btCall;
    private Button mapButton;
    /**
     * Created in initLocation and stopped in onDestroy; it delivers its fixes to
     * mMyLocationListener.
     */
    private LocationClient mLocationClient = null;
    private MyLocationListener mMyLocationListener;
    private double lon, lat;
    private Button btShowMap;
    private FreeParkEntity entity;
    /**
     * Current position taken from the first location fix, stored along with address, lon and lat.
     */
    private LatLng ll;
    /**
     * Set to 1 after the first location fix so the markers are added only once, although the
     * client keeps reporting every 15 seconds.
     */
    private int flag = 0;
    private RelativeLayout pagerRL;
    private MyImgScroll myPager;
    private LinearLayout ovalLayout;
    private TextView detailTV, detailTV2;
    /**
     * Pages handed to the carousel; whichever of initViewPager or initSinglePager runs replaces it
     * with a new list.
     */
    private ArrayList<View> listViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before setContentView because the layout contains the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.life_service_sqwsfwzx_detail_act);
        // Order matters here: initView reads entity, addListener needs the views that initView
        // binds, and the location listener started last uses both the map and the entity.
        getData();
        initView();
        addListener();
        initLocation();
    }

    private void getData() {
        Intent intent = getIntent();
        // entity is only set when the intent carries it under GlobleData.SQWSFW_OBJ, and the rest
        // of the screen reads it from this field.
        if(intent.hasExtra(GlobleData.SQWSFW_OBJ)) {
            entity = (FreeParkEntity) intent.getSerializableExtra(GlobleData.SQWSFW_OBJ);
        }
    }

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll requests latitude and longitude in the coordinate system the Baidu map uses, so
        // the fix can be placed on this map directly.
        option.setCoorType("bd09ll");
        // With a 15000 ms scan span the client reports a fix every 15 seconds until onDestroy
        // stops it; because of flag, only the first fix is used.
        int span = 15000;
        option.setScanSpan(span);
        // The address is requested so that getAddrStr can fill the address field.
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
        detailTV = (TextView) findViewById(R.id.tv_detail);
        detailTV2 = (TextView) findViewById(R.id.tv_detail_content);
        btShowMap = (Button) findViewById(R.id.bt_showmap);
        mapView = (MapView) findViewById(R.id.bmapView);
        // addListener and setOverlay both use mBaiduMap, so it must be set here before either of
        // them runs.
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        tvAddress.setText("地址 : " + entity.getAddress());
        // Without a number the phone view keeps whatever the layout gives it.
        if(!TextUtils.isEmpty(entity.getPhoneNum())){
            tvPhone.setText(entity.getPhoneNum());
        }
        // A non-empty photo list gives one page per URL; a null or empty list falls back to a
        // single default image.
        if(entity.getPhotoUrl() != null &&
                entity.getPhotoUrl().size() > 0){
            initViewPager();
        }else {
            initSinglePager();
        }
        // The detail heading and its content are hidden or shown together, depending on whether
        // there is detail text.
        if(TextUtils.isEmpty(entity.getDetail())){
            detailTV.setVisibility(View.GONE);
            detailTV2.setVisibility(View.GONE);
        }else {
            detailTV.setVisibility(View.VISIBLE);
            detailTV2.setVisibility(View.VISIBLE);
            detailTV2.setText(entity.getDetail());
        }
    }

    private void initViewPager() {
        listViews = new ArrayList<View>();
        // Builds one ImageView per URL; ImageLoaderUtil loads each image into its view, and FIT_XY
        // stretches the image to fill the page.
        for (int i = 0; i < entity.getPhotoUrl().size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            ImageLoaderUtil.getImageLoader(getApplicationContext()).displayImage(
                    entity.getPhotoUrl().get(i), iv
            );
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            listViews.add(iv);
        }
        // initSinglePager passes the same carousel arguments, so one image and many images share
        // the same dot indicator layout and drawables.
        myPager.start(this, listViews, 4000, ovalLayout, R.layout.ad_bottom_item,
                R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
    }

    private void initSinglePager() {
        listViews = new ArrayList<View>();
        ImageView iv = new ImageView(this);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // R.drawable.icon_def is the only page when the entity has no photos.
        iv.setImageResource(R.drawable.icon_def);
        listViews.add(iv);
        myPager.start(this, listViews, 4000, ovalLayout, R.layout.ad_bottom_item,
                R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
    }

    private void addListener() {
        //点击地图覆盖上的‘地点’图标时，显示地点名字
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            public boolean onMarkerClick(Marker marker) {
                // setOverlay gives extra info only to the destination marker. A non-null bundle
                // therefore means the destination, labelled with the entity name in red, and null
                // means the current-position marker, labelled 当前位置 in blue.
                Bundle b = marker.getExtraInfo();
                TextView tv = new TextView(getApplicationContext());
                if (b != null) {
                    b.getString("name");
                    tv.setText(entity.getName());
                    tv.setTextSize(20);
                    tv.setTextColor(0XFFFF0000);
                } else {
                    tv.setText("当前位置");
                    tv.setTextSize(20);
                    tv.setTextColor(0XFF0000FF);
                }
                InfoWindow infoWindow = new InfoWindow(tv, marker.getPosition(), -47);
                mBaiduMap.showInfoWindow(infoWindow);

                return false;
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title-bar back button behaves like onBackPressed: it closes the map if the
                // map is showing and only finishes the activity when the map is already hidden.
                if(mapView.getVisibility() == View.GONE){
                    finish();
                }else {
                    mapButton.setVisibility(View.GONE);
                    mapView.setVisibility(View.GONE);
                }
            }
        });

        // Both the map's own button and the show-map button toggle the map through searchMap.
        mapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchMap();
            }
        });

        btShowMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchMap();
            }
        });

        btCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a number the user sees a short tip, and no permission request is made.
                if (TextUtils.isEmpty(entity.getPhoneNum())) {
                    Tips.instance.tipShort("该商户没有提供号码");
                    return;
                }

                requestPermission();
            }
        });

    }

    private void requestPermission() {
        // Runtime permission checks only apply from Android 6.0 (M) onward; earlier versions grant
        // CALL_PHONE at install time and dial straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code 1 is the code that onRequestPermissionsResult handles; a grant
                // there goes on to callPhone.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},1);
            }else {
                callPhone();
            }
        }else {
            callPhone();
        }
    }

    private void callPhone() {
        // Several numbers are stored in one string separated by 、. For example, "123、456" splits
        // into two entries and opens the chooser, while "123" gives one entry and dials directly.
        String[] phones = entity.getPhoneNum().split("、");

        if (phones.length > 1) {
            showListDialog(phones);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.CALL");
            // With a single number the whole phone string is dialled; ACTION_CALL places the call
            // without showing a dial screen, which is why CALL_PHONE is needed.
            intent.setData(Uri.parse("tel:" + entity.getPhoneNum()));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                // An empty grantResults array, as happens when the request is interrupted, is
                // treated like a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    callPhone();
                }else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:break;
        }
    }

    private void showListDialog(final String[] phones) {

        final AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("拨打电话");
        listDialog.setItems(phones, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                // which is the index of the tapped item, so phones[which] is the chosen number.
                intent.setData(Uri.parse("tel:" + phones[which]));
                startActivity(intent);

            }
        });
        listDialog.show();

    }

    @Override
    public void onBackPressed() {
        // If the map is showing, back hides it and its button instead of leaving; a second back
        // press then exits.
        if(mapView.getVisibility() == View.GONE){
            super.onBackPressed();
        }else {
            mapButton.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the map; when the map is shown, its button is relabelled 详情 so the user can return
     * to the details.
     */
    public void searchMap() {
        if (mapView.getVisibility() == View.VISIBLE) {
            mapButton.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        } else {
            mapButton.setText("详情");
            mapButton.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only the first fix adds markers; later fixes do nothing because flag stays at 1.
            if (flag == 0) {
                ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                address = bdLocation.getAddrStr();
                lon = bdLocation.getLongitude();
                lat = bdLocation.getLatitude();
                // The entity's lat and lon are passed in LatLng's latitude-first order.
                LatLng endPt = new LatLng(entity.getLat(), entity.getLon());
                setOverlay(ll, endPt);
                flag = 1;
            }
        }
    }

    /**
     * 将地图中心移到目的地，并为当前位置和目的地添加图标
     *
     * @param center 当前位置
     * @param dest   目的地
     */
    private void setOverlay(LatLng center, LatLng dest) {
        // The camera moves to the destination, not the current position, at zoom level 13.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(dest).zoom(13.0f).build()));
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_here);
        // The current-position marker gets no extra info, and the marker click listener relies on
        // that to tell the two markers apart.
        OverlayOptions oo = new MarkerOptions().position(center).icon(bd);
        mBaiduMap.addOverlay(oo);

        Bundle b = new Bundle();
        // This bundle marks the destination marker for the click listener.
        b.putString("name", entity.getName());
        BitmapDescriptor bd1 = BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
        OverlayOptions oo1 = new MarkerOptions().position(dest).extraInfo(b).icon(bd1);
        mBaiduMap.addOverlay(oo1);

    }

    /**
     * 功能描述：重写Activity的onResume方法
     *
     * @return void
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to follow the activity lifecycle, so onResume, onPause and onDestroy each
        // forward to it.
        mapView.onResume();
    }

    /**
     * 功能描述：重写Activity的onPause方法
     *
     * @return void
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 功能描述：重写Activity的onDestroy方法
     *
     * @return void
     */
    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped before teardown, so no further fixes
        // arrive after the map is destroyed.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        super.onDestroy();
        mapView.onDestroy();
    }

}
