/*
 * Shows the latest reading of one home care bed monitoring device, passed in as a CWBean extra,
 * with a warning count in the title bar. onCreate reads the extras, binds the views, then calls
 * setData. setData fills in the texts, picks a star image from the grade, swaps each monitored
 * reading into its alternate view when the bean's type string names it, and colours the texts and
 * the bed icon by status. A click on the title's right area opens the warning list for the device
 * id. A click on the root layout opens a web page for the device. The bean is kept in a field so
 * that onClick can use it after setData.
 */
package com.dorvaza.helperpersonal.service.activity.home_bed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.utils.TimeUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.CWBean;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;

public class HomeBedActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLL, rightLL, rootView;
    private TextView titleTV, rightTV;
    /**
     * Main reading views. Each of the eight monitored readings also has a counterpart on the next
     * line, which setData shows instead when the bean's type flags that item.
     */
    private TextView nameTv, timeTv, numberTv, dlTv, xlTv, hxTv, tdTv, gzTv, zyTv, swTv, sdTv, daysTv;
    /**
     * Counterparts of the main reading views. Only setData toggles them and gives them text, and
     * they keep their layout colour because the colour steps in setData touch only the main views.
     */
    private TextView dlTv1, xlTv1, hxTv1, tdTv1, gzTv1, zyTv1, swTv1, sdTv1;
    private ImageView iv, starIv;
    /**
     * Set by getData before any other method runs. warningCount is -1 when the launching Intent
     * has no "warningCount" extra.
     */
    private CWBean bean;
    private int warningCount;

    /**
     * Needs bean, warningCount and every view to be set, so it must run after getData and
     * initView. The annotation covers the View.setBackground calls, which need API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setData() {
        //显示图例介绍的弹框
        if (PreferenceHelper.getBoolean("BED_ICONS_INTRODUCE", true)) {
            // Because the default is true, the legend screen opens on top of this one whenever the
            // key has not been stored as false.
            startActivity(new Intent(this, IconsIntroduceActivity.class));
        }

        // For warningCount 3 this reads 预警信息( 3 ), and a missing extra shows -1.
        rightTV.setText("预警信息(" + " " + warningCount + " " + ")");

        nameTv.setText(bean.getEquipmentUserName());
        // The timestamp must be a decimal long string, otherwise Long.parseLong throws
        // NumberFormatException inside onCreate.
        timeTv.setText(TimeUtil.yyyy_MM_DD_HH_mm_Format(Long.parseLong(bean.getTimestamp())));
        numberTv.setText(bean.getDeviceid());
        // Power is shown as a percentage by appending %, so a power of 80 gives 电量：80%.
        dlTv.setText("电量：" + bean.getPower() + "%");
        xlTv.setText("心率：" + bean.getHr());
        swTv.setText("室温：" + bean.getTp());
        hxTv.setText("呼吸：" + bean.getBr());
        sdTv.setText("湿度：" + bean.getHu());
        tdTv.setText("体动：" + bean.getCmov());
        gzTv.setText("光照：" + bean.getLight());
        zyTv.setText("噪音：" + bean.getNs());
        daysTv.setText("未使用天数：" + bean.getNotUserCount());
        // Grades 1 to 4 pick one to four stars. A null or empty grade falls back to one star. Any
        // other non-empty value matches no case and leaves the layout's background unchanged.
        if (!TextUtils.isEmpty(bean.getGradeEvaluation())) {
            switch (bean.getGradeEvaluation()) {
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
        } else {
            starIv.setBackground(getResources().getDrawable(R.drawable.ic_star_one));
        }
        //监控项检测
        if (!TextUtils.isEmpty(bean.getType())) {
            //电量
            if (bean.getType().indexOf("power") != -1) {
                // Type is matched by substring, not by separate token, so a type such as power,hr
                // flags both the power and heart-rate items. A flagged item hides its main view
                // and shows its counterpart with the same label and value.
                dlTv.setVisibility(View.GONE);
                dlTv1.setVisibility(View.VISIBLE);
                dlTv1.setText("电量：" + bean.getPower() + "%");
            } else {
                dlTv.setVisibility(View.VISIBLE);
                dlTv1.setVisibility(View.GONE);
            }
            //心率
            if (bean.getType().indexOf("hr") != -1) {
                xlTv.setVisibility(View.GONE);
                xlTv1.setVisibility(View.VISIBLE);
                xlTv1.setText("心率：" + bean.getHr());
            } else {
                xlTv.setVisibility(View.VISIBLE);
                xlTv1.setVisibility(View.GONE);
            }

            // Breathing, body movement, noise, room temperature and humidity follow the same
            // pattern with the substrings br, cmov, ns, tp and hu.
            if (bean.getType().indexOf("br") != -1) {
                hxTv.setVisibility(View.GONE);
                hxTv1.setVisibility(View.VISIBLE);
                hxTv1.setText("呼吸：" + bean.getBr());
            } else {
                hxTv.setVisibility(View.VISIBLE);
                hxTv1.setVisibility(View.GONE);
            }
            if (bean.getType().indexOf("cmov") != -1) {
                tdTv.setVisibility(View.GONE);
                tdTv1.setVisibility(View.VISIBLE);
                tdTv1.setText("体动：" + bean.getCmov());
            } else {
                tdTv.setVisibility(View.VISIBLE);
                tdTv1.setVisibility(View.GONE);
            }
            if (bean.getType().indexOf("ns") != -1) {
                zyTv.setVisibility(View.GONE);
                zyTv1.setVisibility(View.VISIBLE);
                zyTv1.setText("噪音：" + bean.getNs());
            } else {
                zyTv.setVisibility(View.VISIBLE);
                zyTv1.setVisibility(View.GONE);
            }
            if (bean.getType().indexOf("tp") != -1) {
                swTv.setVisibility(View.GONE);
                swTv1.setVisibility(View.VISIBLE);
                swTv1.setText("室温：" + bean.getTp());
            } else {
                swTv.setVisibility(View.VISIBLE);
                swTv1.setVisibility(View.GONE);
            }
            if (bean.getType().indexOf("hu") != -1) {
                sdTv.setVisibility(View.GONE);
                sdTv1.setVisibility(View.VISIBLE);
                sdTv1.setText("湿度：" + bean.getHu());
            } else {
                sdTv.setVisibility(View.VISIBLE);
                sdTv1.setVisibility(View.GONE);
            }
            // Light is flagged by the substring lt, while its value comes from getLight.
            if (bean.getType().indexOf("lt") != -1) {
                gzTv.setVisibility(View.GONE);
                gzTv1.setVisibility(View.VISIBLE);
                gzTv1.setText("光照：" + bean.getLight());
            } else {
                gzTv.setVisibility(View.VISIBLE);
                gzTv1.setVisibility(View.GONE);
            }
        } else {
            // With a null or empty type no item is flagged, so every main view is shown and every
            // counterpart is hidden.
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
        }
        // First resets the name, time, device id and the eight main reading views to the default
        // colour, and the status cases below then overwrite some of them. daysTv and the
        // counterpart views are not recoloured.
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

        // A switch on a String throws NullPointerException when getStatus returns null, so the
        // bean must carry a status. An unknown status keeps the layout's icon and the default
        // colours.
        switch (bean.getStatus()) {
            case "onbed":
                iv.setBackground(getResources().getDrawable(R.drawable.ic_cw_green));
                break;
            case "offbed":
                iv.setBackground(getResources().getDrawable(R.drawable.ic_cw_yellow));
                break;
            case "offbedLang":
                iv.setBackground(getResources().getDrawable(R.drawable.ic_cw_red_why));
                break;
            case "offline":
                iv.setBackground(getResources().getDrawable(R.drawable.ic_cw_red_no));
                break;
            // missData and onWarning turn all eleven texts red, and maybeDead turns them yellow.
            // onWarning keeps the green on-bed icon, so only the text colour tells it apart from
            // onbed.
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
            case "maybeDead":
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
            case "onWarning":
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
            case "nopower":
                // Only the power text turns yellow here, and the other readings keep the default
                // colour.
                iv.setBackground(getResources().getDrawable(R.drawable.ic_unpower));
                dlTv.setTextColor(getResources().getColor(R.color.cw_iv_yellow));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_bed);
        // getData must come first because setData reads bean and warningCount. initView must come
        // before setData because setData writes into the views.
        getData();
        initView();
        setData();
    }

    private void getData() {
        bean = (CWBean) getIntent().getSerializableExtra(GlobleData.BUNDLE_BEAN);
        warningCount = getIntent().getIntExtra("warningCount", -1);
    }

    /**
     * Binds the views from act_home_bed and routes the back area, the title's right area and the
     * whole root layout to this class's onClick.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_title_right:
                Intent intent = new Intent(HomeBedActivity.this, WarningInfoListActivity.class);
                // The warning list receives only the device id, under the key "id".
                intent.putExtra("id", bean.getDeviceid());
                startActivity(intent);
                break;
            case R.id.rootView:
                Intent intent1 = new Intent(HomeBedActivity.this, WebviewActivity.class);
                intent1.putExtra("title", bean.getEquipmentUserName());
                // The detail URL is the fixed prefix with the device id appended, so device D01
                // gives the prefix followed by D01. The page title is the bed user's name.
                intent1.putExtra("url", HttpUrls.CW_INFO_DEAL_URL + bean.getDeviceid());
                startActivity(intent1);
                break;
        }
    }
}
