/*
 * Shows a legend of the icons on home elderly-care device cards and stores the user's yes or no
 * choice under a preference key. onCreate binds the views and adapter before fetching, so the
 * callbacks find adapter and introduceTv already set. Each server entry becomes an
 * IconsIntroduceBean in list, which is handed to a two-column grid on the UI thread. The choice is
 * kept in flag and written to preferences only when the confirm text is tapped.
 */
package com.dorvaza.helperpersonal.service.activity.home_bed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.IconsIntroduceAdapter;
import com.dorvaza.helperpersonal.service.entity.IconsIntroduceBean;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家庭养老设备卡片图标说明页面
 */

public class IconsIntroduceActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView introduceTv;
    private LinearLayout yesLl;
    private LinearLayout noLl;
    private ImageView yesIv;
    private ImageView noIv;
    private TextView sureTv;
    private RecyclerView rv;
    private IconsIntroduceAdapter adapter;
    /**
     * 0 until a choice is made, 1 for yes, 2 for no.
     */
    private int flag;
    /**
     * Filled by each successful fetch; entries are only appended, never cleared.
     */
    private List<IconsIntroduceBean> list = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_icons_introduce);
        initView();
        getInfo();
    }

    private void getInfo() {
        // No parameters are sent; the reply data is parsed as a JSON array of entries.
        HttpTools.post(this, HttpUrls.CW_ICONS_INTRODUCE_URL, null, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                if (!TextUtils.isEmpty(data)){
                    JSONArray jsonArray = JsonUtil.transStringToJsonArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
                        IconsIntroduceBean bean = new IconsIntroduceBean();
                        if (object.has("icon")){bean.setIcon(JsonUtil.getStringFromJson(object,"icon"));}
                        if (object.has("label")){bean.setLabel(JsonUtil.getStringFromJson(object,"label"));}
                        if (object.has("remarks")){bean.setRemarks(JsonUtil.getStringFromJson(object,"remarks"));}
                        // Keys missing from an entry leave that bean field unset, but the bean is
                        // still added.
                        list.add(bean);
                    }
                    // The adapter and text view are touched only through runOnUiThread; the first
                    // entry's remarks fill the text above the grid, and an empty array leaves it
                    // unchanged.
                    runOnUiThread(() -> {
                        adapter.addData(list);
                        if (!list.isEmpty()) {
                            introduceTv.setText(list.get(0).getRemarks());
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure dialog is also posted to the UI thread, with the server message as
                // its text.
                runOnUiThread(() -> DialogUtil.showTipDialog(IconsIntroduceActivity.this, msg, "确定", "", false, null));
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("网络异常，请稍候重试");
            }
        });
    }

    private void initView() {
        introduceTv = findViewById(R.id.tv_introduce);
        yesLl = findViewById(R.id.ll_yes);
        noLl = findViewById(R.id.ll_no);
        yesIv = findViewById(R.id.iv_yes);
        noIv = findViewById(R.id.iv_no);
        sureTv = findViewById(R.id.tv_sure);
        rv= findViewById(R.id.rv);
        // Two cells per row.
        rv.setLayoutManager(new GridLayoutManager(this,2));
        adapter = new IconsIntroduceAdapter(this);
        rv.setAdapter(adapter);
        yesLl.setOnClickListener(this);
        noLl.setOnClickListener(this);
        sureTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_yes:
                flag = 1;
                yesIv.setImageResource(R.drawable.ic_selected);
                noIv.setImageResource(R.drawable.ic_unselect);
                break;
            case R.id.ll_no:
                flag = 2;
                yesIv.setImageResource(R.drawable.ic_unselect);
                noIv.setImageResource(R.drawable.ic_selected);
                break;
            case R.id.tv_sure:
                // With no choice made (flag 0), the preference keeps its old value and the page
                // just closes.
                if (flag == 1) {
                    PreferenceHelper.putBoolean("BED_ICONS_INTRODUCE", true);
                } else if (flag == 2) {
                    PreferenceHelper.putBoolean("BED_ICONS_INTRODUCE", false);
                }
                finish();
                break;
        }
    }
}
