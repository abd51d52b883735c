/*
 * Shows one product passed in by the product list and collects the quantity the customer wants.
 * initData reads the shop id and the serialized product entity from the intent and fills in the
 * name, detail, unit price and photo. The order button checks that a quantity was entered,
 * forwards the product fields, quantity and shop id to the customer-details screen, and closes
 * this page. initView runs first because addListener and initData both use the view fields.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.OrderShoppingEntity;
import com.dorvaza.helperpersonal.util.DataUtil;

/**
 * 在线购买详细页面
 */
public class OrderServiceDetailActivity extends Activity {
    //控件对象
    private ImageButton ivBack;
    private ImageView ivPhoto;
    private TextView tvShopName;
    private TextView tvPrice;
    private TextView tvDetail;
    private Button btOrder;
    private EditText etNum;

    /**
     * Product from the "entity" extra; when it is null the views keep their layout text.
     */
    private OrderShoppingEntity entity;
    private int shopId;
    /**
     * Trimmed quantity text from etNum, forwarded unparsed as the "num" extra.
     */
    private String num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_service_detail);
        initView();
        addListener();
        initData();
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        btOrder = (Button) findViewById(R.id.bt_order);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        etNum = (EditText) findViewById(R.id.et_num);
        tvShopName = (TextView) findViewById(R.id.tv_shopname);
        tvPrice = (TextView) findViewById(R.id.tv_price);
    }

    private void addListener() {
        ivBack.setOnClickListener(v -> finish());
        btOrder.setOnClickListener(v -> {
            num = etNum.getText().toString().trim();
            // Only an empty entry is rejected; the text is not checked to be a number here.
            if("".equals(num)){
                Toast.makeText(this, "请填写购买的商品数量", 500).show();
            } else {
                //进入到客户填写页面
                Intent intent = new Intent(this, OrderServiceOrderActivity.class);
                intent.putExtra("name", entity.getName());
                intent.putExtra("detail", entity.getDetail());
                intent.putExtra("num", num);
                intent.putExtra("price", entity.getPrice());
                intent.putExtra("shopid", shopId);
                intent.putExtra("pid", entity.getProIdStr());
                startActivity(intent);
                // finish removes this page, so going back from the next screen returns to the
                // product list.
                finish();
            }
        });
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        shopId = extras.getInt("shopid");
        entity = (OrderShoppingEntity) getIntent().getSerializableExtra("entity");
        //名称，详情，单价，图标（如果有）
        if(entity!=null){
            tvShopName.setText(entity.getName());
            tvDetail.setText(entity.getDetail());
            String price = entity.getPrice();
            if(price!=null){
                // A numeric price gets the currency unit appended, e.g. "80" shows as 单价：80元; any
                // other text is shown as is.
                if(DataUtil.isNumber(price)){
                    tvPrice.setText("单价：" + entity.getPrice() + "元");
                } else {
                    tvPrice.setText("单价：" + entity.getPrice());
                }
            }else {
                // A null price is shown as open to negotiation.
                tvPrice.setText("单价：面议");
            }
            if(!TextUtils.isEmpty(entity.getPhotoUrl())){
                // Glide loads the image asynchronously into ivPhoto; with an empty URL the
                // layout's image stays.
                Glide.with(this).load(entity.getPhotoUrl()).into(ivPhoto);
            }

        }
    }
}
