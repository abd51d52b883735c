/*
 * Loads one person's service records page by page, ten per request, and shows them in a list;
 * tapping a row opens the detail screen. Each request runs on a new thread that parses the JSON
 * into beans and posts message 1 with the page, or message 2 on failure, to the main-thread
 * handler. currentPageIndex, lastPage, loading and retried are shared by the scroll listener, the
 * worker and the handler: loading blocks overlapping loads, lastPage caps the page index, and
 * retried allows one automatic repeat before the index is rolled back. The ID card from the Intent
 * is the query key and is passed on to the detail screen.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.service.adapter.PersonServiceRecordListAdapter;
import com.renvevex.helperpersonal.service.entity.PersonServiceRecordListBean;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员服务记录列表界面
 */
public class PersonServiceRecordListActivity extends Activity implements View.OnClickListener {
    private ImageButton backBtn;
    private ListView listView;

    private PersonServiceRecordListAdapter mAdapter;
    /**
     * Every record loaded so far, in page order; row positions from item clicks index straight
     * into it.
     */
    private List<PersonServiceRecordListBean> list= new ArrayList<PersonServiceRecordListBean>();
    /**
     * One-based page number sent as "pages"; raised by the scroll listener and lowered again when
     * a load is refused or fails twice.
     */
    private int currentPageIndex= 1;
    /**
     * Query key for the server and passed on to the detail screen so it can come back to this
     * person's list.
     */
    private String idCard;
    /**
     * Stays 0 until the first successful response, so any scroll load before that is refused.
     */
    private int lastPage;
    /**
     * True while a page request is in flight; scroll loads are refused until it finishes.
     */
    private volatile boolean loading;
    /**
     * True once the current page has been requested again after a failure.
     */
    private boolean retried;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_service_record_list);
        getData();
        initView();
        // The first page is requested as soon as the views exist.
        getServiceList();
    }

    private void getData() {
        idCard = getIntent().getStringExtra("idCard");
    }

    private void initView(){
        backBtn = (ImageButton) findViewById(R.id.service_querycard_login_transfer_back);
        listView = (ListView) findViewById(R.id.listView);

        mAdapter = new PersonServiceRecordListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(this, PersonServiceRecordDetailActivity.class);
            // The bean goes over as a Serializable extra, then this screen finishes; the detail
            // screen recreates it with the ID card when the user returns.
            intent.putExtra("bean", list.get(i));
            intent.putExtra("idCard", idCard);
            startActivity(intent);
            finish();
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // More is loaded only once scrolling stops with the last row visible.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    if (absListView.getLastVisiblePosition() == absListView.getCount()-1) {
                        //加载更多功能的代码
                        if (loading) {
                            return;
                        }
                        currentPageIndex++;
                        // Undo an increment past the last page, e.g. lastPage 3 with page 3
                        // loaded: the index becomes 4, is reset to 3, and no request is sent.
                        if(currentPageIndex > lastPage) {
                            currentPageIndex--;
                            return;
                        }
                        getServiceList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        backBtn.setOnClickListener(this);
    }

    private void getServiceList(){
        // Set on the calling thread before the worker starts, so a scroll that ends right after
        // cannot start a second request; it is cleared by the handler or by the JSON error path.
        loading = true;
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("visitorCard", idCard);
                // The page size is fixed at 10 records per request.
                params.put("pages", currentPageIndex+"");
                params.put("pageItemCnt", "10");

                String result = HttpTools.getForResult(HttpUrls.BJT_ZF_SERVICE_LIST, params);
                if(result!=null){
                    try {
                        JSONObject jo = JsonUtil.transStringToJsonobject(result);
                        String rs = JsonUtil.getStringFromJson(jo, "result");
                        if("1".equals(rs)){
                            JSONObject jodata = jo.getJSONObject("data");
                            // The scroll listener compares currentPageIndex against this value; a
                            // missing "isLast" key throws JSONException and drops the whole page.
                            lastPage = jodata.getInt("isLast");
                            JSONArray ja = jodata.getJSONArray("list");
                            // Holds this page only; the worker hands it to the handler, which
                            // appends it to list on the main thread.
                            List<PersonServiceRecordListBean> page = new ArrayList<PersonServiceRecordListBean>();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject o = ja.getJSONObject(i);
                                PersonServiceRecordListBean bean = new PersonServiceRecordListBean();

                                // Each field is copied only when its key is present, otherwise the
                                // bean keeps its default. The last three fields are set to "" when
                                // absent, so the detail screen's empty check treats an unrated
                                // record as open for evaluation.
                                if(o.has("id")){
                                    bean.setId(o.getString("id"));
                                }
                                if(o.has("serviceTypeName")){
                                    bean.setServiceTypeName(o.getString("serviceTypeName"));
                                }
                                if(o.has("visitor")){
                                    bean.setVisitor(o.getString("visitor"));
                                }
                                if(o.has("visitors")){
                                    bean.setVisitors(o.getString("visitors"));
                                }
                                if(o.has("shopName")){
                                    bean.setShopName(o.getString("shopName"));
                                }
                                if(o.has("address")){
                                    bean.setAddress(o.getString("address"));
                                }
                                if(o.has("startAddress")){
                                    bean.setStartAddress(o.getString("startAddress"));
                                }
                                if(o.has("startLon")){
                                    bean.setStartLon(o.getDouble("startLon"));
                                }
                                if(o.has("startLat")){
                                    bean.setStartLat(o.getDouble("startLat"));
                                }
                                if(o.has("startDate")){
                                    bean.setStartDate(o.getString("startDate"));
                                }
                                if(o.has("endDate")){
                                    bean.setEndDate(o.getString("endDate"));
                                }
                                if(o.has("duration")){
                                    bean.setDuration(o.getString("duration"));
                                }
                                if(o.has("visitContent")){
                                    bean.setVisitContent(o.getString("visitContent"));
                                }
                                if(o.has("money")){
                                    // Read as an int; a value that cannot be converted throws
                                    // JSONException and ends parsing of the page.
                                    bean.setMoney(o.getInt("money"));
                                }
                                if(o.has("visitingStatus")){
                                    bean.setVisitingState(o.getString("visitingStatus"));
                                }
                                if(o.has("picture")){
                                    bean.setPicture(o.getString("picture"));
                                }
                                if(o.has("serviceAuthenticity")){
                                    bean.setServiceAuthenticity(o.getString("serviceAuthenticity"));
                                }else{
                                    bean.setServiceAuthenticity("");
                                }
                                if(o.has("serviceSatisfaction")){
                                    bean.setServiceSatisfaction(o.getString("serviceSatisfaction"));
                                }else{
                                    bean.setServiceSatisfaction("");
                                }
                                if(o.has("detailPicture")){
                                    bean.setDetailPicture(JsonUtil.getStringFromJson(o, "detailPicture"));
                                }else {
                                    bean.setDetailPicture("");
                                }

                                page.add(bean);
                            }
                            // obtainMessage binds the message to this handler, with what 1 and the
                            // page in obj.
                            handler.obtainMessage(1, page).sendToTarget();

                        }else{
                            // Any result other than "1" takes the same failure path as a null
                            // response.
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error clears loading without posting a message, so no retry runs
                        // and currentPageIndex keeps its value.
                        loading = false;
                    }
                }else{
                    handler.sendEmptyMessage(2);
                }
            }

        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.service_querycard_login_transfer_back:
                // Back only finishes this screen; it does not reopen the detail screen.
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread, so it alone updates list and the adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                loading = false;
                retried = false;
                // The new page is appended, then the adapter is given the whole accumulated list.
                list.addAll((List<PersonServiceRecordListBean>) msg.obj);
                mAdapter.addDatas(list);
            }else if(msg.what==2){
                // Retries once with the same page; after a second failure the page index is rolled
                // back so a later scroll to the bottom requests the same page again.
                if(!retried){
                    retried = true;
                    Tips.instance.tipShort("明细查询失败, 正在重新请求中...");
                    getServiceList();
                }else{
                    retried = false;
                    loading = false;
                    // For example, a scroll from page 2 raises the index to 3 and two failures
                    // bring it back to 2, so the next scroll asks for 3 again. If page 1 fails
                    // twice the index drops to 0 while lastPage is still 0, so a later scroll
                    // raises it to 1, finds it above lastPage and sends nothing.
                    currentPageIndex--;
                    Tips.instance.tipShort("明细查询失败");
                }
            }
        }
    };

}
