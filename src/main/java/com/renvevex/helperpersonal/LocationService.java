/*
 * Runs an Android service that starts a Baidu location client when created and asks it for a
 * high-accuracy fix, with address, about once a minute. Each non-null fix is kept in the service's
 * fields and copied into static fields of ConstantUtil, where other code can read the latest
 * position. Binding hands back a binder whose only action stops the updates. Destroying the
 * service unregisters the listener and then stops the client.
 */
package com.renvevex.helperpersonal;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dorvaza.helperpersonal.util.ConstantUtil;

public class LocationService extends Service {

    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private LatLng mLl;
    private String mAddress;
    private double mLongitude;
    private double mLatitude;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns a new GPSBinder, and its stopLocation forwards to this service's
        // client.
        return new GPSBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLocation();
    }

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // 60000 ms means a new fix about once a minute instead of a single one.
        option.setScanSpan(60000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void stopLocation() {
        // Depends on onCreate having run initLocation first, otherwise mLocationClient is still
        // null.
        mLocationClient.stop();
    }

    public interface IGPSBinder {
        void stopLocation();
    }

    @Override
    public boolean stopService(Intent name) {
        stopLocation();
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the client stops, so no fix is delivered during teardown.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        stopLocation();
        super.onDestroy();
    }

    public class GPSBinder extends Binder implements IGPSBinder {

        @Override
        public void stopLocation() {
            LocationService.this.stopLocation();
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, leaving the previous values in the fields and in
            // ConstantUtil.
            if(location!=null){
                mLl = new LatLng(location.getLatitude(),
                        location.getLongitude());
                mAddress = location.getAddrStr();
                mLongitude = location.getLongitude();
                mLatitude = location.getLatitude();
                // These static fields are overwritten on every fix, so readers only ever see the
                // latest one.
                ConstantUtil.latitude = mLatitude;
                ConstantUtil.longitude = mLongitude;
                ConstantUtil.address = mAddress;
                Log.e("LocationInfo","mAddress: "+mAddress+"mLongitude:"+mLongitude+"mLatitude: "+mLatitude);
            }
        }
    }
}
