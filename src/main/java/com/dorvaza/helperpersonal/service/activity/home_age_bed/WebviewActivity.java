/*
 * Shows the page named by the "url" extra in a WebView, under a header titled from the "title"
 * extra. onCreate reads the extras, binds the views and shows a loading dialog, then configures
 * the WebView, which ends by loading the url. onPageFinished dismisses the dialog. Back
 * navigation, from the header button or the device key, steps through the WebView history before
 * closing the screen, and JavaScript alerts appear as a native dialog.
 */
package com.dorvaza.helperpersonal.service.activity.home_age_bed;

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

public class WebviewActivity extends Activity {
    private TextView titleTV;
    private ImageButton backIV;
    private WebView mWebView;
    private Dialog dialog = null;
    private String title,url;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_smhl);
        handler = new Handler();
        // Must run before initView, which puts title into the header.
        getData();
        initView();

        // Created before initSetting, because the loadUrl at its end leads to onPageFinished,
        // which dismisses this dialog.
        dialog = LoadingDailogUtil.loadingDialog(this);
        dialog.show();

        initSetting();
    }

    private void getData() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    private void initView() {
        backIV = (ImageButton) findViewById(R.id.iv_readme_back);
        titleTV = (TextView)findViewById(R.id.tv_readme_title);
        mWebView = (WebView) findViewById(R.id.webview);

        titleTV.setText(title);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cache mode is set to no-cache again before going back, so the previous page is
                // fetched from the network rather than from cache.
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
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
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mWebView.getSettings().setBlockNetworkImage(false);//不阻止加载网络图片
        mWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小

        mWebView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书错误时取消加载
            }
        });

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许JavaScript弹出框

        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//设置字体默认大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置页面编码格式

        mWebView.getSettings().supportMultipleWindows();//多窗口
        mWebView.requestFocusFromTouch();
        mWebView.setWebViewClient(new WebViewClient() {
            //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this view and returning true keeps link targets inside this
                // WebView instead of passing them to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including pages reached through links;
                // dismissing a dialog that is already gone has no further effect.
                dialog.dismiss();
            }
        });
        mWebView.setWebChromeClient(new MyWebChromeClient());

        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while there is history; otherwise the default handling
        // finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // The WebView is hidden and destroyed so that it stops rendering and releases its
        // resources once the activity is gone.
        mWebView.setVisibility(View.GONE);
        mWebView.destroy();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dialog.dismiss();
            handler.postDelayed(this,2000);
        }
    };

    /**
     * Handles JavaScript dialogs for mWebView; only alerts get their own dialog, and confirm and
     * prompt keep the default behaviour.
     */
    class MyWebChromeClient extends WebChromeClient {

        //重写 onJsAlert 方法，会覆盖 js 的 alert 方法的功能，这样就可以弹出自己的对话框啦~
        @Override
        public boolean onJsAlert(WebView wv, String url, String msg, JsResult result) {
            // Returning true tells the WebView that the alert is handled here; the script waits
            // until result.confirm() runs from the button.
            AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this).setTitle(R.string.app_name).
                    setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            // Not cancelable, so the dialog can only close through the button, which confirms the
            // alert and lets the script continue.
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

    }
}
