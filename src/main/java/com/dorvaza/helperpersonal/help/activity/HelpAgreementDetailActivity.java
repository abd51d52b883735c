/*
 * Shows a bundled HTML agreement page in a WebView, with a back image that closes the screen.
 * initView must run after setContentView so findViewById can find both views.
 */
package com.dorvaza.helperpersonal.help.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorvaza.helperpersonal.R;

public class HelpAgreementDetailActivity extends Activity {

	private ImageView ivBack;
	private WebView wvContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_agreement_detail);
		initView();
		addListener();
		
		wvContent.loadUrl("file:///android_asset/helpagreement.html");
	}
	
	private void initView(){
		ivBack = (ImageView) findViewById(R.id.iv_readme_back);
		wvContent =(WebView) findViewById(R.id.webview);
	}
	
	private void addListener(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpAgreementDetailActivity.this.finish();
			}
		});
	}
}
