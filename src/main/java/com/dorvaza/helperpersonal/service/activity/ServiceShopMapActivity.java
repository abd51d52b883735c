/*
 * Displays the web page whose URL arrives in the Intent's "url" extra, in a WebView with
 * JavaScript enabled.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.dorvaza.helperpersonal.R;

public class ServiceShopMapActivity extends Activity{

	private WebView wvContent;
	
	private Handler mHandler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_shop_address);
		initView();
		addListener();
		// The Intent must carry extras; getExtras() returns null otherwise and this line fails.
		String url=getIntent().getExtras().getString("url");
		wvContent.getSettings().setJavaScriptEnabled(true);
		wvContent.loadUrl(url);
	}
	private void initView(){
		wvContent=(WebView)findViewById(R.id.webview);
	}
	private void addListener(){
		
	}
}
