/*
 * Lists a shop's products page by page from the product-list endpoint. getData reads the shop id
 * and the title from the intent, creates the list, asks for the first page and shows the loading
 * dialog. loadData runs a worker thread that posts page, page size and shop id, parses the items
 * and sends them to the main-thread handler. The handler appends rows and builds the adapter on
 * the first page; it shows a no-content tip on status ResultNull and a toast on failure, while the
 * scroll listener requests further pages. Tapping a row opens the detail page with that product
 * and the shop id.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.OrderShoppingAdapter;
import com.dorvaza.helperpersonal.service.entity.OrderShoppingEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class OrderServiceListActivity extends Activity {

    //数据对象
    //列表呈现数据
    private List<OrderShoppingEntity> list;
    //自定义对象
    private Handler handler;

    //当前已爬取的页数
    private int page;
    //爬取的数量
    private int page_num;

    /**
     * From the "shopid" extra; sent to the server as the "pid" parameter and passed on to the
     * detail page.
     */
    private int shopId;

    /**
     * Bound to list when the first page arrives, so later pages only notify it.
     */
    private OrderShoppingAdapter adapter;
    /**
     * Inflated again when the adapter is first created, so the footer added then is the one
     * removeFooterView later finds.
     */
    private View footerView;

    //总数量
    private int total;
    // True while a page request is outstanding
    private boolean isLoading;

    //控件对象
    //加载框
    private Dialog loadingDialog;
    private ImageButton ivBack;
    //列表
    private ListView lvResult;
    //标题
    private TextView tvTitle;
    /**
     * No-content tip, shown for status ResultNull and hidden whenever rows arrive.
     */
    private RelativeLayout rlTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_server_list);
        initView();
        initHandler();
        addListener();
        getData();
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        lvResult = (ListView) findViewById(R.id.lv_shopping_list);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlTip = (RelativeLayout) findViewById(R.id.rl_tip_nocontent);
        footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);

        // Same paging rule as the order query page. The next page loads only when the last row is
        // visible, scrolling has stopped and no page request is running. Paging stops once the rows
        // reach the server's total.
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;//声明是否为最后一行的布尔值
            boolean isLoad = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当滑动到最后一行且停止滑动时执行加载数据
                if (isLastRow && scrollState == SCROLL_STATE_IDLE && isLoad && !isLoading) {
                    loadData();
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
                // Unlike the order query page, isLoad is never set back to true, so once paging
                // stops it stays stopped for this activity.
                if(total != 0 && total <= list.size()){
                    isLoad = false;
                    lvResult.removeFooterView(footerView);
                }
            }
        });
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Message 0 carries only the rows in obj; total was already written by the
                        // worker.
                        isLoading = false;
                        list.addAll((List<OrderShoppingEntity>) msg.obj);
                        rlTip.setVisibility(View.GONE);

                        if (list.size() > 0 && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        if (adapter == null) {
                            adapter = new OrderShoppingAdapter(OrderServiceListActivity.this, list);
                            footerView = LayoutInflater.from(OrderServiceListActivity.this).inflate(R.layout.article_list_load_more, null);
                            // Same threshold as the page size of 10: a total of 10 or more may
                            // mean more pages, so the footer goes in before setAdapter.
                            if(total>=10){
                                lvResult.addFooterView(footerView);
                            }
                            lvResult.setAdapter(adapter);
                        } else {
                            // Later pages only notify the adapter; here the footer is not added
                            // back once removed.
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        isLoading = false;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Message 1 hides the list and shows the tip, even when earlier pages are
                        // on screen.
                        lvResult.setVisibility(View.GONE);
                        rlTip.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        isLoading = false;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 给所有的按钮增加监听器
     */
    private void addListener() {
        ivBack.setOnClickListener(v -> finish());

        lvResult.setOnItemClickListener((parent, view, position, id) -> {
            //点击底部加载栏时不跳转
            if (position >= list.size()) {
                return;
            }
            Intent intent = new Intent(OrderServiceListActivity.this, OrderServiceDetailActivity.class);
            // The product goes through the intent as a Serializable extra, which the detail page
            // reads with getSerializableExtra.
            intent.putExtra("entity", list.get(position));
            intent.putExtra("shopid", shopId);
            startActivity(intent);
        });
    }

    /**
     * 获取从服务器端爬取到数据
     */
    private void getData() {
        Bundle extras = getIntent().getExtras();
        shopId = extras.getInt("shopid");
        // get returns an Object that is cast to String; only an empty title keeps the layout's
        // default text.
        String title = (String) getIntent().getExtras().get("title");
        if(!"".equals(title)){
            tvTitle.setText(title);
        }

        if (list == null) {
            list = new ArrayList<OrderShoppingEntity>();
            page = 0;
            page_num = 10;
            loadData();
            // The worker's answer is handled on the main thread, which is still inside onCreate
            // here, so the dialog exists before the handler can dismiss it.
            loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
        }
    }

    /**
     * 真正从服务器端爬取数据的方法，因为要循环爬取，所以单独拿出来
     */
    private void loadData() {
        // page is incremented before the worker reads it, so the first call sends page 1.
        page++;
        // Set before the thread starts, so the scroll listener cannot request another page until
        // this one answers.
        isLoading = true;
        new Thread() {
            public void run() {
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("page", "" + page);
                paramMap.put("pageItemCnt", "" + page_num);
                paramMap.put("pid", "" + shopId);
                String result = HttpTools.postForResult(HttpUrls.PRODUCT_LIST_URL, paramMap);
                LogHelper.e(GlobleData.TEST_TAG, "productList,result:" + result);
                if (result != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if ("Success".equals(status)) {
                            // total is written on the worker thread before the message is sent;
                            // the handler and the scroll listener read it on the main thread.
                            total = jsonObject.getInt("total");
                            JSONArray jsonArray = jsonObject.getJSONArray("Items");
                            JSONObject object;
                            List<OrderShoppingEntity> items = new ArrayList<OrderShoppingEntity>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);
                                OrderShoppingEntity entity = new OrderShoppingEntity();
                                // The item id is the index within this page, so ids start again at
                                // 0 on every page.
                                entity.setItemId(i);
                                entity.setName(object.getString("pname"));
                                entity.setPrice(object.getString("price"));
                                entity.setDetail(object.getString("detail"));
                                entity.setPurl(object.getString("purl"));
                                // getString and getInt throw on a missing key, so one malformed
                                // item fails the whole page and sends message 2.
                                entity.setIsRent(object.getInt("isrent"));
                                entity.setCname(object.getString("cname"));
                                entity.setCphone(object.getString("cphone"));
                                entity.setProIdStr(object.getString("pid"));
                                // The relative path from "imgurl" is joined to HttpUrls.PREFIX_1
                                // to build the address the detail page loads.
                                entity.setPhotoUrl(HttpUrls.PREFIX_1 + object.getString("imgurl"));
                                items.add(entity);
                            }
                            // obtainMessage(0, items) sets what to 0 and obj to this page's rows.
                            handler.sendMessage(handler.obtainMessage(0, items));
                        } else if ("ResultNull".equals(status)) {
                            // "ResultNull" shows the no-content tip. Any other status, a JSON
                            // error or no answer sends message 2, the failure toast.
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }
}
