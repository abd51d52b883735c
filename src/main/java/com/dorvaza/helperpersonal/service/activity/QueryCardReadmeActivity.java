/*
 * Shows the newcard.html page bundled in the app's assets inside a WebView, with a back button
 * that closes the screen.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dorvaza.helperpersonal.R;

public class QueryCardReadmeActivity extends Activity {
	
	private ImageButton ivBack;
	private WebView wvContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_readme);
		
		initView();
	}

	private void initView() {
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		wvContent = (WebView) findViewById(R.id.wv_readme_content);
		ivBack.setOnClickListener(v -> finish());
		wvContent.loadUrl("file:///android_asset/newcard.html");
	}
	
}
