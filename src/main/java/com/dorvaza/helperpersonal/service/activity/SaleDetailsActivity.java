/*
 * Shows one discounted shop item passed in as the serializable "entity" extra. It displays the
 * item's name, its start and end dates with " 00:00" appended, the current price, the
 * struck-through original price, the description and the first photo. initData must run before
 * initView, which reads the entity right away.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.ShopSaleEntity;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

public class SaleDetailsActivity extends Activity implements View.OnClickListener {

    private ShopSaleEntity entity;
    private TextView tvName;
    private TextView tvSaleafter;
    private TextView tvSalebefore;
    private TextView tvIntroduce;
    private TextView tvBegin;
    private TextView tvEend;
    private ImageView ivpic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_details);
        initData();
        initView();
    }

    private void initData() {
        // Precondition: the starting Intent carries a ShopSaleEntity under "entity".
        entity = (ShopSaleEntity) getIntent().getSerializableExtra("entity");
    }

    private void initView() {
        ivpic = (ImageView) findViewById(R.id.iv_pic_ai);
        tvName = (TextView) findViewById(R.id.tv_shop_name);
        tvSaleafter = (TextView) findViewById(R.id.tv_sale_after);
        tvSalebefore = (TextView) findViewById(R.id.tv_sale_before);
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        tvBegin = (TextView) findViewById(R.id.tv_sale_begin);
        tvEend = (TextView) findViewById(R.id.tv_sale_end);

        tvName.setText(entity.getName());
        tvBegin.setText("开始时间："+entity.getBegin()+" 00:00");
        tvEend.setText("结束时间："+entity.getEnd()+" 00:00");
        tvSaleafter.setText("现价："+entity.getAfter()+"元");
        tvSalebefore.setText("原价："+entity.getBefore()+"元");
        tvIntroduce.setText("介绍："+entity.getDetail());
        // setFlags replaces the paint's whole flag set with the strike-through flag rather than
        // adding it to the existing flags.
        tvSalebefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加删除线

        // Requires at least one photo URL; the stored URL is relative and gets HttpUrls.PREFIX_3
        // in front before loading.
        String url = entity.getPhotoUrl().get(0);//获取第一张图片
        ImageLoaderUtil.getImageLoader(this).displayImage(HttpUrls.PREFIX_3 + url, ivpic);//加载图片
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.iv_readme_back://返回按钮
                finish();
                break;

        }
    }
}
