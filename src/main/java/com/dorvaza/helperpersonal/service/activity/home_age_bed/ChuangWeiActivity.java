/*
 * Loads one home care bed record for the ID card number passed in the intent under "num", then
 * shows its readings, star grade, status icon and warning count. onCreate binds the views in
 * initView, then getInfo posts the ID card to the bed service. Its success callback parses the
 * first item of the response's "list" into the shared bean field and warningCount, then sends
 * message 1 to the handler, which calls setData to fill the screen. Clicks on the header's right
 * area and on the root view open other screens only once bean has been set; before that they do
 * nothing.
 */
package com.dorvaza.helperpersonal.service.activity.home_age_bed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.mall.utils.TimeUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.CWBean;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;

import org.json.JSONObject;

public class ChuangWeiActivity extends Activity implements View.OnClickListener{
    private LinearLayout backLL,rightLL,rootView;
    /**
     * Each reading has a plain view (e.g. dlTv) and an alternate view with the suffix 1 (e.g.
     * dlTv1); setData makes exactly one of each of the eight pairs visible, depending on whether
     * that reading's key appears in the bean's type string.
     */
    private TextView titleTV,rightTV,nameTv,timeTv,numberTv,dlTv,xlTv,swTv,hxTv,sdTv,daysTv,
    tdTv,gzTv,zyTv,dlTv1,xlTv1,hxTv1,tdTv1,gzTv1,zyTv1,sdTv1,swTv1;
    private ImageView iv,starIv;
    /**
     * Set from the response's warningCount key and shown in the header's right text; it stays 0
     * when the key is absent.
     */
    private int warningCount;
    /**
     * Null until a request returns a non-empty response; onClick checks it before building intents
     * from its fields.
     */
    private CWBean bean;


    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main thread's looper and setData, which touches views, runs there; only message 1 is
     * handled, and getInfo's success callback is what sends it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setData();
                    break;
            }
        }
    };


    /**
     * Requires bean to be non-null with a numeric timestamp string, because Long.parseLong throws
     * on null or non-numeric text; the annotation covers setBackground, which needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setData() {
        rightTV.setText("预警信息( " + warningCount + " )");
        nameTv.setText(bean.getEquipmentUserName());
        long timestamp = Long.parseLong(bean.getTimestamp());
        String time = TimeUtil.yyyy_MM_DD_HH_mm_Format(timestamp);
        timeTv.setText(time);
        numberTv.setText(bean.getDeviceid());
        dlTv.setText("电量：" + bean.getPower() + "%");
        xlTv.setText("心率：" + bean.getHr());
        swTv.setText("室温：" + bean.getTp());
        hxTv.setText("呼吸：" + bean.getBr());
        sdTv.setText("湿度：" + bean.getHu());
        tdTv.setText("体动：" + bean.getCmov());
        gzTv.setText("光照：" + bean.getLight());
        zyTv.setText("噪音：" + bean.getNs());
        daysTv.setText("未使用天数：" + bean.getNotUserCount());
        // getInfo stores "" when gradeEvaluation is missing, so that case shows one star; any
        // value other than "1" to "4" leaves the star background as it was.
        if(TextUtils.isEmpty(bean.getGradeEvaluation())){
            starIv.setBackground(getResources().getDrawable(R.drawable.ic_star_one));
        }else{
            switch (bean.getGradeEvaluation()){
                case "1":
                    starIv.setBackground(getResources().getDrawable(R.drawable.ic_star_one));
                    break;
                case "2":
                    starIv.setBackground(getResources().getDrawable(R.drawable.ic_star_two));
                    break;
                case "3":
                    starIv.setBackground(getResources().getDrawable(R.drawable.ic_star_three));
                    break;
                case "4":
                    starIv.setBackground(getResources().getDrawable(R.drawable.ic_star_four));
                    break;
            }
        }
        // An empty type shows every plain view. Matching uses indexOf, so any substring hit
        // counts: for example, type "hr,br" matches "hr" and "br" only, moving heart rate and
        // breathing to their alternate views while the other six stay plain.
        if(TextUtils.isEmpty(bean.getType())){
            dlTv.setVisibility(View.VISIBLE);
            dlTv1.setVisibility(View.GONE);
            xlTv.setVisibility(View.VISIBLE);
            xlTv1.setVisibility(View.GONE);
            hxTv.setVisibility(View.VISIBLE);
            hxTv1.setVisibility(View.GONE);
            tdTv.setVisibility(View.VISIBLE);
            tdTv1.setVisibility(View.GONE);
            zyTv.setVisibility(View.VISIBLE);
            zyTv1.setVisibility(View.GONE);
            swTv.setVisibility(View.VISIBLE);
            swTv1.setVisibility(View.GONE);
            sdTv.setVisibility(View.VISIBLE);
            sdTv1.setVisibility(View.GONE);
            gzTv.setVisibility(View.VISIBLE);
            gzTv1.setVisibility(View.GONE);
        }else {
            if(bean.getType().indexOf("power") != -1){
                dlTv.setVisibility(View.GONE);
                dlTv1.setVisibility(View.VISIBLE);
                // Only the alternate view is given text here; the plain view's text was already
                // set above, so both hold the same value and only visibility differs.
                dlTv1.setText("电量：" + bean.getPower() + "%");
            }else {
                dlTv.setVisibility(View.VISIBLE);
                dlTv1.setVisibility(View.GONE);
            }
            if(bean.getType().indexOf("hr") != -1){
                xlTv.setVisibility(View.GONE);
                xlTv1.setVisibility(View.VISIBLE);
                xlTv1.setText("心率：" + bean.getHr());
            }else {
                xlTv.setVisibility(View.VISIBLE);
                xlTv1.setVisibility(View.GONE);
            }
            if(bean.getType().indexOf("br") != -1){
                hxTv.setVisibility(View.GONE);
                hxTv1.setVisibility(View.VISIBLE);
                hxTv1.setText("呼吸：" + bean.getBr());
            }else {
                hxTv.setVisibility(View.VISIBLE);
                hxTv1.setVisibility(View.GONE);
            }
            if(bean.getType().indexOf("cmov") != -1){
                tdTv.setVisibility(View.GONE);
                tdTv1.setVisibility(View.VISIBLE);
                tdTv1.setText("体动：" + bean.getCmov());
            }else {
                tdTv.setVisibility(View.VISIBLE);
                tdTv1.setVisibility(View.GONE);
            }
            if(bean.getType().indexOf("ns") != -1){
                zyTv.setVisibility(View.GONE);
                zyTv1.setVisibility(View.VISIBLE);
                zyTv1.setText("噪音：" + bean.getNs());
            }else {
                zyTv.setVisibility(View.VISIBLE);
                zyTv1.setVisibility(View.GONE);
            }
            if(bean.getType().indexOf("tp") != -1){
                swTv.setVisibility(View.GONE);
                swTv1.setVisibility(View.VISIBLE);
                swTv1.setText("室温：" + bean.getTp());
            }else {
                swTv.setVisibility(View.VISIBLE);
                swTv1.setVisibility(View.GONE);
            }
            if(bean.getType().indexOf("hu") != -1){
                sdTv.setVisibility(View.GONE);
                sdTv1.setVisibility(View.VISIBLE);
                sdTv1.setText("湿度：" + bean.getHu());
            }else {
                sdTv.setVisibility(View.VISIBLE);
                sdTv1.setVisibility(View.GONE);
            }
            // The light reading is matched by the key "lt", while its value comes from getLight.
            if(bean.getType().indexOf("lt") != -1){
                gzTv.setVisibility(View.GONE);
                gzTv1.setVisibility(View.VISIBLE);
                gzTv1.setText("光照：" + bean.getLight());
            }else {
                gzTv.setVisibility(View.VISIBLE);
                gzTv1.setVisibility(View.GONE);
            }
        }
        // Every one of the eleven plain text views is reset to the default colour first, so each
        // status case below only sets the colours it changes; the alternate views are never
        // recoloured.
        nameTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        timeTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        numberTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        dlTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        xlTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        swTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        hxTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        sdTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        tdTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        gzTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        zyTv.setTextColor(getResources().getColor(R.color.cw_tv_color));
        // getStatus() must not return null here, because a switch on a null String throws
        // NullPointerException; a status not listed below leaves the icon and the default colours
        // unchanged.
        switch (bean.getStatus()) {
            case "offline":
                iv.setBackground(getResources().getDrawable(R.drawable.ic_cw_red_no));
                break;
            case "offbed":
                iv.setBackground(getResources().getDrawable(R.drawable.ic_cw_yellow));
                break;
            case "onbed":
                //正常  床位
                iv.setBackground(getResources().getDrawable(R.drawable.ic_cw_green));
                break;
            case "maybeDead":
                //疑似死亡  床位
                iv.setBackground(getResources().getDrawable(R.drawable.ic_maybedead));
                nameTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                timeTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                numberTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                dlTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                xlTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                swTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                hxTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                sdTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                tdTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                gzTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                zyTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                break;
            // A warning uses the same green icon as onbed, so only the red text tells the two
            // states apart.
            case "onWarning":
                //告警  床位
                iv.setBackground(getResources().getDrawable(R.drawable.ic_cw_green));
                nameTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                timeTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                numberTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                dlTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                xlTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                swTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                hxTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                sdTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                tdTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                gzTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                zyTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                break;
            case "offbedLang":
                iv.setBackground(getResources().getDrawable(R.drawable.ic_cw_red_why));
                break;
            case "missData":
                iv.setBackground(getResources().getDrawable(R.drawable.ic_cw_red_gantan));
                nameTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                timeTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                numberTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                dlTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                xlTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                swTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                hxTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                sdTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                tdTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                gzTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                zyTv.setTextColor(getResources().getColor(R.color.cw_iv_red));
                break;
            // Only the battery text is recoloured for this status; all other text keeps the
            // default colour.
            case "nopower":
                //停电  床位
                iv.setBackground(getResources().getDrawable(R.drawable.ic_unpower));
                dlTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getInfo, because a successful response ends in setData, which
        // uses the views bound there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chuangwei);
        initView();
        getInfo();
    }

    /**
     * Binds the header, icon and reading views; the back, right-title and root layouts all route
     * to this activity's onClick.
     */
    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        rightLL = (LinearLayout) findViewById(R.id.ll_title_right);
        rightTV = (TextView) findViewById(R.id.tv_right);
        rootView = (LinearLayout) findViewById(R.id.rootView);

        iv = (ImageView) findViewById(R.id.iv);
        starIv = (ImageView) findViewById(R.id.iv_star);
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        numberTv = (TextView) findViewById(R.id.tv_number);
        dlTv = (TextView) findViewById(R.id.tv_dl);
        dlTv1 = (TextView) findViewById(R.id.tv_dl_1);
        xlTv = (TextView) findViewById(R.id.tv_xl);
        xlTv1 = (TextView) findViewById(R.id.tv_xl_1);
        swTv = (TextView) findViewById(R.id.tv_sw);
        swTv1 = (TextView) findViewById(R.id.tv_sw_1);
        hxTv = (TextView) findViewById(R.id.tv_hx);
        hxTv1 = (TextView) findViewById(R.id.tv_hx_1);
        sdTv = (TextView) findViewById(R.id.tv_sd);
        sdTv1 = (TextView) findViewById(R.id.tv_sd_1);
        tdTv = (TextView) findViewById(R.id.tv_td);
        tdTv1 = (TextView) findViewById(R.id.tv_td_1);
        gzTv = (TextView) findViewById(R.id.tv_gz);
        gzTv1 = (TextView) findViewById(R.id.tv_gz_1);
        zyTv = (TextView) findViewById(R.id.tv_zy);
        zyTv1 = (TextView) findViewById(R.id.tv_zy_1);
        daysTv = (TextView) findViewById(R.id.tv_days);

        backLL.setOnClickListener(this);
        rightLL.setOnClickListener(this);
        rootView.setOnClickListener(this);

        titleTV.setText("家庭养老床位");
    }

    /**
     * The intent's "num" extra is stored under idCard_no and then read back as the idCard
     * parameter, so the request sends whatever PreferenceHelper returns for that key.
     */
    private void getInfo() {
        String idCard = getIntent().getStringExtra("num");
        PreferenceHelper.putString("idCard_no", idCard);

        HashMap<String, String> params = new HashMap<>();
        params.put("idCard", PreferenceHelper.getString("idCard_no", ""));
        // Asks for page 1 with up to 10 items, but only the first item of the list is used.
        params.put("pages", "1");
        params.put("pageItemCnt", "10");

        // View updates are not done inside these callbacks; the success path hands them to the
        // handler instead.
        HttpTools.post(ChuangWeiActivity.this, HttpUrls.CW_SERVICE_URL, params, true,
                new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String response, String msg) {
                        // An empty response leaves bean null and the screen unfilled, and no
                        // message is shown.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject result = JsonUtil.transStringToJsonobject(response);
                            if (result.has("warningCount")) {
                                warningCount = JsonUtil.getIntFromJson(result, "warningCount");
                            }
                            // Takes element 0 of the list array; each field below is copied only
                            // when its key is present, so a missing key keeps whatever value a new
                            // CWBean starts with.
                            JSONObject resultObj = JsonUtil.getJsonObjFromJsonArray(JsonUtil.getJsonArrayObjFromJsonObj(result, "list"), 0);

                            bean = new CWBean();
                            if (resultObj.has("id")) {
                                bean.setId(JsonUtil.getStringFromJson(resultObj, "id"));
                            }
                            if (resultObj.has("createDate")) {
                                bean.setCreateDate(JsonUtil.getStringFromJson(resultObj, "createDate"));
                            }
                            if (resultObj.has("deviceid")) {
                                bean.setDeviceid(JsonUtil.getStringFromJson(resultObj, "deviceid"));
                            }
                            // type and gradeEvaluation are set to "" when absent, so the
                            // TextUtils.isEmpty checks in setData take their default branch
                            // instead of depending on CWBean's initial values.
                            if(resultObj.has("type")){
                                bean.setType(JsonUtil.getStringFromJson(resultObj, "type"));
                            }else {
                                bean.setType("");
                            }
                            if (resultObj.has("power")) {
                                bean.setPower(JsonUtil.getIntFromJson(resultObj, "power"));
                            }
                            if (resultObj.has("hr")) {
                                bean.setHr(JsonUtil.getIntFromJson(resultObj, "hr"));
                            }
                            if (resultObj.has("br")) {
                                bean.setBr(JsonUtil.getIntFromJson(resultObj, "br"));
                            }
                            if (resultObj.has("cmov")) {
                                bean.setCmov(JsonUtil.getIntFromJson(resultObj, "cmov"));
                            }
                            if (resultObj.has("status")) {
                                bean.setStatus(JsonUtil.getStringFromJson(resultObj, "status"));
                            }
                            if (resultObj.has("tp")) {
                                bean.setTp(JsonUtil.getIntFromJson(resultObj, "tp"));
                            }
                            if (resultObj.has("hu")) {
                                bean.setHu(JsonUtil.getIntFromJson(resultObj, "hu"));
                            }
                            if (resultObj.has("light")) {
                                bean.setLight(JsonUtil.getIntFromJson(resultObj, "light"));
                            }
                            if (resultObj.has("ns")) {
                                bean.setNs(JsonUtil.getIntFromJson(resultObj, "ns"));
                            }
                            if (resultObj.has("timestamp")) {
                                bean.setTimestamp(JsonUtil.getStringFromJson(resultObj, "timestamp"));
                            }
                            if (resultObj.has("equipmentUserName")) {
                                bean.setEquipmentUserName(JsonUtil.getStringFromJson(resultObj, "equipmentUserName"));
                            }
                            if (resultObj.has("notUserCount")) {
                                bean.setNotUserCount(JsonUtil.getStringFromJson(resultObj, "notUserCount"));
                            }
                            if (resultObj.has("gradeEvaluation")) {
                                bean.setGradeEvaluation(JsonUtil.getStringFromJson(resultObj, "gradeEvaluation"));
                            }else {
                                bean.setGradeEvaluation("");
                            }
                            // Rendering is posted through the handler so that setData runs on the
                            // main thread's looper.
                            handler.sendEmptyMessage(1);
                        }
                    }

                    // Both failure callbacks only show a short toast; bean stays null, so the
                    // header's right area and the root view stay inert.
                    @Override
                    public void onFailed(int code, String msg) {
                        Tips.instance.tipShort("家庭养老床位信息获取失败," + msg);
                    }

                    @Override
                    public void onConnectFailed() {
                        Tips.instance.tipShort("未找到老人信息");
                    }
                });
    }


    /**
     * Back finishes the activity; the right title opens the warning list for this device, and the
     * root view opens a web page whose URL is CW_INFO_DEAL_URL with the device id appended, titled
     * with the user's name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_title_right:
                // nothing to show until the bed data has been loaded
                if (bean == null) {
                    break;
                }
                Intent intent = new Intent(ChuangWeiActivity.this, WarningInfoListActivity.class);
                intent.putExtra("id", bean.getDeviceid());
                startActivity(intent);
                break;
            case R.id.rootView:
                if (bean == null) {
                    break;
                }
                Intent detailIntent = new Intent(ChuangWeiActivity.this, WebviewActivity.class);
                detailIntent.putExtra("title", bean.getEquipmentUserName());
                detailIntent.putExtra("url", HttpUrls.CW_INFO_DEAL_URL + bean.getDeviceid());
                startActivity(detailIntent);
                break;

        }
    }
}
