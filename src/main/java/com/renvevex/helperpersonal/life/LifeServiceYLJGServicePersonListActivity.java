/*
 * Shows a paged grid of service staff for one provider and loads more pages as the user scrolls to
 * the bottom. The provider id comes from the "id" intent extra and is sent with every page
 * request. Each response adds its entries to the shared persons list that backs the adapter. A
 * Handler message then refreshes the grid. The currentPageIndex and pages fields track paging
 * between the scroll listener and the request callbacks; a failed request steps the index back so
 * the same page can be requested again.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.adapters.LifeServiceYLJGServicePersonListAdapter;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.service.entity.ServicePersonBean;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 养老机构-服务人员列表
 */
public class LifeServiceYLJGServicePersonListActivity extends Activity {
    private ImageButton backbtn;
    private GridView gv;
    /**
     * The adapter holds this same list, so entries added here show up after notifyDataSetChanged.
     * Pages are only appended and the list is never cleared.
     */
    private ArrayList<ServicePersonBean> persons = new ArrayList<>();
    private LifeServiceYLJGServicePersonListAdapter adapter;

    private String id;
    /**
     * One-based index of the last page requested. The scroll listener raises it, and it is lowered
     * again when a request fails.
     */
    private int currentPageIndex = 1;
    /**
     * Upper bound for currentPageIndex. It starts at 1 and is overwritten by the "isLast" value of
     * each successful response.
     */
    private int pages = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_life_service_yljg_service_person_list);
        // The id must be read before getPersonList, because it is sent as providerId. initView
        // must run first so the adapter exists before the handler calls notifyDataSetChanged.
        getData();
        initView();
        getPersonList();
    }

    private void getData(){
        id = getIntent().getStringExtra("id");
    }

    private void initView(){
        backbtn = (ImageButton) findViewById(R.id.btn_back);
        gv = (GridView) findViewById(R.id.gv);
        adapter = new LifeServiceYLJGServicePersonListAdapter(this, persons);
        gv.setAdapter(adapter);
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last item on screen. An empty list also
                // meets this test when both positions are -1.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1){
                    // The index is raised first and then checked against the bound. For example,
                    // with pages=3 and the index at 3, it becomes 4, which exceeds 3, so it
                    // returns to 3 and no request is sent. From 2 it becomes 3 and page 3 is
                    // fetched.
                    currentPageIndex++;
                    if (currentPageIndex > pages){
                        currentPageIndex--;
                    } else {
                        getPersonList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // 返回
        backbtn.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * This Handler is created while the activity is built on the main thread, so it is bound to
     * the main looper and handleMessage updates the grid there. Only what == 1 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 展示
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void getPersonList(){
        HashMap<String, String> params = new HashMap<>();
        params.put("providerId", id);
        // The "pages" parameter carries the page number being asked for, not a total. pageItemCnt
        // fixes the page size at 10 entries.
        params.put("pages", currentPageIndex + "");
        params.put("pageItemCnt", "10");
        params.put("token", GlobleData.SAFE_KEY);
        HttpTools.get(this, HttpUrls.NOTICE_SERVICE_PERSON_LIST_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                // A null or empty result, or one of 5 characters or fewer, is ignored with no
                // refresh and no rollback of currentPageIndex.
                if (!TextUtils.isEmpty(result) && result.length() > 5) {
                    JSONObject mJson = JsonUtil.transStringToJsonobject(result);
                    if (mJson.has("isLast")){
                        // This value is refreshed on every successful response, so the paging
                        // bound follows the server's latest answer.
                        pages = JsonUtil.getIntFromJson(mJson, "isLast");
                    }
                    if (mJson.has("list")){
                        JSONArray array = JsonUtil.getJsonArrayObjFromJsonObj(mJson, "list");
                        // Each entry becomes a new bean added to the end of persons. A field
                        // missing from the JSON is simply not set on the bean.
                        for (int i = 0; i < array.length(); i++){
                            JSONObject obj = JsonUtil.getJsonObjFromJsonArray(array, i);
                            ServicePersonBean person = new ServicePersonBean();
                            if (obj.has("id")){
                                person.setId(JsonUtil.getStringFromJson(obj, "id"));
                            }
                            if (obj.has("createDate")){
                                person.setCreateDate(JsonUtil.getStringFromJson(obj, "createDate"));
                            }
                            if (obj.has("updateDate")){
                                person.setUpdateDate(JsonUtil.getStringFromJson(obj, "updateDate"));
                            }
                            if (obj.has("name")){
                                person.setName(JsonUtil.getStringFromJson(obj, "name"));
                            }
                            if (obj.has("sex")){
                                String sex = JsonUtil.getStringFromJson(obj, "sex");
                                person.setSex(sex);
                                // Only the string "1" maps to 男. Any other value maps to 女,
                                // including "0", "2" or an empty string.
                                if ("1".equals(sex)){
                                    person.setSex("男");
                                } else {
                                    person.setSex("女");
                                }
                            }
                            if (obj.has("age")){
                                person.setAge(JsonUtil.getStringFromJson(obj, "age"));
                            }
                            if (obj.has("company")){
                                person.setCompany(JsonUtil.getStringFromJson(obj, "company"));
                            }
                            if (obj.has("phone")){
                                person.setPhone(JsonUtil.getStringFromJson(obj, "phone"));
                            }
                            if (obj.has("portrait")){
                                person.setPortrait(JsonUtil.getStringFromJson(obj, "portrait"));
                            }
                            if (obj.has("content")){
                                person.setContent(JsonUtil.getStringFromJson(obj, "content"));
                            }
                            if (obj.has("card")){
                                person.setCard(JsonUtil.getStringFromJson(obj, "card"));
                            }
                            if (obj.has("ages")){
                                person.setAges(JsonUtil.getStringFromJson(obj, "ages"));
                            }
                            if (obj.has("count")){
                                person.setCount(JsonUtil.getStringFromJson(obj, "count"));
                            }
                            if (obj.has("providerName")){
                                person.setProviderName(JsonUtil.getStringFromJson(obj, "providerName"));
                            }
                            if (obj.has("providerCode")){
                                person.setProviderCode(JsonUtil.getStringFromJson(obj, "providerCode"));
                            }
                            persons.add(person);
                        }
                        // The refresh message is sent only when the response has a "list" key. A
                        // response without it updates pages but leaves the grid unchanged.
                        Message msg1 = Message.obtain();
                        msg1.what = 1;
                        handler.sendMessage(msg1);
                    }
                }
            }

            @Override
            public void onFailed(int stateCode, String errorMsg) {
                // Undoes the increment so the next scroll to the bottom asks for the same page
                // again. The index never drops below 1.
                if (currentPageIndex > 1) currentPageIndex--;
                Tips.instance.tipShort(errorMsg);
            }

            @Override
            public void onConnectFailed() {
                // Same rollback as onFailed, followed by a fixed network-error toast.
                if (currentPageIndex > 1) currentPageIndex--;
                Tips.instance.tipShort("网络异常，请稍候重试");
            }
        });
    }
}
