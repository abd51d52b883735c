/*
 * Shows a paged list of promotions for the shop whose id arrives as the string extra "shopId".
 * loadData moves to the next page and fetches it on a worker thread. Parsed items are appended to
 * the list by a Runnable posted to the handler, followed by message 0, which creates or refreshes
 * the adapter. Failures send message 1 with text shown in a dialog. The scroll listener asks for
 * the next page when scrolling stops on the last row and stops once the list reaches the server's
 * total. Tapping an item opens SaleDetailsActivity with that entity.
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
import android.widget.Toast;

import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.ShopSaleAdapter;
import com.dorvaza.helperpersonal.service.entity.ShopSaleEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家促销信息
 */
public class ServiceShopSaleActivity extends Activity
{
    /**
     * 返回按钮
     */
    private ImageButton ivBack;
    /**
     * 显示促销信息的listview
     */
    private ListView lvResult;
    /**
     * The "load more" row is inflated on the first success. It is added only when total exceeds 10
     * and is removed once all items are loaded.
     */
    private View footerView;

    /**
     * Grows one page at a time. Items are added only on the main thread through the Runnable
     * posted in loadData.
     */
    private List<ShopSaleEntity> list;
    /**
     * Created on the first message 0 and only notified after that.
     */
    private ShopSaleAdapter adapter;
    /**
     * 商家ID
     */
    private int shopId;
    /**
     * Created on the main thread, so its messages and posted Runnables run there in the order they
     * were sent.
     */
    private Handler handler;
    /**
     * 促销总数
     */
    private int total;
    /**
     * page_num====第page页，每页显示page_num条记录
     */
    private int page,page_num;
    /**
     * True while a page request is outstanding
     */
    private boolean loading;
    private Dialog loadDialog;
    /**
     * The entity last tapped, passed to the detail screen.
     */
    private ShopSaleEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_shop_sale);
        initView();
        initHandler();
        addListener();
        //获取商家ID
        String sid = getIntent().getExtras().getString("shopId");
        if(sid != null && !"".equals(sid)){
        	shopId = Integer.parseInt(sid);
        }
        //初始化或获取当前的促销列表
        if(list == null)
        {
            list = new ArrayList<ShopSaleEntity>();
            // page starts at 0 because loadData increments it first, so the first request asks for
            // page 1.
            page=0;
            page_num=GlobleData.PAGE_SIZE;
            loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
            loadData();
        }
       
    }

    private void initView()
    {
        ivBack = (ImageButton)findViewById(R.id.iv_readme_back);
        lvResult = (ListView)findViewById(R.id.lv_sale_list);
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener()
        {
        	// isLastRow is set in onScroll and used up in onScrollStateChanged, so a load starts
        	// only when scrolling comes to rest on the last row.
        	boolean isLastRow = false;
        	// Once this turns false it stays false for this listener, so no more pages are
        	// requested.
        	boolean isLoad=true;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 滚到最后一行
                if (isLastRow&&scrollState==SCROLL_STATE_IDLE&&isLoad&&!loading)
                {
                    loadData();
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                // Example: first visible 5 plus 10 visible equals 15 total items, so the last row
                // is on screen. totalItemCount counts the footer while it is attached.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount > 0)
                {
                    isLastRow = true;
                }               	
                // Before the first reply total is 0, so this check does not fire. With total 23,
                // it fires once all 23 items are in the list.
                if(total!=0&&total<=list.size()){
                	isLoad=false;
                	lvResult.removeFooterView(footerView);
                }
                
            }
        });
    }

    private void initHandler()
    {
        handler = new Handler()
        {
            public void handleMessage(android.os.Message msg)
            {
                switch(msg.what)
                {
                    // loading is cleared before the list check, so the next scroll can request
                    // another page.
                    case 0:
                        //加载数据
                        loading = false;
                        if(loadDialog != null && loadDialog.isShowing())
                        {
                            loadDialog.dismiss();
                        }
                        if(list.size() <= 0)
                        {
                            Toast.makeText(ServiceShopSaleActivity.this, "当前无促销信息", Toast.LENGTH_SHORT).show();
                        }
                        if(adapter == null)
                        {
                            adapter = new ShopSaleAdapter(ServiceShopSaleActivity.this, list);
                            footerView = LayoutInflater.from(ServiceShopSaleActivity.this).inflate(R.layout.article_list_load_more, null);
                            // Example: total 8 shows no footer; total 25 adds one. The test uses
                            // the literal 10, not page_num.
                            if (total > 10) {
								lvResult.addFooterView(footerView);
							}
                            lvResult.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        //获取促销数据失败，弹出dialog提示
                        loading = false;
                        if(loadDialog != null && loadDialog.isShowing())
                        {
                            loadDialog.dismiss();
                        }
                        // msg.obj is the server's "msg" string, a parse error text or a network
                        // error text.
                        String info = (String)msg.obj;
                        DialogUtil.showTipDialog(ServiceShopSaleActivity.this, info, "确定", "", false, null);
                        break;
                }
            };
        };
    }

    private void addListener()
    {
        //返回按钮
        ivBack.setOnClickListener(v->{finish();});

        //listview点击事件
        lvResult.setOnItemClickListener((parent, view, position, id)->{
            // A tap on the footer arrives with position equal to list.size() and is ignored.
            if(position >= list.size())
            {
                return;
            }
            entity = list.get(position);
            Intent intent = new Intent(ServiceShopSaleActivity.this, SaleDetailsActivity.class);
            intent.putExtra("entity", entity);
            startActivity(intent);
        });
    }

    /**
     * It must be called on the main thread, since page and loading are changed here before the
     * worker reads page.
     */
    private void loadData()
    {
    	 // page is claimed on the calling thread before the request starts. A scroll load waits
    	 // until the running request has answered with message 0 or 1.
    	 page++;
    	 loading = true;
        new Thread()
        {
        	 public void run()
        	 {
        		 HashMap<String, String> params = new HashMap<String, String>();
                    // Every parameter is sent as a string, e.g. page 2, page size
                    // GlobleData.PAGE_SIZE and the shop id.
                    params.put("page", page + "");
                    params.put("pageItemCnt", page_num + "");
                    params.put("sid", shopId + "");
                    String result = null;
                    result = HttpTools.getForResult(HttpUrls.SERVICE_PROMOT_LIST_URL,
                            params);
                    LogHelper.e(GlobleData.TEST_TAG,"discountList,result:" + result);
                    if(result != null)
                    {
                        try
                        {
                            JSONObject jso = new JSONObject(result);
                            String status = jso.getString("status");
                            if("Success".equals(status))
                            {
                                total = jso.getInt("total");
                                JSONArray ja = jso.getJSONArray("Items");
                                // Items go into a local list first, so the worker thread never
                                // changes the list the adapter shows.
                                final ArrayList<ShopSaleEntity> items = new ArrayList<ShopSaleEntity>();
                                for(int i = 0; i < ja.length(); i++)
                                {
                                    JSONObject ob = ja.getJSONObject(i);
                                    ShopSaleEntity entity = new ShopSaleEntity();
                                    entity.setName(ob.getString("pname"));
                                    entity.setBegin(ob.getString("btime"));
                                    entity.setEnd(ob.getString("etime"));
                                    entity.setBefore(ob.getDouble("bmoney"));
                                    entity.setAfter(ob.getDouble("emoney"));
                                    // Only "note" is optional. A missing required field throws
                                    // JSONException, which stops the loop. Items parsed so far are
                                    // dropped, and the handler gets a failure message.
                                    if(ob.has("note"))
                                    {
                                        entity.setDetail(ob.getString("note"));
                                    }
                                    String photoUrl = ob.getString("url");
                                    // A comma-separated "url" value becomes one photo URL per
                                    // part; "a.jpg,b.jpg" gives two entries.
                                    String[] urls = photoUrl.split(",");
                                    ArrayList<String> photoUrls = new ArrayList<String>();
                                    photoUrls.addAll(Arrays.asList(urls));
                                    entity.setPhotoUrl(photoUrls);
                                    items.add(entity);
                                }
                                // The addAll Runnable is queued before message 0, so the list has
                                // grown by the time the adapter is refreshed.
                                handler.post(() -> ServiceShopSaleActivity.this.list.addAll(items));
                                handler.sendEmptyMessage(0);
                            }
                            else
                            {
                                // Any status other than "Success" counts as a failure and shows
                                // the server's "msg" text.
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = jso.getString("msg");
                                handler.sendMessage(message);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = "数据解析失败";
                            handler.sendMessage(message);
                        }
                    }
                    else
                    {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = "网络异常，请稍候重试";
                        handler.sendMessage(message);
                    }
        	 }
        }.start();
    }
}
