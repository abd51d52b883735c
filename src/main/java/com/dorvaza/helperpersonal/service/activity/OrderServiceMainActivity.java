/*
 * Shows the list of service kinds and opens the service list for the kind tapped. onCreate sets up
 * the views, builds the Handler and then calls getData, which starts a worker thread and shows a
 * loading dialog. With a network, the thread posts to the kind-list URL, fills the shared list and
 * rewrites the ProkindDao cache. Without one, it reads the cache instead. The thread reports back
 * only through the Handler: message 0 binds or refreshes the adapter on the main thread, and
 * message 1 shows a network error toast.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.OrderServiceProAdapter;
import com.dorvaza.helperpersonal.service.dao.ProkindDao;
import com.dorvaza.helperpersonal.service.entity.ProkindEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 叫服务初始界面
 */
public class OrderServiceMainActivity extends Activity {

    /**
     * Created on the main thread, so handleMessage runs there. Worker threads post 0 when there
     * are kinds to show and 1 when the request fails or there is no network and no cached data.
     */
    private Handler handler;

    private ImageButton ivBack;
    private TextView tvSearch;
    private ListView lvResult;

    private Dialog loadingDialog;
    /**
     * Kinds shown in the list, filled by the worker thread. The offline path replaces it with the
     * cached rows, and the adapter is built over whichever list object this holds when message 0
     * first arrives.
     */
    private List<ProkindEntity> list;

    /**
     * Local cache of kinds. It is rewritten on each successful response and read only when there
     * is no network.
     */
    private ProkindDao dao;

    private OrderServiceProAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_service_main);

        initView();
        initHandler();
        addListener();
        // initHandler has to run before getData, because the thread that getData starts sends its
        // result through handler.
        getData();
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        tvSearch = (TextView) findViewById(R.id.tv_order_qury);
        lvResult = (ListView) findViewById(R.id.lv_pro_list);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The dialog is dismissed only when there is something to show. A Success
                        // response with an empty Items array binds an empty adapter and leaves the
                        // dialog showing.
                        if (list.size() > 0) {
                            if ((loadingDialog != null) && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        // The first message 0 creates the adapter over list. Later ones only ask
                        // it to redraw.
                        if (adapter == null) {
                            adapter = new OrderServiceProAdapter(OrderServiceMainActivity.this, list);
                            lvResult.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if ((loadingDialog != null) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    private void addListener() {
        ivBack.setOnClickListener(v -> finish());

        tvSearch.setOnClickListener(v -> startActivity(new Intent(OrderServiceMainActivity.this, OrderQueryActivity.class)));

        // Passes the tapped kind's name and id as the title and shopid extras. position indexes
        // list directly, since the adapter is built over that same list.
        lvResult.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(OrderServiceMainActivity.this, OrderServiceListActivity.class);
            intent.putExtra("title", list.get(position).getKindName());
            intent.putExtra("shopid", list.get(position).getItemId());

            startActivity(intent);
        });
    }

    private void getData() {
        dao = new ProkindDao(this);

        // The null check means only the first call creates the list and starts a load.
        if (list == null) {
            list = new ArrayList<>();

            loadData();

            // The Handler runs on this same main thread, so a reply from the worker is handled
            // only after this line has set loadingDialog.
            loadingDialog = LoadingDailogUtil.showLoadingDialog(OrderServiceMainActivity.this, handler, 2);
        }
    }

    private void loadData() {
        new Thread() {
            @Override
            public void run() {

                if (NetworkUtil.isNetworkConnected(OrderServiceMainActivity.this)) {
                    // Posts with no parameters. A null result, a status other than Success, or a
                    // JSON error all fall through to message 1.
                    String result = HttpTools.postForResult(HttpUrls.PRODUCT_TYPE_LIST_URL, null);

                    LogHelper.e(GlobleData.TEST_TAG, "getSpecTypeList,result:" + result);

                    if (result != null) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            String str = jo.getString("status");
                            if ("Success".equals(str)) {
                                JSONArray ja = jo.getJSONArray("Items");

                                // The cache is cleared before refilling, so it mirrors the last
                                // Success response. If an item throws JSONException, items added
                                // before it stay in both the list and the cache, and message 1 is
                                // sent.
                                dao.deleteAll();

                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject job = ja.getJSONObject(i);
                                    ProkindEntity entity = new ProkindEntity();
                                    entity.setItemId(job.getInt("tid"));
                                    entity.setKindName(job.getString("tname"));
                                    list.add(entity);

                                    dao.insert(entity);
                                }

                                handler.sendEmptyMessage(0);
                                // Returns here so that the failure message below is not also sent.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendEmptyMessage(1);

                } else {
                    // Offline, the cached rows replace the list, and an empty cache is reported
                    // the same way as a network error.
                    list = dao.query();
                    if (list.size() > 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

}
