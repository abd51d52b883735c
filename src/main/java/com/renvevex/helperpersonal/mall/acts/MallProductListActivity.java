/*
 * Shows a paged, filterable and sortable list of mall products, fetched page by page from a
 * server. onCreate builds the views, reads the starting type and title from the launching Intent,
 * then requests page 1 of products and the list of product types. Product responses are parsed in
 * the HTTP callback and handed to a Handler, which replaces or extends the shared prods list that
 * the adapter displays. Scrolling to the bottom requests the next page, choosing a type reloads
 * from page 1, and the sort options reorder the loaded items in place. A pair of drop-down panels
 * for type and sort is kept in sync with two flags, so that a tap outside an open panel closes it.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.adapters.ProductAdapter;
import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.renvevex.helperpersonal.mall.beans.ProductTypeBean;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, cart, type and sort buttons and for the
 * type labels, and onClick dispatches on the view id.
 */
public class MallProductListActivity extends Activity implements
        View.OnClickListener {

    private String TAG = "MallProductListActivity";

    private LinearLayout backLL;
    private TextView titleTV;
    private LinearLayout shopcarLL;
    private Button typeBtn;
    private Button orderBtn;
    private LinearLayout selectLL;
    private LinearLayout typesLL;
    private LinearLayout ordersLL;
    private TextView typeFuzhuangTV;
    private TextView typeFoodTV;
    private TextView typeYangshengTV;
    private TextView typeTegongTV;
    private TextView typeJujiaTV;
    private TextView typeAllTV;
    private TextView orderPriceTV;
    private TextView orderSellnumTV;
    private TextView orderKoubeiTV;
    private ListView prodsLV;

    /**
     * Type id sent as the "type" query parameter; it stays empty unless the Intent supplies one or
     * a type label is tapped.
     */
    private String prodType = "";
    private String title = "";
    private ProductAdapter adapter;

    /**
     * Backing list shared with the adapter; it is only changed in place (cleared, appended or
     * sorted), so the adapter keeps its reference to it.
     */
    private ArrayList<ProductBean> prods = new ArrayList<>();
    /**
     * Filled once by getTypes; index 0 to 5 maps in order onto the six type labels.
     */
    private ArrayList<ProductTypeBean> types = new ArrayList<>();

    /**
     * Upper bound on currentPageIndex for scroll loading, taken from the "isLast" value of each
     * product response.
     */
    private int pageCounts = 1;
    /**
     * One-based page number sent as "pageNo"; page 1 means the handler replaces the list rather
     * than appending.
     */
    private int currentPageIndex = 1;

    /**
     * These flags mirror which panel is open, for dispatchTouchEvent; every place that changes
     * panel visibility sets both together.
     */
    private boolean isTypesShow = false;
    private boolean isOrdersShow = false;

    private int ORDER_TYPE_DEFAULT = 1;
    private int ORDER_TYPE_PRICE_BIGTOSAMLL = 2;
    private int ORDER_TYPE_PRICE_SAMLLTOBIG = 3;

    /**
     * Read by onOrder to choose the sort button's label.
     */
    private int orderType = ORDER_TYPE_DEFAULT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before getValue, which writes into titleTV and typeBtn, and getValue
        // before getProducts, which sends prodType.
        setContentView(R.layout.mall_product_list_act);
        initView();
        getValue();
        // The first load shows the request dialog; later scroll loads pass false, and the failure
        // callbacks use that flag to tell them apart.
        getProducts(true);
        getTypes();
    }

    /**
     * 获取上个页面传递进来的参数
     */
    private void getValue() {

        Intent intent = getIntent();
        // A missing extra leaves the defaults in place, so the first request goes out with an
        // empty type.
        if (intent.hasExtra(GlobleData.PROD_TYPE)) {
            prodType = intent.getStringExtra(GlobleData.PROD_TYPE);
        }
        if (intent.hasExtra(GlobleData.PAGE_TITLE)) {
            title = intent.getStringExtra(GlobleData.PAGE_TITLE);
            titleTV.setText(title);
            typeBtn.setText(title);
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {

        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        shopcarLL = (LinearLayout) findViewById(com.bxzk.baselib.R.id.ll_title_right);
        typeBtn = (Button) findViewById(R.id.bt_type);
        orderBtn = (Button) findViewById(R.id.bt_order);
        selectLL = (LinearLayout) findViewById(R.id.ll_select);
        typesLL = (LinearLayout) findViewById(R.id.ll_types);
        ordersLL = (LinearLayout) findViewById(R.id.ll_orders);
        typeFuzhuangTV = (TextView) findViewById(R.id.tv_type_fuzhuang);
        typeFoodTV = (TextView) findViewById(R.id.tv_type_food);
        typeYangshengTV = (TextView) findViewById(R.id.tv_type_yangsheng);
        typeTegongTV = (TextView) findViewById(R.id.tv_type_tegong);
        typeJujiaTV = (TextView) findViewById(R.id.tv_type_jujia);
        typeAllTV = (TextView) findViewById(R.id.tv_type_all);
        orderPriceTV = (TextView) findViewById(R.id.tv_order_price);
        orderSellnumTV = (TextView) findViewById(R.id.tv_order_sellnum);
        orderKoubeiTV = (TextView) findViewById(R.id.tv_order_koubei);
        prodsLV = (ListView) findViewById(R.id.lv_prod_list);
        // The adapter gets the same prods instance that the handler and the comparators later
        // modify.
        adapter = new ProductAdapter(this, prods);
        prodsLV.setAdapter(adapter);

        backLL.setOnClickListener(this);
        shopcarLL.setOnClickListener(this);
        typeBtn.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        orderPriceTV.setOnClickListener(this);
        orderSellnumTV.setOnClickListener(this);
        orderKoubeiTV.setOnClickListener(this);
        // The position indexes prods directly, which holds because the list view shows prods with
        // no header rows.
        prodsLV.setOnItemClickListener((adapterView, view, position, l) -> {
            ProductBean bean = prods.get(position);
            Intent intent = new Intent(MallProductListActivity.this,
                    MallProductDetailActivity.class);
            intent.putExtra(GlobleData.PRODUCT_OBJ, bean);
            startActivity(intent);
        });
        prodsLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Loading is checked only once scrolling stops, and only when the last row is
                // visible.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        LogHelper.e(TAG, "prodslv scroll to bottom");
                        // The page is advanced first and stepped back if it goes past the limit;
                        // with pageCounts 3 and currentPageIndex 3, the index becomes 4, which is
                        // over 3, so it returns to 3 and no request is sent.
                        currentPageIndex++;
                        if (currentPageIndex > pageCounts) {
                            LogHelper.e(TAG, "is the last page , not to load more,newspage,max:"
                                    + pageCounts + ",currentineindex:" + currentPageIndex);
                            currentPageIndex--;
                            return;
                        }
                        // If this request fails, the failure callbacks step currentPageIndex back,
                        // so the next scroll to the bottom asks for the same page again.
                        getProducts(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void onClick(View view) {

        // The six type label cases can index types safely because getTypes registers each label as
        // a listener only when types has an entry at that label's index.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case com.bxzk.baselib.R.id.ll_title_right:
                startActivity(new Intent(MallProductListActivity.this,
                        ShopCarActivity.class));
                break;
            case R.id.bt_type:
                onTypesBtnClick();
                break;
            case R.id.bt_order:
                onOrdersClick();
                break;
            case R.id.tv_type_fuzhuang:
                changeProdType(types.get(0).getId(), types.get(0).getName());
                break;
            case R.id.tv_type_food:
                changeProdType(types.get(1).getId(), types.get(1).getName());
                break;
            case R.id.tv_type_yangsheng:
                changeProdType(types.get(2).getId(), types.get(2).getName());
                break;
            case R.id.tv_type_tegong:
                changeProdType(types.get(3).getId(), types.get(3).getName());
                break;
            case R.id.tv_type_jujia:
                changeProdType(types.get(4).getId(), types.get(4).getName());
                break;
            case R.id.tv_type_all:
                changeProdType(types.get(5).getId(), types.get(5).getName());
                break;
            case R.id.tv_order_price:
                // Sorting acts only on the items loaded so far; pages appended later by the
                // handler are added at the end without re-sorting.
                Collections.sort(prods, new DefaultComparator());
                orderType = ORDER_TYPE_DEFAULT;
                onOrder();
                break;
            case R.id.tv_order_sellnum:
                Collections.sort(prods, new PriceComparator(true));
                orderType = ORDER_TYPE_PRICE_BIGTOSAMLL;
                onOrder();
                break;
            case R.id.tv_order_koubei:
                Collections.sort(prods, new PriceComparator(false));
                orderType = ORDER_TYPE_PRICE_SAMLLTOBIG;
                onOrder();
                break;
        }
    }

    private void onOrder() {

        // The sort has already rearranged prods in place, so refreshing the adapter is enough to
        // show the new order.
        adapter.notifyDataSetChanged();
        selectLL.setVisibility(View.GONE);
        typesLL.setVisibility(View.GONE);
        ordersLL.setVisibility(View.GONE);
        isOrdersShow = false;
        isTypesShow = false;

        if (orderType == ORDER_TYPE_DEFAULT) {
            orderBtn.setText("智能排序");
        } else if (orderType == ORDER_TYPE_PRICE_BIGTOSAMLL) {
            orderBtn.setText("价格从高到低");
        } else if (orderType == ORDER_TYPE_PRICE_SAMLLTOBIG) {
            orderBtn.setText("价格从低到高");
        }
    }

    /**
     * 选择类型的时候,重新刷新列表
     */
    private void changeProdType(String type, String name) {

        LogHelper.e(TAG, "changeProdType,type:" + type + ",title:" + name);
        // Choosing the type that is already shown only closes the panels and sends no request.
        if (!prodType.equals(type)) {
            prodType = type;
            typeBtn.setText(name);
            titleTV.setText(name);
            // Both counters go back to 1 so the response for this type replaces the list instead
            // of appending to it, and the old type's page limit no longer applies.
            currentPageIndex = 1;
            pageCounts = 1;
            getProducts(true);
        }
        selectLL.setVisibility(View.GONE);
        typesLL.setVisibility(View.GONE);
        ordersLL.setVisibility(View.GONE);
        isOrdersShow = false;
        isTypesShow = false;
    }

    /**
     * 点击类型单选
     */
    private void onTypesBtnClick() {

        // Works as a toggle: a second tap on the type button closes the panels, and a first tap
        // opens the type panel and hides the sort panel.
        if (typesLL.getVisibility() == View.VISIBLE) {
            selectLL.setVisibility(View.GONE);
            typesLL.setVisibility(View.GONE);
            ordersLL.setVisibility(View.GONE);
            isOrdersShow = false;
            isTypesShow = false;
        } else {
            selectLL.setVisibility(View.VISIBLE);
            typesLL.setVisibility(View.VISIBLE);
            ordersLL.setVisibility(View.INVISIBLE);
            isOrdersShow = false;
            isTypesShow = true;
        }
    }

    /**
     * 排序单选
     */
    private void onOrdersClick() {

        // Mirrors onTypesBtnClick, with the sort panel open and the type panel hidden.
        if (ordersLL.getVisibility() == View.VISIBLE) {
            selectLL.setVisibility(View.GONE);
            typesLL.setVisibility(View.GONE);
            ordersLL.setVisibility(View.GONE);
            isOrdersShow = false;
            isTypesShow = false;
        } else {
            selectLL.setVisibility(View.VISIBLE);
            typesLL.setVisibility(View.INVISIBLE);
            ordersLL.setVisibility(View.VISIBLE);
            isOrdersShow = true;
            isTypesShow = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the start of a touch is checked, so one tap outside an open panel closes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 显示了类型菜单,点击菜单以外的区域的时候,就是关闭菜单
            if (isTypesShow) {
                if (isTouchOutside(typesLL, ev)) {
                    selectLL.setVisibility(View.GONE);
                    typesLL.setVisibility(View.GONE);
                    ordersLL.setVisibility(View.GONE);
                    isOrdersShow = false;
                    isTypesShow = false;
                    // Returning true consumes the touch, so the tap that closes a panel does not
                    // also reach a view underneath, such as a list row.
                    return true;
                }
            }
            // 显示了排序菜单,点击菜单以外的区域的时候,就是关闭菜单
            else if (isOrdersShow) {
                if (isTouchOutside(ordersLL, ev)) {
                    selectLL.setVisibility(View.GONE);
                    typesLL.setVisibility(View.GONE);
                    ordersLL.setVisibility(View.GONE);
                    isOrdersShow = false;
                    isTypesShow = false;
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断触摸点是否在视图区域以外
    private boolean isTouchOutside(View v, MotionEvent event) {

        // Compares the event's coordinates with the view's rectangle in window coordinates.
        int[] leftTop = {0, 0};
        // 获取视图在窗口中的位置
        v.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        // The comparisons are strict, so a touch exactly on an edge counts as outside; with left 0
        // and width 100, x of 100 is not below right 100 and reports true.
        return !(event.getX() > left) || !(event.getX() < right)
                || !(event.getY() > top) || !(event.getY() < bottom);
    }

    /**
     * Built with no Looper argument, it posts to the thread that creates the activity, so updates
     * to prods and the adapter run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // arg1 of 1 marks a page-1 result, which replaces the list; any other value
                // appends.
                if (msg.arg1 == 1) {
                    prods.clear();
                }
                // The cast relies on getProducts always putting an ArrayList of ProductBean into
                // obj for what 1.
                prods.addAll((ArrayList<ProductBean>) msg.obj);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 获取商品分类列表
     */
    private void getTypes() {

        HashMap<String, String> map = new HashMap<>();
        map.put("token", GlobleData.SAFE_KEY);

        HttpTools.get(this, HttpUrls.MALL_TYPES_LIST_URL, map, true,
                new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String result, String strMsg) {

                        // Very short or empty bodies are ignored, leaving the type labels hidden.
                        if (TextUtils.isEmpty(result) || result.length() <= 5) {
                            return;
                        }
                        JSONArray array = JsonUtil.transStringToJsonArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = JsonUtil.getJsonObjFromJsonArray(
                                    array, i);
                            ProductTypeBean bean = new ProductTypeBean();
                            if (object.has("id")) {
                                bean.setId(JsonUtil.getStringFromJson(object,
                                        "id"));
                            }
                            if (object.has("typename")) {
                                bean.setName(JsonUtil.getStringFromJson(object,
                                        "typename"));
                            }
                            if (object.has("sort")) {
                                bean.setOrder(JsonUtil.getStringFromJson(object,
                                        "sort"));
                            }
                            if (object.has("typeimgs")) {
                                bean.setPicUrl(HttpUrls.PREFIX_3
                                        + JsonUtil.getStringFromJson(object,
                                        "typeimgs"));
                            }
                            // Types are appended without clearing, which works because getTypes
                            // runs once, from onCreate.
                            types.add(bean);
                        }
                        // Labels change on the UI thread. Each of the six is shown and made
                        // clickable only if types has an entry at its index, so with four types
                        // the last two labels stay unchanged and never call changeProdType.
                        runOnUiThread(() -> {
                            if (types.size() >= 1) {
                                typeFuzhuangTV.setText(types.get(0).getName());
                                typeFuzhuangTV.setVisibility(View.VISIBLE);
                                typeFuzhuangTV
                                        .setOnClickListener(MallProductListActivity.this);
                            }
                            if (types.size() >= 2) {
                                typeFoodTV.setText(types.get(1).getName());
                                typeFoodTV.setVisibility(View.VISIBLE);
                                typeFoodTV
                                        .setOnClickListener(MallProductListActivity.this);
                            }
                            if (types.size() >= 3) {
                                typeYangshengTV.setText(types.get(2).getName());
                                typeYangshengTV.setVisibility(View.VISIBLE);
                                typeYangshengTV
                                        .setOnClickListener(MallProductListActivity.this);
                            }
                            if (types.size() >= 4) {
                                typeTegongTV.setText(types.get(3).getName());
                                typeTegongTV.setVisibility(View.VISIBLE);
                                typeTegongTV
                                        .setOnClickListener(MallProductListActivity.this);
                            }
                            if (types.size() >= 5) {
                                typeJujiaTV.setText(types.get(4).getName());
                                typeJujiaTV.setVisibility(View.VISIBLE);
                                typeJujiaTV
                                        .setOnClickListener(MallProductListActivity.this);
                            }
                            if (types.size() >= 6) {
                                typeAllTV.setText(types.get(5).getName());
                                typeAllTV.setVisibility(View.VISIBLE);
                                typeAllTV
                                        .setOnClickListener(MallProductListActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errType, String msg) {

                        Message message = Message.obtain();
                        message.obj = msg;
                        message.what = 4;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onConnectFailed() {

                        // The type labels stay as they were, so the type panel offers no choices.
                        Tips.instance.tipShort("获取商品类型失败,请检查您的网络");
                    }
                });
    }

    /**
     * 获取商品列表
     */
    private void getProducts(final boolean showDlg) {

        HashMap<String, String> map = new HashMap<>();
        // Every query uses the current prodType and currentPageIndex, so callers set those first;
        // each page asks for 10 items.
        map.put("type", prodType);
        map.put("pageNo", currentPageIndex + "");
        map.put("pageItemCnt", "10");
        map.put("keyWord", "");
        map.put("token", GlobleData.SAFE_KEY);

        HttpTools.get(this, HttpUrls.MALL_PRODUCT_LIST_URL, map, showDlg,
                new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String result, String strMsg) {

                        // A body of 3 characters or fewer, such as an empty JSON array or object,
                        // is dropped without touching the list or the page counters.
                        if (TextUtils.isEmpty(result) || result.length() <= 3) {
                            return;
                        }
                        // Page 1 replaces the list and later pages append to it. changeProdType
                        // relies on this by resetting currentPageIndex to 1 before reloading.
                        // The clear and the append happen in the handler, on the UI thread.
                        int replace = currentPageIndex == 1 ? 1 : 0;
                        ArrayList<ProductBean> loaded = new ArrayList<>();
                        JSONObject object = JsonUtil.transStringToJsonobject(result);
                        if (object.has("isLast")) {
                            // Updated on every response, so the scroll limit follows the latest
                            // page that was received.
                            pageCounts = JsonUtil.getIntFromJson(object, "isLast");
                        }
                        // Without a "list" key no message is sent and the displayed list stays as
                        // it was.
                        if (object.has("list")) {
                            JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(
                                    object, "list");
                            for (int i = 0; i < array.length(); i++) {
                                ProductBean bean = new ProductBean();
                                JSONObject obj = JsonUtil.getJsonObjFromJsonArray(
                                        array, i);
                                if (obj.has("id")) {
                                    bean.setId(JsonUtil.getStringFromJson(obj, "id"));
                                }
                                if (obj.has("goodsName")) {
                                    bean.setName(JsonUtil.getStringFromJson(obj,
                                            "goodsName"));
                                }
                                if (obj.has("goodsOriginPrice")) {
                                    bean.setBeforePrice(JsonUtil.getStringFromJson(
                                            obj, "goodsOriginPrice"));
                                }
                                if (obj.has("goodsNowPrice")) {
                                    bean.setNowPrice(JsonUtil.getStringFromJson(obj,
                                            "goodsNowPrice"));
                                }
                                if (obj.has("createDate")) {
                                    bean.setCreateDate(JsonUtil.getStringFromJson(obj
                                            , "createDate"));
                                }
                                if (obj.has("goodsPicUrl")) {
                                    String pics = JsonUtil.getStringFromJson(obj,
                                            "goodsPicUrl");
                                    // The field holds several image paths joined by "|"; empty
                                    // pieces are skipped and each kept piece gets the URL prefix,
                                    // so "a.jpg||b.jpg" yields two URLs.
                                    String[] picarr = pics.split("\\|");
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i1 = 0; i1 < picarr.length; i1++) {
                                        if (!TextUtils.isEmpty(picarr[i1])) {
                                            list.add(HttpUrls.PREFIX_3
                                                    + picarr[i1]);
                                        }
                                    }
                                    bean.setPicUrls(list);
                                }
                                if (obj.has("goodsDes")) {
                                    bean.setDescript(JsonUtil.getStringFromJson(obj,
                                            "goodsDes"));
                                }
                                if (obj.has("goodsTypeId")) {
                                    bean.setTypeId(JsonUtil.getStringFromJson(obj,
                                            "goodsTypeId"));
                                }
                                loaded.add(bean);
                            }
                            // The parsed page goes to the handler instead of changing prods here,
                            // so the list and the adapter are only touched from the handler's
                            // thread.
                            Message message = Message.obtain();
                            message.what = 1;
                            message.arg1 = replace;
                            message.obj = loaded;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailed(int errType, String msg) {

                        // Only scroll loads (showDlg false) past page 1 undo their page step; a
                        // failed first or type-change load keeps its index of 1.
                        if (!showDlg && currentPageIndex > 1) {
                            currentPageIndex--;
                        }
                        // The dialog is shown through runOnUiThread, since it changes the UI from
                        // the callback.
                        runOnUiThread(() -> DialogUtil.showTipDialog(MallProductListActivity.this,
                                msg, "确定", "", false, null));
                    }

                    @Override
                    public void onConnectFailed() {

                        if (!showDlg && currentPageIndex > 1) {
                            currentPageIndex--;
                        }
                        // A failed scroll load shows no message; it only steps back the page index
                        // so the next scroll retries.
                        if (showDlg) {
                            Tips.instance.tipShort("获取数据失败,请检查您的网络");
                        }
                    }
                });
    }

    /**
     * Orders newest first by comparing createDate as plain strings in reverse, so any date that is
     * larger as a string comes first.
     */
    class DefaultComparator implements Comparator<ProductBean> {

        @Override
        public int compare(ProductBean bean1, ProductBean bean2) {

            // A null date becomes an empty string, which is smaller than any non-empty string, so
            // beans without a date end up last.
            String d1 = bean1.getCreateDate() == null ? "" : bean1.getCreateDate();
            String d2 = bean2.getCreateDate() == null ? "" : bean2.getCreateDate();
            return d2.compareTo(d1);
        }
    }

    /**
     * Sorts by the current price, parsed as a float.
     */
    class PriceComparator implements Comparator<ProductBean> {

        /**
         * True sorts highest first; the no-argument constructor leaves it false, which gives
         * lowest first.
         */
        private boolean isBigToMall;

        public PriceComparator() {
        }

        public PriceComparator(boolean isBigToMall) {
            this.isBigToMall = isBigToMall;
        }

        private float parsePrice(String price) {
            try {
                // A null price throws NullPointerException and text that is not a number throws
                // NumberFormatException; both give 0.
                return Float.valueOf(price);
            } catch (NumberFormatException | NullPointerException e) {
                return 0f;
            }
        }

        @Override
        public int compare(ProductBean bean1, ProductBean bean2) {

            // A price that is missing or not a number is treated as 0.
            float p1 = parsePrice(bean1.getNowPrice());
            float p2 = parsePrice(bean2.getNowPrice());
            // Descending case: with prices "12.5", "abc" and "3", the order is 12.5, 3, then "abc"
            // as 0; the ascending branch below gives the reverse.
            if (isBigToMall) {
                if (p1 > p2) {
                    return -1;
                } else if (p1 < p2) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (p1 > p2) {
                    return 1;
                } else if (p1 < p2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }
}
