/*
 * Handles broadcasts from the JPush push SDK: onReceive dispatches on the intent action, logs
 * every extra through printBundle, only logs delivered notifications, and passes opened
 * notifications to openNotification. openNotification parses the notification's EXTRA JSON and,
 * from its sendType field, either opens a web page built on HttpUrls.PREFIX_2 or, for a logged-in
 * user, picks a screen from the "android" field. Card-related screens also need the card-query
 * details saved in PreferenceHelper; without them the user is sent to QueryCardLoginActivity
 * instead. Everything read here comes from the intent extras and PreferenceHelper, apart from the
 * lazily fetched NotificationManager.
 */
package com.renvevex.helperpersonal;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renvevex.helperpersonal.activity.ChangeStreetActivity;
import com.renvevex.helperpersonal.activity.ShiNengActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.WebviewActivity;
import com.renvevex.helperpersonal.card_apply.activity.CardApplyBranchActivity;
import com.renvevex.helperpersonal.life.LifeServiceBankListActivity;
import com.renvevex.helperpersonal.life.LifeServiceBusQueryActivity;
import com.renvevex.helperpersonal.life.LifeServiceHMDQActivity;
import com.renvevex.helperpersonal.life.LifeServiceMainActivity;
import com.renvevex.helperpersonal.life.LifeServiceSQWSFWZXActivity;
import com.renvevex.helperpersonal.life.LifeServiceSQYSActivity;
import com.renvevex.helperpersonal.life.LifeServiceYDZYActivity;
import com.renvevex.helperpersonal.life.LifeServiceYLJGActivity;
import com.renvevex.helperpersonal.life.LifeServiceYLYZActivity;
import com.renvevex.helperpersonal.life.LifeServiceYLZLZXActivity;
import com.renvevex.helperpersonal.life.LifeServiceYanglaoyuanActivity;
import com.renvevex.helperpersonal.mall.acts.MallMainActivity;
import com.renvevex.helperpersonal.mall.acts.MallOrdersActivity;
import com.renvevex.helperpersonal.mall.acts.MallSelfActivity;
import com.renvevex.helperpersonal.mall.acts.ManageAddressActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardBalanceDisabilityActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardDisabilitySubsidyDealActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardGovernmentBuyActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardOldSettlementActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardSubsidyDealActivity;
import com.renvevex.helperpersonal.service.activity.SaleServiceOfficeActivity;
import com.dorvaza.helperpersonal.main.ui.HomeCareActivity;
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
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the JPush actions tested in onReceive get handling; any other action that reaches this
 * receiver only produces the final log line.
 */
public class MyJPushReceiver extends BroadcastReceiver {
	/**
	 * Tag for every Log call in this class; it differs from the class name, so logcat has to be
	 * filtered by "MyReceiver".
	 */
	private static final String TAG = "MyReceiver";

	/**
	 * Filled on the first onReceive call of this instance and not replaced afterwards.
	 */
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The system service is looked up only while the field is null, so later broadcasts to the
		// same receiver instance keep the first manager.
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// printBundle calls keySet() on this bundle with no null check, so the logging step needs
		// the broadcast to carry extras; the same bundle is then handed unchanged to the
		// notification handlers.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: "
				+ printBundle(bundle));

		// Each branch calls equals on the literal action name, so a null action fails every test
		// and falls to the final log; the registration and custom-message branches only log and
		// store nothing.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Log.d(TAG, "JPush 用户注册成功");

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息");

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			// Delivery only logs the title, alert and extra; nothing opens until the user taps,
			// which arrives as the NOTIFICATION_OPENED action below.
			receivingNotification(context, bundle);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			Log.d(TAG, "用户点击打开了通知");

			// Routing to a screen happens only here, after the tap, so a notification that is
			// never opened never starts an activity.
			openNotification(context, bundle);

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds a multi-line dump with one "\nkey:..., value:..." line per extra, reading each
		// known JPush key with its typed getter: the notification id as int, the connection flag
		// as boolean, and the EXTRA string expanded into one line per JSON field. For example
		// EXTRA {"sendType":"0","sendContent":"a"} yields "key:cn.jpush.android.EXTRA, value:
		// [sendType - 0]" and a matching line for sendContent, in the order the JSONObject's key
		// iterator returns them.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or absent EXTRA adds no line at all; after logging that there is no
				// extra data, continue moves straight on to the next bundle key.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				// A malformed EXTRA fails in the JSONObject constructor before any of its lines
				// are added; the error is logged and the loop goes on with the remaining keys.
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				// Every other key uses the untyped bundle.get, and string concatenation turns its
				// value into text, so a null value prints as "null".
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}

	// 接收到通知信息，打印通知内容
	private void receivingNotification(Context context, Bundle bundle) {
		// Reads the same three extras that openNotification reads, but only for the log; no
		// activity is started on delivery.
		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		Log.d(TAG, " title : " + title);
		String message = bundle.getString("cn.jpush.android.ALERT");
		Log.d(TAG, "message : " + message);
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		Log.d(TAG, "extras : " + extras);
	}

	// 用户点击了通知消息，根据拓展字段跳转到对应页面
	private void openNotification(Context context, Bundle bundle) {
		// title is kept because the sendType "0" branch passes it on as the web page title;
		// message and extras are only logged apart from extras being parsed below.
		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		Log.d(TAG, " title : " + title);
		String message = bundle.getString("cn.jpush.android.ALERT");
		Log.d(TAG, "message : " + message);
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		Log.d(TAG, "extras : " + extras);
		String android;
		String sendType;
		String sendContent;
		// optString returns an empty string for a missing field, so android, sendType and
		// sendContent are never null once parsing succeeds; a missing sendType therefore matches
		// neither "0" nor "1" and nothing opens.
		try {
			JSONObject json = new JSONObject(extras);
			// 获取服务器端的拓展字段
			android = json.optString("android");
			sendType = json.optString("sendType");
			sendContent = json.optString("sendContent");
		} catch (Exception e) {
			// Any exception while building the JSONObject from extras, including an EXTRA that is
			// not valid JSON, ends handling here with no screen opened and no log of the failure.
			return;
		}
		// sendType "0" treats sendContent as a path appended to HttpUrls.PREFIX_2; e.g.
		// sendContent "news/12.html" gives url PREFIX_2 + "news/12.html". This branch does not
		// require a login.
		if (sendType.equals("0")) {  //url
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", HttpUrls.PREFIX_2 + sendContent);
			// The receiver's context is not an Activity, and Android requires
			// FLAG_ACTIVITY_NEW_TASK to start an activity from such a context; every launch below
			// sets the same flag for that reason.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (sendType.equals("1")) {  //android
			// All card-query values are read up front with defaults (false, empty string, 0), so a
			// user who never ran a card query gets isQueried false and cardType 0; only isLogin is
			// tested before routing.
			boolean isLogin = PreferenceHelper.getBoolean(GlobleData.isLogin, false);
			boolean isQueried = PreferenceHelper.getBoolean(GlobleData.CARD_QUERY_ISQUERIED, false);
			String userNameStr = PreferenceHelper.getString(GlobleData.CARD_QUERY_NAME, "");
			int cardType = PreferenceHelper.getInt(GlobleData.CARD_QUERY_TYPE, 0);
			String cardNum = PreferenceHelper.getString(GlobleData.CARD_QUERY_CARDNO, "");
			String idcard = PreferenceHelper.getString(GlobleData.CARD_QUERY_IDCARDNO, "");
			// Without a stored login a short tip asks the user to log in first and no screen
			// opens, whatever the "android" field named.
			if (!isLogin) {
				Tips.instance.tipShort("请先登录");
				return;
			}
			Intent androidIntent;
			// The "android" field is compared against GlobleData constants in order and the first
			// match wins; a value that matches no constant opens nothing.
			if (GlobleData.MY_QUERY.equals(android)) {  //个人信息
				androidIntent = new Intent(context, MallSelfActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.ORDER_MANAGER_QUERY.equals(android)) {  //订单
				androidIntent = new Intent(context, MallOrdersActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.ADDRESS_MANAGER_QUERY.equals(android)) {  //地址
				androidIntent = new Intent(context, ManageAddressActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.JUJIA_ZHAOLIAO_QUERY.equals(android)) {  //居家照料
				androidIntent = new Intent(context, HomeCareActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.TONG_MAIN_QUERY.equals(android)) {  //北京通
				androidIntent = new Intent(context, QueryCardFirstActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.CARD_APPLY_QUERY.equals(android)) {  //北京通申请
				androidIntent = new Intent(context, CardApplyBranchActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.MAKE_CARD_QUERY.equals(android)) {  //北京通制作
				androidIntent = new Intent(context, QueryCardNewcardLoginActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.ZHANGHU_QUERY.equals(android)) {  //账户
				androidIntent = new Intent(context, QueryCardLoginActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.YLDZQ_CZ_QUERY.equals(android)) { //充值
				// This and the following card-query branches share one pattern: with isQueried
				// true they open the target screen with the stored card details, otherwise they
				// send the user to QueryCardLoginActivity to enter them first.
				if (isQueried) {
					androidIntent = new Intent(context, QueryCardRechargeActivity.class);
					// cardType is stored as an int but sent here as a String ("" + 0 gives "0");
					// Intent extras are typed, so the receiving screen must read each extra with
					// the matching getter.
					androidIntent.putExtra("cardtype", "" + cardType);
					androidIntent.putExtra("idcard", idcard);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			} else if (GlobleData.CARD_QUERY.equals(android)) { //余额查询
				if (isQueried) {
					androidIntent = new Intent(context, QueryCardBalanceActivity.class);
					androidIntent.putExtra("cnum", cardNum);
					// Here the stored int cardType goes out as an int under "type", with the card
					// number under "cnum".
					androidIntent.putExtra("type", cardType);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			} else if (GlobleData.JIAOYI_QUERY.equals(android)) {  //交易查询
				if (isQueried) {
					// The deal query sends the same String form of cardType as the recharge
					// branch, plus card number and ID card number.
					androidIntent = new Intent(context, QueryCardDealActivity.class);
					androidIntent.putExtra("cardtype", "" + cardType);
					androidIntent.putExtra("cardnum", cardNum);
					androidIntent.putExtra("idcard", idcard);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			} else if (GlobleData.TIE_XIN_HUA.equals(android)) {  //贴心话
				if (isQueried) {
					// The talk screen gets only the stored user name, which defaults to an empty
					// string when no query was saved.
					androidIntent = new Intent(context, QueryCardTalkActivity.class);
					androidIntent.putExtra("username", userNameStr);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			} else if (GlobleData.KUANIAN_HZED.equals(android)) {  //跨年度汇总额度查询
				if (isQueried) {
					androidIntent = new Intent(context, QueryCardOldSettlementActivity.class);
					androidIntent.putExtra("cardnum", cardNum);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			} else if (GlobleData.KUANIAN_CARD_QUERY.equals(android)) {  //跨年度余额查询
				if (isQueried) {
					androidIntent = new Intent(context, QueryCardBalanceDisabilityActivity.class);
					androidIntent.putExtra("cnum", cardNum);
					// The "type" value 2 is a fixed literal, not the stored cardType; the same
					// screen is opened by SHINENG_CARD_QUERY at the end with IS_SHINENG true
					// instead of false.
					androidIntent.putExtra("type", 2);
					androidIntent.putExtra(GlobleData.IS_SHINENG, false);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			} else if (GlobleData.KUANIAN_JIAOYI_QUERY.equals(android)) {  //跨年度交易查询
				if (isQueried) {
					// QueryCardSubsidyDealActivity is also opened by SHINENG_JIAOYI_QUERY; here
					// IS_SHINENG is false and no "idcardnum" is sent.
					androidIntent = new Intent(context, QueryCardSubsidyDealActivity.class);
					androidIntent.putExtra("cardnum", cardNum);
					androidIntent.putExtra(GlobleData.IS_SHINENG, false);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			} else if (GlobleData.SHINENG_CHONGZHI_QUERY.equals(android)) {  //失能充值查询
				if (isQueried) {
					// "cardtype" carries the int itself here, unlike the recharge and deal
					// branches that send it as a String under the same key, and "type" is again
					// the fixed value 2.
					androidIntent = new Intent(context, QueryCardDisabilitySubsidyDealActivity.class);
					androidIntent.putExtra("type", 2);
					androidIntent.putExtra("cardtype", cardType);
					androidIntent.putExtra("cardnum", cardNum);
					androidIntent.putExtra("idcardnum", idcard);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					androidIntent.putExtra(GlobleData.IS_SHINENG, true);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			} else if (GlobleData.SHINENG_JIAOYI_QUERY.equals(android)) {  //失能交易查询
				if (isQueried) {
					androidIntent = new Intent(context, QueryCardSubsidyDealActivity.class);
					androidIntent.putExtra("cardnum", cardNum);
					androidIntent.putExtra(GlobleData.IS_SHINENG, true);
					androidIntent.putExtra("idcardnum", idcard);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			} else if (GlobleData.GOVERNMENT_BUY_QUERY.equals(android)) {  //政府购买
				if (isQueried) {
					androidIntent = new Intent(context, QueryCardGovernmentBuyActivity.class);
					// The government-purchase screen receives only the ID card number, under
					// "idcardnum".
					androidIntent.putExtra("idcardnum", idcard);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			} else if (GlobleData.CARD_GUASHI_QUERY.equals(android)) {  //北京通挂失
				// 不跳转任何页面
			} else if (GlobleData.TONG_INTRODUCTION_QUERY.equals(android)) {   //北京通介绍
				// Unlike the sendType "0" page, the url here starts from HttpUrls.SERVER_ADDRESS
				// plus a fixed page path rather than PREFIX_2, and the title is fixed instead of
				// taken from the notification; the class is the same WebviewActivity imported
				// above.
				androidIntent = new Intent(context, com.dorvaza.helperpersonal.service.activity.home_bed.WebviewActivity.class);
    			androidIntent.putExtra("title", "北京通介绍");
                androidIntent.putExtra("url", HttpUrls.SERVER_ADDRESS + "/app/introduce.html");
            	androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(androidIntent);
			} else if (GlobleData.SHOP_QUERY.equals(android)) {  //商城
				// The branches from here up to SHINENG_CARD_QUERY open their screens after only
				// the login test, without checking isQueried.
				androidIntent = new Intent(context, MallMainActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.EVERY_DAY_PRICE_QUERY.equals(android) || GlobleData.COMMON_LIFE_QUERY.equals(android)) {   //常用信息
				// Two different keys lead to the same CommonInfoActivity, and no extra tells the
				// screen which one was sent.
				androidIntent = new Intent(context, CommonInfoActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.LIFE_MAIN_QUERY.equals(android)) {   //生活
				androidIntent = new Intent(context, LifeServiceMainActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.YANGLAO_JIGOU_QUERY.equals(android)) {   //养老机构
				androidIntent = new Intent(context, LifeServiceYLJGActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.YANGLAOYUAN_QUERY.equals(android)) {   //养老院
				androidIntent = new Intent(context, LifeServiceYanglaoyuanActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.DAY_CARE_QUERY.equals(android)) {   //老年人日间照料中心（托老所）
				androidIntent = new Intent(context, LifeServiceYLZLZXActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.YANGLAOYIZHAN_QUERY.equals(android)) {  //养老驿站
				androidIntent = new Intent(context, LifeServiceYLYZActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.YOUDAI_ZIYUAN_QUERY.equals(android)) {     //优待资源
				androidIntent = new Intent(context, LifeServiceYDZYActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.BUS_QUERY.equals(android)) { //公交查询
				androidIntent = new Intent(context, LifeServiceBusQueryActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.PARK_QUERY.equals(android)) { //公园查询
				androidIntent = new Intent(context, ParkListActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.MUSEM_QUERY.equals(android)) { //博物馆列表
				androidIntent = new Intent(context, MuseumListActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.LIBRARY_QUERY.equals(android)) { //图书馆列表
				androidIntent = new Intent(context, LibraryListActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.SHEQU_WEISHENG_QUERY.equals(android)) { //社区卫生
				androidIntent = new Intent(context, LifeServiceSQYSActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.SHEQU_SERVICE_CENTER_QUERY.equals(android)) { //社区服务中心
				androidIntent = new Intent(context, LifeServiceSQWSFWZXActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.HEALTH_STATION_QUERY.equals(android)) { //社区卫生站
				androidIntent = new Intent(context, LifeHealthStationActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.BANK_QUERY.equals(android)) {  //银行网点
				androidIntent = new Intent(context, LifeServiceBankListActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The bank list gets "type" as the String "1", not an int.
				androidIntent.putExtra("type", "1");
				context.startActivity(androidIntent);
			} else if (GlobleData.NUMBER_QUERY.equals(android)) {  //号码大全
				androidIntent = new Intent(context, LifeServiceHMDQActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.SHOP_MAIN_QUERY.equals(android)) {  //服务商城
				androidIntent = new Intent(context, ServiceShopFirstActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.SALE_QUERY.equals(android)) {  //营业网点
				androidIntent = new Intent(context, SaleServiceOfficeActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.SHINENG_SERVICE_QUERY.equals(android)) {  //失能服务首页
				androidIntent = new Intent(context, ShiNengActivity.class);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.KUANIAN_SERVICE_QUERY.equals(android)) {  //跨年度服务
				androidIntent = new Intent(context, ChangeStreetActivity.class);
				// Cross-year service opens ChangeStreetActivity with IS_ONLY_XICHEN false and
				// QUERY_TYPE set to QUERY_TYPE_KN; those extras, not the target class, carry which
				// service was asked for.
				androidIntent.putExtra(GlobleData.IS_ONLY_XICHEN, false);
				androidIntent.putExtra(GlobleData.QUERY_TYPE, GlobleData.QUERY_TYPE_KN);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(androidIntent);
			} else if (GlobleData.SHINENG_CARD_QUERY.equals(android)) { //失能余额查询
				if (isQueried) {
					// Same screen and extras as the KUANIAN_CARD_QUERY branch except that
					// IS_SHINENG is true, and like the other card-query branches it falls back to
					// QueryCardLoginActivity when no query has been saved.
					androidIntent = new Intent(context, QueryCardBalanceDisabilityActivity.class);
					androidIntent.putExtra("cnum", cardNum);
					androidIntent.putExtra("type", 2);
					androidIntent.putExtra(GlobleData.IS_SHINENG, true);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				} else {
					androidIntent = new Intent(context, QueryCardLoginActivity.class);
					androidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(androidIntent);
				}
			}
		}
	}

}
