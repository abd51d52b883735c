/*
 * Shows a grid of service tiles and a microphone button. Each tile opens another screen, and a
 * spoken request is turned into text, sent to a server, and routed to the screen the reply names.
 * Speech goes from the microphone icon through a permission check, parameter setup and the
 * recognition dialog. The dialog's listener joins the partial results and hands the finished
 * sentence to voiceHelper, which posts it and then, on the UI thread, matches the returned target
 * key against fixed constants or places a call. Card login fields are reloaded from preferences in
 * onResume and are shared by the tile handlers and the voice routes, which send a user with no
 * stored card query to the card login screen. The recognizer objects are built in onCreate after
 * the views and released in onDestroy.
 */
package com.dorvaza.helperpersonal.main;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.activity.ChangeStreetActivity;
import com.renvevex.helperpersonal.activity.ShiNengActivity;
import com.renvevex.helperpersonal.card_apply.activity.CardApplyBranchActivity;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.LifeServiceBankListActivity;
import com.renvevex.helperpersonal.life.LifeServiceBusQueryActivity;
import com.renvevex.helperpersonal.life.LifeServiceHMDQActivity;
import com.renvevex.helperpersonal.life.LifeServiceMainActivity;
import com.renvevex.helperpersonal.life.LifeServiceSQWSFWZXActivity;
import com.renvevex.helperpersonal.life.LifeServiceYangLaoYiZhanActivity;
import com.renvevex.helperpersonal.life.LifeServiceYanglaoyuanActivity;
import com.renvevex.helperpersonal.mall.acts.MallMainActivity;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.service.activity.QueryCardBalanceDisabilityActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardDisabilitySubsidyDealActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardGovernmentBuyActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardOldSettlementActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardSubsidyDealActivity;
import com.renvevex.helperpersonal.service.activity.SaleServiceOfficeActivity;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.fiveservice.activity.ChangePhoneActivity;
import com.dorvaza.helperpersonal.help.activity.HelpMainActivity;
import com.dorvaza.helperpersonal.main.ui.HomeCareActivity;
import com.dorvaza.helperpersonal.service.activity.CommonInfoActivity;
import com.dorvaza.helperpersonal.service.activity.LifeBoWuGuanActivity;
import com.dorvaza.helperpersonal.service.activity.LifeDaycareActivity;
import com.dorvaza.helperpersonal.service.activity.LifeHealthStationActivity;
import com.dorvaza.helperpersonal.service.activity.LifeParkActivity;
import com.dorvaza.helperpersonal.service.activity.LifeTushuguanActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardBalanceActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardDealActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardFirstActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardLoginActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardNewcardLoginActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardRechargeActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardTalkActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopListActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopMainActivity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.JsonParser;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.SdcardUtils;
import com.dorvaza.helperpersonal.util.Tips;
import com.dorvaza.helperpersonal.util.Tools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 语音助手
 */
public class VoiceHelperActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag for the result, init and voice-target logs. The per-parameter log in the fallback
     * voice route uses GlobleData.TEST_TAG instead.
     */
    private String TAG = "VoiceHelperActivity";
    /**
     * Request code passed to requestPermissions for RECORD_AUDIO. onRequestPermissionsResult acts
     * only on results that carry this same code.
     */
    private final int REQUEST_CODE_VOICE_PERMISSION = 1;

    /**
     * True once a card query has been stored in preferences. The card balance, deal and recharge
     * tiles test it, and so do most card voice routes; when it is false they open
     * QueryCardLoginActivity with no extras.
     */
    private boolean isQuesried;
    /**
     * Card holder name, read in onResume. Only the TIE_XIN_HUA voice route uses it, as the
     * username extra for QueryCardTalkActivity.
     */
    private String name;
    /**
     * Card type from preferences, 0 until one is stored. Some targets receive it as an int extra
     * and others as a String: with type1 = 3, QueryCardBalanceActivity gets the int 3 under type,
     * while QueryCardDealActivity and QueryCardRechargeActivity get "3" under cardtype.
     */
    private int type1;
    /**
     * Card number, sent under cnum to the balance screens and under cardnum to the deal, recharge,
     * subsidy and settlement screens. It is empty until a card query has been stored.
     */
    private String cardNO;
    /**
     * ID card number, sent under idcard to QueryCardDealActivity and under idcardnum to the
     * subsidy, disability-recharge and government-buy screens.
     */
    private String idcardNO;

    // 语音识别相关
    private SpeechRecognizer speechRecognizer;// 语音识别对象
    /**
     * Recognition dialog built in initVoice with the same init listener as the recognizer.
     * showVoiceDialog attaches the result listener just before each show.
     */
    private RecognizerDialog recognizerDialog;// 语音识别Dialog
    /**
     * Selects the cloud engine. setParam writes this value as ENGINE_TYPE at the start of every
     * recognition session.
     */
    private String mEngineType = SpeechConstant.TYPE_CLOUD;// 引擎类型。云端

    private TextView backTV;//返回按钮
    private ImageView voiceIV;//语音按钮
    private LinearLayout fuwuDanweiLL;//服务单位
    private LinearLayout baihuoGouwuLL;//百货购物
    private LinearLayout jiazhengFuwuLL;//家政服务
    private LinearLayout canyinLL;//餐饮
    private LinearLayout shequBianliLL;//社区便利
    private LinearLayout yanglaoJigouLL;//养老机构
    private LinearLayout yiyaoYiliaoLL;//医药医疗
    private LinearLayout rijianZhaoliaoLL;//日间照料
    private LinearLayout xingfuCaihongLL;//幸福彩虹
    /**
     * Tile that opens ChangeStreetActivity in QUERY_TYPE_KN mode, the same screen and extras as
     * the KUANIAN_SERVICE_QUERY voice route.
     */
    private LinearLayout kuanianFuwuLL;
    private LinearLayout bjtLL;//北京通
    private LinearLayout bjtZhikaLL;//北京通-制卡
    private LinearLayout bjtYueDZQLL;//北京通-余额-电子钱包
    private LinearLayout bjtJiaoyiDZQLL;//北京通-交易记录-电子钱包
    private LinearLayout bjtChongziDZQLL;//北京通-充值-电子钱包
    private LinearLayout bjtYueKNLL;//北京通-余额
    private LinearLayout bjtJiaoyiKNLL;//北京通-交易记录
    private LinearLayout bjtJiaoyiSNLL;//北京通-交易记录-失能
    private LinearLayout bjtChongzhiSNLL;//北京通-充值-失能
    private LinearLayout jujiaZhaohuLL;//居家照护
    private LinearLayout gongongFuwuLL;//公共服务
    private LinearLayout yanglaoyuanLL;//养老院
    private LinearLayout yanglaoZLZXLL;//照料中心
    private LinearLayout yanglaoYZLL;//养老驿站
    private LinearLayout busLL;//公交
    private LinearLayout parkLL;//公园
    private LinearLayout tushuguanLL;//图书馆
    private LinearLayout bowuguanLL;//博物馆
    private LinearLayout sqwsfwzLL;//社区卫生服务站
    private LinearLayout sqwsfwzxLL;//社区卫生服务中心
    private LinearLayout banksLL;//银行
    /**
     * Tile that opens LifeServiceHMDQActivity.
     */
    private LinearLayout hmdqLL;
    /**
     * Tile that opens CommonInfoActivity with VOICE_PARAM0 set to "1".
     */
    private LinearLayout zckbLL;
    /**
     * Tile that opens MallMainActivity.
     */
    private LinearLayout mallLL;
    private LinearLayout shinengfuwuLl;//失能服务
    /**
     * Tile that opens ChangePhoneActivity.
     */
    private LinearLayout ll96156;
    /**
     * Tile that opens CommonInfoActivity with VOICE_PARAM0 set to "0".
     */
    private LinearLayout shznLL;
    /**
     * Tile that opens HelpMainActivity.
     */
    private LinearLayout ll999jj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks up an id
        // in voice_helper_act. An id missing from the layout gives a null view and a crash at its
        // setOnClickListener call.
        setContentView(R.layout.voice_helper_act);
        initView();
        // The recognizer and the dialog are created once per activity instance and reused for each
        // voice session until onDestroy releases them.
        initVoice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The card login state is read on every resume, so a card login done meanwhile is seen
        // on return. Until the first card query, the defaults apply: false, empty strings and
        // type 0.
        isQuesried = PreferenceHelper.getBoolean(GlobleData.CARD_QUERY_ISQUERIED, false);
        name = PreferenceHelper.getString(GlobleData.CARD_QUERY_NAME, "");
        type1 = PreferenceHelper.getInt(GlobleData.CARD_QUERY_TYPE, 0);
        cardNO = PreferenceHelper.getString(GlobleData.CARD_QUERY_CARDNO, "");
        idcardNO = PreferenceHelper.getString(GlobleData.CARD_QUERY_IDCARDNO, "");
    }

    /**
     * Opens the recognition dialog only when RECORD_AUDIO can be used. Below Android 6.0 the
     * permission is granted at install, so the dialog opens at once. From 6.0 on, a missing grant
     * starts a runtime request, and the dialog opens later from onRequestPermissionsResult if the
     * user allows it.
     */
    public void checkPermisson(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                    //直接请求
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            REQUEST_CODE_VOICE_PERMISSION);
            }else {
                //说明用户已经同意
                showVoiceDialog();
            }
        }else {
            showVoiceDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes only reach the superclass. grantResults is empty when
        // the request is interrupted, so the length check comes before reading the single
        // RECORD_AUDIO result.
        if(requestCode == REQUEST_CODE_VOICE_PERMISSION ){
            //申请到权限
            if(grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED){
                showVoiceDialog();
            }else{
                // A denial only shows a hint pointing to the settings. Nothing retries, so the
                // next tap on the microphone icon starts the check again.
                Tips.instance.tipShort("请前往设置>开启麦克风权限用于语音识别");
            }
        }
    }

    private void initVoice(){
        // mInitListener is a field initializer, so it is already set when onCreate gets here, even
        // though it is declared further down. Both objects report to it, so an init failure in
        // either one shows the error-code tip.
        speechRecognizer = SpeechRecognizer.createRecognizer(this, mInitListener);
        recognizerDialog = new RecognizerDialog(this, mInitListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so its window does not outlive the activity. The recognizer is
        // cancelled before destroy so that any running session stops first. The null checks cover
        // the case where initVoice has not run.
        if (recognizerDialog != null) {
            recognizerDialog.dismiss();
        }
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
    }

    /**
     * Binds every tile and both header controls to this activity's onClick, which dispatches on
     * view id. Adding a tile needs a field, a lookup here, a setOnClickListener call and a case in
     * onClick.
     */
    private void initView() {
        backTV = (TextView) findViewById(R.id.tv_back);
        voiceIV = (ImageView) findViewById(R.id.iv_voice);
        fuwuDanweiLL = (LinearLayout) findViewById(R.id.ll_danwei);
        baihuoGouwuLL = (LinearLayout) findViewById(R.id.ll_baihuo);
        jiazhengFuwuLL = (LinearLayout) findViewById(R.id.ll_jiazheng);
        canyinLL = (LinearLayout) findViewById(R.id.ll_canyin);
        shequBianliLL = (LinearLayout) findViewById(R.id.ll_bianli);
        yanglaoJigouLL = (LinearLayout) findViewById(R.id.ll_jigou);
        yiyaoYiliaoLL = (LinearLayout) findViewById(R.id.ll_yiliao);
        rijianZhaoliaoLL = (LinearLayout) findViewById(R.id.ll_rijian);
        xingfuCaihongLL = (LinearLayout) findViewById(R.id.ll_xingfu);
        kuanianFuwuLL = (LinearLayout) findViewById(R.id.ll_kuanianfuwu);
        bjtLL = (LinearLayout) findViewById(R.id.ll_bjt);
        bjtZhikaLL = (LinearLayout) findViewById(R.id.ll_bjt_zhika);
        bjtYueDZQLL = (LinearLayout) findViewById(R.id.ll_bjt_yue_dzq);
        bjtJiaoyiDZQLL = (LinearLayout) findViewById(R.id.ll_bjt_jiaoyi_dzq);
        bjtChongziDZQLL = (LinearLayout) findViewById(R.id.ll_bjt_chongzhi_dzq);
        bjtYueKNLL = (LinearLayout) findViewById(R.id.ll_bjt_yue_kn);
        bjtJiaoyiKNLL = (LinearLayout) findViewById(R.id.ll_bjt_jiaoyi_kn);
        bjtJiaoyiSNLL = (LinearLayout) findViewById(R.id.ll_bjt_jiaoyi_sn);
        bjtChongzhiSNLL = (LinearLayout) findViewById(R.id.ll_bjt_chongzhi_sn);
        jujiaZhaohuLL = (LinearLayout) findViewById(R.id.ll_jujia_zhaohu);
        gongongFuwuLL = (LinearLayout) findViewById(R.id.ll_gonggong_fuwu);
        yanglaoyuanLL = (LinearLayout) findViewById(R.id.ll_yanglaoyuan);
        yanglaoZLZXLL = (LinearLayout) findViewById(R.id.ll_yanglao_zlzx);
        yanglaoYZLL = (LinearLayout) findViewById(R.id.ll_yanglao_yz);
        busLL = (LinearLayout) findViewById(R.id.ll_bus);
        parkLL = (LinearLayout) findViewById(R.id.ll_park);
        tushuguanLL = (LinearLayout) findViewById(R.id.ll_tushuguan);
        bowuguanLL = (LinearLayout) findViewById(R.id.ll_bowuguan);
        sqwsfwzLL = (LinearLayout) findViewById(R.id.ll_sqwsfwz);
        sqwsfwzxLL = (LinearLayout) findViewById(R.id.ll_sqwsfwzx);
        banksLL = (LinearLayout) findViewById(R.id.ll_banks);
        hmdqLL = (LinearLayout) findViewById(R.id.ll_hmdq);
        shinengfuwuLl = (LinearLayout) findViewById(R.id.ll_shinengfuwu);
        shinengfuwuLl.setOnClickListener(this);
        mallLL = (LinearLayout) findViewById(R.id.ll_mall);
        ll96156 = (LinearLayout) findViewById(R.id.ll_96156);
        zckbLL = (LinearLayout) findViewById(R.id.ll_zckb);
        shznLL = (LinearLayout) findViewById(R.id.ll_shzn);
        ll999jj = (LinearLayout) findViewById(R.id.ll_999);

        backTV.setOnClickListener(this);
        voiceIV.setOnClickListener(this);
        fuwuDanweiLL.setOnClickListener(this);
        baihuoGouwuLL.setOnClickListener(this);
        jiazhengFuwuLL.setOnClickListener(this);
        canyinLL.setOnClickListener(this);
        shequBianliLL.setOnClickListener(this);
        yanglaoJigouLL.setOnClickListener(this);
        yiyaoYiliaoLL.setOnClickListener(this);
        rijianZhaoliaoLL.setOnClickListener(this);
        xingfuCaihongLL.setOnClickListener(this);
        kuanianFuwuLL.setOnClickListener(this);
        bjtLL.setOnClickListener(this);
        bjtZhikaLL.setOnClickListener(this);
        bjtYueDZQLL.setOnClickListener(this);
        bjtJiaoyiDZQLL.setOnClickListener(this);
        bjtChongziDZQLL.setOnClickListener(this);
        bjtYueKNLL.setOnClickListener(this);
        bjtJiaoyiKNLL.setOnClickListener(this);
        bjtJiaoyiSNLL.setOnClickListener(this);
        bjtChongzhiSNLL.setOnClickListener(this);
        jujiaZhaohuLL.setOnClickListener(this);
        gongongFuwuLL.setOnClickListener(this);
        yanglaoyuanLL.setOnClickListener(this);
        yanglaoZLZXLL.setOnClickListener(this);
        yanglaoYZLL.setOnClickListener(this);
        busLL.setOnClickListener(this);
        parkLL.setOnClickListener(this);
        tushuguanLL.setOnClickListener(this);
        bowuguanLL.setOnClickListener(this);
        sqwsfwzLL.setOnClickListener(this);
        sqwsfwzxLL.setOnClickListener(this);
        banksLL.setOnClickListener(this);
        hmdqLL.setOnClickListener(this);
        mallLL.setOnClickListener(this);
        ll96156.setOnClickListener(this);
        zckbLL.setOnClickListener(this);
        shznLL.setOnClickListener(this);
        ll999jj.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case either finishes the activity, starts the voice flow or starts one screen. Ids
        // with no case are ignored.
        switch (view.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.iv_voice://语音
                // Goes through the permission check rather than straight to showVoiceDialog, so
                // recording starts only once RECORD_AUDIO is granted.
                checkPermisson();
                break;
            case R.id.ll_danwei://服务单位
                startActivity(new Intent(this, ServiceShopMainActivity.class));
                break;
            case R.id.ll_baihuo:
                // The shop tiles differ only in the title and shopid pair handed to toShopPage.
                // The fixed id is forwarded unchanged as the shopid extra.
                toShopPage("百货购物", "7764");
                break;
            case R.id.ll_jiazheng://家政服务
                toShopPage("家政服务", "7768");
                break;
            case R.id.ll_canyin:
                toShopPage("餐饮", "7765");
                break;
            case R.id.ll_bianli:
                //社区便利
                toShopPage("社区便利", "7814");
                break;
            case R.id.ll_jigou:
                //养老机构
                toShopPage("养老机构", "7778");
                break;
            case R.id.ll_yiliao:
                //医药医疗
                toShopPage("医药医疗", "7774");
                break;
            case R.id.ll_rijian:
                //日间照料
                toShopPage("日间照料", "7775");
                break;
            case R.id.ll_xingfu:
                //幸福彩虹
                toShopPage("幸福彩虹", "7877");
                break;
            case R.id.ll_kuanianfuwu:
                // Same target and extras as the KUANIAN_SERVICE_QUERY voice route. Change both
                // together so the tile and the voice command stay in step.
                Intent intent = new Intent(this, ChangeStreetActivity.class);
                intent.putExtra(GlobleData.IS_ONLY_XICHEN, false);
                intent.putExtra(GlobleData.QUERY_TYPE, GlobleData.QUERY_TYPE_KN);
                startActivity(intent);
                break;
            case R.id.ll_bjt:
                //北京通
                toPage(QueryCardFirstActivity.class);
                break;
            case R.id.ll_bjt_zhika://北京通-制卡
                // 跳转到制卡登录
                toPage(QueryCardNewcardLoginActivity.class);
                break;
            case R.id.ll_bjt_yue_dzq://北京通-余额-电子钱包
                // The card tiles below share one rule. With a stored card query they open the
                // target with the saved card data; otherwise they open QueryCardLoginActivity with
                // no extras. The same pairs appear again in the voice routing in voiceHelper, so
                // extra keys and value types must match in both places.
                if (isQuesried) {
                    Intent intent1 = new Intent(getApplicationContext(),
                            QueryCardBalanceActivity.class);
                    // The balance screen takes the card number as cnum and the type as an int
                    // under type, unlike the deal and recharge screens below, which use cardnum
                    // and a String cardtype.
                    intent1.putExtra("cnum", cardNO);
                    intent1.putExtra("type", type1);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getApplicationContext(),
                            QueryCardLoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.ll_bjt_jiaoyi_dzq://北京通-交易记录-电子钱包
                if (isQuesried) {
                    Intent intenta = new Intent(getApplicationContext(),
                            QueryCardDealActivity.class);
                    intenta.putExtra("cardnum", cardNO);
                    intenta.putExtra("idcard", idcardNO);
                    // The type is concatenated into a String, so type1 = 3 is sent as "3".
                    intenta.putExtra("cardtype", "" + type1);// 卡类型
                    startActivity(intenta);
                } else {
                    Intent intenta = new Intent(getApplicationContext(),
                            QueryCardLoginActivity.class);
                    startActivity(intenta);
                }
                break;
            case R.id.ll_bjt_chongzhi_dzq://北京通-充值-电子钱包
                if (isQuesried) {
                    Intent intent1 = new Intent(getApplicationContext(),
                            QueryCardRechargeActivity.class);
                    intent1.putExtra("cardtype", "" + type1);
                    intent1.putExtra("cardnum", cardNO);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getApplicationContext(),
                            QueryCardLoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.ll_bjt_yue_kn://北京通-余额
                if (isQuesried) {
                    Intent intent1 = new Intent(getApplicationContext(),
                            QueryCardBalanceDisabilityActivity.class);
                    intent1.putExtra("cnum", cardNO);
                    // The type is fixed at 2 instead of the stored type1. IS_SHINENG false
                    // separates this route from the 失能 routes, which pass true.
                    intent1.putExtra("type", 2);
                    intent1.putExtra(GlobleData.IS_SHINENG, false);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getApplicationContext(),
                            QueryCardLoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.ll_bjt_jiaoyi_kn://北京通-交易记录
                // The 交易记录 tile and the 失能 tile below both open QueryCardSubsidyDealActivity with
                // the same cardnum and idcardnum extras. Only IS_SHINENG differs between them.
                if (isQuesried) {
                    Intent intenta = new Intent(getApplicationContext(),
                            QueryCardSubsidyDealActivity.class);
                    intenta.putExtra("cardnum", cardNO);
                    intenta.putExtra("idcardnum", idcardNO);
                    intenta.putExtra(GlobleData.IS_SHINENG, false);
                    startActivity(intenta);
                } else {
                    Intent intent1 = new Intent(getApplicationContext(),
                            QueryCardLoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.ll_bjt_jiaoyi_sn://北京通-交易记录-失能
                if (isQuesried) {
                    Intent intenta = new Intent(getApplicationContext(),
                            QueryCardSubsidyDealActivity.class);
                    intenta.putExtra("cardnum", cardNO);
                    intenta.putExtra(GlobleData.IS_SHINENG, true);
                    intenta.putExtra("idcardnum", idcardNO);
                    startActivity(intenta);
                } else {
                    Intent intent1 = new Intent(getApplicationContext(),
                            QueryCardLoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.ll_bjt_chongzhi_sn://北京通-充值-失能
                if (isQuesried) {
                    // Sends a fixed type of 2 and also the stored type1 as an int cardtype,
                    // together with the card and ID numbers and IS_SHINENG true.
                    Intent intent1 = new Intent(getApplicationContext(),
                            QueryCardDisabilitySubsidyDealActivity.class);
                    intent1.putExtra("type", 2);
                    intent1.putExtra("cardtype", type1);
                    intent1.putExtra("cardnum", cardNO);
                    intent1.putExtra("idcardnum", idcardNO);
                    intent1.putExtra(GlobleData.IS_SHINENG, true);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getApplicationContext(),
                            QueryCardLoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.ll_jujia_zhaohu://居家照护
                startActivity(new Intent(getApplicationContext(), HomeCareActivity.class));
                break;
            case R.id.ll_gonggong_fuwu:
                startActivity(new Intent(getApplicationContext(), LifeServiceMainActivity.class));
                break;
            case R.id.ll_yanglaoyuan:
                //养老院
                startActivity(new Intent(getApplicationContext(), LifeServiceYanglaoyuanActivity.class));
                break;
            case R.id.ll_yanglao_zlzx:
                //社区照料中心
                startActivity(new Intent(getApplicationContext(), LifeDaycareActivity.class));
                break;
            case R.id.ll_yanglao_yz:
                //养老驿站
                startActivity(new Intent(getApplicationContext(), LifeServiceYangLaoYiZhanActivity.class));
                break;
            case R.id.ll_bus:
                startActivity(new Intent(getApplicationContext(), LifeServiceBusQueryActivity.class));

                break;
            case R.id.ll_park:
                startActivity(new Intent(getApplicationContext(), LifeParkActivity.class));
                break;
            case R.id.ll_tushuguan:
                startActivity(new Intent(getApplicationContext(), LifeTushuguanActivity.class));
                break;
            case R.id.ll_bowuguan:
                startActivity(new Intent(getApplicationContext(), LifeBoWuGuanActivity.class));
                break;
            case R.id.ll_sqwsfwz:
                startActivity(new Intent(getApplicationContext(), LifeHealthStationActivity.class));
                break;
            case R.id.ll_sqwsfwzx:
                startActivity(new Intent(getApplicationContext(), LifeServiceSQWSFWZXActivity.class));
                break;
            case R.id.ll_banks:
                startActivity(new Intent(getApplicationContext(), LifeServiceBankListActivity.class));
                break;
            case R.id.ll_hmdq:
                startActivity(new Intent(getApplicationContext(), LifeServiceHMDQActivity.class));
                break;
            case R.id.ll_shinengfuwu:
                startActivity(new Intent(this, ShiNengActivity.class));
                break;
            case R.id.ll_mall:
                startActivity(new Intent(this, MallMainActivity.class));
                break;
            case R.id.ll_96156:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.ll_zckb:
                Intent intentZCKB = new Intent(this, CommonInfoActivity.class);
                // The zckb and shzn tiles open the same CommonInfoActivity and differ only in
                // VOICE_PARAM0: "1" here and "0" below. The EVERY_DAY_PRICE_QUERY voice route
                // opens it without this extra.
                intentZCKB.putExtra(GlobleData.VOICE_PARAM0, "1");
                startActivity(intentZCKB);
                break;
            case R.id.ll_shzn://生活指南
                Intent intentSHZN = new Intent(this, CommonInfoActivity.class);
                intentSHZN.putExtra(GlobleData.VOICE_PARAM0, "0");
                startActivity(intentSHZN);
                break;
            case R.id.ll_999://志愿助老
                startActivity(new Intent(this, HelpMainActivity.class));
                break;
        }
    }

    /**
     * 跳转到店铺详情列表界面
     *
     * @param title  标题
     * @param shopid 三级分类信息
     */
    private void toShopPage(String title, String shopid) {
        Intent intent = new Intent(this, ServiceShopListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("shopid", shopid);
        // An empty searchContent is always sent along with the title and category id.
        intent.putExtra("searchContent", "");
        startActivity(intent);
    }

    private void toPage(Class activity) {
        // Starts the given class with no extras. Used by tiles whose targets need no card data.
        startActivity(new Intent(this, activity));
    }

    //语音识别开始
    private void showVoiceDialog() {
        // Parameters are written before every show, so each session starts from the same settings.
        // setParam clears earlier ones first.
        setParam();
        recognizerDialog.setListener(mRecognizerDialogListener);
        // Clears text left by a session that ended without a last result, for example one closed
        // by an error, so it cannot become the start of the new sentence.
        voiceText.setLength(0);
        recognizerDialog.show();
        Tips.instance.tipShort("请开始说话…");
    }

    /**
     * Buffer for one utterance. The listener appends each partial result and empties the buffer
     * after the last one, and showVoiceDialog also empties it before each session. The field is
     * final, so only its contents change.
     */
    private final StringBuilder voiceText = new StringBuilder();

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            String result = recognizerResult.getResultString();
            // Reduces the SDK's JSON result string to plain text. The partial results are
            // collected, and the whole sentence is handled when the last one (isLast) arrives.
            voiceText.append(JsonParser.parseIatResult(result));
            // Logs the raw JSON string of every partial result at error level, like the other logs
            // in this class.
            LogHelper.e(TAG, "voice result:" + recognizerResult.getResultString());
            // Partial results return here, so only the final callback can reach the server
            // request.
            if (!isLast) {
                return;
            }
            String text = voiceText.toString();
            // Emptied before the request is made, so the next session starts clean even if the
            // request fails.
            voiceText.setLength(0);
            LogHelper.e(TAG, "voice text:" + text);

            // A blank result, such as one made only of spaces, produces no toast and no request.
            if (!TextUtils.isEmpty(text.trim())) {
                Toast.makeText(VoiceHelperActivity.this, "您的语音内容为 : " + text, Toast.LENGTH_SHORT).show();
                // The text is sent untrimmed; voiceHelper URL-encodes it before posting.
                voiceHelper(text);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Errors only show the SDK's description. Any partial text stays in the buffer until
            // showVoiceDialog clears it on the next session.
            Tips.instance.tipShort(speechError.getPlainDescription(true));
        }
    };

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // The init code is logged whatever its value. A non-SUCCESS code also shows a tip with
            // the number, and nothing retries the initialisation.
            LogHelper.e(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Tips.instance.tipShort("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Posts the recognised sentence to VOICE_HELPER_URL as the form fields word and type "1", then
     * acts on the JSON reply. The reply gives an action, a target under androidlist, and optional
     * pipe-separated parameters under androidparams.
     */
    private void voiceHelper(String word) {
        // The word is URL-encoded before it goes into the map, so the server receives the encoded
        // form.
        word = Tools.urlEncode(word, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("word", word);
        map.put("type", "1");

        // Only onSuccess can open a screen or a call; the two failure callbacks just show a tip.
        HttpTools.post(this, HttpUrls.VOICE_HELPER_URL, map, true, new HttpRequestCallBack() {

            @Override
            public void onSuccess(String response, String response2) {
                // Replies of five characters or fewer are dropped without a message. For example,
                // an empty body or the five-letter "false" leads to nothing.
                if (!TextUtils.isEmpty(response) && response.length() > 5) {
                    JSONObject obj = JsonUtil.transStringToJsonobject(response);

                    // Each field defaults to an empty string when its key is absent from the
                    // reply.
                    String action = "";
                    if (obj.has("action")) {
                        action = JsonUtil.getStringFromJson(obj, "action");
                    }
                    String actionTo = "";
                    if (obj.has("androidlist")) {
                        // Concatenating with "" means actionTo is never null, whatever the helper
                        // returns.
                        actionTo = "" + JsonUtil.getStringFromJson(obj, "androidlist");
                    }
                    // Only VOICE_ACTION_TO leads to screen routing and only VOICE_ACTION_CALL to a
                    // call. Any other action is ignored without a message to the user.
                    if (GlobleData.VOICE_ACTION_TO.equals(action)) {
                        String params = "";
                        if (obj.has("androidparams")) {
                            params = "" + JsonUtil.getStringFromJson(obj, "androidparams");
                        }

                        String ap[] = null;
                        if (!TextUtils.isEmpty(params)) {
                            // The pipe is escaped because split takes a regex. "a|b" gives ["a",
                            // "b"], and trailing empty pieces are dropped, so "a|" gives ["a"]. ap
                            // stays null when there are no parameters.
                            ap = params.split("\\|");
                        }
                        // Copied into final locals so the Runnable below can read them.
                        final String classAcitvityName = actionTo;

                        final String[] finalAp = ap;

                        // An empty target means a VOICE_ACTION_TO reply does nothing.
                        if (!TextUtils.isEmpty(classAcitvityName)) {
                            // Activities are started on the main thread. runOnUiThread runs the
                            // block at once if the callback is already on it, and otherwise posts
                            // it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Known target keys are tested in turn and each match returns,
                                    // so at most one screen starts. Anything unmatched falls
                                    // through to the implicit intent at the end. The card keys use
                                    // the same isQuesried guard and extras as the matching tiles
                                    // in onClick.
                                    if (GlobleData.CARD_QUERY.equals(classAcitvityName)) {//查询卡余额
                                        if (isQuesried) {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardBalanceActivity.class);
                                            intent.putExtra("cnum", cardNO);
                                            intent.putExtra("type", type1);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
                                            startActivity(intent);
                                        }
                                        return;
                                    }
                                    if (GlobleData.JIAOYI_QUERY.equals(classAcitvityName)) {//查询交易记录
                                        if (isQuesried) {
                                            Intent intenta = new Intent(getApplicationContext(), QueryCardDealActivity.class);
                                            intenta.putExtra("cardnum", cardNO);
                                            intenta.putExtra("idcard", idcardNO);
                                            intenta.putExtra("cardtype", "" + type1);
                                            startActivity(intenta);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
                                            startActivity(intent);
                                        }
                                        return;
                                    }

                                    // This is the only route that forwards the stored card holder
                                    // name.
                                    if (GlobleData.TIE_XIN_HUA.equals(classAcitvityName)) {//贴心话
                                        if (isQuesried) {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardTalkActivity.class);
                                            intent.putExtra("username", name);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
                                            startActivity(intent);
                                        }
                                        return;
                                    }

                                    if (GlobleData.KUANIAN_CARD_QUERY.equals(classAcitvityName)) {
                                        if (isQuesried) {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardBalanceDisabilityActivity.class);
                                            intent.putExtra("cnum", cardNO);
                                            intent.putExtra("type", 2);
                                            intent.putExtra(GlobleData.IS_SHINENG, false);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
                                            startActivity(intent);
                                        }
                                        return;
                                    }

                                    if (GlobleData.KUANIAN_JIAOYI_QUERY.equals(classAcitvityName)) {
                                        if (isQuesried) {
                                            Intent intenta = new Intent(getApplicationContext(), QueryCardSubsidyDealActivity.class);
                                            intenta.putExtra("cardnum", cardNO);
                                            intenta.putExtra("idcardnum", idcardNO);
                                            intenta.putExtra(GlobleData.IS_SHINENG, false);
                                            startActivity(intenta);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
                                            startActivity(intent);
                                        }
                                        return;
                                    }

                                    // This key never starts a screen; it always ends with the
                                    // failure tip.
                                    if (GlobleData.SHINENG_CARD_QUERY.equals(classAcitvityName)) {//失能卡的余额
                                        Tips.instance.tipShort("语音分析失败");
                                        return;
                                    }

                                    if (GlobleData.SHINENG_JIAOYI_QUERY.equals(classAcitvityName)) {//失能卡交易记录
                                        if (isQuesried) {
                                            Intent intenta = new Intent(getApplicationContext(), QueryCardSubsidyDealActivity.class);
                                            intenta.putExtra("cardnum", cardNO);
                                            intenta.putExtra(GlobleData.IS_SHINENG, true);
                                            intenta.putExtra("idcardnum", idcardNO);
                                            startActivity(intenta);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
                                            startActivity(intent);
                                        }
                                        return;
                                    }

                                    if (GlobleData.YLDZQ_CZ_QUERY.equals(classAcitvityName)) {//电子钱包充值
                                        if (isQuesried) {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardRechargeActivity.class);
                                            intent.putExtra("cardtype", "" + type1);
                                            intent.putExtra("cardnum", cardNO);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
                                            startActivity(intent);
                                        }
                                        return;
                                    }

                                    // Opens the settlement screen with only the card number.
                                    if (GlobleData.KUANIAN_HZED.equals(classAcitvityName)) {
                                        if (isQuesried) {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardOldSettlementActivity.class);
                                            intent.putExtra("cardnum", cardNO);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
                                            startActivity(intent);
                                        }
                                        return;
                                    }

                                    if (GlobleData.SHINENG_CHONGZHI_QUERY.equals(classAcitvityName)) {//失能卡充值
                                        if (isQuesried) {
                                            Intent intent1 = new Intent(getApplicationContext(), QueryCardDisabilitySubsidyDealActivity.class);
                                            intent1.putExtra("type", 2);
                                            intent1.putExtra("cardtype", type1);
                                            intent1.putExtra("cardnum", cardNO);
                                            intent1.putExtra("idcardnum", idcardNO);
                                            intent1.putExtra(GlobleData.IS_SHINENG, true);
                                            startActivity(intent1);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
                                            startActivity(intent);
                                        }
                                        return;
                                    }

                                    // Same target as the 失能服务 tile, with no card check.
                                    if (GlobleData.SHINENG_SERVICE_QUERY.equals(classAcitvityName)) {
                                        Intent intent = new Intent(VoiceHelperActivity.this, ShiNengActivity.class);
                                        startActivity(intent);
                                        return;
                                    }

                                    if (GlobleData.KUANIAN_SERVICE_QUERY.equals(classAcitvityName)) {
                                        Intent intent = new Intent(VoiceHelperActivity.this, ChangeStreetActivity.class);
                                        intent.putExtra(GlobleData.IS_ONLY_XICHEN, false);
                                        intent.putExtra(GlobleData.QUERY_TYPE, GlobleData.QUERY_TYPE_KN);
                                        startActivity(intent);
                                        return;
                                    }

                                    // The government-buy screen needs only the ID card number.
                                    if (GlobleData.GOVERNMENT_BUY_QUERY.equals(classAcitvityName)) {
                                        if (isQuesried) {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardGovernmentBuyActivity.class);
                                            intent.putExtra("idcardnum", idcardNO);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
                                            startActivity(intent);
                                        }
                                        return;
                                    }

                                    if (GlobleData.SALE_QUERY.equals(classAcitvityName)) {
                                        Intent intent = new Intent(getApplicationContext(), SaleServiceOfficeActivity.class);
                                        startActivity(intent);
                                        return;
                                    }

                                    // Opens CommonInfoActivity without VOICE_PARAM0, unlike the
                                    // zckb and shzn tiles.
                                    if (GlobleData.EVERY_DAY_PRICE_QUERY.equals(classAcitvityName)) {
                                        Intent intent = new Intent(getApplicationContext(), CommonInfoActivity.class);
                                        startActivity(intent);
                                        return;
                                    }

                                    // Opens the card-application branch screen with no extras and
                                    // no card check.
                                    if (GlobleData.CARD_APPLY_QUERY.equals(classAcitvityName)) {
                                        Intent intent = new Intent(getApplicationContext(), CardApplyBranchActivity.class);
                                        startActivity(intent);
                                        return;
                                    }

                                    // 其余情况按返回的action启动页面，参数依次放入
                                    Intent intent = new Intent(classAcitvityName);
                                    // The target string is used as an intent action, and
                                    // setPackage limits matching to this app's own activities.
                                    // Parameters become extras whose keys are VOICE_PARAM joined
                                    // with their index, so params "a|b" give "a" at index 0 and
                                    // "b" at index 1.
                                    intent.setPackage(getPackageName());
                                    if (finalAp != null && finalAp.length > 0) {
                                        for (int i = 0; i < finalAp.length; i++) {
                                            // Each parameter is logged with its index before it is
                                            // added to the intent.
                                            LogHelper.e(GlobleData.TEST_TAG, "voice params : " + i + "," + finalAp[i]);
                                            intent.putExtra(GlobleData.VOICE_PARAM + i, finalAp[i]);
                                        }
                                    }
                                    // An action with no matching activity in this package throws
                                    // ActivityNotFoundException. The exception is only logged, so
                                    // the user sees just the earlier toast with the recognised
                                    // text.
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        LogHelper.e(TAG, "no activity for voice target : " + classAcitvityName);
                                    }
                                }
                            });
                        }
                    } else if (GlobleData.VOICE_ACTION_CALL.equals(action)) {
                        // A call needs a non-empty androidlist value, which is passed unchanged to
                        // Tools.toCallPage on the main thread. No parameters are read for calls.
                        if (!TextUtils.isEmpty(actionTo)) {
                            final String finalActionTo = actionTo;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tools.toCallPage(VoiceHelperActivity.this, finalActionTo);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailed(int i, String s) {
                // The tip appends the message string from the callback; the code i is not shown.
                Tips.instance.tipShort("语音分析失败," + s);
            }

            @Override
            public void onConnectFailed() {
                // Connection failures get a fixed network hint and no retry.
                Tips.instance.tipShort("语音分析失败,请检查您的网络");
            }
        });
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        speechRecognizer.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // 设置语言
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "800");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        speechRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Each session's audio is written as WAV to msc/iat.wav under SdcardUtils.getAppPath().
        // This is the last parameter setParam writes before the dialog is shown.
        speechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, SdcardUtils.getAppPath() + "/msc/iat.wav");
    }
}
