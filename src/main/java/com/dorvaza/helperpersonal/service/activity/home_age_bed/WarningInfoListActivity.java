/*
 * Lists warning records for the user id passed in the "id" extra, page by page, under a
 * collapsible filter panel for handling status and warning type. onCreate binds the views and
 * sends two posts: one fills typeList with the type options, and the other loads page 1 of the
 * records. Later pages are requested when scrolling stops at the last item, while the search
 * button starts again from page 1. The fields page, pages, ifHandle and type are shared by the
 * scroll listener, the filter dialogs and getWarningInfoList, which reads them each time it builds
 * a request.
 */
package com.dorvaza.helperpersonal.service.activity.home_age_bed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.SelectDialogCallback;
import com.renvevex.helperpersonal.views.ExpandLayout;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.WarningInfoAdapter;
import com.dorvaza.helperpersonal.service.entity.WarningInfoBean;
import com.dorvaza.helperpersonal.service.entity.WarningTypesBean;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预警信息列表
 */

public class WarningInfoListActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLL;

    private RecyclerView rv;
    private WarningInfoAdapter adapter;

    private TextView titleTV;
    private ExpandLayout expandLayout;
    private RelativeLayout expandRl;
    private LinearLayout statusLl, typesLl;
    private TextView statusTv, typeTv;
    private Button searchBtn;

    /**
     * page is the 1-based page last requested; a failed later page steps it back. pages is the
     * last page number, taken from the server's "isLast" field.
     */
    private int page = 1;
    /**
     * pages starts at 1, so until a response sets it, a scroll to the end counts as the last page
     * and only shows the tip.
     */
    private int pages = 1;
    /**
     * Empty means no status filter; the status dialog sets "0" or "1" for its two other choices.
     */
    private String ifHandle = "";
    /**
     * Sent as the "type" parameter and replaced by the value of the option picked in the type
     * dialog.
     */
    private String type = "0";

    /**
     * Cleared before every request; each response is collected in its own list and handed to
     * the adapter.
     */
    private List<WarningInfoBean> list = new ArrayList<>();

    /**
     * Filled by getWarningTypes; while it is empty, tapping the type row shows a tip instead of a
     * dialog.
     */
    private List<WarningTypesBean> typeList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_warning_info_list);

        initView();
        getWarningTypes();
        getWarningInfoList();
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        backLL.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_title);

        expandLayout = (ExpandLayout) findViewById(R.id.expandLayout);
        expandLayout.initExpand(false);//必须初始化才能展开关闭
        expandRl = (RelativeLayout) findViewById(R.id.rl_expand);
        statusLl = (LinearLayout) findViewById(R.id.ll_expand_status);
        statusTv = (TextView) findViewById(R.id.tv_status);
        typesLl = (LinearLayout) findViewById(R.id.ll_expand_types);
        typeTv = (TextView) findViewById(R.id.tv_type);
        searchBtn = (Button) findViewById(R.id.btn_search);

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WarningInfoAdapter(WarningInfoListActivity.this);
        rv.setAdapter(adapter);
        // The listener gets the adapter's list and a position, and the chosen bean goes out as a
        // Serializable extra under "bean", the key WarningInfoDetailActivity reads.
        adapter.setOnItemClickListener(new WarningInfoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(List<WarningInfoBean> datalist, int position) {
                Intent intent = new Intent(WarningInfoListActivity.this, WarningInfoDetailActivity.class);
                intent.putExtra("bean", datalist.get(position));
                startActivity(intent);
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays -1 unless the new scroll state is idle.
                int lastVisibleItem = -1;
                //当停止滑动时,扫描出最后一个可见的Item的位置
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                // 是最后一个可见的ITEM时才加载
                if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (page == pages) {
                        Tips.instance.tipShort("没有更多数据啦!!!");
                    } else if (page < pages) {
                        page++;
                        getWarningInfoList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        expandRl.setOnClickListener(this);
        statusLl.setOnClickListener(this);
        typesLl.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        titleTV.setText("预警信息");
    }

    private void getWarningTypes() {
        HttpTools.post(this, HttpUrls.WARING_TYPES_URL, null, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String resultData, String error) {
                // A body of five characters or fewer is ignored and leaves typeList unchanged.
                if (!TextUtils.isEmpty(resultData) && resultData.length() > 5) {
                    // The body is read as a JSON array of objects with "value" and "label"; a
                    // missing key leaves that field of the bean unset.
                    JSONArray jsonArray = JsonUtil.transStringToJsonArray(resultData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                        WarningTypesBean bean = new WarningTypesBean();
                        if (obj.has("value")) {
                            bean.setValue(JsonUtil.getStringFromJson(obj, "value"));
                        }
                        if (obj.has("label")) {
                            bean.setLabel(JsonUtil.getStringFromJson(obj, "label"));
                        }
                        // Entries are appended; in the code shown, this method is called only
                        // once, from onCreate.
                        typeList.add(bean);
                    }
                }
            }

            @Override
            public void onFailed(int resultCode, String error) {
                // After a failure, typeList stays empty for the life of this screen, so the type
                // row only shows a tip.
                Tips.instance.tipShort("预警类型获取失败,"+error);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("预警类型获取失败,请检查您的网络");
            }
        });
    }

    private void getWarningInfoList() {
        // Each callback fills its own list with this page only.
        list.clear();
        HashMap<String, String> params = new HashMap<>();
        // uid comes from the "id" extra of this screen. ifHandle and type hold the current
        // filters, so a filter changed in a dialog also applies to the next page loaded by
        // scrolling.
        params.put("uid", getIntent().getStringExtra("id"));
        params.put("ifHandle", ifHandle);
        params.put("type", type);
        params.put("pages", page + "");
        params.put("pageItemCnt", "10");
        // Captured so that each callback knows which page it answers, whatever later happens to
        // the page field.
        final int requestedPage = page;

        HttpTools.post(this, HttpUrls.WARING_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String resultData, String error) {
                final List<WarningInfoBean> list = new ArrayList<>();
                // A body of five characters or fewer is skipped, and the adapter and pages stay as
                // they were.
                if (!TextUtils.isEmpty(resultData) && resultData.length() > 5) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(resultData);
                    if (jsonObject.has("isLast")) {
                        // "isLast" is stored in pages as the number of the last page, and the
                        // scroll listener compares page against it.
                        pages = JsonUtil.getIntFromJson(jsonObject, "isLast");
                    }
                    JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                        WarningInfoBean bean = new WarningInfoBean();
                        if (obj.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(obj, "id"));
                        }
                        if (obj.has("createDate")) {
                            bean.setCreateDate(JsonUtil.getStringFromJson(obj, "createDate"));
                        }
                        if (obj.has("updateDate")) {
                            bean.setUpdateDate(JsonUtil.getStringFromJson(obj, "updateDate"));
                        }
                        if (obj.has("uid")) {
                            bean.setUid(JsonUtil.getStringFromJson(obj, "uid"));
                        }
                        if (obj.has("type")) {
                            bean.setType(JsonUtil.getStringFromJson(obj, "type"));
                        }
                        if (obj.has("num")) {
                            bean.setNum(JsonUtil.getIntFromJson(obj, "num"));
                        }
                        if (obj.has("ifHandle")) {
                            bean.setIfHandle(JsonUtil.getStringFromJson(obj, "ifHandle"));
                        }
                        if (obj.has("equipmentUserName")) {
                            bean.setEquipmentUserName(JsonUtil.getStringFromJson(obj, "equipmentUserName"));
                        }
                        if (obj.has("handleName")) {
                            bean.setHandleName(JsonUtil.getStringFromJson(obj, "handleName"));
                        } else {
                            bean.setHandleName("");
                        }
                        if (obj.has("remarks")) {
                            bean.setRemarks(JsonUtil.getStringFromJson(obj, "remarks"));
                        }
                        list.add(bean);
                    }
                    // The adapter is changed inside runOnUiThread, so it is always updated on the
                    // UI thread, whichever thread runs onSuccess.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 results go to addDatas and later pages to loadDatas. The
                            // choice uses requestedPage rather than page, so it follows the page
                            // this response belongs to.
                            if (requestedPage == 1) {
                                adapter.addDatas(list);
                            } else {
                                adapter.loadDatas(list);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int resultCode, String error) {
                // Steps back only if no newer request has moved page since this one was sent, and
                // never below 1, so a failed first page leaves page at 1.
                if (page == requestedPage && page > 1) {
                    page--;
                }
                Tips.instance.tipShort("预警信息获取失败,"+error);
            }

            @Override
            public void onConnectFailed() {
                // Applies the same rollback as onFailed when the connection itself fails.
                if (page == requestedPage && page > 1) {
                    page--;
                }
                Tips.instance.tipShort("预警信息获取失败,请检查您的网络");
            }
        });
    }

    /**
     * These labels are both the dialog's choices and the cases matched in onSelect below, so the
     * two must stay identical.
     */
    private String[] status = new String[]{"全部", "未处理", "已处理"};

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_expand:
                expandLayout.toggleExpand();
                break;
            case R.id.ll_expand_status:
                DialogUtil.showSelectDialogFrame(WarningInfoListActivity.this, "选择处理状态", status, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String status, String date) {
                        // The first callback argument is the chosen label. Each of the three
                        // labels maps to the ifHandle value sent with the next request, and the
                        // label is shown on the status row.
                        switch (status) {
                            case "全部":
                                ifHandle = "";
                                break;
                            case "未处理":
                                ifHandle = "0";
                                break;
                            case "已处理":
                                ifHandle = "1";
                                break;
                        }
                        statusTv.setText(status);
                    }
                });
                break;
            case R.id.ll_expand_types:
                if(typeList == null || typeList.isEmpty()){
                    Tips.instance.tipShort("获取预警类型失败");
                    return;
                }
                // The cast holds because typeList is created as an ArrayList and never reassigned.
                DialogUtil.showWarningTypeDialog(WarningInfoListActivity.this, "请择预警类型", (ArrayList<WarningTypesBean>) typeList, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String name, String value) {
                        typeTv.setText(name);
                        // The dialog hands back the option's label and value: the label is shown,
                        // and the value becomes the "type" parameter.
                        type = value;
                        DialogUtil.dismissDialog();
                    }
                });

                break;
            case R.id.btn_search:
                list.clear();
                // Resetting page to 1 sends the response through addDatas, so a search with new
                // filters starts the list from its first page.
                page = 1;
                getWarningInfoList();
                break;
        }
    }
}
