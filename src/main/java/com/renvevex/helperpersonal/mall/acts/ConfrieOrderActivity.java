/*
 * Checks out the selected shopping-cart products. It shows the products, the freight and the total
 * taken from ShopCar, loads the user's default delivery address, and lets the user pick another
 * address through SelectAddressActivity. When the user submits, a bottom dialog asks for the
 * payment method. submitOrder posts the order, then passes either a WeChat prepay bean (what 2) or
 * an Alipay order string (what 3) to handler. Alipay runs on a worker thread and reports back
 * through mHandler. WeChat results arrive as a broadcast caught by MyReceiver, which is registered
 * in onCreate and unregistered in onDestroy. A successful payment clears the cart selection, sets
 * RESULT_OK and closes the screen.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.ShopCar;
import com.renvevex.helperpersonal.mall.adapters.ConfirmOrderAdapter;
import com.renvevex.helperpersonal.mall.beans.PayResult;
import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.renvevex.helperpersonal.mall.beans.WeixinPayParamBean;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.mall.utils.MathUtil;
import com.renvevex.helperpersonal.utils.CheckInstallAppUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;
import com.dorvaza.helperpersonal.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ConfrieOrderActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout backLL;
	private LinearLayout addressLL;
	
	private TextView receiverTV;
	private TextView addressTV;
	
	private TextView packageMoneyTV;
	private TextView allMoneyTV;
	private ListView prodsLV;
	
	private TextView submitTV;
	
	/**
	 * The selected products copied from ShopCar, shown by the adapter and joined into the order
	 * parameters in submitOrder.
	 */
	private ArrayList<ProductBean> prods;
	private ConfirmOrderAdapter adapter;
	
	/**
	 * Both amounts are kept as strings and sent unchanged as freight and actualPrice, and allMoney
	 * is also shown on the pay button.
	 */
	private String packageMoney;
	private String allMoney;
	
	private String TAG = "ConfrieOrderActivity";
	
	/**
	 * Start empty so that submit is refused until the default-address request or the address
	 * picker fills in all three.
	 */
	private String receiverName = "";
	private String receiverPhone = "";
	private String receiverAddress = "";
	
	/**
	 * Matched in onActivityResult to recognise the reply from SelectAddressActivity.
	 */
	private int REQUEST_CODE_SELECT_ADDRESS = 11;

	/**
	 * Alipay is preselected; the pay-method dialog changes this value, and submitOrder sends it as
	 * payType.
	 */
	private String payMethod = GlobleData.PAY_METHOD_ALI;
	
	private IWXAPI wxapi;
	
	private MyReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_confire_order_act);
		// initView must run before initValue, because initValue writes into the views it looks up;
		// the address request that follows finishes later.
		initView();
		initValue();
		getDefaultAddress();
		
		//初始化微信支付的工具类
		wxapi = WXAPIFactory.createWXAPI(this, GlobleData.WEIXIN_APPID);
		
		// Without this registration the WeChat payment result broadcast never reaches this screen.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GlobleData.WEIXINPAY_RESULT_BROADCAST);
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Created on the main thread, so its messages run there: what 1 refreshes the address labels,
	 * what 2 starts WeChat pay and what 3 starts Alipay.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// Sent by getDefaultAddress after it has updated the receiver fields, so the labels
			// change on the main thread.
			if(msg.what == 1){
				
				receiverTV.setText("收货人: " + receiverName + "        " + receiverPhone);
				addressTV.setText("收货地址: " + receiverAddress);
				
			}else if(msg.what == 2){
				//微信支付
				
				//检测手机上是否安装微信
				if(!CheckInstallAppUtils.isWeixinAvilible(ConfrieOrderActivity.this)){
					Tips.instance.tipLong("尚未安装微信客户端，前往相关应用商店下载后再进行支付");
					return;
				}
				
				WeixinPayParamBean bean = (WeixinPayParamBean) msg.obj;
				
				// A missing bean or any return code other than "SUCCESS" means there is no usable
				// prepay order, so the screen closes after the tip.
				if(bean == null || !"SUCCESS".equals(bean.getReturnCode())){
					Tips.instance.tipLong("订单未完成支付，请尽快支付");
					finish();
				}else{
					//调起微信支付界面
					PayReq payReq = new PayReq();
					payReq.appId = GlobleData.WEIXIN_APPID;
					payReq.partnerId = bean.getMchId();
					payReq.prepayId = bean.getPrepayId();
					payReq.nonceStr = bean.getNonceStr();
					payReq.timeStamp = bean.getTimeStamp();
					// Fixed package value that a WeChat app-pay request carries; the other fields
					// come from the server's prepay reply.
					payReq.packageValue = "Sign=WXPay";
					payReq.sign = bean.getSign();
					// The app id is registered with the SDK right before the request is sent.
					wxapi.registerApp(GlobleData.WEIXIN_APPID);
					wxapi.sendReq(payReq);
				}
				
			} else if (msg.what == 3) {
				//支付宝支付
				final String payInfo = (String) msg.obj;
				// PayTask.pay blocks until Alipay returns, so it runs on its own thread and hands
				// the raw result string to mHandler as what 1.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						
						PayTask alipay = new PayTask(ConfrieOrderActivity.this);
						String result = alipay.pay(payInfo, true);
						
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						
						mHandler.sendMessage(msg);
	                }
				};
				
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		}
	};
	
	/**
	 * Handles the Alipay result string on the main thread; only the result status decides which
	 * branch runs.
	 */
	private Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    PayResult payResult = new PayResult((String) msg.obj);
                    
                    // The return value is not used; only getResultStatus drives the branches
                    // below.
                    payResult.getResult();
                    
                    String resultStatus = payResult.getResultStatus();
                    
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	LogHelper.e(TAG, "ali pay success");
                        Tips.instance.tipShort("提交订单成功");
                        ShopCar.clearSelectedProducts();
                        ConfrieOrderActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状况）
                        if (TextUtils.equals(resultStatus, "8000")) {
                        	LogHelper.e(TAG, "ali pay , paying..");
                            Tips.instance.tipShort("支付结果确认中");
                        } else {
                            //检测手机上是否安装支付宝
            				if(!CheckInstallAppUtils.checkAliPayInstalled(ConfrieOrderActivity.this)){
            					Tips.instance.tipLong("尚未安装支付宝客户端，前往相关应用商店下载后再进行支付");
            					return;
            				}else{
            					LogHelper.e(TAG, "ali pay fail");
            					Tips.instance.tipShort("订单未完成支付，请尽快支付");
            	                ShopCar.clearSelectedProducts();
            	                ConfrieOrderActivity.this.setResult(RESULT_OK);
            				}
                        }
                    }
                	break;
                default:
                    break;
            }
        };
    };
	
	/**
	 * Reads freight and selected total from ShopCar, sums them with MathUtil.mathAdd into
	 * allMoney, and binds the product list.
	 */
	private void initValue(){
		packageMoney = ShopCar.getPackageMoney();
		packageMoneyTV.setText("+ ￥" + packageMoney);
		
		allMoney = MathUtil.mathAdd(ShopCar.getAllSelectedMoney(), packageMoney);
		allMoneyTV.setText("￥" + allMoney);
		
		prods = new ArrayList<>();
		// addAll copies references, so setting the selected flag here also marks the same bean
		// objects held by ShopCar.
		prods.addAll(ShopCar.getSelectedProducts());
		for(int i=0;i<prods.size();i++){
			prods.get(i).setIsSelected(true);
		}
		adapter = new ConfirmOrderAdapter(this, prods);
		prodsLV.setAdapter(adapter);
		
		// The receiver fields are still empty here, so the labels show only their prefixes until
		// an address arrives.
		receiverTV.setText("收货人: " + receiverName + "        " + receiverPhone);
		addressTV.setText("收货地址: " + receiverAddress);
	}
	
	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		addressLL = (LinearLayout) findViewById(R.id.ll_address);
		
		receiverTV = (TextView) findViewById(R.id.tv_receiver);
		addressTV = (TextView) findViewById(R.id.tv_address);
		
		packageMoneyTV = (TextView) findViewById(R.id.tv_packgae_money);
		allMoneyTV = (TextView) findViewById(R.id.tv_all_money);
		
		submitTV = (TextView) findViewById(R.id.tv_submit);
		
		prodsLV = (ListView) findViewById(R.id.lv_prods);
		
		backLL.setOnClickListener(this);
		addressLL.setOnClickListener(this);
		submitTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// When the screen was opened with an "id" extra, that id is handed back with
			// RESULT_OK; onBackPressed does the same.
			if(getIntent().hasExtra("id")){
				Intent back = new Intent();
				back.putExtra("id", getIntent().getStringExtra("id"));
				setResult(RESULT_OK,back);
			}
			finish();
			break;
		case R.id.ll_address:
			Intent intent = new Intent(this, SelectAddressActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
			break;
		case R.id.tv_submit:
			// The pay dialog opens only once name, phone and address are all non-empty.
			if(TextUtils.isEmpty(receiverAddress) || TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone)){
				Tips.instance.tipShort("请填写收货地址");
				return;
			}
			
			showPayMethodDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description 提交订单
	 */
	private void submitOrder() {
		// Checked again because this is the step that actually sends the order.
		if(TextUtils.isEmpty(receiverAddress) || TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone)){
			Tips.instance.tipShort("请填写收货地址");
			return;
		}
		
		String goodsIds = "";
		String amonunts = "";
		String prices = "";
		
		// Builds three comma-joined lists aligned by index. For example, products 7 and 9 with
		// counts 1 and 3 give goodsId "7,9" and goodsAmount "1,3". An empty list gives empty
		// strings.
		for(int i=0;i<prods.size();i++){
			ProductBean bean = prods.get(i);
			
			if(i == prods.size()-1){
				goodsIds = goodsIds + bean.getId();
				amonunts = amonunts + bean.getShopCarNum();
				prices = prices + bean.getNowPrice();
			}else{
				goodsIds = goodsIds + bean.getId() + ",";
				amonunts = amonunts + bean.getShopCarNum() + ",";
				prices = prices + bean.getNowPrice() + ",";
			}
		}
		
		// The logged-in phone number stored in preferences identifies the buyer to the server.
		String telNum = PreferenceHelper.getString("phone", "");
		
		// Name and address are URL-encoded; the receiver phone is sent as it is.
		String name = Tools.urlEncode(receiverName,"");
		String adress = Tools.urlEncode(receiverAddress,"");
		
		HashMap<String, String> params = new HashMap<>();
		params.put("user.telNum", telNum);
		params.put("harvestName", name);
		params.put("phone", receiverPhone);
		params.put("address", adress);
		params.put("actualPrice", allMoney);
		params.put("freight", packageMoney);
		params.put("payType", payMethod);
		params.put("goodsId", goodsIds);
		params.put("goodsAmount", amonunts);
		params.put("goodsPrice", prices);
		
		HttpTools.post(this, HttpUrls.MALL_SUBMIT_ORDER_URL, params, true,new HttpRequestCallBack() {

			@Override
			public void onSuccess(String datas, String info) {
				
				// A reply of five characters or fewer starts no payment and sends no message.
				if(TextUtils.isEmpty(datas) || datas.length()<=5){
					
				}else{
					JSONObject object = JsonUtil.transStringToJsonobject(datas);
					String payType = "";
					String aliPayString = "";
					WeixinPayParamBean bean = null;
					
					if(object.has("payType")){
						payType = JsonUtil.getStringFromJson(object, "payType");
					}
					
					//支付方式为微信支付
					if(GlobleData.PAY_METHOD_WEIXIN.equals(payType)){
						bean = new WeixinPayParamBean();
						
						JSONObject payStr = JsonUtil.getJsonObjFromJsonObj(object, "payStr");
						
						if(payStr.has("appId")){
							bean.setAppId(JsonUtil.getStringFromJson(payStr, "appId"));
						}
						if(payStr.has("mchId")){
							bean.setMchId(JsonUtil.getStringFromJson(payStr, "mchId"));
						}
						if(payStr.has("nonceStr")){
							bean.setNonceStr(JsonUtil.getStringFromJson(payStr, "nonceStr"));
						}
						if(payStr.has("sign")){
							bean.setSign(JsonUtil.getStringFromJson(payStr, "sign"));
						}
						if(payStr.has("prepayId")){
							bean.setPrepayId(JsonUtil.getStringFromJson(payStr, "prepayId"));
						}
						if(payStr.has("tradeType")){
							bean.setTradeType(JsonUtil.getStringFromJson(payStr, "tradeType"));
						}
						if(payStr.has("timeStamp")){
							bean.setTimeStamp(JsonUtil.getStringFromJson(payStr, "timeStamp"));
						}
						if(payStr.has("returnCode")){
							bean.setReturnCode(JsonUtil.getStringFromJson(payStr, "returnCode"));
						}
					} else {
						// For any other payType, payStr is read as the plain Alipay order string.
						if (object.has("payStr")) {
							aliPayString = JsonUtil.getStringFromJson(object, "payStr");
						}
					}
					
					Message msg = Message.obtain();
					// Only an Alipay payType goes to what 3. Anything else, including a missing
					// payType, goes to what 2 with a bean that may be null, which the handler
					// treats as unpaid and closes the screen.
					if (GlobleData.PAY_METHOD_ALI.equals(payType)) {
						msg.what = 3;
						msg.obj = aliPayString;
					} else {
						msg.what = 2;
						msg.obj = bean;
					}
					handler.sendMessage(msg);
				}
				
			}
			
			@Override
			public void onFailed(int errCode, final String errMsg) {
				// The error dialog is shown through runOnUiThread.
				runOnUiThread(() -> DialogUtil.showTipDialog(ConfrieOrderActivity.this,errMsg, "确定","",false,null));
			}
			
			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("提交订单失败,请检查您的网络");
			}
		});
	}
	
	/**
	 * The check marks start from the current payMethod. Tapping pay calls submitOrder first and
	 * then cancels the dialog.
	 */
	private void showPayMethodDialog() {
		
		final Dialog dialog = DialogUtil.createBottomDialog(this);
		View v = getLayoutInflater().inflate(R.layout.mall_dialog_pay_method, null);
		
		RelativeLayout wxpayRL = (RelativeLayout) v.findViewById(R.id.rl_weixin_pay);
		RelativeLayout alipayRL = (RelativeLayout) v.findViewById(R.id.rl_ali_pay);
		final ImageView ivCheckwxpay = (ImageView) v.findViewById(R.id.iv_check_weixinpay);
		final ImageView ivCheckali = (ImageView) v.findViewById(R.id.iv_check_alipay);
		TextView finishTV = (TextView) v.findViewById(R.id.tv_pay);
		
		selectPayMethod(ivCheckwxpay, ivCheckali);
		finishTV.setText("确认付款 ￥" + allMoney);
		
		dialog.setContentView(v);
		
		alipayRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the method that is already chosen changes nothing.
				if(!payMethod.equals(GlobleData.PAY_METHOD_ALI)){
					payMethod = GlobleData.PAY_METHOD_ALI;
					selectPayMethod(ivCheckwxpay, ivCheckali);
				}
			}
		});
		
		wxpayRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!payMethod.equals(GlobleData.PAY_METHOD_WEIXIN)){
					payMethod = GlobleData.PAY_METHOD_WEIXIN;
					selectPayMethod(ivCheckwxpay, ivCheckali);
				}
			}
		});
		
		finishTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				submitOrder();
				dialog.cancel();
			}
		});
		
		dialog.show();
		DialogUtil.setDialogFullScreen(this, dialog);
	}
	
	/**
	 * Shows the checked image on Alipay when payMethod is the Alipay constant, and on WeChat
	 * otherwise.
	 */
	private void selectPayMethod(ImageView viewwx,ImageView viewali){
		
		if(payMethod == GlobleData.PAY_METHOD_ALI){
			viewwx.setBackgroundResource(R.drawable.mall_check_false_big);
			viewali.setBackgroundResource(R.drawable.mall_check_true_big);
		}else{
			viewwx.setBackgroundResource(R.drawable.mall_check_true_big);
			viewali.setBackgroundResource(R.drawable.mall_check_false_big);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled address pick keeps the previous receiver.
		if(RESULT_OK != resultCode){
			return;
		}
		
		if(REQUEST_CODE_SELECT_ADDRESS == requestCode){
			// Overwrites all three receiver fields with the picker's extras and refreshes the
			// labels at once.
			receiverName = data.getStringExtra(GlobleData.ADDRESS_NAME);
			receiverPhone = data.getStringExtra(GlobleData.ADDRESS_PHONE);
			receiverAddress = data.getStringExtra(GlobleData.ADDRESS_STR);
			
			receiverTV.setText("收货人: " + receiverName + "        " + receiverPhone);
			addressTV.setText("收货地址: " + receiverAddress);
		}
	}
	
	/**
	 * Called once from onCreate; it asks for the default address of the user identified by the
	 * stored phone.
	 */
	private void getDefaultAddress() {
		
		String telNum = PreferenceHelper.getString("phone", "");
		HashMap<String, String> params = new HashMap<>();
		params.put("createByUser", telNum);
		params.put("token", GlobleData.SAFE_KEY);
		
		HttpTools.get(this, HttpUrls.MALL_DEFAULT_ADDRESS_URL, params, true, new HttpRequestCallBack() {
			
			@Override
			public void onSuccess(String datas, String info) {
				// A reply of three characters or fewer leaves the fields empty, so the user has to
				// pick an address before submitting.
				if(TextUtils.isEmpty(datas) || datas.length()<=3){
					
				}else{
					JSONObject json = JsonUtil.transStringToJsonobject(datas);
					// Only keys present in the reply overwrite the matching field.
					if(json.has("harvestName")){
						receiverName = JsonUtil.getStringFromJson(json, "harvestName");
					}
					if(json.has("phone")){
						receiverPhone = JsonUtil.getStringFromJson(json, "phone");
					}
					if(json.has("address")){
						receiverAddress = JsonUtil.getStringFromJson(json, "address");
					}
					
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailed(int errCode, final String errMsg) {
				runOnUiThread(() -> DialogUtil.showTipDialog(ConfrieOrderActivity.this,errMsg, "确定","",false,null));
			}
			
			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("获取默认地址失败,请检查您的网络");
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		
		// Clearing the field after unregistering keeps a second call from unregistering the
		// receiver again.
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Receives the WeChat pay outcome broadcast. Failure clears the cart selection and sets
	 * RESULT_OK but keeps the screen open; success also closes it.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (TextUtils.isEmpty(intent.getAction())) {
				return;
			}
			
			if (GlobleData.WEIXINPAY_RESULT_BROADCAST.equals(intent.getAction())) {
				
				LogHelper.e(TAG, "pay complited");
				String result = intent.getStringExtra(GlobleData.WEIXINPAY_RESULT);
				// An empty or unexpected result is handled the same as a failed payment.
				if(TextUtils.isEmpty(result) || !GlobleData.WEIXINPAY_RESULT_SUCCESS.equals(result)){
					Log.e("fuck", "?");
					Tips.instance.tipShort("订单未完成支付，请尽快支付");
	                ShopCar.clearSelectedProducts();
	                ConfrieOrderActivity.this.setResult(RESULT_OK);
				}else{
					LogHelper.e(TAG, "pay success");
					Tips.instance.tipShort("提交订单成功");
					ShopCar.clearSelectedProducts();
					ConfrieOrderActivity.this.setResult(RESULT_OK);
					finish();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Returns the launching "id" to the caller just as the back button does.
		if(getIntent().hasExtra("id")){
			Intent back = new Intent();
			back.putExtra("id", getIntent().getStringExtra("id"));
			setResult(RESULT_OK,back);
		}
		
		super.onBackPressed();
	}
}
