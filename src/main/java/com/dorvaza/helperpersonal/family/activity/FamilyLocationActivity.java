/*
 * Shows the current position and refreshes it once a second. The address and coordinates are read
 * from static fields in ConstantUtil, which this activity only reads. LocationService is bound
 * with BIND_AUTO_CREATE, and the binder is used only to stop locating when the page is destroyed.
 * The refresh Runnable reposts itself on the main-thread Handler until onDestroy removes it, then
 * the service is unbound.
 */
package com.dorvaza.helperpersonal.family.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.ConstantUtil;
import com.renvevex.helperpersonal.LocationService;

/**
 * 亲情关怀的定位页面：绑定 LocationService 定位，显示它收到的地址和经纬度，每秒刷新；
 * 离开页面时停止定位。
 */
public class FamilyLocationActivity extends Activity {
	private ImageButton ivBack;
	private TextView tvAddress, tvLatLng;
	/**
	 * Set in onServiceConnected and cleared on disconnect, so it stays null until the connection
	 * completes.
	 */
	private LocationService.IGPSBinder gpsBinder;
	private Handler handler;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			gpsBinder = (LocationService.IGPSBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			gpsBinder = null;
		}
	};

	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			showLocation();
			// Reposting itself makes this a loop that runs about every 1000 ms until onDestroy
			// calls removeCallbacks; without that removal it would keep running after the page
			// closes.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_location);
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		tvAddress = (TextView) findViewById(R.id.tv_location_address);
		tvLatLng = (TextView) findViewById(R.id.tv_location_latlng);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindService(new Intent(this, LocationService.class), connection, Context.BIND_AUTO_CREATE);
		handler = new Handler();
		handler.post(refresh);
	}

	private void showLocation() {
		// A null address means no fix yet, so a locating message shows and the coordinate line is
		// cleared.
		if (ConstantUtil.address == null) {
			tvAddress.setText("正在定位...");
			tvLatLng.setText("");
		} else {
			tvAddress.setText(ConstantUtil.address);
			tvLatLng.setText("纬度：" + ConstantUtil.latitude + "  经度：" + ConstantUtil.longitude);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(refresh);
		// Skipped if the connection never completed or was lost, because then there is no binder
		// to call.
		if (gpsBinder != null) {
			gpsBinder.stopLocation();
		}
		// Pairs with the bindService in onCreate; stopLocation is called first, while the binder
		// is still bound.
		unbindService(connection);
	}
}
