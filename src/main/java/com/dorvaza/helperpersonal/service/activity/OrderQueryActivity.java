/*
 * Lists the user's service orders page by page and lets them search by order number. getData reads
 * the phone number from the first stored user record and asks for the first page. loadData
 * increments the page and runs a worker thread that posts page, page size, phone and search text
 * to the order-list endpoint, then hands the parsed rows to the main-thread handler, tagged with
 * the search generation. The handler appends rows, records the server total and adds the load-more
 * footer, while the scroll listener asks for the next page when the last row is reached. A new
 * search raises searchGen, clears the list and resets the page, so answers to earlier searches are
 * dropped.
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
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.login.dao.UserInfoDao;
import com.dorvaza.helperpersonal.login.entity.UserInfoEntity;
import com.dorvaza.helperpersonal.service.adapter.OrderStateAdapter;
import com.dorvaza.helperpersonal.service.entity.OrderStateEntity;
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
 * 服务订单查询页
 */
public class OrderQueryActivity extends Activity {

    //数据对象
    //列表呈现数据
    private List<OrderStateEntity> list;
    //自定义对象
    private Handler handler;

    //当前已爬取的页数
    private int page;
    //爬取的数量
    private int page_num;

    /**
     * Created on the first successful page and bound to list itself, so later appends only need
     * notifyDataSetChanged.
     */
    private OrderStateAdapter adapter;
    /**
     * Load-more row shown under the list while more rows remain; the item click listener skips its
     * position.
     */
    private View footerView;
    //用户号码
    private String phone = "";
    //用户查询的内容
    private String searchContent = "";
    //总数量
    private int total;
    // True while a page request is outstanding
    private boolean isLoading;
    // Raised by every new search; answers that belong to an earlier search are dropped
    private int searchGen;

    //控件对象
    //加载框
    private Dialog loadingDialog;
    private ImageButton ivBack;
    //搜索框
    private EditText etSearch;
    //搜索按钮
    private ImageView ivSearch;
    //列表
    private ListView lvResult;

    /**
     * Used once, in getData, to read the stored user's phone number.
     */
    private UserInfoDao userDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_query_main);
        // ADJUST_PAN pans the window so the focused search box stays visible above the soft
        // keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        initHandler();
        addListener();
        // getData comes last because its first loadData call sends the result through handler,
        // which initHandler has just created.
        getData();
    }

    private void initView() {
        loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        lvResult = (ListView) findViewById(R.id.lv_order_list);
        // Inflated with no parent; the handler attaches it to the list only when the total shows
        // that more rows may follow.
        footerView = LayoutInflater.from(this).inflate(R.layout.article_list_load_more, null);

        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            // isLastRow is set when the last row becomes visible and cleared once a page is
            // requested; isLoad is false while the rows held have reached the server total.
            boolean isLastRow = false;//声明是否为最后一行的布尔值
            boolean isLoad = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当滑动到最后一行且停止滑动时执行加载数据
                if (isLastRow && scrollState == SCROLL_STATE_IDLE && isLoad && !isLoading) {
                    loadData();
                    // Cleared so one stop at the bottom requests at most one page; the next
                    // onScroll at the bottom sets it again.
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The count includes the footer. Example: 10 rows plus the footer give
                // totalItemCount 11, and with first visible 4 and 7 visible, 4 + 7 = 11, so the
                // last row counts as reached.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
                // A total of 0 means no page has answered yet, so paging is never stopped before
                // the first response. Once it stops, the footer is removed; paging resumes when a
                // later result set has more rows than the list holds.
                if (total != 0 && total <= list.size()) {
                    isLoad = false;
                    lvResult.removeFooterView(footerView);
                } else {
                    isLoad = true;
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
                        // Pages from an earlier search are dropped. Rows are appended here, on the
                        // main thread, so the adapter's list only changes where it is displayed.
                        if (msg.arg1 != searchGen) {
                            break;
                        }
                        isLoading = false;
                        // arg2 carries the total for the whole search; the scroll listener
                        // compares it with list.size() to stop paging.
                        total = msg.arg2;
                        list.addAll((List<OrderStateEntity>) msg.obj);
                        // The dialog is dismissed here only once at least one row is held.
                        if (list.size() > 0 && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        if (adapter == null) {
                            adapter = new OrderStateAdapter(OrderQueryActivity.this, list);
                            // With 10 rows per page, a total of 10 or more may mean more pages.
                            // Example: total 25 adds the footer and total 7 does not; with total
                            // 10 the scroll listener removes it again, since 10 <= 10.
                            if (total >= 10) {
                                lvResult.addFooterView(footerView);
                            }
                            lvResult.setAdapter(adapter);
                        } else {
                            // The scroll listener may have removed the footer during an earlier
                            // search, so it is added back when the new total exceeds the rows
                            // held, e.g. total 25 with 10 rows.
                            if (total > list.size() && lvResult.getFooterViewsCount() == 0) {
                                lvResult.addFooterView(footerView);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        // Message 1 is the server's ResultNull status and gets the same generation
                        // check as a page of rows.
                        if (msg.arg1 != searchGen) {
                            break;
                        }
                        isLoading = false;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // The search text picks the toast: a non-empty search reports that the
                        // order cannot be found, an empty one that there is no order information
                        // yet.
                        if (!"".equals(searchContent)) {
                            Toast.makeText(getApplicationContext(), "找不到该订单", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "暂无订单信息", Toast.LENGTH_SHORT).show();
                        }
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

        ivSearch.setOnClickListener(v -> {
            //恢复原来的状态
            searchContent = etSearch.getText().toString().trim();
            // page goes back to 0 because loadData increments it before sending, so the new search
            // asks for page 1.
            page = 0;
            // A worker started before this line carries the old number, in arg1 or in
            // onLoadFailed's check, so its answer is ignored when it arrives.
            searchGen++;

            if (list != null) {
                list.clear();
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The search does not wait on isLoading; an earlier request may still be running, but
            // the generation check discards its answer.
            loadData();
        });

        lvResult.setOnItemClickListener((parent, view, position, id) -> {
            //点击底部加载栏时不跳转
            if (position >= list.size()) {
                return;
            }
            Intent intent = new Intent(OrderQueryActivity.this, OrderMydetailActivity.class);
            // Only the id string is passed; the detail page fetches the rest of the order itself
            // from this "orderid" extra.
            intent.putExtra("orderid", list.get(position).getOrderIdStr());
            startActivity(intent);
        });
    }

    /**
     * 获取从服务器端爬取到数据
     */
    private void getData() {
        // The null check makes the setup run once; list is created here and is not replaced
        // afterwards, only cleared and refilled.
        if (list == null) {
            userDao = new UserInfoDao(this);
            List<UserInfoEntity> userInfoList = userDao.query();

            // With no stored user, phone stays the empty string and is still sent as "telnum".
            if (userInfoList.size() > 0) {
                phone = userInfoList.get(0).getPhoneNum();
            }

            list = new ArrayList<OrderStateEntity>();
            page = 0;
            // Ten rows per page, the same figure the handler uses as its footer threshold.
            page_num = 10;
            loadData();
        }
    }

    /**
     * 真正从服务器端爬取数据的方法，因为要循环爬取，所以单独拿出来
     */
    private void loadData() {
        // page is incremented on the main thread; the worker reads the field when it builds its
        // parameters.
        page++;
        // Set before the thread starts, so the scroll listener cannot request another page until
        // this one answers.
        isLoading = true;
        // Captured on the main thread so the answer can be matched to the search that asked for
        // it.
        final int gen = searchGen;
        new Thread() {
            public void run() {
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("page", "" + page);
                paramMap.put("pageItemCnt", "" + page_num);
                paramMap.put("telnum", phone);
                // searchContent is sent as "evauNum" even when it is empty.
                paramMap.put("evauNum", searchContent);
                String result = HttpTools.postForResult(HttpUrls.PRODUCT_ORDER_LIST_URL, paramMap);
                LogHelper.e(GlobleData.TEST_TAG, "getEvaudList,result:" + result);
                if (result != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if ("Success".equals(status)) {
                            // total counts the whole search, not this page; it travels in arg2, so
                            // only the main thread writes the total field.
                            int pageTotal = jsonObject.getInt("total");
                            JSONArray jsonArray = jsonObject.getJSONArray("Items");
                            JSONObject object;
                            List<OrderStateEntity> items = new ArrayList<OrderStateEntity>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);
                                OrderStateEntity entity = new OrderStateEntity();
                                // The item id is the index within this page, so ids start again at
                                // 0 on every page.
                                entity.setItemId(i);
                                entity.setOrderIdStr(object.getString("eid"));
                                entity.setOrderName(object.getString("evauNum"));
                                // getString and getInt throw on a missing key, so one malformed
                                // row fails the whole page through the catch below.
                                entity.setState(object.getInt("optStat"));
                                entity.setDate(object.getString("optDate"));
                                items.add(entity);
                            }
                            // what 0, arg1 the generation, arg2 the total and obj the parsed rows
                            // of this page.
                            handler.obtainMessage(0, gen, pageTotal, items).sendToTarget();
                        } else if ("ResultNull".equals(status)) {
                            handler.obtainMessage(1, gen, 0).sendToTarget();
                        } else {
                            // Any status other than Success or ResultNull counts as a failure.
                            onLoadFailed(gen);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onLoadFailed(gen);
                    }
                } else {
                    onLoadFailed(gen);
                }
            }
        }.start();
    }

    /**
     * Reports a failure by posting a runnable instead of a message; it runs the same generation
     * check on the main thread and clears isLoading, so a later scroll can request a page again.
     */
    private void onLoadFailed(final int gen) {
        handler.post(() -> {
            if (gen != searchGen) {
                return;
            }
            isLoading = false;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
        });
    }
}
