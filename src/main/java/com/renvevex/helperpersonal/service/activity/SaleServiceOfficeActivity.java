/*
 * Acts as a menu screen that opens SaleServiceOfficeListActivity in one of two modes: a keyword
 * search or a category listing. initView binds the back button, the search icon and three category
 * labels, and registers the activity itself as their click listener. onClick then dispatches on
 * the view id. Every launch passes a "title" extra. A search also passes the typed text as
 * "searchContent", and each category passes a "type" extra of "1", "2" or "3" in place of search
 * text.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;

public class SaleServiceOfficeActivity extends Activity implements View.OnClickListener {
    private ImageButton backIB;
    private ImageView ivSearch;
    private EditText etSearch;
    private TextView buyTv, eatTv, serviceTv;
    /**
     * Holds the trimmed text from the most recent tap on the search icon. It starts empty and is
     * only read inside onClick.
     */
    private String searchContent = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sale_service_office);

        // Must run after setContentView, because findViewById looks up views in the layout that
        // call inflated.
        initView();


    }

    private void initView() {
        backIB = (ImageButton) findViewById(R.id.iv_readme_back);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        buyTv = (TextView) findViewById(R.id.tv_buy);
        eatTv = (TextView) findViewById(R.id.tv_eat);
        serviceTv = (TextView) findViewById(R.id.tv_service);

        // etSearch gets no listener, so typing alone opens nothing; a search only starts when the
        // search icon is tapped.
        backIB.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        buyTv.setOnClickListener(this);
        eatTv.setOnClickListener(this);
        serviceTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_readme_back:
                finish();
                break;
            case R.id.iv_search:
                // Trimming first means input of only spaces becomes "" and fails the check below,
                // so no list screen opens.
                searchContent = etSearch.getText().toString().trim();
                if (!"".equals(searchContent)) {
                    Intent intent1 = new Intent(SaleServiceOfficeActivity.this, SaleServiceOfficeListActivity.class);
                    intent1.putExtra("title", "搜索");
                    intent1.putExtra("searchContent", searchContent);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_buy:
                // Category taps ignore the search box, so the list screen receives a type code and
                // no searchContent.
                Intent intent = new Intent(SaleServiceOfficeActivity.this, SaleServiceOfficeListActivity.class);
                intent.putExtra("title", "购物类");
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.tv_eat:
                Intent intent2 = new Intent(SaleServiceOfficeActivity.this, SaleServiceOfficeListActivity.class);
                intent2.putExtra("title", "餐饮类");
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;
            case R.id.tv_service:
                Intent intent3 = new Intent(SaleServiceOfficeActivity.this, SaleServiceOfficeListActivity.class);
                intent3.putExtra("title", "服务类");
                intent3.putExtra("type", "3");
                startActivity(intent3);
                break;
            default:
                break;
        }
    }
}
