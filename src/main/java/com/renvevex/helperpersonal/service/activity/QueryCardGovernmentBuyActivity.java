/*
 * Looks up a person's purchased-service summary by identity-card number and shows a portrait, a
 * name and a count. onCreate finds views, reads "idcardnum" from the intent, then starts a
 * background thread that requests the summary with that number as "card". The thread stores parsed
 * values in fields and posts a code to the handler, which updates the views on the main thread.
 * Code 1 fills the views, 2 shows the tip and hides the content, and 4 shows a dialog with the
 * server's message. The underlined search link opens PersonServiceRecordListActivity with the same
 * number under "idCard".
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 政府购买服务查询
 */

public class QueryCardGovernmentBuyActivity extends Activity implements View.OnClickListener {
    private ImageButton service_querycard_login_transfer_back;
    private ImageView potraitIv;
    private TextView nameTv;
    private TextView numTv;
    private TextView searchTv;
    private LinearLayout ll;
    private TextView tipTv;
    /**
     * Written by the background thread before message 1 is sent. It is a path appended to
     * HttpUrls._SERVER_ADDRESS when the image is loaded.
     */
    private String potraitUrl;
    private ImageLoader imageLoader;
    private String idCard;
    private String name;
    /**
     * Kept as the raw JSON string and displayed with the suffix "次".
     */
    private String times;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_query_card_government_buy);
        initView();
        // getData must run before getUserInfo, because the request's "card" parameter reads
        // idCard.
        getData();
        getUserInfo();
    }

    private void initView() {
        // The loader is fetched once for each activity instance.
        if (imageLoader == null) {
            imageLoader = ImageLoaderUtil.getImageLoader(this);
        }
        service_querycard_login_transfer_back = (ImageButton) findViewById(R.id.service_querycard_login_transfer_back);
        potraitIv = (ImageView) findViewById(R.id.iv_potrait);
        nameTv = (TextView) findViewById(R.id.tv_name);
        numTv = (TextView) findViewById(R.id.tv_num);
        searchTv = (TextView) findViewById(R.id.tv_search);
        // Paint.setFlags replaces all existing paint flags with the underline flag instead of
        // adding to them.
        searchTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ll = (LinearLayout) findViewById(R.id.ll);
        tipTv = (TextView) findViewById(R.id.tv_tip);
        service_querycard_login_transfer_back.setOnClickListener(this);
        searchTv.setOnClickListener(this);
    }
    private void getData(){
        idCard = getIntent().getStringExtra("idcardnum");
    }

    @Override
    public void onClick(View v) {
        // Both the back button and the search text reach this method, because initView registers
        // the activity as the listener for each.
        switch (v.getId()) {
            case R.id.service_querycard_login_transfer_back:
                finish();
                break;
            case R.id.tv_search:
                Intent intent = new Intent(this, PersonServiceRecordListActivity.class);
                intent.putExtra("idCard",idCard);
                startActivity(intent);
                break;

        }
    }

    private void getUserInfo() {
        // The network call runs off the main thread, and its results reach the views only through
        // handler.
        new Thread(){
            @Override
            public void run() {
                HashMap<String, String> param = new HashMap<>();
                param.put("card", idCard);
                String result = HttpTools.getForResult(
                        HttpUrls.BJT_ZF_INFO_FORCARD, param);
                if (result != null) {
                    JSONObject resultObject = JsonUtil.transStringToJsonobject(result);
                    String result_state = JsonUtil.getStringFromJson(resultObject, "result");
                    String dataStr = JsonUtil.getStringFromJson(resultObject, "data");
                    // A "result" of "1" means success. Each of picture, name and times is copied
                    // only when present, so a missing key leaves the field null. A missing name,
                    // for example, shows up as null text, and a missing times shows as "null次".
                    if ("1".equals(result_state)) {
                        JSONObject dataObj = JsonUtil.transStringToJsonobject(dataStr);
                        if(dataObj.has("picture")){
                            potraitUrl = JsonUtil.getStringFromJson(dataObj,"picture");
                        }
                        if(dataObj.has("name")){
                            name = JsonUtil.getStringFromJson(dataObj, "name");
                        }
                        if(dataObj.has("times")){
                            times = JsonUtil.getStringFromJson(dataObj, "times");
                        }
                        handler.sendEmptyMessage(1);
                    } else if ("0".equals(result_state)) {
                        Message message = Message.obtain();
                        message.what = 4;
                        message.obj = JsonUtil.getStringFromJson(resultObject, "msg");
                        handler.sendMessage(message);
                    }else{
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    // When the request returns null, no message is posted, and a short tip is
                    // shown directly from this worker thread.
                    String msg = JsonUtil.getStringFromJson(null, "msg");
                    Tips.instance.tipShort(msg);
                }
            }
        }.start();
    }

    /**
     * The field initializer runs when the activity is constructed, so handler exists before
     * getUserInfo's thread uses it. It is bound to the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The full image URL is the server address concatenated with the relative picture
                // path.
                imageLoader.displayImage(HttpUrls._SERVER_ADDRESS+ potraitUrl, potraitIv,
                        ImageLoaderUtil.options);
                nameTv.setText(name);
                numTv.setText(times + "次");

            }else if (msg.what == 2) {
                tipTv.setVisibility(View.VISIBLE);
                ll.setVisibility(View.GONE);
            }else if(msg.what == 4){
                String msgStr = (String)msg.obj;
                // Shows the server message in a tip dialog with a single confirm label and no
                // second button.
                DialogUtil.showTipDialog(QueryCardGovernmentBuyActivity.this, msgStr, "确定", "", false, null);
            }
        }
    };
}
