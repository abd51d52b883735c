/*
 * Serves as the entry menu: a back button and four text entries share one click handler that
 * dispatches on view id. Three entries start their activities directly. The fourth opens
 * ChangeStreetActivity with two GlobleData extras only when NetworkUtil reports a connection, and
 * otherwise shows a toast.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvevex.helperpersonal.activity.ChangeStreetActivity;
import com.renvevex.helperpersonal.activity.ShiNengActivity;
import com.renvevex.helperpersonal.service.activity.SaleServiceOfficeActivity;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.NetworkUtil;
import com.dorvaza.helperpersonal.util.Tips;

/**
 * 服务一条街的主入口界面
 */
public class ServiceShopFirstActivity extends Activity implements View.OnClickListener {
    private ImageButton backIB;
    private TextView saleTV;
    private TextView ylzcTV;
    private TextView snTV;
    private TextView knfwTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_shop_first_act);
        initView();
    }

    private void initView() {
        backIB = (ImageButton) findViewById(R.id.iv_readme_back);
        saleTV = (TextView) findViewById(R.id.tv_sale);
        ylzcTV = (TextView) findViewById(R.id.tv_ylzc);
        snTV = (TextView) findViewById(R.id.tv_sn);
        knfwTV = (TextView) findViewById(R.id.tv_knfw);
        // All five views use this activity as their listener, so onClick must tell them apart by
        // view id.
        backIB.setOnClickListener(this);
        saleTV.setOnClickListener(this);
        ylzcTV.setOnClickListener(this);
        snTV.setOnClickListener(this);
        knfwTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_readme_back:
            finish();
            break;
        case R.id.tv_sale:
            Intent saleIntent = new Intent(this, SaleServiceOfficeActivity.class);
            startActivity(saleIntent);
            break;
        case R.id.tv_ylzc:
            // ServiceShopMainActivity is started here with no extras, whereas the location
            // selection screen passes a streetId.
            Intent ylzcIntent = new Intent(this, ServiceShopMainActivity.class);
            startActivity(ylzcIntent);
            break;
        case R.id.tv_sn:
            Intent snIntent = new Intent(this, ShiNengActivity.class);
            startActivity(snIntent);
            break;
        case R.id.tv_knfw:
            // The network check is made only for this entry; the other three start without it.
            if (NetworkUtil.isNetworkConnected(this)) {
                Intent fwtIntent = new Intent();
                fwtIntent.setClass(this, ChangeStreetActivity.class);
                // IS_ONLY_XICHEN is passed as false and QUERY_TYPE as QUERY_TYPE_KN.
                fwtIntent.putExtra(GlobleData.IS_ONLY_XICHEN, false);
                fwtIntent.putExtra(GlobleData.QUERY_TYPE, GlobleData.QUERY_TYPE_KN);
                startActivity(fwtIntent);
            } else {
                Tips.instance.showToast(this, "请连接网络");
                // Returning here has the same effect as the break below, since nothing follows the
                // switch.
                return;
            }
            break;
        default:
            break;
        }
    }
}
