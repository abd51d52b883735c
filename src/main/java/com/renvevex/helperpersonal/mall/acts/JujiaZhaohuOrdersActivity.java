/*
 * Shows a paged list of home-care orders for the phone number stored in preferences, fetched ten
 * per page from the server and appended to a ListView. onCreate builds the views and requests page
 * zero with a progress dialog; later pages are requested without a dialog when the list comes to
 * rest on its last row. currentPageIndex and pageCounts are shared between the scroll listener and
 * the HTTP callbacks: the listener advances the index before requesting, and a failed paged
 * request steps it back. Each response longer than five characters is parsed into order beans and
 * appended to the orders list that the adapter reads. Tapping a row opens the detail screen with
 * that bean as an extra.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.adapters.JujiaZhaohuOrderAdapter;
import com.renvevex.helperpersonal.mall.beans.JujiaZhaohuOrderBean;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 居家照护----全部订单
 */
public class JujiaZhaohuOrdersActivity extends Activity {

    private LinearLayout backLL;
    private ListView ordersLV;

    private JujiaZhaohuOrderAdapter adapter;
    /**
     * The adapter, the item-click handler and the success callback share this list, and the shown
     * code only appends to it, so ListView positions match indexes here.
     */
    private ArrayList<JujiaZhaohuOrderBean> orders= new ArrayList<>();

    /**
     * Set from the response's "isLast" value and used as the page limit; it stays 0 until a
     * response sets it, so until then the scroll listener never requests another page.
     */
    private int pageCounts = 0;
    /**
     * Zero-based index of the most recently requested page, sent as the "pages" parameter.
     */
    private int currentPageIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jj_zhaohu_orders);
        initView();
        // Passing true shows the request dialog and also marks this as the first load, which the
        // failure callbacks handle differently from paged loads.
        getOrders(true);
    }

    private void initView() {
        backLL = findViewById(R.id.ll_back);
        backLL.setOnClickListener(v -> finish());

        ordersLV = findViewById(R.id.lv_orders);
        // The adapter is given this same list instance, so notifyDataSetChanged picks up rows
        // appended later.
        adapter = new JujiaZhaohuOrderAdapter(this, orders);
        ordersLV.setAdapter(adapter);
        ordersLV.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position is used directly as an index into orders.
            JujiaZhaohuOrderBean order = orders.get(position);
            Intent intent = new Intent(JujiaZhaohuOrdersActivity.this, JujiaZhaohuOrderDetailActivity.class);
            intent.putExtra(GlobleData.JUJIA_ZHAOHU_ORDER_OBJ, order);
            startActivity(intent);
        });

        // Load the next page when scrolling stops at the last item
        ordersLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        &&view.getLastVisiblePosition() == view.getCount()-1) {
                    // The index is advanced first and rolled back if it passes the limit. For
                    // example, with pageCounts 3 and index 2, it becomes 3, which is not below 3,
                    // so it returns to 2 and no request is made.
                    currentPageIndex++;
                    if (currentPageIndex >= pageCounts) {
                        currentPageIndex--;
                        return;
                    } else {
                        getOrders(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void getOrders(boolean showDialog) {
        // When no phone is stored, an empty string is sent.
        String phone = PreferenceHelper.getString("phone","");
        HashMap<String, String> parmMap = new HashMap<>();
        parmMap.put("phone", phone);//用户
        parmMap.put("pageItemCnt", "10");//每页展示的数量
        // This reads the index as already advanced by the scroll listener, or 0 on the first load.
        parmMap.put("pages", currentPageIndex + "");//请求的页码
        parmMap.put("token", GlobleData.SAFE_KEY);

        HttpTools.get(JujiaZhaohuOrdersActivity.this
                , HttpUrls.JUJIA_ZHAOHU_ORDER_LIST_URL, parmMap, showDialog, new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(final String result, String uebTag) {
                        // Responses that are empty or five characters or shorter are ignored: no
                        // rows are added and pageCounts keeps its previous value.
                        if (!TextUtils.isEmpty(result)&&result.length()>5) {
                            JSONObject jsonObj = JsonUtil.transStringToJsonobject(result);
                            if (jsonObj.has("isLast")) {
                                // This is overwritten on every response that carries the key, so
                                // the paging limit follows the server's latest value.
                                pageCounts = JsonUtil.getIntFromJson(jsonObj, "isLast");

                            }
                            // Rows are collected here off the UI thread and handed over in one
                            // batch.
                            ArrayList<JujiaZhaohuOrderBean> loaded = new ArrayList<>();
                            if (jsonObj.has("list")) {
                                JSONArray listArr = JsonUtil.getJsonArrayObjFromJsonObj(jsonObj, "list");
                                for(int i=0;i<listArr.length();i++) {
                                    JSONObject item =JsonUtil.getJsonObjFromJsonArray(listArr,i);
                                    JujiaZhaohuOrderBean order = new JujiaZhaohuOrderBean();
                                    // Each field is copied only when its key is present, so a
                                    // missing key leaves that bean property unset.
                                    if (item.has("createDate")) {
                                        String createDate = JsonUtil.getStringFromJson(item, "createDate");
                                        order.setCreateTime(createDate);
                                    }
                                    if (item.has("careType")) {
                                        String serType = JsonUtil.getStringFromJson(item, "careType");
                                        order.setType(serType);
                                    }
                                    if (item.has("startDate")) {
                                        String startDate = JsonUtil.getStringFromJson(item, "startDate");
                                        order.setStartTime(startDate);
                                    }
                                    if (item.has("endDate")) {
                                        String endDate = JsonUtil.getStringFromJson(item, "endDate");
                                        order.setEndTime(endDate);
                                    }
                                    if (item.has("serviceAddress")) {
                                        String address = JsonUtil.getStringFromJson(item, "serviceAddress");
                                        order.setAddress(address);
                                    }
                                    if (item.has("name")) {
                                        String name = JsonUtil.getStringFromJson(item, "name");
                                        order.setName(name);
                                    }
                                    if (item.has("phone")) {
                                        String userphone = JsonUtil.getStringFromJson(item, "phone");
                                        order.setPhone(userphone);
                                    }
                                    if (item.has("amount")) {
                                        String money = JsonUtil.getStringFromJson(item, "amount");
                                        order.setMoney(money);
                                    }
                                    if (item.has("state")) {
                                        String status = JsonUtil.getStringFromJson(item, "state");
                                        order.setStatus(status);
                                    }
                                    // Every array element becomes one bean, in server order, so
                                    // rows appear in the order the server sends them.
                                    loaded.add(order);
                                }
                            }

                            // The rows are appended and the adapter told on the UI thread;
                            // without this, new pages would not appear.
                            JujiaZhaohuOrdersActivity.this.runOnUiThread(() -> {
                                orders.addAll(loaded);
                                adapter.notifyDataSetChanged();
                            });
                        }
                    }

                    @Override
                    public void onFailed(int errorNo, final String failMsg) {
                        if (!showDialog) {
                            // For a paged load the index was advanced before the request. Stepping
                            // it back lets the next scroll to the bottom ask for the same page
                            // again. For example, if the index goes from 2 to 3 and the request
                            // fails, it returns to 2.
                            JujiaZhaohuOrdersActivity.this.runOnUiThread(() -> currentPageIndex--);
                        }

                        // The server's failure message is shown in a dialog for both first and
                        // paged loads.
                        JujiaZhaohuOrdersActivity.this.runOnUiThread(() ->
                                DialogUtil.showTipDialog(JujiaZhaohuOrdersActivity.this,
                                failMsg, "确定", "", false, null));
                    }

                    @Override
                    public void onConnectFailed() {
                        // The rollback is done on the UI thread, the same thread where the scroll
                        // listener changes the index.
                        if (!showDialog) {
                            JujiaZhaohuOrdersActivity.this.runOnUiThread(() -> currentPageIndex--);
                        }

                        // A connection failure on a paged load only rolls back the index; only the
                        // first load shows the network toast.
                        if (showDialog) {
                            Tips.instance.tipShort("获取订单失败,请检查您的网络");
                        }
                    }
                });
    }
}
