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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.adapters.ConfirmOrderAdapter;
import com.renvevex.helperpersonal.mall.beans.OrderBean;
import com.renvevex.helperpersonal.mall.beans.PayResult;
import com.renvevex.helperpersonal.mall.beans.WeixinPayParamBean;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class MallOrderDetailActivity extends Activity {

    private String TAG = MallOrderDetailActivity.class.getSimpleName();
    private LinearLayout backLL;
    private TextView receiverTV;
    private TextView addressTV;
    private ListView prodsLV;//商品列表
    private TextView allMoneyTV;//合计
    private RelativeLayout operatorRL;//操作
    private OrderBean orderBean;
    private TextView receiveTV;
    private TextView payTV;
    private TextView cancelTV;
    private ConfirmOrderAdapter adapter;
    private IWXAPI wxapi;
    private MyReceiver receiver;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                OrderBean bean = (OrderBean)msg.obj;
                if (GlobleData.PAY_METHOD_ALI.equals(bean.getPayMethod())){
                    //ali
                    Runnable payRun = () -> {
                        PayTask alipay = new PayTask(MallOrderDetailActivity.this);
                        String result = alipay.pay(bean.getPayStr(), true);

                        Message msg1 = new Message();
                        msg1.what = 1;
                        msg1.obj = result + "\u0003\u0004" + bean.getId();
                        mHandler.sendMessage(msg1);
                    };

                    Thread payThread = new Thread(payRun);
                    payThread.start();
                }else {
                    //weixin
                    PayReq req = new PayReq();
                    req.appId = GlobleData.WEIXIN_APPID;
                    req.partnerId = bean.getWeixinPayParamBean().getMchId();
                    req.prepayId = bean.getWeixinPayParamBean().getPrepayId();
                    req.nonceStr = bean.getWeixinPayParamBean().getNonceStr();
                    req.timeStamp = bean.getWeixinPayParamBean().getTimeStamp();
                    req.packageValue = "Sign=WXPay";
                    req.sign = bean.getWeixinPayParamBean().getSign();

                    wxapi.registerApp(GlobleData.WEIXIN_APPID);
                    wxapi.sendReq(req);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_order_detail_act);

        orderBean = (OrderBean)getIntent().getSerializableExtra(GlobleData.ORDER_OBJ);

        initView();

        wxapi = WXAPIFactory.createWXAPI(this, GlobleData.WEIXIN_APPID);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobleData.WEIXINPAY_RESULT_BROADCAST);
        registerReceiver(receiver,filter);
    }



    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        receiverTV = (TextView) findViewById(R.id.tv_receiver);
        addressTV = (TextView) findViewById(R.id.tv_address);
        allMoneyTV = (TextView) findViewById(R.id.tv_all_money);
        operatorRL = (RelativeLayout) findViewById(R.id.rl_operator);
        receiveTV = (TextView) findViewById(R.id.tv_receive);
        payTV = (TextView) findViewById(R.id.tv_pay);
        cancelTV = (TextView) findViewById(R.id.tv_cancel);
        prodsLV = (ListView)findViewById(R.id.lv_prods);
        adapter = new ConfirmOrderAdapter(this,orderBean.getProducts());
        prodsLV.setAdapter(adapter);

        receiverTV.setText("收货人: " + orderBean.getReceiverName()+"        "+orderBean.getReceiverPhone());
        addressTV.setText("收货地址: " + orderBean.getReceiverAddress());
        allMoneyTV.setText("￥"+orderBean.getAllMoney());
        if (GlobleData.ORDER_STATE_INIT.equals(orderBean.getState())){
            operatorRL.setVisibility(View.VISIBLE);
            payTV.setVisibility(View.VISIBLE);
            cancelTV.setVisibility(View.VISIBLE);
            receiveTV.setVisibility(View.GONE);
        }else if (GlobleData.ORDER_STATE_PAYED.equals(orderBean.getState())){
            operatorRL.setVisibility(View.VISIBLE);
            payTV.setVisibility(View.GONE);
            cancelTV.setVisibility(View.GONE);
            receiveTV.setVisibility(View.VISIBLE);
        }else if (GlobleData.ORDER_STATE_CANCELED.equals(orderBean.getState())
                || GlobleData.ORDER_STATE_RECEIVED.equals(orderBean.getState())){
            operatorRL.setVisibility(View.GONE);
        }

        backLL.setOnClickListener((view)->finish());
        receiveTV.setOnClickListener((view)->receiveOrder());
        payTV.setOnClickListener((view)->showPayMethodDialog(orderBean));
        cancelTV.setOnClickListener((view)->cancelOrder());
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        HashMap<String,String> requestPara = new HashMap<>();
        requestPara.put("id",orderBean.getId());

        HttpTools.post(this, HttpUrls.MALL_CANCEL_ORDER_URL, requestPara, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String reponseJson, String errMessage) {
                runOnUiThread(()->{
                    Intent intent = new Intent();
                    intent.putExtra(GlobleData.ORDER_OBJ,orderBean);
                    setResult(RESULT_OK,intent);
                    finish();
                });
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                runOnUiThread(()->{
                    DialogUtil.showTipDialog(MallOrderDetailActivity.this,errMessage,"确定","",false,null);
                });
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("取消订单失败,请检查您的网络");
            }
        });
    }

    /**
     * 确认收货
     */
    private void receiveOrder() {
        HashMap<String,String> requestPara = new HashMap<>();
        requestPara.put("id",orderBean.getId());

        HttpTools.post(this, HttpUrls.MALL_RECEIVE_ORDER_URL, requestPara, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String reponseJson, String errMessage) {
                runOnUiThread(()->{
                    Intent intent = new Intent();
                    intent.putExtra(GlobleData.ORDER_OBJ,orderBean);
                    setResult(RESULT_OK,intent);
                    finish();
                });
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                runOnUiThread(()->{
                    DialogUtil.showTipDialog(MallOrderDetailActivity.this,errMessage,"确定","",false,null);
                });
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("确认收货失败,请检查您的网络");
            }
        });
    }


    private void payOrder(OrderBean bean) {
        HashMap<String,String> requestPara = new HashMap<>();
        requestPara.put("id",bean.getId());
        requestPara.put("payType",bean.getPayMethod());
        requestPara.put("actualPrice",bean.getAllMoney());

        HttpTools.post(this, HttpUrls.MALL_PAY_ORDER_URL, requestPara, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String reponseJson, String errMessage) {
                if (!TextUtils.isEmpty(reponseJson) && reponseJson.length() > 5){
                    JSONObject json = JsonUtil.transStringToJsonobject(reponseJson);
                    String payType = "";
                    if (json.has("payType")){
                        payType = JsonUtil.getStringFromJson(json,"payType");
                        bean.setPayMethod(payType);
                    }

                    if (GlobleData.PAY_METHOD_WEIXIN.equals(payType)){
                        //微信
                        WeixinPayParamBean weixinPayParamBean = new WeixinPayParamBean();
                        JSONObject payStrJson = JsonUtil.getJsonObjFromJsonObj(json,"payStr");
                        if (payStrJson.has("appId"))
                            weixinPayParamBean.setAppId(JsonUtil.getStringFromJson(payStrJson,"appId"));
                        if (payStrJson.has("mchId"))
                            weixinPayParamBean.setMchId(JsonUtil.getStringFromJson(payStrJson,"mchId"));
                        if (payStrJson.has("nonceStr"))
                            weixinPayParamBean.setNonceStr(JsonUtil.getStringFromJson(payStrJson,"nonceStr"));
                        if (payStrJson.has("sign"))
                            weixinPayParamBean.setSign(JsonUtil.getStringFromJson(payStrJson,"sign"));
                        if (payStrJson.has("prepayId"))
                            weixinPayParamBean.setPrepayId(JsonUtil.getStringFromJson(payStrJson,"prepayId"));
                        if (payStrJson.has("tradeType"))
                            weixinPayParamBean.setTradeType(JsonUtil.getStringFromJson(payStrJson,"tradeType"));
                        if (payStrJson.has("timeStamp"))
                            weixinPayParamBean.setTimeStamp(JsonUtil.getStringFromJson(payStrJson,"timeStamp"));
                        if (payStrJson.has("returnCode"))
                            weixinPayParamBean.setReturnCode(JsonUtil.getStringFromJson(payStrJson,"returnCode"));

                        bean.setWeixinPayParamBean(weixinPayParamBean);
                    }else {
                        //ali
                        if (json.has("payStr"))
                            bean.setPayStr(JsonUtil.getStringFromJson(json,"payStr"));
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                Tips.instance.tipShort("支付申请失败,"+errCode+"-"+errMessage);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("支付申请失败,请检查您的网络");
            }
        });
    }

    private void showPayMethodDialog(OrderBean bean){
        Dialog dialog = DialogUtil.createBottomDialog(this);
        View convertView = getLayoutInflater().inflate(R.layout.mall_dialog_pay_method,null);

        RelativeLayout weixinPayRL = (RelativeLayout)convertView.findViewById(R.id.rl_weixin_pay);
        RelativeLayout aliPayRL = (RelativeLayout)convertView.findViewById(R.id.rl_ali_pay);
        ImageView wixinCheckIV = (ImageView)convertView.findViewById(R.id.iv_check_weixinpay);
        ImageView aliCheckIV = (ImageView)convertView.findViewById(R.id.iv_check_alipay);
        TextView moneyTV = (TextView)convertView.findViewById(R.id.tv_pay);

        selectPayMethod(wixinCheckIV,aliCheckIV,bean);

        moneyTV.setText("确认付款 ￥"+bean.getAllMoney());

        dialog.setContentView(convertView);
        aliPayRL.setOnClickListener((view)->{
            if (!bean.getPayMethod().equals(GlobleData.PAY_METHOD_ALI)){
                bean.setPayMethod(GlobleData.PAY_METHOD_ALI);
                selectPayMethod(wixinCheckIV,aliCheckIV,bean);
            }
        });

        weixinPayRL.setOnClickListener((view)->{
            if (!bean.getPayMethod().equals(GlobleData.PAY_METHOD_WEIXIN)){
                bean.setPayMethod(GlobleData.PAY_METHOD_WEIXIN);
                selectPayMethod(wixinCheckIV,aliCheckIV,bean);
            }
        });

        moneyTV.setOnClickListener((view)->{
            payOrder(bean);
            dialog.cancel();
        });

        dialog.show();
        DialogUtil.setDialogFullScreen(this,dialog);
    }

    private void selectPayMethod(ImageView wixinCheckIV, ImageView aliCheckIV, OrderBean bean) {
        if (bean.getPayMethod().equals(GlobleData.PAY_METHOD_ALI)){
            wixinCheckIV.setBackgroundResource(R.drawable.mall_check_false_big);
            aliCheckIV.setBackgroundResource(R.drawable.mall_check_true_big);
        }else {
            wixinCheckIV.setBackgroundResource(R.drawable.mall_check_true_big);
            aliCheckIV.setBackgroundResource(R.drawable.mall_check_false_big);
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                String payRet = (String)msg.obj;
                String payResultArr[] = payRet.split("\u0003\u0004");
                PayResult payResult = new PayResult(payResultArr[0]);
                payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 交易成功跳转
                    LogHelper.e(TAG,"ali pay success");
                    Tips.instance.tipShort("付款成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        LogHelper.e(TAG,"ali pay , paying..");
                        Tips.instance.tipShort("支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        LogHelper.e(TAG,"ali pay fail");
                        Tips.instance.tipShort("付款失败");
                    }
                }
            }
        }
    };

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction()) && GlobleData.WEIXINPAY_RESULT_BROADCAST.equals(intent.getAction())){
                LogHelper.e(TAG,"pay complited");
                String result = intent.getStringExtra(GlobleData.WEIXINPAY_RESULT);
                if (!TextUtils.isEmpty(result) && GlobleData.WEIXINPAY_RESULT_SUCCESS.equals(result)){
                    LogHelper.e(TAG,"weixinpay success");
                    Tips.instance.tipShort("付款成功");
                    MallOrderDetailActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }else {
                    Tips.instance.tipShort("付款失败");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null){
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
