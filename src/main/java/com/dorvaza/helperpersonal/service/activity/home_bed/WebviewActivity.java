/*
 * Displays a web page whose title and URL arrive as the intent extras "title" and "url", in a
 * WebView with JavaScript and DOM storage enabled and the cache turned off. onCreate reads the
 * extras, binds the views, shows a loading dialog, then configures and loads the WebView; the
 * dialog is dismissed when a page finishes. Links open inside the same WebView. Both the on-screen
 * back button and the hardware back key step back through its history before closing the activity.
 * JavaScript alerts appear as native dialogs.
 */
package com.dorvaza.helperpersonal.service.activity.home_bed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;

public class WebviewActivity extends Activity{
	
	private ImageButton backIV;//返回按钮
	private TextView titleTV;//标题
	private WebView mWebView;
	private String title,url;
	/**
	 * Loading dialog created in onCreate; onPageFinished and onDestroy dismiss it, so it must
	 * exist before the first page loads.
	 */
	private Dialog dialog =null;

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			dialog.dismiss();
			handler.postDelayed(this,2000);
		}
	};
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smhl);
		handler = new Handler();

		// getData has to run before initView, because initView sets the title text from the extra.
		getData();
		initView();
		// The dialog is created and shown before initSetting starts loading, so onPageFinished
		// always finds a dialog to dismiss.
		dialog = LoadingDailogUtil.loadingDialog(WebviewActivity.this);
		dialog.show();
		initSetting();
	


	}


	private void getData(){
		title=getIntent().getStringExtra("title");
		url=getIntent().getStringExtra("url");
	}
	
	private void initView(){
		backIV=(ImageButton)findViewById(R.id.iv_readme_back);
		titleTV=(TextView)findViewById(R.id.tv_readme_title);
		mWebView=(WebView)findViewById(R.id.webview);

		titleTV.setText(title);
		backIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				// Back walks the WebView history first and finishes the activity only when no
				// earlier page remains.
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					finish();
				}				
			}
			
		});
		
	
	}

	@JavascriptInterface
	private void initSetting() {
		mWebView.getSettings().setJavaScriptEnabled(true);//支持javascript脚本

		mWebView.getSettings().setSupportZoom(false);  //是否支援scales缩放打开网页
		mWebView.getSettings().setBuiltInZoomControls(false);  //缩放控制项目是否启动
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //网页将会重新布局成适合屏幕大小的布局
		mWebView.getSettings().setLoadWithOverviewMode(true); //是否启动预设概览模式
		mWebView.getSettings().setBlockNetworkImage(false);   //是否禁止网络影像加载，开启状态为禁止
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setDomStorageEnabled(true); //是否开启DOM存储

		//启用混合内容
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// Allows an HTTPS page to load HTTP subresources in compatibility mode; this setting
			// only exists from Lollipop on.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});

		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //允许js代码
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);  //设置默认文字尺寸
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().supportMultipleWindows();
		mWebView.requestFocusFromTouch();  //触摸获得焦点
		// Returning true after loadUrl keeps every link navigation inside this WebView instead of
		// passing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}
		});
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.loadUrl(url);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only while there is history to go back to; otherwise the default
		// handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		dialog.dismiss();
		super.onDestroy();
		mWebView.setVisibility(View.GONE);
		mWebView.destroy();
	}


	class MyWebChromeClient extends WebChromeClient {
		//  重写webChromeClient 的 onJsAlert，拦截弹出框
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Shows the page's alert message under the app name; the dialog cannot be cancelled,
			// so the script waits until OK calls result.confirm().
			AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this).setTitle(R.string.app_name)
					.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			builder.setCancelable(false);
			builder.create();

			builder.show();

			// Returning true tells the WebView this client has handled the alert, so no default
			// dialog appears as well.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Confirm and prompt dialogs keep the default WebChromeClient behaviour.
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

	}
}
