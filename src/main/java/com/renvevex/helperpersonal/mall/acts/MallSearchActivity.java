/*
 * Shows products matching a keyword in a list that loads more pages as the user scrolls to the
 * bottom. The keyword comes from the launching intent and is searched at once. The search button
 * replaces it with the typed text and restarts at page one. Cancel empties the field and the list.
 * search sends the current page index, the keyword and a page size of ten, parses each returned
 * row into a ProductBean and passes the batch to the handler, which appends it to prods.
 * currentPageIndex and pageCounts bound the paging: the index rises on a bottom-scroll only while
 * pages remain, and drops back when a request fails.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.adapters.ProductAdapter;
import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallSearchActivity extends Activity implements View.OnClickListener {
    private String TAG = "MallSearchActivity";
    private LinearLayout backLL;// 返回键
    private LinearLayout searchLL;// 确认搜索键
    private LinearLayout cancelLL;// 取消搜索键

    private ProductAdapter adapter;
    private EditText searchET;// 输入的关键字
    private ListView prodsLV;// 显示商品的列表
    /**
     * Rows shown by the adapter, which is given this list in initView. It is only changed in place
     * with addAll and clear, so the instance handed to the adapter is the one that changes, and
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<ProductBean> prods = new ArrayList<>();
    /**
     * Upper bound for currentPageIndex, overwritten by each response's isLast value. It stays 1
     * until a reply says otherwise, so no second page is requested before the first reply arrives.
     */
    private int pageCounts = 1;// 总的页数
    /**
     * One-based page number sent as pageNo. The scroll listener raises it before each further
     * request, and the failure callbacks lower it again.
     */
    private int currentPageIndex = 1;// 当前页

    /**
     * Keyword that the scroll listener reuses for later pages. It is set from the intent and
     * replaced by toSearch.
     */
    private String key;


    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // What 1 is the only message sent here, and it carries one parsed page of products to
            // append.
            if (msg.what == 1) {
                prods.addAll((ArrayList<ProductBean>) msg.obj);
                adapter.notifyDataSetChanged();
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_search_act);
        initView();
    }

    private void initView() {
        backLL = findViewById(R.id.ll_back);
        searchLL = findViewById(R.id.ll_search);
        cancelLL = findViewById(R.id.ll_cancel);
        searchET = findViewById(R.id.et_search);
        prodsLV = findViewById(R.id.lv_prod_list);
        adapter = new ProductAdapter(this, prods);
        prodsLV.setAdapter(adapter);
        backLL.setOnClickListener(this);
        searchLL.setOnClickListener(this);
        cancelLL.setOnClickListener(this);

        prodsLV.setOnItemClickListener((parent, view, position, id) -> {
            ProductBean productBean = prods.get(position);
            Intent intent = new Intent(MallSearchActivity.this, MallProductDetailActivity.class);
            intent.putExtra(GlobleData.PRODUCT_OBJ, productBean);
            startActivity(intent);
        });

        prodsLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This fires only when scrolling stops with the last row visible. For example,
                // with 10 rows loaded the last visible position must be 9, which is count - 1.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    LogHelper.e(TAG, "prodslv scroll to bottom");
                    // The index moves to the next page on trial. If that exceeds pageCounts, as
                    // with index 2 and pageCounts 1, it is stepped back so it stays within
                    // 1..pageCounts.
                    currentPageIndex++;
                    if (currentPageIndex > pageCounts) {
                        LogHelper.e(TAG, "is the last page , not to load more,newspage,max:" + pageCounts + ",currentineindex:" + currentPageIndex);
                        currentPageIndex--;
                    } else {
                        search(key);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The intent must carry SEARCH_KEY, because key.length() below needs a non-null value. The
        // cursor is placed after the text and page 1 is requested straight away.
        key = getIntent().getStringExtra(GlobleData.SEARCH_KEY);
        searchET.setText(key);
        searchET.setSelection(key.length());
        search(key);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:// 后退
                finish();
                break;
            case R.id.ll_search:// 搜索
                toSearch();
                break;
            case R.id.ll_cancel:// 取消
                cancel();
                break;
        }
    }


    /**
     * 取消搜索
     */
    private void cancel() {
        // Only the field and the rows are cleared. key, currentPageIndex and pageCounts keep their
        // values.
        searchET.setText("");
        prods.clear();
        adapter.notifyDataSetChanged();
    }


    /**
     * 执行搜索
     */
    private void toSearch() {
        // An empty field shows a tip and returns, leaving the current results and paging as they
        // were.
        String k = searchET.getText().toString();
        if (TextUtils.isEmpty(k)) {
            Tips.instance.tipShort("请输入搜索内容");
            return;
        }
        key = k;
        // Paging is reset and old rows are dropped before the request, so page 1 of the new
        // keyword fills an empty list.
        pageCounts = 1;
        currentPageIndex = 1;
        prods.clear();
        adapter.notifyDataSetChanged();
        search(k);
    }

    /**
     * 搜索关键字
     *
     * @param key 关键字
     */
    private void search(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "");
        // type is sent empty and pageItemCnt is fixed at 10, so pageNo counts pages of ten rows.
        params.put("pageNo", "" + currentPageIndex);
        params.put("pageItemCnt", "10");
        params.put("keyWord", key);
        params.put("token", GlobleData.SAFE_KEY);
        HttpTools.get(this, HttpUrls.MALL_PRODUCT_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String resultKey) {
                // A body that is empty or three characters or shorter is ignored, and
                // currentPageIndex is left as it is.
                if (!TextUtils.isEmpty(data) && data.length() > 3) {
                    JSONObject obj = JsonUtil.transStringToJsonobject(data);
                    if (obj.has("isLast")) {
                        // The integer under isLast is stored as pageCounts and limits how far
                        // later scroll loads may go.
                        pageCounts = JsonUtil.getIntFromJson(obj, "isLast");
                    }
                    if (obj.has("list")) {
                        ArrayList<ProductBean> loaded = new ArrayList<>();
                        JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(obj, "list");
                        for (int i = 0; i < array.length(); i++) {
                            ProductBean bean = new ProductBean();
                            JSONObject o = JsonUtil.getJsonObjFromJsonArray(array, i);
                            // A field missing from a row leaves that setter uncalled on the new
                            // bean.
                            if (o.has("id"))
                                bean.setId(JsonUtil.getStringFromJson(o, "id"));
                            if (o.has("goodsName"))
                                bean.setName(JsonUtil.getStringFromJson(o, "goodsName"));
                            if (o.has("goodsOriginPrice"))
                                bean.setBeforePrice(JsonUtil.getStringFromJson(o, "goodsOriginPrice"));
                            if (o.has("goodsNowPrice"))
                                bean.setNowPrice(JsonUtil.getStringFromJson(o, "goodsNowPrice"));
                            if (o.has("goodsPicUrl")) {
                                String picUrlStr = JsonUtil.getStringFromJson(o, "goodsPicUrl");
                                // goodsPicUrl holds several paths separated by '|'. Empty pieces
                                // are skipped and each remaining piece gets PREFIX_3 in front. For
                                // example, "a.jpg||b.jpg" yields two URLs.
                                String[] picUrls = picUrlStr.split("\\|");
                                ArrayList<String> pics = new ArrayList<>();
                                for (int j = 0; j < picUrls.length; j++) {
                                    if (!TextUtils.isEmpty(picUrls[j])) {
                                        pics.add(HttpUrls.PREFIX_3 + picUrls[j]);
                                    }
                                }
                                bean.setPicUrls(pics);
                            }
                            if (o.has("goodsDes"))
                                bean.setDescript(JsonUtil.getStringFromJson(o, "goodsDes"));
                            if (o.has("goodsTypeId"))
                                bean.setTypeId(JsonUtil.getStringFromJson(o, "goodsTypeId"));
                            loaded.add(bean);
                        }
                        // The rows and the refresh go through the handler, which is bound to the
                        // main looper, so prods changes and notifyDataSetChanged runs on the UI
                        // thread whichever thread onSuccess runs on.
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = loaded;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                // A failed page undoes the scroll listener's increment without going below 1, so
                // the next bottom-scroll asks for the same page again.
                if (currentPageIndex > 1) {
                    currentPageIndex--;
                }
                runOnUiThread(() -> {
                    DialogUtil.showTipDialog(MallSearchActivity.this, message, "确定", "", false, null);
                });
            }

            @Override
            public void onConnectFailed() {
                // Same rollback as onFailed, followed by a short network tip instead of a dialog.
                if (currentPageIndex > 1) {
                    currentPageIndex--;
                }
                Tips.instance.tipShort("获取数据失败,请检查您的网络");
            }
        });
    }
}
