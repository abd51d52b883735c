/*
 * Shows a paged list of warning records for the user whose id arrives in the intent extra "id",
 * with filters for handling status and warning type. onCreate binds the views, then requests the
 * warning types (used only to fill the type picker) and the first page of records. Picking a
 * filter only changes the ifHandle and type fields; a new query starts when the search button sets
 * page back to 1. Stopping the scroll on the last row asks for the next page while page is below
 * pages. Each response is parsed and handed to the adapter on the UI thread, through addDatas for
 * page 1 and loadDatas for later pages.
 */
package com.dorvaza.helperpersonal.service.activity.home_bed;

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
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.renvevex.helperpersonal.utils.SelectDialogCallback;
import com.renvevex.helperpersonal.views.ExpandLayout;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.WarningInfoAdapter;
import com.dorvaza.helperpersonal.service.entity.WarningInfoBean;
import com.dorvaza.helperpersonal.service.entity.WarningTypesBean;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WarningInfoListActivity extends Activity implements View.OnClickListener {

    private TextView titleTV;
    private LinearLayout backLL;

    private ExpandLayout expandLayout;
    private RelativeLayout expandRl;
    private LinearLayout typesLl;
    private TextView typeTv;
    private LinearLayout statusLl;
    private TextView statusTv;
    private Button searchBtn;

    /**
     * page is the 1-based page last requested; pages is the limit reported by the server, and it
     * starts at 1 so the list counts as one page until a response says otherwise.
     */
    private int page=1;
    private int pages=1;
    /**
     * Sent unchanged as the ifHandle filter and set by the status picker: empty for all, "0" for
     * unhandled, "1" for handled.
     */
    private String ifHandle = "";//是否处理
    /**
     * Warning type filter sent with each list request; the type picker replaces it with the value
     * of the chosen type.
     */
    private String type = "0";

    private RecyclerView rv;
    private WarningInfoAdapter adapter;
    /**
     * Cleared before each request and on search; onSuccess builds its own local list of the same
     * name and hands that one to the adapter.
     */
    private List<WarningInfoBean> list = new ArrayList<WarningInfoBean>();
    /**
     * Filled by getWarningTypes; if that request fails it stays empty, and tapping the type row
     * then shows a tip instead of the picker.
     */
    private List<WarningTypesBean> typeList = new ArrayList<WarningTypesBean>();

    /**
     * Labels for the status picker; onSelect maps them to ifHandle values by their text, so
     * changing these strings means changing that switch as well.
     */
    private String[] status = new String[]{"全部","未处理","已处理"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_warning_info_list);
        initView();
        getWarningTypes();
        getWarningInfoList();
    }

    private void initView(){
        backLL=(LinearLayout)findViewById(R.id.ll_back);
        backLL.setOnClickListener(this);
        titleTV = (TextView)findViewById(R.id.tv_title);
        expandLayout = (ExpandLayout)findViewById(R.id.expandLayout);
        // The filter panel starts collapsed; tapping the rl_expand row toggles it.
        expandLayout.initExpand(false);
        expandRl = (RelativeLayout)findViewById(R.id.rl_expand);
        statusLl = (LinearLayout)findViewById(R.id.ll_expand_status);
        statusTv = (TextView)findViewById(R.id.tv_status);
        typesLl = (LinearLayout)findViewById(R.id.ll_expand_types);
        typeTv = (TextView)findViewById(R.id.tv_type);
        searchBtn = (Button)findViewById(R.id.btn_search);

        rv = (RecyclerView)findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WarningInfoAdapter(this);
        rv.setAdapter(adapter);
        // Opens the detail screen with the tapped item as the Serializable extra "bean", so
        // WarningInfoBean has to stay Serializable or the cast throws.
        adapter.setOnItemClickListener((list,i)->{
            Intent intent = new Intent(this,WarningInfoDetailActivity.class);
            intent.putExtra("bean",(Serializable) list.get(i));
            startActivity(intent);
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Stays -1 unless scrolling has just stopped, so in practice the page check fires
                // when the list settles.
                int lastVisiblePositon = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisiblePositon = ((LinearLayoutManager)rv.getLayoutManager()).findLastVisibleItemPosition();
                }
                // Example: with 10 rows loaded and the scroll stopping at position 9, 9 equals
                // itemCount 10 minus 1. If page is 1 and pages is 3, page becomes 2 and the next
                // page is requested; if page equals pages, only the no-more-data tip appears.
                if (lastVisiblePositon == rv.getLayoutManager().getItemCount() - 1) {
                    if (page == pages) {
                        Tips.instance.tipShort("没有更多数据啦!!!");
                    } else if (page < pages) {
                        page += 1;
                        getWarningInfoList();
                    }
                }
            }
        });
        expandRl.setOnClickListener(this);
        statusLl.setOnClickListener(this);
        typesLl.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        titleTV.setText("预警信息");

    }

    /**
     * Fetches the warning types with no parameters and appends one WarningTypesBean per array
     * element to typeList; the list is read only when the type picker opens.
     */
    private void getWarningTypes(){
        HttpTools.post(this, HttpUrls.WARING_TYPES_URL,
                null, true,new HttpRequestCallBack(){
                    @Override
                    public void onSuccess(String result,String code) {
                        // A result of five characters or fewer counts as empty and leaves typeList
                        // unchanged.
                        if(!TextUtils.isEmpty(result) && result.length() > 5){
                            JSONArray jsonArray = JsonUtil.transStringToJsonArray(result);
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jso = JsonUtil.getJsonObjFromJsonArray(jsonArray,i);
                                WarningTypesBean warningTypesBean = new WarningTypesBean();
                                // A missing value or label key leaves that field unset; the
                                // element is still added.
                                if(jso.has("value")){
                                    warningTypesBean.setValue(JsonUtil.getStringFromJson(jso,"value"));
                                }
                                if(jso.has("label")){
                                    warningTypesBean.setLabel(JsonUtil.getStringFromJson(jso,"label"));
                                }
                                typeList.add(warningTypesBean);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        // The error dialog is shown through runOnUiThread because it touches the
                        // UI from the request callback.
                        runOnUiThread(() -> DialogUtil.showTipDialog(WarningInfoListActivity.this, error, "确定", "", false,null));
                    }

                    @Override
                    public void onConnectFailed() {
                        Tips.instance.tipShort("预警类型获取失败,请检查您的网络");
                    }
                });

    }

    private void getWarningInfoList(){
        // The field is cleared before every request; each response is parsed into its own list.
        list.clear();
        // Parameters: the user id from the intent extra "id", the two current filters, the page
        // number under the key "pages", and a fixed page size of 10.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid",getIntent().getStringExtra("id"));
        params.put("ifHandle",ifHandle);
        params.put("type",type);
        params.put("pages",page+"");
        params.put("pageItemCnt","10");
        // Holds the page this request was made for, so the callbacks can compare it with page,
        // which may have moved on by the time they run.
        final int requestedPage = page;
        HttpTools.post(WarningInfoListActivity.this, HttpUrls.WARING_LIST_URL,
                params, true,new HttpRequestCallBack(){
                    @Override
                    public void onSuccess(String result,String code) {
                        if(!TextUtils.isEmpty(result) && result.length() > 5){
                            JSONObject data = JsonUtil.transStringToJsonobject(result);
                            List<WarningInfoBean> list = new ArrayList<WarningInfoBean>();
                            if(data.has("isLast")){
                                // The server's isLast value becomes pages, the limit the scroll
                                // listener compares page against.
                                pages = JsonUtil.getIntFromJson(data,"isLast");
                            }
                            JSONArray jsonArray = JsonUtil.getJsonArrayObjFromJsonObj(data,"list");
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject json = JsonUtil.getJsonObjFromJsonArray(jsonArray,i);
                                WarningInfoBean warningInfoBean = new WarningInfoBean();
                                if(json.has("id")){
                                    warningInfoBean.setId(JsonUtil.getStringFromJson(json,"id"));
                                }
                                if(json.has("createDate")){
                                    warningInfoBean.setCreateDate(JsonUtil.getStringFromJson(json,"createDate"));
                                }
                                if(json.has("updateDate")){
                                    warningInfoBean.setUpdateDate(JsonUtil.getStringFromJson(json,"updateDate"));
                                }
                                if(json.has("uid")){
                                    warningInfoBean.setUid(JsonUtil.getStringFromJson(json,"uid"));
                                }
                                if(json.has("type")){
                                    warningInfoBean.setType(JsonUtil.getStringFromJson(json,"type"));
                                }
                                if(json.has("num")){
                                    warningInfoBean.setNum(JsonUtil.getIntFromJson(json,"num"));
                                }
                                if(json.has("ifHandle")){
                                    warningInfoBean.setIfHandle(JsonUtil.getStringFromJson(json,"ifHandle"));
                                }
                                if(json.has("equipmentUserName")){
                                    warningInfoBean.setEquipmentUserName(JsonUtil.getStringFromJson(json,"equipmentUserName"));
                                }
                                // copingStrategy and handleName default to empty strings when
                                // absent, while the other missing fields stay unset.
                                if(json.has("copingStrategy")){
                                    warningInfoBean.setCopingStrategy(JsonUtil.getStringFromJson(json,"copingStrategy"));
                                } else {
                                    warningInfoBean.setCopingStrategy("");
                                }
                                if(json.has("handleName")){
                                    warningInfoBean.setHandleName(JsonUtil.getStringFromJson(json,"handleName"));
                                } else {
                                    warningInfoBean.setHandleName("");
                                }
                                if(json.has("remarks")){
                                    warningInfoBean.setRemarks(JsonUtil.getStringFromJson(json,"remarks"));
                                }
                                list.add(warningInfoBean);
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Chooses between addDatas and loadDatas by the captured page
                                    // rather than the field, which a later request may already
                                    // have changed.
                                    if(requestedPage == 1){
                                        adapter.addDatas(list);
                                    }else{
                                        adapter.loadDatas(list);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        // Undoes the scroll listener's increment so the next scroll asks for the
                        // same page again. For example, a failed page 3 puts page back to 2.
                        // Nothing changes for page 1 or when a newer request has already moved
                        // page.
                        if (page == requestedPage && page > 1) page -= 1;
                        runOnUiThread(() -> DialogUtil.showTipDialog(WarningInfoListActivity.this, error, "确定", "", false,null));
                    }

                    @Override
                    public void onConnectFailed() {
                        // Same rollback as in onFailed, done before the network tip.
                        if (page == requestedPage && page > 1) page -= 1;
                        Tips.instance.tipShort("预警信息获取失败,请检查您的网络");
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_expand:
                expandLayout.toggleExpand();
                break;
            case R.id.ll_expand_status:
                com.renvevex.helperpersonal.mall.utils.DialogUtil.showSelectDialogFrame(this, "选择处理状态", status, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String label, String value) {
                        // Maps the picked label text to the ifHandle code; the label is then shown
                        // in the status row.
                        switch (label){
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
                        statusTv.setText(label);
                    }
                });
                break;
            case R.id.ll_expand_types:
                // With no types loaded, the picker is not opened.
                if(typeList == null || typeList.size() == 0){
                    Tips.instance.tipShort("获取预警类型失败");
                    return;
                }
                com.renvevex.helperpersonal.mall.utils.DialogUtil.showWarningTypeDialog(this, "请择预警类型", (ArrayList<WarningTypesBean>) typeList, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String name, String value) {
                        typeTv.setText(name);
                        // Only the stored filter changes here; the list reloads when search is
                        // pressed.
                        type = value;
                        com.renvevex.helperpersonal.mall.utils.DialogUtil.dismissDialog();
                    }
                });
                break;
            case R.id.btn_search:
                // Putting page back to 1 starts a new query with the current status and type
                // filters, and its response goes through addDatas.
                list.clear();
                page = 1;
                getWarningInfoList();
                break;
        }
    }
}
