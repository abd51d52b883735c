/*
 * Home page. In onCreate it sets each entry's visibility from static GlobleData switches and
 * requests banner data once. getBanner sends BANNER_URL through HttpTools. On success, the JSON
 * array text becomes a list of JSONObjects that the Banner widget pages through with
 * AdvertViewHolder, which fills in a title and an image for each item. Failures only show a toast.
 * Every entry, visible or not, gets this activity as its click listener, and onClick routes by
 * view id.
 */
package com.dorvaza.helperpersonal.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.Tips;
import com.dorvaza.helperpersonal.util.Tools;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.acts.MallMainActivity;
import com.renvevex.helperpersonal.mall.acts.MallSelfActivity;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：轮播图，以及按配置开关显示的各入口。
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private Banner banner;
    /**
     * Only appended to, never cleared; getBanner runs once per onCreate, so each activity instance
     * loads it once.
     */
    private List<JSONObject> advertList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        banner = (Banner) findViewById(R.id.banner);
        Button dialBtn = (Button) findViewById(R.id.btn_96156);
        // The same callnum96156 value is shown here and dialled in onClick.
        dialBtn.setText("拨打" + GlobleData.callnum96156);
        dialBtn.setVisibility(GlobleData.isDial96156 ? View.VISIBLE : View.GONE);
        dialBtn.setOnClickListener(this);
        showEntry(R.id.btn_voice_helper, GlobleData.isAddVoiceHelper);
        showEntry(R.id.btn_mall, GlobleData.isAddMall);
        showEntry(R.id.btn_self, GlobleData.isAddSelfEnter);
        getBanner();
    }

    /**
     * The listener is set even on hidden entries; a GONE view takes no space and receives no
     * clicks.
     */
    private void showEntry(int id, boolean isShown) {
        View entry = findViewById(id);
        entry.setVisibility(isShown ? View.VISIBLE : View.GONE);
        entry.setOnClickListener(this);
    }

    /**
     * 获取首页轮播图
     */
    private void getBanner() {
        HttpTools.request(this, HttpUrls.BANNER_URL, null, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                JSONArray array = JsonUtil.transStringToJsonArray(data);
                // If the data does not parse, the array is null. The null check comes first, so
                // length() is never called on it and the list stays empty.
                for (int i = 0; array != null && i < array.length(); i++) {
                    advertList.add(JsonUtil.getJsonObjFromJsonArray(array, i));
                }
                // Banner setup runs on the UI thread. setPages gets the whole list with a new
                // AdvertViewHolder, and start begins auto-play.
                runOnUiThread(() -> banner.setAutoPlay(true).setPages(advertList, new AdvertViewHolder()).start());
            }

            @Override
            public void onFailed(int responseCode, String errorMessage) {
                // Appends errorMessage to a fixed prefix; responseCode is not shown.
                Tips.instance.tipShort("获取轮播图失败," + errorMessage);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取轮播图失败,请检查您的网络");
            }
        });
    }

    class AdvertViewHolder implements BannerViewHolder<JSONObject> {
        @Override
        public View createView(Context context, int position, JSONObject data) {
            // Inflated with a null parent, so the root layout params in item_banner are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            TextView titleTv = (TextView) view.findViewById(R.id.tv_banner_title);
            titleTv.setText(JsonUtil.getStringFromJson(data, "title"));
            String imgPath = JsonUtil.getStringFromJson(data, "imgPath");
            // Items without imgPath keep the layout's default image. Otherwise the image loads
            // from HttpUrls.PREFIX_3 joined with the relative path.
            if (!TextUtils.isEmpty(imgPath)) {
                ImageLoaderUtil.getImageLoader(context).displayImage(HttpUrls.PREFIX_3 + imgPath, imageView);
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice_helper:
                startActivity(new Intent(this, VoiceHelperActivity.class));
                break;
            case R.id.btn_mall:
                startActivity(new Intent(this, MallMainActivity.class));
                break;
            case R.id.btn_self:
                startActivity(new Intent(this, MallSelfActivity.class));
                break;
            case R.id.btn_96156:
                Tools.toCallPage(this, GlobleData.callnum96156);
                break;
        }
    }
}
