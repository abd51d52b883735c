/*
 * Shows a grid of shop categories and sends taps and searches to ServiceShopListActivity. On
 * create, a worker thread either fetches the category list from the server, replaces the
 * ShopKindDao cache with it and fills the shared list, or, when offline, loads the list from that
 * cache. The thread reports to the main-thread handler by message code: 0 shows or refreshes the
 * grid, 2 reports a network or parse failure, and 3 shows the server's message. Code 1 clears the
 * search box on every resume. Online, a tapped item's own id goes out as "shopid". Offline, ids
 * 1–9 are mapped through a fixed table and the street id is added.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.ShopKindAdapter;
import com.dorvaza.helperpersonal.service.dao.ShopKindDao;
import com.dorvaza.helperpersonal.service.entity.ShopKindEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务-商家主页
 */
public class ServiceShopMainActivity extends Activity
{
    /**
     * 返回按钮
     */
    private ImageButton ivBack;
    /**
     * 搜索输入框的父视图
     */
    private FrameLayout flSearch;
    /**
     * 搜索按钮
     */
    private ImageView ivSearch;
    /**
     * 搜索输入框
     */
    private EditText etSearch;
    /**
     * 显示商家分类的gridview
     */
    private GridView gvShop;
    /**
     * 上次搜索的内容
     */
    private String searchContent = "";

    /**
     * 界面数据的handler
     */
    private Handler handler;
    /**
     * 商家分类的list
     */
    private List<ShopKindEntity> list;
    /**
     * 商家分类的Adapter
     */
    private ShopKindAdapter adapter;
    /**
     * 商家的数量
     */
    private int total;
    /**
     * 加载的dialog
     */
    private Dialog loadingDialog;
    /**
     * 离线状态
     */
    private boolean disableTag = false;
    /**
     * Local cache of the categories. initGridView empties and refills it after a successful fetch
     * and reads it when there is no network.
     */
    private ShopKindDao dao;
    /**
     * 点击后传递给商家列表的类型id
     */
    private int shopId;
    /**
     * 区域ID
     */
    private int streetId;

    /**
     * Order matters here. Views must be found before addListener uses them. The handler and dao
     * must exist before initGridView starts the thread that uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_shop_main);
        /**键盘弹出时平移界面**/
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        initHandler();
        addListener();
        dao=new ShopKindDao(this);
        // A fresh instance starts with list null, so the fetch and the loading dialog run once per
        // activity instance.
        if(list == null)
        {
            list = new ArrayList<ShopKindEntity>();
            //获取网络数据或从数据库获取缓存的数据
            initGridView();
            // The dialog opens after the thread has started. The handler dismisses it on codes 0,
            // 2 and 3.
            loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
        }
        // Connectivity is checked again here, apart from the check in the loading thread. The
        // streetId extra is read whether online or offline and is 0 when absent. The search bar is
        // hidden offline.
        streetId = getIntent().getIntExtra("streetId", 0);
        if(!NetworkUtil.isNetworkConnected(this))
        {
            //断网并且有缓存数据进行显示，否则提示无网络
            flSearch.setVisibility(View.GONE);
        }
    }

    private void initView()
    {
        ivBack = (ImageButton)findViewById(R.id.iv_readme_back);
        ivSearch = (ImageView)findViewById(R.id.iv_search);
        etSearch = (EditText)findViewById(R.id.et_search);
        gvShop = (GridView)findViewById(R.id.gv_shop);
        flSearch = (FrameLayout)findViewById(R.id.ll_search);
    }

    /**
     * The Handler is created on the main thread in onCreate, so handleMessage runs there and can
     * touch views while the worker thread only posts codes.
     */
    private void initHandler()
    {
        handler = new Handler()
        {
            public void handleMessage(android.os.Message msg)
            {
                switch (msg.what)
                {
                    // Sent by the worker after filling or replacing list, from either the network
                    // or the cache.
                    case 0:
                        //刷新gridview
                        if(loadingDialog != null && loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                        // The adapter is created lazily on the first code 0. The offline path
                        // assigns a new list before sending 0, so the adapter binds that cached
                        // list rather than the empty one made in onCreate.
                        if(adapter == null)
                        {
                            /**
                             * 首次进入加载，供下次加载取用
                             */
                            adapter = new ShopKindAdapter(ServiceShopMainActivity.this, list);
                            gvShop.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // Sent from onResume, so the box is empty whenever the user comes back from
                    // the shop list.
                    case 1:
                        //清空搜索框
                        etSearch = (EditText)findViewById(R.id.et_search);
                        etSearch.setText("");
                        break;
                    case 2:
                        //无缓存数据，提示网络异常
                        if(loadingDialog != null && loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "网络异常,请稍候重试", Toast.LENGTH_SHORT).show();
                        break;
                    // msg.obj carries the server's "msg" string, sent when status is "Fail".
                    case 3:
                        if(loadingDialog != null && loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                        String info = (String)msg.obj;
                        DialogUtil.showTipDialog(ServiceShopMainActivity.this, info, "确定", "", false, null);
                        break;
                }
            };
        };
    }

    /**
     * Wires the back button, the search button and grid taps. Each tap starts
     * ServiceShopListActivity.
     */
    private void addListener()
    {
        /**
         * 返回按钮
         */
        ivBack.setOnClickListener(v->{finish();});

        /**
         * 搜索按钮事件
         */
        ivSearch.setOnClickListener(v->{
            // Input is trimmed, so whitespace-only text becomes "" and nothing happens; "  abc "
            // is sent as "abc".
            searchContent = etSearch.getText().toString().trim();
            if(!"".equals(searchContent))
            {
                //通过搜索内容跳转到商家列表进行搜索
                Intent intent = new Intent(ServiceShopMainActivity.this, ServiceShopListActivity.class);
                intent.putExtra("searchContent", searchContent);
                startActivity(intent);
            }
        });

        /**
         * gridview点击事件
         */
        gvShop.setOnItemClickListener((parent, view, position, id)->{
            // Connectivity is checked on each tap, so the path can differ from the one used when
            // the list was loaded.
            if(NetworkUtil.isNetworkConnected(ServiceShopMainActivity.this))
            {
                //清空search的内容
                searchContent = "";
                // A tap on an item whose id is 100 does nothing.
                if(list.get(position).getItemId() != 100)
                {
                    Intent intent = new Intent(ServiceShopMainActivity.this, ServiceShopListActivity.class);
                    intent.putExtra("title", list.get(position).getShopName());
                    // The id goes out as a string, e.g. item id 12 becomes "12".
                    intent.putExtra("shopid", list.get(position).getItemId()+"");
                    intent.putExtra("searchContent", searchContent);
                    startActivity(intent);
                }
            }
            else
            {
                searchContent="";
                //清空search的内容

                //传递商家类型id及区域id到商家列表界面
                Intent intent = new Intent(ServiceShopMainActivity.this, ServiceShopListActivity.class);
                // Every pass overwrites the same extras, so the intent ends up with the clicked
                // item's values. When an item id is outside 1–9, shopId takes the item id itself,
                // as in the online path. Offline, "streetid" is an int
                // extra; "shopid" is a string in both paths.
                for(int i =0; i<=position; i++)
                {
                    // Example: with item ids 1, 2, 3 and a tap at position 2, the loop sets shopId
                    // to 7764, then 7768, then 7765, and the intent leaves with 7765 and the third
                    // item's title.
                    switch(list.get(i).getItemId())
                    {
                        case 1:
                            shopId = 7764;
                            break;
                        case 2:
                            shopId = 7768;
                            break;
                        case 3:
                            shopId = 7765;
                            break;
                        case 4:
                            shopId = 7770;
                            break;
                        case 5:
                            shopId = 7814;
                            break;
                        case 6:
                            shopId = 7778;
                            break;
                        case 7:
                            shopId = 7774;
                            break;
                        case 8:
                            shopId = 7779;
                            break;
                        case 9:
                            shopId = 7775;
                            break;
                        default:
                            shopId = list.get(i).getItemId();
                            break;
                    }
                    intent.putExtra("title", list.get(i).getShopName());
                    intent.putExtra("shopid", shopId+"");
                    intent.putExtra("streetid", streetId);//区域id
                    intent.putExtra("searchContent", searchContent);
                }
                // When disableTag is set, a toast replaces the navigation.
                if(disableTag)
                {
                    Toast.makeText(ServiceShopMainActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
                }
                else
                {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs the network call or the database read on a new thread so the main thread is not
     * blocked. It reports only through handler messages.
     */
    private void initGridView()
    {
        new Thread()
        {
            public void run()
            {
                String result = null;
                if(NetworkUtil.isNetworkConnected(ServiceShopMainActivity.this))//有网
                {
                    JSONObject params = new JSONObject();
                    // HttpUrls.isNewServer picks the endpoint. The new one is a GET with no
                    // parameters; the other posts an empty JSONObject.
                    if(HttpUrls.isNewServer)
                    {
                        result = HttpTools.getForResult(HttpUrls.SERVICE_TYPE_TITLE_LIST_URL, null);
                    }
                    else
                    {
                        result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "servProType", params);
                    }

                    LogHelper.e(GlobleData.TEST_TAG,"servProType,result : "+ result);//获得资源列表
                    if(result != null)
                    {
                        try
                        {
                            // The expected reply has "status", "total" and "Items", and each item
                            // carries "tid" and "tname".
                            JSONObject jso = new JSONObject(result);
                            String status = jso.getString("status");
                            if("Success".equals(status))
                            {
                                total = jso.getInt("total");
                                JSONArray ja = jso.getJSONArray("Items");
                                // The cache is cleared before inserting, so after a full parse it
                                // holds only this reply's items. If an item lacks a field, the
                                // JSONException leaves the items parsed so far in both list and
                                // cache, and code 2 is sent.
                                dao.deleteAll();
                                for(int i = 0; i < ja.length(); i++)
                                {
                                    JSONObject ob = ja.getJSONObject(i);
                                    ShopKindEntity entity = new ShopKindEntity();
                                    entity.setItemId(ob.getInt("tid"));
                                    entity.setShopName(ob.getString("tname"));
                                    list.add(entity);
                                    dao.insert(entity);
                                }
                                //发消息告知handler更新界面
                                handler.sendEmptyMessage(0);
                            }
                            else if("Fail".equals(status))
                            {
                                Message message = Message.obtain();
                                message.what = 3;
                                message.obj = jso.getString("msg");
                                handler.sendMessage(message);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    //获取缓存数据
                    list = dao.query();
                    if(list.size() > 0)
                    {
                        handler.sendEmptyMessage(0);
                    }
                    else
                    {
                        handler.sendEmptyMessage(2);
                    }
                }
            };
        }.start();
    }

    /**
     * Runs after onCreate and on every return to this screen, clearing the search text through
     * handler code 1.
     */
    protected void onResume()
    {
        super.onResume();
        handler.sendEmptyMessage(1);
    }
}
