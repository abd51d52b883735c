/*
 * Shows the web page whose address arrives in the url extra, with a back button that closes the
 * screen.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dorvaza.helperpersonal.R;

public class CommonInfoPolicyDetailActivity extends Activity {
    private ImageButton ivBack;//返回
    private WebView wvContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_policy_detail);

        initView();
        initData();
    }
    private void initView(){
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        wvContent = (WebView) findViewById(R.id.webview);

        ivBack.setOnClickListener(v->finish());
    }
    private void initData(){
        //获取数据源
        Bundle bundle = getIntent().getExtras();
        // The url comes from the policy list's item click; an empty or missing value leaves the
        // WebView blank.
        String url = bundle.getString("url");
        //加载数据
        if(!TextUtils.isEmpty(url)){
            wvContent.loadUrl(url);
        }
        //允许从网页上跳转,在当前页面显示
        wvContent.setWebViewClient(new WebViewClient());
    }
}
