/*
 * Shows two switchable lists, policy bulletins and a life-guide price table, each filled page by
 * page from a server. Requests run on plain background threads that parse the JSON reply and then
 * post back to the main-thread handler, which appends rows to the list an adapter already holds
 * and refreshes the view; a Fail status arrives as message 1 and shows a tip dialog. Scrolling to
 * the last row and letting the list come to rest fetches the next page until the server's total is
 * reached. The handler and views must exist before any request starts, which fixes the call order
 * in onCreate.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.CommonNewPriceAdapter;
import com.dorvaza.helperpersonal.service.adapter.CommonPolicyAdapter;
import com.dorvaza.helperpersonal.service.entity.CommonNewPriceEntity;
import com.dorvaza.helperpersonal.service.entity.CommonPolicyEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonInfoActivity extends Activity{
    private Button btPolicy;
    private Button btLife;
    //政策快报
    private ListView lvPolicy;
    //政策apapter
    private CommonPolicyAdapter adapterPolicy;
    //生活指南
    private ListView lvLife;
    //自定义生活
    private CommonNewPriceAdapter mAdapterLife;
    //线条
    private View vLine;
    //更新日期
    private TextView tvUpdateDate;
    private LinearLayout llPriceTitle;//价格标题
    //加载更多视图
    private View footerView;
    //存储政策列表数据
    private List<CommonPolicyEntity> list;
    private int total;//总共有多少行
    //生活指南
    private CommonNewPriceEntity entityLife;
    /**
     * Passed to the life adapter when it is built, so rows appended here appear after
     * notifyDataSetChanged; it is changed only on the main thread, in posted runnables and the
     * refresh click.
     */
    private List<CommonNewPriceEntity> listLife = new ArrayList<CommonNewPriceEntity>();
    /**
     * Last policy page requested; loadData increments it before reading it, so 0 means nothing
     * fetched yet and the next request asks for page 1.
     */
    private int page;
    /**
     * Policy page size sent as pageItemCnt; it is set to 10 before the first loadData call and
     * stays 0 until then.
     */
    private int page_num;
    /**
     * One-based; the scroll listener increments it before calling getLifeData, and refresh resets
     * it to 1.
     */
    private int lifePage = 1;//生活指南页数
    /**
     * Server-reported row count for the life guide; it stays 0 until the first successful reply,
     * so the scroll listener does not treat the list as complete before then.
     */
    private int lifeTotal;//生活条数
    private Handler handler;//消息处理器
    private Dialog loadingDialog;
    /**
     * 1 selects the policy tab and any other value the life tab; loadData also sends it as the
     * request's type parameter.
     */
    private int type = 1;
    private ImageButton ivBack;//返回
    private ImageButton ivRefresh;//刷新
    /**
     * Filled by setDate; today feeds the update-time label that message 2 sets.
     */
    private String yesterday,beforeyesterday,today;//昨天，前天，今天
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_info);

        // initView must run first because setState and every later step touch the views;
        // initHandler must come before getLifeData and setDate, whose threads post to handler.
        initView();
        initData();
        initHandler();
        addListener();
        // The life guide's first page is requested whichever tab is shown, so switching to that
        // tab later needs no request.
        getLifeData();
        // setDate also starts the first policy request, because list is still null at this point.
        setDate();
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        ivRefresh = (ImageButton) findViewById(R.id.iv_refresh);
        btPolicy = (Button) findViewById(R.id.bt_policy);
        btLife = (Button) findViewById(R.id.bt_life);

        lvPolicy = (ListView) findViewById(R.id.lv_policy_list);
        lvLife = (ListView) findViewById(R.id.lv_price_list);
        // The adapter is given listLife itself, so later addAll calls on that list are what it
        // displays.
        mAdapterLife = new CommonNewPriceAdapter(listLife);
        lvLife.setAdapter(mAdapterLife);

        llPriceTitle = (LinearLayout) findViewById(R.id.ll_price_title);
        vLine = findViewById(R.id.signal_line);
        tvUpdateDate = (TextView) findViewById(R.id.tv_update_date);

        // Both lists page the same way: onScroll records whether the last row is visible and
        // whether rows remain, and the next idle scroll state triggers one request.
        lvPolicy.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;
            boolean isLoad = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acting only on SCROLL_STATE_IDLE means a fling past the end causes one request
                // rather than one per onScroll callback; clearing isLastRow makes the next request
                // wait until the last row is reached again.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isLoad) {// 为真时还有更多数据可加载
                        loadData();
                        isLastRow = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 当有lastVisibleItemIndex==listview的最大显示条数-1为滑到listview最后一行
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount > 0) {
                    isLastRow = true;
                }
                //已加载数目不少于全部数据时，不再加载
                if (total != 0 && total <= totalItemCount) {
                    isLoad = false;
                    lvPolicy.removeFooterView(footerView);
                } else if (total > totalItemCount) {
                    isLoad = true;
                }
            }
        });

        lvLife.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;
            boolean isLoad = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isLoad) {// 为真时还有更多数据可加载
                        // The page number is advanced here rather than inside getLifeData, so
                        // onCreate and refresh can request the page they set.
                        lifePage++;
                        getLifeData();
                        isLastRow = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 当有lastVisibleItemIndex==listview的最大显示条数-1为滑到listview最后一行
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount > 0) {
                    isLastRow = true;
                }
                //已加载数目不少于全部数据时，不再加载
                if (lifeTotal != 0 && lifeTotal <= totalItemCount) {
                    isLoad = false;
                    lvLife.removeFooterView(footerView);
                } else if (lifeTotal > totalItemCount) {
                    isLoad = true;
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if(intent.hasExtra(GlobleData.VOICE_PARAM0)){
            // The extra is parsed as a decimal integer, so it must be a numeric string; setState
            // then shows the matching tab before anything is loaded.
            type = Integer.valueOf(intent.getStringExtra(GlobleData.VOICE_PARAM0));
            setState();
        }
    }

    /**
     * Shows one list with its own header views and highlights the matching button; the two tab
     * click listeners apply the same two layouts.
     */
    private void setState(){
        if(type == 1){
            lvLife.setVisibility(View.GONE);
            lvPolicy.setVisibility(View.VISIBLE);
            llPriceTitle.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            tvUpdateDate.setVisibility(View.GONE);
            btPolicy.setBackgroundResource(R.drawable.shape_change);
            btPolicy.setTextColor(getResources().getColor(R.color.main_moudle_text_color));
            btLife.setBackgroundResource(R.drawable.shape);
            btLife.setTextColor(getResources().getColor(R.color.bt_text_color));
        }else{
            lvLife.setVisibility(View.VISIBLE);
            lvPolicy.setVisibility(View.GONE);
            llPriceTitle.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            tvUpdateDate.setVisibility(View.VISIBLE);
            btLife.setBackgroundResource(R.drawable.shape_change);
            btLife.setTextColor(getResources().getColor(R.color.main_moudle_text_color));
            btPolicy.setBackgroundResource(R.drawable.shape);
            btPolicy.setTextColor(getResources().getColor(R.color.bt_text_color));
        }
    }
    private void initHandler(){
        // Created on the main thread in onCreate, so it is bound to the main looper and every case
        // below runs there, where view and adapter calls are allowed.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        // The loading dialog is dismissed only once the policy list holds at least
                        // one row; an empty first page leaves it showing.
                        if(list.size()>0){
                            if (loadingDialog != null && loadingDialog.isShowing()) {//存在且正在显示
                                loadingDialog.dismiss();
                            }
                        }
                        // The first reply builds the adapter and footer. The footer goes on before
                        // setAdapter, and only when the server reports at least one full page (10)
                        // of rows.
                        if(adapterPolicy == null){
                            adapterPolicy = new CommonPolicyAdapter(CommonInfoActivity.this,list);
                            footerView = LayoutInflater.from(CommonInfoActivity.this).inflate(
                                    R.layout.article_list_load_more, null);//显示加载更多
                            if(total >= 10) {//如果有更多
                                lvPolicy.addFooterView(footerView, null, false);
                            }
                            lvPolicy.setAdapter(adapterPolicy);
                        }else{
                            // Later replies have already appended to list, so a notify is enough;
                            // the view then jumps back to the first row.
                            adapterPolicy.notifyDataSetChanged();
                            lvPolicy.setSelection(0);//放在第一个
                        }
                        break;
                    case 1://显示错误提示
                        // Message 1 comes from either request when its status is Fail and carries
                        // the server's msg text.
                        String msgStr = (String) msg.obj;
                        DialogUtil.showTipDialog(CommonInfoActivity.this, msgStr, "确定", "",
                                false, null);
                        break;
                    case 2:
                        // Message 2 is the life list's counterpart of message 0: rows were
                        // appended just before it runs.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        tvUpdateDate.setText("更新时间：" + today);
                        mAdapterLife.notifyDataSetChanged();
                        break;
                }
            }
        };
    }
    private void addListener(){
        ivBack.setOnClickListener(v-> finish());
        //刷新
        ivRefresh.setOnClickListener(v->{
            // The dialog is shown first, and each branch clears its list and restarts from the
            // first page.
            loadingDialog = LoadingDailogUtil.showLoadingDialog(CommonInfoActivity.this,handler,2);
            if(type == 1) {
                // list is non-null here because setDate created it during onCreate; page 0 makes
                // loadData request page 1.
                list.clear();//清空
                page = 0;
                loadData();
            }else {
                listLife.clear();
                lifePage = 1;
                getLifeData();
            }

        });
        //政策快报 点击
        btPolicy.setOnClickListener(v->{
            lvLife.setVisibility(View.GONE);
            lvPolicy.setVisibility(View.VISIBLE);
            llPriceTitle.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            tvUpdateDate.setVisibility(View.GONE);
            btPolicy.setBackgroundResource(R.drawable.shape_change);
            btPolicy.setTextColor(getResources().getColor(R.color.main_moudle_text_color));
            btLife.setBackgroundResource(R.drawable.shape);
            btLife.setTextColor(getResources().getColor(R.color.bt_text_color));
            type = 1;
            // When offline, the tab still switches and a toast is shown. When online, a request is
            // made only if the policy list has not been created yet.
            if(NetworkUtil.isNetworkConnected(getApplicationContext())) {//连接了网络
                if(list == null) {
                    list = new ArrayList<CommonPolicyEntity>();
                    page = 0;
                    page_num = 10;
                    loadData();
                    loadingDialog = LoadingDailogUtil.showLoadingDialog(CommonInfoActivity.this,handler,2);
                }
            }else {
                Toast.makeText(getApplicationContext(),"网络异常，请稍候重试",Toast.LENGTH_SHORT).show();
            }
        });
        //生活信息指南 点击
        btLife.setOnClickListener(v->{
            lvLife.setVisibility(View.VISIBLE);
            lvPolicy.setVisibility(View.GONE);
            llPriceTitle.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            tvUpdateDate.setVisibility(View.VISIBLE);
            btLife.setBackgroundResource(R.drawable.shape_change);
            btLife.setTextColor(getResources().getColor(R.color.main_moudle_text_color));
            btPolicy.setBackgroundResource(R.drawable.shape);
            btPolicy.setTextColor(getResources().getColor(R.color.bt_text_color));
            // No request is made here: the life guide's first page was fetched in onCreate, and
            // further pages come from scrolling or refresh.
            type = 0;
        });

        //政策列表点击事件
        lvPolicy.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes list directly because the list view has no header, and the footer
            // was added as not selectable.
            Intent intent = new Intent(getApplicationContext(),CommonInfoPolicyDetailActivity.class);
            intent.putExtra("url",list.get(position).getUrl());
            startActivity(intent);
        });
    }
    private void setDate(){
        // Builds yyyy-MM-dd strings for today and the two days before it; Calendar.add rolls over
        // month and year boundaries.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // today is set before any reply is handled, because replies are posted to the main looper
        // and run only after onCreate returns.
        today = formatter.format(new Date(System.currentTimeMillis()));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        yesterday = formatter.format(calendar.getTime());
        // The second add is cumulative, so beforeyesterday is two days before today.
        calendar.add(Calendar.DATE, -1);
        beforeyesterday = formatter.format(calendar.getTime());
        // list starts null, so during onCreate this block creates the list that the policy adapter
        // will later share, and starts the request before showing the loading dialog.
        if(list == null) {
            list = new ArrayList<CommonPolicyEntity>();
            page = 0;
            page_num = 10;
            loadData();
            loadingDialog = LoadingDailogUtil.showLoadingDialog(CommonInfoActivity.this,handler,2);
        }
    }
    private void loadData() {
        // page advances before the request is built, so callers set it to 0 to ask for page 1.
        page++;
        new Thread(){
            @Override
            public void run() {
                // page, page_num and type are read on this thread when it runs, not captured when
                // loadData is called.
                HashMap<String, String> params = new HashMap<String ,String>();
                params.put("page",page+"");
                params.put("pageItemCnt",page_num+"");
                params.put("type",type+"");
                String result = HttpTools.getForResult(HttpUrls.ZHENGCE_KUAIBAO_URL, params);
                LogHelper.e(GlobleData.TEST_TAG, "generalInfo,result:" + result);
                // A null result, a status other than Success or Fail, or malformed JSON sends no
                // message to the handler, so an open loading dialog stays up.
                if(result != null){
                    try {
                        JSONObject jo = new JSONObject(result);
                        String status = jo.getString("status");
                        if ("Success".equals(status)) {
                            // total is overwritten by every successful reply and read by the
                            // scroll listener to decide when to stop.
                            total = jo.getInt("total");
                            JSONArray ja = jo.getJSONArray("Items");
                            // Rows are built into a local list so that the shared list is only
                            // touched on the main thread.
                            List<CommonPolicyEntity> items = new ArrayList<CommonPolicyEntity>();
                            for(int i = 0;i < ja.length();i++) {
                                JSONObject jItem = ja.getJSONObject(i);
                                CommonPolicyEntity entity = new CommonPolicyEntity();
                                entity.setItemIdStr(jItem.getString("gid"));
                                // Each url is stored with HttpUrls.PREFIX_2 prepended; this full
                                // string is what the detail screen loads.
                                entity.setUrl(HttpUrls.PREFIX_2+jItem.getString("url"));
                                entity.setTitle(jItem.getString("title"));
                                items.add(entity);
                            }
                            // Rows are added to list on the main thread, and the adapter is notified
                            // in the same step.
                            handler.post(() -> {
                                list.addAll(items);
                                handler.handleMessage(handler.obtainMessage(0));
                            });
                        }else if("Fail".equals(status)){
                            Message msg = Message.obtain();
                            msg.obj = jo.getString("msg");
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
    /**
     * 得到生活消息
     */
    private void getLifeData() {
        new Thread(){
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String ,String>();
                params.put("page",lifePage+"");
                // The page size here is fixed at 10 and does not depend on page_num.
                params.put("pageItemCnt","10");
                String result = HttpTools.getForResult(HttpUrls.GET_LIFE_GUIDE, params);
                if(result != null){
                    try {
                        JSONObject jo = new JSONObject(result);
                        String status = jo.getString("status");
                        if ("Success".equals(status)) {
                            lifeTotal = jo.getInt("total");
                            JSONArray ja = jo.getJSONArray("Items");
                            List<CommonNewPriceEntity> items = new ArrayList<CommonNewPriceEntity>();
                            for(int i = 0;i < ja.length();i++) {
                                JSONObject jItem = ja.getJSONObject(i);
                                // entityLife is reassigned for each item, and every new object is
                                // kept in items.
                                entityLife = new CommonNewPriceEntity();
                                // Every field is optional. A missing key leaves the entity's
                                // default. Prices are read as decimals.
                                if(jItem.has("category")){
                                    entityLife.setCategory(jItem.getString("category"));
                                }
                                if(jItem.has("wholesaleVolume")){
                                    entityLife.setWholesaleVolume(jItem.getInt("wholesaleVolume"));
                                }
                                if(jItem.has("wholesalePrice")){
                                    entityLife.setWholesalePrice(jItem.getDouble("wholesalePrice"));
                                }
                                if(jItem.has("ruralRetailPrice")){
                                    entityLife.setRuralRetailPrice(jItem.getDouble("ruralRetailPrice"));
                                }
                                if(jItem.has("supermarketRetailPrice")){
                                    entityLife.setSupermarketRetailPrice(jItem.getDouble("supermarketRetailPrice"));
                                }
                                items.add(entityLife);
                            }

                            // As with policies, rows are appended and message 2 is handled within
                            // one main-thread step.
                            handler.post(() -> {
                                listLife.addAll(items);
                                handler.handleMessage(handler.obtainMessage(2));
                            });
                        }else if("Fail".equals(status)){
                            Message msg = Message.obtain();
                            msg.obj = jo.getString("msg");
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
