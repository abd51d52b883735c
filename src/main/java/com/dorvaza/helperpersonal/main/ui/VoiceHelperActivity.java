/*
 * Runs a voice-driven service hub. It also shows a grid of tappable entries, each opening a
 * service, shop list, card query or help screen. A tap on the microphone first makes sure the
 * RECORD_AUDIO permission is granted. It then opens the speech SDK's recognizer dialog, joins the
 * partial results into one sentence and posts it to the voice-helper endpoint. The server replies
 * with an action and a target. The reply either opens a matching screen or places a call. Card
 * screens share one rule on both the tap path and the voice path: they open only when the card
 * session flags read in onResume say a card has been queried. Otherwise the user is sent to the
 * card login screen.
 */
package com.dorvaza.helperpersonal.main.ui;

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
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.LifeServiceBankListActivity;
import com.renvevex.helperpersonal.life.LifeServiceBusQueryActivity;
import com.renvevex.helperpersonal.life.LifeServiceHMDQActivity;
import com.renvevex.helperpersonal.life.LifeServiceMainActivity;
import com.renvevex.helperpersonal.life.LifeServiceSQWSFWZXActivity;
import com.renvevex.helperpersonal.life.LifeServiceYLYZActivity;
import com.renvevex.helperpersonal.life.LifeServiceYLZLZXActivity;
import com.renvevex.helperpersonal.life.LifeServiceYanglaoyuanActivity;
import com.renvevex.helperpersonal.mall.acts.MallMainActivity;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.service.activity.QueryCardBalanceDisabilityActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardDisabilitySubsidyDealActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardGovernmentBuyActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardOldSettlementActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardSubsidyDealActivity;
import com.renvevex.helperpersonal.service.activity.SaleServiceOfficeActivity;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.fiveservice.activity.ChangePhoneActivity;
import com.dorvaza.helperpersonal.help.activity.HelpMainActivity;
import com.dorvaza.helperpersonal.service.activity.CommonInfoActivity;
import com.dorvaza.helperpersonal.service.activity.LibraryListActivity;
import com.dorvaza.helperpersonal.service.activity.LifeHealthStationActivity;
import com.dorvaza.helperpersonal.service.activity.MuseumListActivity;
import com.dorvaza.helperpersonal.service.activity.ParkListActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardBalanceActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardDealActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardFirstActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardLoginActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardNewcardLoginActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardRechargeActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardTalkActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopFirstActivity;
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
 * Acts as its own click listener for every bound view, so every tap goes through the single switch
 * in onClick. The recognizer objects live from onCreate until onDestroy.
 */
public class VoiceHelperActivity extends Activity implements View.OnClickListener {

	// 返回
	private TextView backTV;

	private LinearLayout shinengfuwuLl;

	private LinearLayout shznLL;

	private LinearLayout yiyaoYiliaoLL;

	// 日间照料
	private LinearLayout rijianZhaoliaoLL;

	// 幸福彩虹
	private LinearLayout xingfuCaihongLL;

	private LinearLayout kuanianFuwuLL;

	// 百货购物
	private LinearLayout baihuoGouwuLL;

	/**
	 * A TextView rather than a layout, but it is wired to this listener and routed in onClick just
	 * like the layout entries.
	 */
	private TextView fuwuDanweiTv;

	private LinearLayout jiazhengFuwuLL;

	/**
	 * 餐饮
	 */
	private LinearLayout canyinLL;

	/**
	 * 社区便利
	 */
	private LinearLayout shequBianliLL;

	/**
	 * Like fuwuDanweiTv, this is a clickable TextView that opens a screen through toPage.
	 */
	private TextView lnjTv;

	/**
	 * 公共服务
	 */
	private LinearLayout gongongFuwuLL;

	// 养老机构
	private LinearLayout yanglaoJigouLL;
	private LinearLayout yanglaoyuanLL;
	private LinearLayout yanglaoZLZXLL;
	private LinearLayout yanglaoYZLL;
	// 居家照护
	private LinearLayout jujiaZhaohuLL;

	private LinearLayout mallLL;

	private LinearLayout bjtLL;

	private LinearLayout bjtZhikaLL;

	private LinearLayout bjtYueDZQLL;

	private LinearLayout bjtYueKNLL;

	private LinearLayout bjtJiaoyiDZQLL;

	private LinearLayout bjtJiaoyiKNLL;

	private LinearLayout bjtChongziDZQLL;

	private LinearLayout bjtJiaoyiSNLL;

	private LinearLayout bjtChongzhiSNLL;

	/**
	 * True once a card has been queried. It is re-read in onResume and decides, in both onClick
	 * and the voice handler, whether card screens open or the login screen does.
	 */
	private boolean isQuesried;

	/**
	 * The card number from the stored card session. It defaults to "" when none is stored and is
	 * passed as the "cnum" or "cardnum" extra.
	 */
	private String cardNO;

	/**
	 * The ID-card number from the card session. It defaults to "" and is passed as the "idcard" or
	 * "idcardnum" extra.
	 */
	private String idcardNO;

	/**
	 * The card holder's name. It is used only as the "username" extra for the talk screen on the
	 * voice path.
	 */
	private String name;

	/**
	 * The stored card type, defaulting to 0. Some screens get it as an int and others as a String
	 * built with "" + type1, so each receiver must read the matching type.
	 */
	private int type1;

	private LinearLayout busLL;

	private LinearLayout parkLL;

	private LinearLayout tushuguanLL;

	private LinearLayout bowuguanLL;

	// 社区卫生服务站
	private LinearLayout sqwsfwzLL;
	// 社区卫生服务中心
	private LinearLayout sqwsfwzxLL;
	// 银行
	private LinearLayout banksLL;
	private LinearLayout hmdqLL;
	// 96156
	private LinearLayout ll96156;
	private LinearLayout zckbLL;
	// 999
	private LinearLayout ll999jj;

	/**
	 * A log tag used by the recognizer and voice-target log lines.
	 */
	private String TAG = "VoiceHelperActivity";

	private ImageView voiceIV;

	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out the
	 * microphone request.
	 */
	private final int REQUEST_CODE_VOICE_PERMISSION = 1;

	// 语音识别对象
	private SpeechRecognizer speechRecognizer;
	// 语音识别UI
	private RecognizerDialog recognizerDialog;
	// 识别引擎类型
	private String mEngineType = "cloud";

	/**
	 * Views are bound before the recognizer is created. Both must exist before a tap on the
	 * microphone, because showVoiceDialog uses recognizerDialog and speechRecognizer without null
	 * checks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_helper_act);

		initView();
		initVoice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The card session state is read on every resume, so a login done in
		// QueryCardLoginActivity is seen when the user returns to this screen.
		isQuesried = PreferenceHelper.getBoolean(GlobleData.CARD_QUERY_ISQUERIED, false);
		// Missing preferences fall back to "", 0 and false. A fresh install therefore takes every
		// card entry to the login screen.
		name = PreferenceHelper.getString(GlobleData.CARD_QUERY_NAME, "");
		type1 = PreferenceHelper.getInt(GlobleData.CARD_QUERY_TYPE, 0);
		cardNO = PreferenceHelper.getString(GlobleData.CARD_QUERY_CARDNO, "");
		idcardNO = PreferenceHelper.getString(GlobleData.CARD_QUERY_IDCARDNO, "");
	}

	/**
	 * The dialog is dismissed and the recognizer is cancelled before it is destroyed, so no
	 * recording or callback outlives the activity. The null checks cover an onDestroy that runs
	 * before initVoice.
	 */
	@Override
	protected void onDestroy() {
		if (recognizerDialog != null) {
			recognizerDialog.dismiss();
		}
		if (speechRecognizer != null) {
			speechRecognizer.cancel();
			speechRecognizer.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 权限
	 */
	public void checkPermission() {
		// Runtime permission prompts exist only from API 23. Older devices hold RECORD_AUDIO from
		// install time, so the dialog is shown at once.
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= 23) {
			boolean isPermissionDenied = ContextCompat.checkSelfPermission(
				VoiceHelperActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
			if (isPermissionDenied) {//表示未授权时
				//进行授权
				ActivityCompat.requestPermissions(VoiceHelperActivity.this,
						new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_CODE_VOICE_PERMISSION);
			} else {
				//显示语音识别对话框
				showVoiceDialog();
			}
		} else {
			//直接显示语音识别对话框
			showVoiceDialog();
		}
	}

	//请求权限后回调的方法
	//参数： requestCode  是我们自己定义的权限码，用来标识权限申请
	//参数： permissions  是我们请求的权限名称数组
	//参数： grantResults 是我们在弹出页面后是否允许权限的标识数组，数组的长度对应的是权限名称数组的长度，数组的数据0表示允许权限，-1表示我们点击了禁止权限
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		// The dialog opens only when the request was granted here. Otherwise the user is told to
		// turn on the microphone in settings, and a later tap asks again.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case REQUEST_CODE_VOICE_PERMISSION:
				// The length check handles an interrupted request, where Android delivers empty
				// result arrays. That case is treated as a denial.
				if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
					//显示语音识别对话框
					showVoiceDialog();
				}else {
					Tips.instance.tipShort("请前往设置>开启麦克风权限用于语音识别");
				}
				break;
		}
	}

	/**
	 * 初始化讯飞语音
	 */
	private void initVoice() {
		// The recognizer and the dialog are both created with mInitListener, so onInit can report
		// for each of them. A failing code shows a toast with that code.
		speechRecognizer = SpeechRecognizer.createRecognizer(this, mInitListener);
		recognizerDialog = new RecognizerDialog(this, mInitListener);
	}

	/**
	 * Every entry is looked up and then registered with this activity as the listener. Each id
	 * must exist in voice_helper_act, or findViewById returns null and the setOnClickListener call
	 * throws.
	 */
	private void initView() {
		backTV = (TextView) this.findViewById(R.id.tv_back);
		voiceIV = (ImageView) this.findViewById(R.id.iv_voice);

		fuwuDanweiTv = (TextView) this.findViewById(R.id.tv_danwei);
		lnjTv = (TextView) this.findViewById(R.id.tv_lnj);
		baihuoGouwuLL = (LinearLayout) this.findViewById(R.id.ll_baihuo);
		jiazhengFuwuLL = (LinearLayout) this.findViewById(R.id.ll_jiazheng);
		canyinLL = (LinearLayout) this.findViewById(R.id.ll_canyin);
		shequBianliLL = (LinearLayout) this.findViewById(R.id.ll_bianli);

		yanglaoJigouLL = (LinearLayout) this.findViewById(R.id.ll_jigou);
		yiyaoYiliaoLL = (LinearLayout) this.findViewById(R.id.ll_yiliao);
		rijianZhaoliaoLL = (LinearLayout) this.findViewById(R.id.ll_rijian);
		xingfuCaihongLL = (LinearLayout) this.findViewById(R.id.ll_xingfu);
		kuanianFuwuLL = (LinearLayout) this.findViewById(R.id.ll_kuanianfuwu);

		bjtLL = (LinearLayout) this.findViewById(R.id.ll_bjt);
		bjtZhikaLL = (LinearLayout) this.findViewById(R.id.ll_bjt_zhika);
		bjtYueDZQLL = (LinearLayout) this.findViewById(R.id.ll_bjt_yue_dzq);
		bjtJiaoyiDZQLL = (LinearLayout) this.findViewById(R.id.ll_bjt_jiaoyi_dzq);
		bjtChongziDZQLL = (LinearLayout) this.findViewById(R.id.ll_bjt_chongzhi_dzq);
		bjtYueKNLL = (LinearLayout) this.findViewById(R.id.ll_bjt_yue_kn);
		bjtJiaoyiKNLL = (LinearLayout) this.findViewById(R.id.ll_bjt_jiaoyi_kn);
		bjtJiaoyiSNLL = (LinearLayout) this.findViewById(R.id.ll_bjt_jiaoyi_sn);
		bjtChongzhiSNLL = (LinearLayout) this.findViewById(R.id.ll_bjt_chongzhi_sn);
		jujiaZhaohuLL = (LinearLayout) this.findViewById(R.id.ll_jujia_zhaohu);
		gongongFuwuLL = (LinearLayout) this.findViewById(R.id.ll_gonggong_fuwu);
		yanglaoyuanLL = (LinearLayout) this.findViewById(R.id.ll_yanglaoyuan);
		yanglaoZLZXLL = (LinearLayout) this.findViewById(R.id.ll_yanglao_zlzx);
		yanglaoYZLL = (LinearLayout) this.findViewById(R.id.ll_yanglao_yz);
		busLL = (LinearLayout) this.findViewById(R.id.ll_bus);
		parkLL = (LinearLayout) this.findViewById(R.id.ll_park);
		tushuguanLL = (LinearLayout) this.findViewById(R.id.ll_tushuguan);
		bowuguanLL = (LinearLayout) this.findViewById(R.id.ll_bowuguan);

		sqwsfwzLL = (LinearLayout) this.findViewById(R.id.ll_sqwsfwz);
		sqwsfwzxLL = (LinearLayout) this.findViewById(R.id.ll_sqwsfwzx);
		banksLL = (LinearLayout) this.findViewById(R.id.ll_banks);
		hmdqLL = (LinearLayout) this.findViewById(R.id.ll_hmdq);

		shinengfuwuLl = (LinearLayout) this.findViewById(R.id.ll_shinengfuwu);
		shinengfuwuLl.setOnClickListener(this);
		mallLL = (LinearLayout) this.findViewById(R.id.ll_mall);
		ll96156 = (LinearLayout) this.findViewById(R.id.ll_96156);
		zckbLL = (LinearLayout) this.findViewById(R.id.ll_zckb);
		shznLL = (LinearLayout) this.findViewById(R.id.ll_shzn);
		ll999jj = (LinearLayout) this.findViewById(R.id.ll_999);
		backTV.setOnClickListener(this);
		voiceIV.setOnClickListener(this);
		fuwuDanweiTv.setOnClickListener(this);
		lnjTv.setOnClickListener(this);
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
	public void onClick(View v) {
		// Routes each tap by view id. Plain entries open a screen directly. Shop categories go
		// through toShopPage, and card entries check isQuesried first.
		switch (v.getId()) {
			case R.id.iv_voice:
				checkPermission();
				break;
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_danwei:
				toPage(ServiceShopFirstActivity.class);
				break;
			case R.id.ll_baihuo:
				// The title is shown by the list screen and the second argument is sent as the
				// "shopid" extra. The same pattern is used for each shop category below.
				toShopPage("百货购物", "7764");
				break;
			case R.id.tv_lnj:
				toPage(ServiceShopMainActivity.class);
				break;
			case R.id.ll_jiazheng:
				toShopPage("家政服务", "7768");
				break;
			case R.id.ll_canyin:
				toShopPage("餐饮", "7765");
				break;
			case R.id.ll_bjt:
				startActivity(new Intent(this, QueryCardFirstActivity.class));
				break;
			case R.id.ll_bjt_zhika:
				startActivity(new Intent(this, QueryCardNewcardLoginActivity.class));
				break;
			case R.id.ll_jujia_zhaohu:
				// Built with the application context, as are several intents below. Only the
				// target component comes from that context, since the activity itself starts it.
				startActivity(new Intent(getApplicationContext(), HomeCareActivity.class));
				break;
			case R.id.ll_bjt_yue_kn:
				// The disability balance screen gets a fixed "type" of 2 and IS_SHINENG false. The
				// voice target that opens the same screen differs only in IS_SHINENG true.
				if (isQuesried) {
					Intent ye = new Intent(getApplicationContext(), QueryCardBalanceDisabilityActivity.class);
					ye.putExtra("cnum", cardNO);
					ye.putExtra("type", 2);
					ye.putExtra(GlobleData.IS_SHINENG, false);
					startActivity(ye);
				} else {
					startActivity(new Intent(getApplicationContext(), QueryCardLoginActivity.class));
				}
				break;
			case R.id.ll_gonggong_fuwu:
				startActivity(new Intent(getApplicationContext(), LifeServiceMainActivity.class));
				break;
			case R.id.ll_kuanianfuwu:
				// Opens the street chooser with IS_ONLY_XICHEN false and the QUERY_TYPE_KN query
				// type. The voice KUANIAN_SERVICE_QUERY target sends the same two extras.
				Intent intent = new Intent(this, ChangeStreetActivity.class);
				intent.putExtra(GlobleData.IS_ONLY_XICHEN, false);
				intent.putExtra(GlobleData.QUERY_TYPE, GlobleData.QUERY_TYPE_KN);
				startActivity(intent);
				break;
			case R.id.ll_shinengfuwu:
				startActivity(new Intent(this, ShiNengActivity.class));
				break;
			case R.id.ll_yiliao:
				toShopPage("医药医疗", "7774");
				break;
			case R.id.ll_xingfu:
				toShopPage("幸福彩虹", "7877");
				break;
			case R.id.ll_rijian:
				toShopPage("日间照料", "7775");
				break;
			case R.id.ll_jigou:
				toShopPage("养老机构", "7778");
				break;
			case R.id.ll_yanglaoyuan:
				startActivity(new Intent(getApplicationContext(), LifeServiceYanglaoyuanActivity.class));
				break;
			case R.id.ll_yanglao_zlzx:
				startActivity(new Intent(getApplicationContext(), LifeServiceYLZLZXActivity.class));
				break;
			case R.id.ll_yanglao_yz:
				startActivity(new Intent(getApplicationContext(), LifeServiceYLYZActivity.class));
				break;
			case R.id.ll_bjt_yue_dzq:
				if (isQuesried) {
					Intent ye = new Intent(getApplicationContext(), QueryCardBalanceActivity.class);
					ye.putExtra("cnum", cardNO);
					// Here type1 goes as an int under "type". The deal and recharge screens below
					// get it as a String, so with type1 = 3 they receive "3".
					ye.putExtra("type", type1);
					startActivity(ye);
				} else {
					startActivity(new Intent(getApplicationContext(), QueryCardLoginActivity.class));
				}
				break;
			case R.id.ll_bjt_jiaoyi_dzq:
				if (isQuesried) {
					Intent ye = new Intent(getApplicationContext(), QueryCardDealActivity.class);
					ye.putExtra("cardnum", cardNO);
					ye.putExtra("idcard", idcardNO);
					// Converts the int card type to a String, for example 3 becomes "3". The
					// receiving screen therefore has to read "cardtype" as a String.
					ye.putExtra("cardtype", "" + type1);
					startActivity(ye);
				} else {
					startActivity(new Intent(getApplicationContext(), QueryCardLoginActivity.class));
				}
				break;
			case R.id.ll_bjt_jiaoyi_kn:
				if (isQuesried) {
					Intent ye = new Intent(getApplicationContext(), QueryCardSubsidyDealActivity.class);
					ye.putExtra("cardnum", cardNO);
					ye.putExtra("idcardnum", idcardNO);
					ye.putExtra(GlobleData.IS_SHINENG, false);
					startActivity(ye);
				} else {
					startActivity(new Intent(getApplicationContext(), QueryCardLoginActivity.class));
				}
				break;
			case R.id.ll_bjt_jiaoyi_sn:
				if (isQuesried) {
					// The same subsidy deal screen as the ll_bjt_jiaoyi_kn entry. The two differ
					// only in the IS_SHINENG flag.
					Intent ye = new Intent(getApplicationContext(), QueryCardSubsidyDealActivity.class);
					ye.putExtra("cardnum", cardNO);
					ye.putExtra(GlobleData.IS_SHINENG, true);
					ye.putExtra("idcardnum", idcardNO);
					startActivity(ye);
				} else {
					startActivity(new Intent(getApplicationContext(), QueryCardLoginActivity.class));
				}

				break;
			case R.id.ll_bjt_chongzhi_sn:
				if (isQuesried) {
					Intent ye = new Intent(getApplicationContext(), QueryCardDisabilitySubsidyDealActivity.class);
					ye.putExtra("type", 2);
					// Unlike the deal and recharge entries, "cardtype" is put as an int here.
					// "type" is the fixed value 2.
					ye.putExtra("cardtype", type1);
					ye.putExtra("cardnum", cardNO);
					ye.putExtra("idcardnum", idcardNO);
					ye.putExtra(GlobleData.IS_SHINENG, true);
					startActivity(ye);
				} else {
					startActivity(new Intent(getApplicationContext(), QueryCardLoginActivity.class));
				}
				break;
			case R.id.ll_bjt_chongzhi_dzq:
				if (isQuesried) {
					Intent ye = new Intent(getApplicationContext(), QueryCardRechargeActivity.class);
					ye.putExtra("cardtype", "" + type1);
					ye.putExtra("idcard", idcardNO);
					startActivity(ye);
				} else {
					startActivity(new Intent(getApplicationContext(), QueryCardLoginActivity.class));
				}

				break;
			case R.id.ll_bus:
				startActivity(new Intent(getApplicationContext(), LifeServiceBusQueryActivity.class));
				break;
			case R.id.ll_park:
				startActivity(new Intent(getApplicationContext(), ParkListActivity.class));
				break;
			case R.id.ll_bowuguan:
				startActivity(new Intent(getApplicationContext(), MuseumListActivity.class));
				break;
			case R.id.ll_tushuguan:
				startActivity(new Intent(getApplicationContext(), LibraryListActivity.class));
				break;
			case R.id.ll_sqwsfwz:
				startActivity(new Intent(getApplicationContext(), LifeHealthStationActivity.class));
				break;
			case R.id.ll_sqwsfwzx:
				startActivity(new Intent(getApplicationContext(), LifeServiceSQWSFWZXActivity.class));
				break;
			case R.id.ll_banks:
				Intent banks = new Intent(this, LifeServiceBankListActivity.class);
				// Type "1" picks one listing of the bank list screen. The voice OLD_SCHOOL_QUERY
				// target opens the same screen with "2".
				banks.putExtra("type", "1");
				startActivity(banks);
				break;
			case R.id.ll_hmdq:
				startActivity(new Intent(getApplicationContext(), LifeServiceHMDQActivity.class));
				break;
			case R.id.ll_mall:
				startActivity(new Intent(this, MallMainActivity.class));
				break;
			case R.id.ll_shzn:
				Intent costs = new Intent(this, CommonInfoActivity.class);
				// The same info screen serves two entries. VOICE_PARAM0 set to "0" here and "1"
				// for ll_zckb tells them apart.
				costs.putExtra(GlobleData.VOICE_PARAM0, "0");
				startActivity(costs);
				break;
			case R.id.ll_zckb:
				Intent buys = new Intent(this, CommonInfoActivity.class);
				buys.putExtra(GlobleData.VOICE_PARAM0, "1");
				startActivity(buys);
				break;
			case R.id.ll_bianli:
				toShopPage("社区便利", "7814");
				break;
			case R.id.ll_96156:
				toPage(ChangePhoneActivity.class);
				break;
			case R.id.ll_999:
				toPage(HelpMainActivity.class);
				break;
			default:
				break;
		}
	}

	/**
	 * Every shop category opens the same list screen. The category is given by the title and the
	 * shop id, and "searchContent" is always empty from this screen.
	 */
	private void toShopPage(String title, String shopid) {
		Intent intent = new Intent(this, ServiceShopListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("shopid", shopid);
		intent.putExtra("searchContent", "");
		startActivity(intent);
	}

	/**
	 * Opens a screen that needs no extras. A raw Class is accepted, so any activity class can be
	 * passed.
	 */
	private void toPage(Class clazz) {
		startActivity(new Intent(this, clazz));
	}

	/**
	 * 显示语音识别对话框
	 * 
	 */
	private void showVoiceDialog() {
		// 设置参数
		setParam();
		
		// The listener is attached before show() so the first result of the session reaches
		// onResult.
		recognizerDialog.setListener(mRecognizerDialogListener);
		// Clears any partial text left by a session that ended without a final result, so it
		// cannot prefix the new sentence.
		voiceText.setLength(0);
		recognizerDialog.show();
		Tips.instance.tipShort("请开始说话…");
	}

	/**
	 * 语音
	 */
	private void voiceHelper(final String word) {
		// The recognized sentence is URL-encoded before it becomes the "word" form value. "type"
		// is always sent as "1".
		String searchWord = Tools.urlEncode(word, "");
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("word", searchWord);
		values.put("type", "1");
		// Posts to the voice-helper URL. The success and failure handlers move to the UI thread
		// with runOnUiThread before starting screens or showing dialogs.
		HttpTools.post(VoiceHelperActivity.this, HttpUrls.VOICE_HELPER_URL, values, true, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String result, String sign) {
				// Empty replies and replies of five characters or fewer are ignored with no
				// feedback, so a two-character "{}" does nothing.
				if (!TextUtils.isEmpty(result) && result.length() > 5) {
					JSONObject jResult = JsonUtil.transStringToJsonobject(result);
					String action = "";
					String androidlist = "";
					// A missing key leaves action or androidlist as "". A reply without "action"
					// then matches neither branch below and does nothing.
					if (jResult.has("action")) {
						action = JsonUtil.getStringFromJson(jResult, "action");
					}
					if (jResult.has("androidlist")) {
						androidlist = "" + JsonUtil.getStringFromJson(jResult, "androidlist");
					}
					// For the navigate action, androidlist names the target screen and
					// androidparams may carry extra values. Without a target nothing happens.
					if (GlobleData.VOICE_ACTION_TO.equals(action)) {// 跳转
						String androidparams = "";
						String[] paramsArray = null;
						if (jResult.has("androidparams")) {
							androidparams = "" + JsonUtil.getStringFromJson(jResult, "androidparams");
						}
						if (!TextUtils.isEmpty(androidparams)) {
							// The pipe is escaped because split takes a regex and a bare "|" would
							// split between every character. So "a|b" gives ["a", "b"].
							paramsArray = androidparams.split("\\|");
						}
						if (!TextUtils.isEmpty(androidlist)) {
							// Copied into final locals so the anonymous Runnable can capture them.
							final String target = androidlist;
							final String[] params = paramsArray;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Targets are compared in order and the first equal constant
									// wins. Card-gated branches read isQuesried and the card
									// fields when the Runnable runs, not when the reply arrived.
									if (GlobleData.SHOP_MAIN_QUERY.equals(target)) {
										Intent intent = new Intent(getApplicationContext(), ServiceShopFirstActivity.class);
										// Only the first two targets set FLAG_ACTIVITY_NEW_TASK.
										// The rest start in this activity's task.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									} else if (GlobleData.SHOP_OLD_QUAN_QUERY.equals(target)) {
										Intent intent = new Intent(getApplicationContext(), ServiceShopMainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									} else if (GlobleData.BANK_QUERY.equals(target)) {
										Intent banks = new Intent(getApplicationContext(), LifeServiceBankListActivity.class);
										banks.putExtra("type", "1");
										startActivity(banks);
									} else if (GlobleData.OLD_SCHOOL_QUERY.equals(target)) {
										// The same list screen as the bank target, but type "2"
										// selects the other listing.
										Intent school = new Intent(getApplicationContext(), LifeServiceBankListActivity.class);
										school.putExtra("type", "2");
										startActivity(school);
									} else if (GlobleData.CARD_QUERY.equals(target)) {
										if (isQuesried) {
											Intent ye = new Intent(getApplicationContext(), QueryCardBalanceActivity.class);
											ye.putExtra("cnum", cardNO);
											ye.putExtra("type", type1);
											startActivity(ye);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.JIAOYI_QUERY.equals(target)) {
										if (isQuesried) {
											Intent ye = new Intent(getApplicationContext(), QueryCardDealActivity.class);
											ye.putExtra("cardnum", cardNO);
											ye.putExtra("idcard", idcardNO);
											ye.putExtra("cardtype", "" + type1);
											startActivity(ye);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.TIE_XIN_HUA.equals(target)) {
										if (isQuesried) {
											Intent ye = new Intent(getApplicationContext(), QueryCardTalkActivity.class);
											ye.putExtra("username", name);
											startActivity(ye);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.KUANIAN_CARD_QUERY.equals(target)) {
										if (isQuesried) {
											Intent ye = new Intent(getApplicationContext(), QueryCardBalanceDisabilityActivity.class);
											ye.putExtra("cnum", cardNO);
											ye.putExtra("type", 2);
											ye.putExtra(GlobleData.IS_SHINENG, false);
											startActivity(ye);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.KUANIAN_JIAOYI_QUERY.equals(target)) {
										if (isQuesried) {
											Intent ye = new Intent(getApplicationContext(), QueryCardSubsidyDealActivity.class);
											ye.putExtra("cardnum", cardNO);
											ye.putExtra("idcardnum", idcardNO);
											ye.putExtra(GlobleData.IS_SHINENG, false);
											startActivity(ye);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.SHINENG_CARD_QUERY.equals(target)) {
										if (isQuesried) {
											// The same balance screen as KUANIAN_CARD_QUERY with
											// fixed type 2. Only IS_SHINENG true sets it apart.
											Intent ye = new Intent(getApplicationContext(), QueryCardBalanceDisabilityActivity.class);
											ye.putExtra("cnum", cardNO);
											ye.putExtra("type", 2);
											ye.putExtra(GlobleData.IS_SHINENG, true);
											startActivity(ye);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.SHINENG_JIAOYI_QUERY.equals(target)) {
										if (isQuesried) {
											Intent ye = new Intent(getApplicationContext(), QueryCardSubsidyDealActivity.class);
											ye.putExtra("cardnum", cardNO);
											ye.putExtra(GlobleData.IS_SHINENG, true);
											ye.putExtra("idcardnum", idcardNO);
											startActivity(ye);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.YLDZQ_CZ_QUERY.equals(target)) {
										if (isQuesried) {// 充值
											Intent ye = new Intent(getApplicationContext(), QueryCardRechargeActivity.class);
											ye.putExtra("cardtype", "" + type1);
											ye.putExtra("idcard", idcardNO);
											startActivity(ye);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.KUANIAN_HZED.equals(target)) {
										if (isQuesried) {
											// The settlement screen gets only the card number. It
											// still requires a queried card.
											Intent intent2 = new Intent(getApplicationContext(), QueryCardOldSettlementActivity.class);
											intent2.putExtra("cardnum", cardNO);
											startActivity(intent2);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.SHINENG_CHONGZHI_QUERY.equals(target)) {
										if (isQuesried) {
											Intent ye = new Intent(getApplicationContext(), QueryCardDisabilitySubsidyDealActivity.class);
											ye.putExtra("type", 2);
											ye.putExtra("cardtype", type1);
											ye.putExtra("cardnum", cardNO);
											ye.putExtra("idcardnum", idcardNO);
											ye.putExtra(GlobleData.IS_SHINENG, true);
											startActivity(ye);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.SHINENG_SERVICE_QUERY.equals(target)) {
										Intent intent3 = new Intent(VoiceHelperActivity.this, ShiNengActivity.class);
										startActivity(intent3);
									} else if (GlobleData.KUANIAN_SERVICE_QUERY.equals(target)) {
										Intent intent3 = new Intent(VoiceHelperActivity.this, ChangeStreetActivity.class);
										intent3.putExtra(GlobleData.IS_ONLY_XICHEN, false);
										intent3.putExtra(GlobleData.QUERY_TYPE, GlobleData.QUERY_TYPE_KN);
										startActivity(intent3);
									} else if (GlobleData.GOVERNMENT_BUY_QUERY.equals(target)) {
										if (isQuesried) {
											// Government-buy queries need only the ID-card number,
											// and are gated on the card session like the other
											// card screens.
											Intent ye = new Intent(getApplicationContext(), QueryCardGovernmentBuyActivity.class);
											ye.putExtra("idcardnum", idcardNO);
											startActivity(ye);
										} else {
											Intent ye = new Intent(getApplicationContext(), QueryCardLoginActivity.class);
											startActivity(ye);
										}
									} else if (GlobleData.SALE_QUERY.equals(target)) {
										Intent intent3 = new Intent(getApplicationContext(), SaleServiceOfficeActivity.class);
										startActivity(intent3);
									} else if (GlobleData.EVERY_DAY_PRICE_QUERY.equals(target)) {
										// Unlike the two tap entries, this opens the info screen
										// without VOICE_PARAM0. The screen's own default applies.
										Intent intent3 = new Intent(getApplicationContext(), CommonInfoActivity.class);
										startActivity(intent3);
									} else if (GlobleData.CARD_APPLY_QUERY.equals(target)) {
										// The card-apply target reuses the bank list screen with
										// type "1", the same as BANK_QUERY.
										Intent intent3 = new Intent(getApplicationContext(), LifeServiceBankListActivity.class);
										intent3.putExtra("type", "1");
										startActivity(intent3);
									} else {
										// When no named target matches, androidlist is treated as
										// an intent action string. setPackage limits resolution to
										// activities in this app, so a server-sent action can only
										// open this app's own screens. If none of them handles the
										// action, the failure is logged and nothing opens.
										Intent intent3 = new Intent(target);
										intent3.setPackage(getPackageName());
										// Each pipe-separated value becomes an extra keyed by
										// VOICE_PARAM plus its index. With params ["x", "y"] that
										// gives VOICE_PARAM + "0" = "x" and VOICE_PARAM + "1" =
										// "y".
										if (params != null && params.length > 0) {
											for (int i = 0; i < params.length; i++) {
												LogHelper.e(GlobleData.TEST_TAG, "voice params : " + i + "," + params[i]);
												intent3.putExtra(GlobleData.VOICE_PARAM + i, params[i]);
											}
										}
										try {
											startActivity(intent3);
										} catch (ActivityNotFoundException e) {
											LogHelper.e(TAG, "no activity for voice target : " + target);
										}
									}
								}
							});
						}
					} else if (GlobleData.VOICE_ACTION_CALL.equals(action)) {// 拨打电话
						// For the call action, androidlist carries the value handed to
						// Tools.toCallPage. An empty value does nothing.
						if (!TextUtils.isEmpty(androidlist)) {
							final String callString = androidlist;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Tools.toCallPage(VoiceHelperActivity.this, callString);

								}
							});
						}

					}

				}
			}

			@Override
			public void onFailed(int code, final String msg) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DialogUtil.showTipDialog(VoiceHelperActivity.this, msg, "确定", "", false, null);
					}
				});
			}

			@Override
			public void onConnectFailed() {
				// Reached when the request cannot connect. The user gets a short network-error
				// toast and the voice text is dropped.
				Tips.instance.tipShort("语音分析失败,请检查您的网络");
			}
		});
	}

	/**
	 * Collects the partial texts of one recognition session. It is cleared in showVoiceDialog and
	 * after each final result, so each session starts empty.
	 */
	private final StringBuilder voiceText = new StringBuilder();

	// 识别对话框回调
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		// The text parsed from each partial result is collected, and when isLast arrives the whole
		// sentence is sent to the server if it is not blank.
		@Override
		public void onResult(RecognizerResult data, boolean isLast) {
			// Each partial is parsed and appended. The partials "打开" and then "银行" join into
			// "打开银行" before the final one arrives.
			voiceText.append(JsonParser.parseIatResult(data.getResultString()));
			LogHelper.e(TAG, "voice result:" + data.getResultString());
			if (!isLast) {
				return;
			}
			String text = voiceText.toString();
			// Cleared before the network call, so the text of a late callback cannot leak into the
			// next session.
			voiceText.setLength(0);
			LogHelper.e(TAG, "voice text:" + text);
			// A blank or whitespace-only sentence is neither shown nor sent.
			if (!TextUtils.isEmpty(text.trim())) {
				Toast.makeText(VoiceHelperActivity.this, "您的语音内容为 : " + text, Toast.LENGTH_SHORT).show();
				voiceHelper(text);
			}
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			// Shows the SDK's readable error. Partial text is left in voiceText here and is
			// cleared when the dialog is next opened.
			Tips.instance.tipShort(error.getPlainDescription(true));
		}

	};

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Every init code is logged. Only a non-success code shows the user a toast with that
			// code.
			LogHelper.e(TAG, "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				Tips.instance.tipShort("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		speechRecognizer.setParameter("params", null);
		// 设置识别引擎
		speechRecognizer.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		speechRecognizer.setParameter("result_type", "json");

		// 设置语言
		speechRecognizer.setParameter("language", "zh_cn");
		// 设置语言区域
		speechRecognizer.setParameter("accent", "mandarin");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		speechRecognizer.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		speechRecognizer.setParameter("vad_eos", "800");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		speechRecognizer.setParameter("asr_ptt", "0");

		// 设置音频保存路径，保存音频格式为wav
		speechRecognizer.setParameter("audio_format", "wav");
		// The session audio is saved as a wav under the app path returned by SdcardUtils. Every
		// session writes the same file name, so each recording replaces the last.
		speechRecognizer.setParameter("asr_audio_path", SdcardUtils.getAppPath() + "/msc/iat.wav");
	}

}
